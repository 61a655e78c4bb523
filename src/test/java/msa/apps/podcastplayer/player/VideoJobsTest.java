/*
 * Drives video playback from the app's start through the MediaJobs harness. An episode is
 * registered, the app is started, the controller is asked to play the episode, and the test takes
 * the activity the app started. A MediaPlayer shadow reports a video size derived from one shared
 * static height, so a test can make a video look like it has no picture. After back is pressed,
 * the episode database must hold a played time at least as long as the time the test let pass. The
 * harness is built fresh before each test and torn down after it.
 */
package msa.apps.podcastplayer.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import com.bravilin.app.AppStarter;
import com.google.android.youtube.player.YouTubePlayerView;
import java.time.Duration;
import java.util.ArrayList;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.VideoPlayerActivity;
import msa.apps.podcastplayer.app.YoutubePlayerActivity;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.player.prexoplayer.core.video.NativeVideoView;
import msa.apps.podcastplayer.player.prexoplayer.core.video.NativeVideoViewTest;
import msa.apps.podcastplayer.player.prexoplayer.media.video.EMVideoView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * J17 video and J18 YouTube episodes, from the app's start: the episode is played as the lists do,
 * and the player screen the app opens plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoJobsTest.DecoderMediaPlayer.class)
public class VideoJobsTest {

    private static final String VIDEO = "http://127.0.0.1/v1.mp4";

    /**
     * As a device's decoder, reports the video size before the media is prepared, and keeps the
     * playback parameters as NativeVideoViewTest's player does.
     */
    @Implements(MediaPlayer.class)
    public static class DecoderMediaPlayer extends NativeVideoViewTest.ShadowParamsMediaPlayer {
        /**
         * Static, so a test can set it before any player exists, and both size getters read it;
         * setUp puts it back to 360 because one test sets it to 0.
         */
        static int height;
        /**
         * The MediaPlayer behind this shadow, given to the size listener as the source of the
         * event.
         */
        @RealObject private MediaPlayer player;
        /**
         * Holds the listener the code under test registers, so invokePreparedListener can send the
         * size itself.
         */
        private MediaPlayer.OnVideoSizeChangedListener sizeListener;

        @Implementation
        protected void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
            sizeListener = listener;
        }

        @Implementation
        protected int getVideoWidth() {
            // Width follows a 16:9 frame, in integer arithmetic: a height of 360 gives 360 * 16 /
            // 9 = 640, and a height of 0 gives 0.
            return height * 16 / 9;
        }

        @Implementation
        protected int getVideoHeight() {
            return height;
        }

        @Override
        public void invokePreparedListener() {
            // The size is sent before the prepared callback, as the class comment says a device
            // does; with no listener registered, only the prepared callback runs.
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(player, getVideoWidth(), height);
            }
            super.invokePreparedListener();
        }
    }

    private MediaJobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = new MediaJobs(null, null);
        DecoderMediaPlayer.height = 360;
    }

    @After
    public void tearDown() throws Exception {
        jobs.tearDown();
    }

    /** Plays the video episode and opens the video screen the app asks for; its window gets a surface. */
    private VideoPlayerActivity playVideo() {
        // A regular video episode, so the app is expected to open VideoPlayerActivity for it.
        jobs.episode("v1", VIDEO, MediaType.VIDEO, ItemKind.Regular, 60_000);
        jobs.startApp();
        jobs.controller.playEpisodeAsync("v1");
        VideoPlayerActivity video = jobs.startedActivity(VideoPlayerActivity.class);
        NativeVideoView surfaceView = find(video.getWindow().getDecorView(), NativeVideoView.class);
        // Robolectric makes no real surface, so each registered callback is told surfaceCreated by
        // hand; the list is copied first so a callback that changes the registrations cannot
        // disturb the loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return video;
    }

    /**
     * Searches depth-first from view for the first instance of type, counting view itself; returns
     * null when no view in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check is part of the loop condition, so a leaf view ends the loop before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void videoEpisodePlaysOnTheVideoScreenWhichKeepsItsPositionOnBack() {
        VideoPlayerActivity video = playVideo();
        EMVideoView view = (EMVideoView) video.findViewById(R.id.emvideo_view);
        // Both the view and the controller must report playing before any time is let pass, so the
        // saved position counts from real playback.
        jobs.waitFor(() -> view.isPlaying() && jobs.controller.isActivelyPlaying());
        // Three seconds of app time pass here, which is why the saved position must be at least
        // 3000.
        AppStarter.idle(Duration.ofSeconds(3));

        video.onBackPressed();
        assertTrue(video.isFinishing());
        // The played time is read back from the database after the back press, so the back
        // handling must have stored it.
        int position = DatabaseManager.INSTANCE.episodeDb.getPlayedTime("v1");
        assertTrue("saved " + position, position >= 3000);
    }

    @Test
    public void videoWithoutAVideoTrackPlaysAsAudio() {
        // A height of 0 makes the reported size 0 by 0, so the video looks like it has no picture
        // track.
        DecoderMediaPlayer.height = 0;
        VideoPlayerActivity video = playVideo();
        // The video screen must close itself while the controller goes on playing the episode
        // locally.
        jobs.waitFor(() -> video.isFinishing() && jobs.controller.isLocalPlaying() && jobs.controller.isActivelyPlaying());
        assertTrue(jobs.controller.getCurrentEpisode().isAudioMedia());
    }

    @Test
    public void youTubeEpisodePlaysOnTheYouTubeScreen() {
        // The media string is not a URL; the YouTube kind is what sends this episode to
        // YoutubePlayerActivity.
        jobs.episode("y1", "video-y1", MediaType.VIDEO, ItemKind.YouTube, 60_000);
        jobs.startApp();
        jobs.controller.playEpisodeAsync("y1");
        YoutubePlayerActivity youTube = jobs.startedActivity(YoutubePlayerActivity.class);
        YouTubePlayerView view = find(youTube.getWindow().getDecorView(), YouTubePlayerView.class);
        jobs.waitFor(() -> view.isPlaying() && jobs.controller.isActivelyPlaying());
        AppStarter.idle(Duration.ofSeconds(2));

        youTube.onBackPressed();
        assertTrue(youTube.isFinishing());
        // Two seconds passed while playing, so at least 2000 must be stored.
        assertTrue(DatabaseManager.INSTANCE.episodeDb.getPlayedTime("y1") >= 2000);
    }
}
