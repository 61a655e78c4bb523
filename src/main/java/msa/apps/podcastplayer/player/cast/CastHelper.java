/*
 * Bridges episode data to a cast session. It builds MediaInfo from database rows, loads it on the
 * shared static castContext and switches the playback service to the remote target. getCastContext
 * must run first, because castEpisode, loadMedia and the listeners use castContext and appContext,
 * which only that method sets. Progress arrives through onPlaybackProgress from
 * CastStatusListener. Completion arrives through onEpisodeCompleted from CastCallbacks, which
 * records the play, applies the repeat and auto-delete settings and casts the next playlist entry.
 */
package msa.apps.podcastplayer.player.cast;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.ac;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.a.d;
import com.google.android.libraries.cast.companionlibrary.cast.g;
import com.google.android.libraries.cast.companionlibrary.cast.i;
import com.google.android.libraries.cast.companionlibrary.cast.l;

import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.PlayerUtils;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.types.MediaMetadataHolder;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.utility.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CastHelper {
    /**
     * Created once by getCastContext and reused by every later call and by both listener classes.
     */
    static l castContext = null;
    /**
     * Application context stored by getCastContext; CastStatusListener passes it to
     * onPlaybackProgress.
     */
    static Context appContext;

    /**
     * Created at most once by initCastListener.
     */
    private static d castListener;

    /**
     * Returns null for a null id or when the lookup or the build throws. loadMedia checks for that
     * null and returns early.
     */
    private static MediaInfo mediaInfoForId(String mediaId) {
        if (mediaId == null)
            return null;

        try {
            PodcastItem item = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(mediaId);
            return buildMediaInfo(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The metadata type is always MEDIA_TYPE_MOVIE; the audio or video distinction is carried by
     * mediaTypeOf instead.
     */
    private static MediaInfo buildMediaInfo(PodcastItem item) {
        MediaMetadata metadata = new MediaMetadata(
                MediaMetadata.MEDIA_TYPE_MOVIE);
        String uuid = item.getUuid();
        MediaMetadataHolder metadataHolder = DatabaseManager.INSTANCE.podDb
                .getEpisodePlaybackInfo(uuid);
        metadata.a(MediaMetadata.KEY_SUBTITLE, metadataHolder.getNetwork());
        metadata.a(MediaMetadata.KEY_TITLE, metadataHolder.getEpisodeTitle());
        metadata.a(MediaMetadata.KEY_STUDIO, metadataHolder.getPodcastTitle());

        String[] urls = DatabaseManager.INSTANCE.podDb.getImageAndLogo(uuid);
        try {
            // Two urls add both images in order; any other length adds only the first. An empty or
            // null array throws, the exception is caught, and the media is cast with no image.
            if (urls.length == 2) {
                metadata.a(new WebImage(Uri.parse(urls[0])));
                metadata.a(new WebImage(Uri.parse(urls[1])));
            } else {
                metadata.a(new WebImage(Uri.parse(urls[0])));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "uuid" and "podUUID" keys are read back by CastCallbacks.e and CastStatusListener.a,
        // so renaming them breaks completion and progress tracking.
        JSONObject customData = new JSONObject();
        try {
            customData.put("uuid", uuid);
            customData.put("podUUID", item.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ac(item.getLink())
                .a(MediaInfo.STREAM_TYPE_BUFFERED)
                .a(mediaTypeOf(item)).a(metadata).a(customData)
                .a();
    }

    public static l getCastContext(Context context) {
        // Only the first call builds the options, creates the context and registers both
        // listeners. Later calls skip straight to the two settings below, which are applied on
        // every call.
        if (castContext == null) {
            g options = new i(
                    context.getString(R.string.ccl_app_id)).g()
                    .f().b().c().e().d()
                    .a(1)
                    .a(1, true)
                    .a(4, true)
                    .a(false).a();

            appContext = context.getApplicationContext();
            castContext = l.a(appContext, options);
            castContext.d(0.05);
            // Must run before registration, because castListener is null until initCastListener
            // assigns it.
            initCastListener(appContext);
            castContext.a(castListener);
            castContext.a(new CastStatusListener());
        }
        castContext.c(true);
        castContext.u().a(
                "ccl-start-cast-activity", true);
        return castContext;
    }

    /**
     * Casts from startTime and then marks playback as remote. It uses castContext without a null
     * check, so getCastContext must have run.
     */
    private static void castEpisode(Context context, String uuid, int startTime)
            throws com.google.android.libraries.cast.companionlibrary.cast.b.d,
            com.google.android.libraries.cast.companionlibrary.cast.b.b_2 {
        MediaInfo info = mediaInfoForId(uuid);
        castContext.a(info, true, startTime);
        switchToRemotePlayback(context);
    }

    /**
     * Returns silently when the uuid is null or no MediaInfo can be built. Otherwise it loads the
     * media at position, starting playback when autoPlay is set, and switches to remote playback.
     */
    public static void loadMedia(Context context, String uuid, int position, boolean autoPlay) {
        if (uuid == null) {
            return;
        }

        MediaInfo info = mediaInfoForId(uuid);
        if (info == null) {
            return;
        }

        castContext.a(context,
                com.google.android.libraries.cast.companionlibrary.a.d
                        .a(info),
                position, autoPlay);
        switchToRemotePlayback(context);
    }

    /**
     * Acts only in playlist or shuffle mode. pi holds the Episode of the first non-null entry.
     */
    private static void playNextEpisode(Context context,
                                        PlaybackController2 mySelf, String uuid, long mark)
            throws com.google.android.libraries.cast.companionlibrary.cast.b.d,
            com.google.android.libraries.cast.companionlibrary.cast.b.b_2 {
        if (PlayerUtils.isPlaylistMode() || PlayerUtils.isShuffleMode()) {
            Episode pi = null;
            List<TimedItem> items = PlaylistManager.INSTANCE.getPlaylistForPlayback(uuid,
                    mark);

            // The loop stops at the first non-null entry. If prepare fails there, pi stays null
            // and nothing is cast.
            for (TimedItem item : items) {
                if (item != null) {
                    PlaybackPreparer player = new PlaybackPreparer(item.getMediaId());
                    player.prepare();
                    pi = player.getPlaybackInfo();
                    break;
                }
            }

            if (AppSettings.getMoveToPlayedPlaylist())
                PlaylistManager.INSTANCE.createPlaylist(uuid);

            // The controller gets the new Episode before the cast starts, and the cast resumes
            // from that episode's saved position.
            if (pi != null) {
                mySelf.setEpisode(pi);
                uuid = pi.getUuid();
                castEpisode(context, uuid,
                        PlayerUtils.getSavedPosition(uuid));
            }
        }
    }

    /**
     * Only VIDEO maps to "video"; every other value, including null, maps to "audio".
     */
    private static String mediaTypeOf(PodcastItem item) {
        return item.getMediaType() == MediaType.VIDEO ? "video" : "audio";
    }

    public static void switchToRemotePlayback(Context context) {
        PlaybackService.setPlayerType(PlaybackTarget.REMOTE);
        // Remote is set first, then the local controller is stopped with the casting stop reason.
        PlaybackController2.getInstance().setStateAsync(StopReason.CASTING2CHROMECAST);
    }

    static void onEpisodeCompleted(Context context, String uuid)
            throws com.google.android.libraries.cast.companionlibrary.cast.b.d,
            com.google.android.libraries.cast.companionlibrary.cast.b.b_2 {
        PlaybackController2 controller = PlaybackController2.getInstance();
        Episode pi = controller.getCurrentEpisode();
        // With no current Episode, nothing is recorded or cast.
        if (pi == null)
            return;

        PlaylistManager.INSTANCE.loadPlaylist(uuid, pi.getPlaylistTagUUID());

        boolean saveToHistory = AppSettings.getMoveToPlayedPlaylist();
        if (saveToHistory)
            PlaylistManager.INSTANCE.createPlaylist(uuid);
        // Records the episode as played: position 0 and progress 100, in the same argument order
        // that onPlaybackProgress uses.
        DatabaseManager.INSTANCE.episodeDb.updatePlayedState(uuid, 0, 100);

        RepeatMode repeatMode = AppSettings.getRepeatMode();
        // Repeat recasts from 0 and returns early, so auto-delete and the next playlist entry are
        // both skipped.
        if (repeatMode == RepeatMode.REPEAT) {
            // repeat current episode
            castEpisode(context, pi.getUuid(), 0);
            return;
        } else {
            //deleted downloaded file after playing
            boolean delete = AppSettings.getAutoDeletePlayed();
            if (delete) {
                // When keeping starred episodes is on, a favourite is not deleted.
                if (AppSettings.getKeepStarredEpisode()) {
                    // do not delete starred episode
                    delete = !DatabaseManager.INSTANCE.episodeDb
                            .isFavorite(uuid);
                }
                if (delete) {
                    String fn = pi.getFileUrl();
                    // The file is removed only when its path contains the app's download folder
                    // name; the download records are deleted in either case.
                    if (fn != null && fn.contains("PodcastRepublic/"))
                        FileUtils.deleteFile(fn);

                    DownloadListManager.INSTANCE.deleteDownloads(uuid);
                }
            }
        }

        // The playlist tag id of the finished episode is passed as the mark for choosing the next
        // entry.
        playNextEpisode(context, controller, uuid, pi.getPlaylistTagUUID());
    }

    static void onPlaybackProgress(Context context, String podUUID, String uuid,
                                   double currentPosition, double duration) {
        double progress = 0;
        // A duration of zero or less leaves progress at 0. Otherwise, for example, position 30 of
        // duration 120 gives 25. The int casts below truncate, so 24.9 is stored as 24.
        if (duration > 0) {
            progress = 100.0 * currentPosition / duration;
        }
        // A null uuid skips all updates; failures are printed and swallowed.
        if (uuid != null) {
            try {
                DatabaseManager.INSTANCE.episodeDb.updatePlayedState(uuid,
                        (int) currentPosition, (int) progress);
                EventBus
                        .getDefault()
                        .post(new MediaItemInfo(podUUID, uuid,
                                (int) progress, (int) currentPosition,
                                (long) duration));

                WidgetUpdater.sendPlaybackUpdate(context, true, (int) progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initCastListener(Context context) {
        // Keeps the first listener, so repeated calls never replace the one already registered.
        if (castListener != null)
            return;

        castListener = new CastCallbacks(context);
    }
}
