/*
 * Shows the compact player bar: the current episode's titles, sharp and blurred artwork, a
 * progress bar and a play button. The views follow playback through EventBus events between
 * onResume and onPause. Sticky PlaybackSnapshot events set the button, the loader and the episode
 * info, and MediaItemInfo events move the progress bar. onActivityCreated feeds itself snapshots
 * built from PlaybackController2's current state, so the bar matches playback before any event
 * arrives. The play button drives the controller, and setAlphaFraction lets the host fade the bar.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.settings.EndOfPlayAction;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniPlayerFragment extends BaseToolbarFragment {
    private ImageButton playButton;
    private View rootView;
    private ImageView iconView;
    private ProgressBar loadingBar;
    private ProgressBar progressBar;
    private ImageView artworkView;
    private TextView subtitleText;
    private TextView titleText;

    /**
     * Used for PREPARING: it sets the titles and reloads the artwork. PLAYNEXT goes through
     * showEpisodeTitles instead, which leaves the artwork as it is.
     */
    private void updateEpisodeInfo(Episode episode) {
        setTitles(episode.getTitle(), episode.getProvider());
        loadArtwork(episode);
    }

    private void showEpisodeTitles(Episode episode) {
        setTitles(episode.getTitle(), episode.getProvider());
    }

    private void showStopped(Episode episode) {
    }

    private void showPlaying(Episode episode) {
    }

    /**
     * The play button is required. The forward button and the title area are optional and are
     * checked for null.
     */
    private void bindClickListeners(View root) {
        this.playButton.setOnClickListener(new MiniPlayToggleClickListener(this));
        ImageButton forwardButton = (ImageButton) root.findViewById(R.id.imageButton_forward);
        if (forwardButton != null) {
            forwardButton.setOnClickListener(new PlayClickListener(this));
        }
        View titleArea = root.findViewById(R.id.linearLayout_title);
        if (titleArea != null) {
            titleArea.setOnClickListener(new PlayPauseClickListener(this));
        }
    }

    private void setTitles(String title, String subtitle) {
        // Needs the text views bound in onCreateView.
        this.titleText.setText(title);
        this.subtitleText.setText(subtitle);
    }

    /**
     * Loads the same preferred image URL twice: sharp into artworkView, and blurred into iconView,
     * which carries the scrim color filter set in onCreateView. Any exception is printed and
     * swallowed.
     */
    private void loadArtwork(Episode episode) {
        if (this.artworkView == null) {
            return;
        }
        try {
            ImageLoaderBuilder.create(getActivity()).setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId()).setUrl(episode.getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork())).build().load(this.artworkView);
            ImageLoaderBuilder.create(getActivity()).setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId()).setBlur(true).setUrl(episode.getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork())).build().load(this.iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes the episode when the value from AppSettings.getOnExternalStorage() is
     * MARK_AS_COMPLETED. For any other value, the controller only runs updateInBackground.
     */
    final void skipToNext() {
        try {
            PlaybackController2 playbackController = PlaybackController2.getInstance();
            if (EndOfPlayAction.MARK_AS_COMPLETED == AppSettings.getOnExternalStorage()) {
                playbackController.completeEpisode(true);
            } else {
                playbackController.updateInBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHidden(boolean hidden) {
        // 8 is View.GONE and 0 is View.VISIBLE, so true removes the whole bar from the layout.
        int visibility = hidden ? 8 : 0;
        this.rootView.setVisibility(visibility);
    }

    /**
     * Three-way toggle. An actively playing or prepared player is stopped with STOP_REQUESTED.
     * Otherwise, if pause flags are set, playback seeks to the last position. Otherwise the
     * episode from Episode.getInstance() is played, and nothing happens if there is none.
     */
    public void onPlayButtonClick() {
        try {
            PlaybackController2 controller = PlaybackController2.getInstance();
            if (controller.isActivelyPlaying() || controller.isPrepared()) {
                controller.setStateAsync(StopReason.STOP_REQUESTED);
            } else if (controller.hasPauseFlags()) {
                controller.seekToLastPosition();
            } else {
                Episode episode = Episode.getInstance();
                if (episode != null) {
                    controller.playEpisode(episode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // msa.apps.podcastplayer.app.BaseToolbarFragment
    public ViewType getNavigationTarget() {
        return ViewType.View_MINI_PLAYER;
    }

    @Override // msa.apps.podcastplayer.app.BaseToolbarFragment
    public void onPageVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override // msa.apps.podcastplayer.app.BaseToolbarFragment, android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        // Replays the controller state by calling the snapshot handler directly. When playing,
        // PREPARING is sent first so titles and artwork load, then PLAYING follows; otherwise a
        // single STOPPED is sent. If the controller has no current episode, the episode falls back
        // to Episode.getInstance().
        super.onActivityCreated(savedInstanceState);
        PlaybackController2 controller = PlaybackController2.getInstance();
        Episode episode = null;
        if (controller != null) {
            episode = controller.getCurrentEpisode();
            if (episode == null) {
                episode = Episode.getInstance();
            }
            if (controller.isActivelyPlaying()) {
                onEventMainThread(new PlaybackSnapshot(PlaybackState.PREPARING, episode));
                onEventMainThread(new PlaybackSnapshot(PlaybackState.PLAYING, episode));
            } else {
                onEventMainThread(new PlaybackSnapshot(PlaybackState.STOPPED, episode));
            }
        }
        // The sliding panel is shown only for an episode with a uuid. A null controller leaves the
        // episode null, which hides the panel.
        boolean slidingPanelVisible = false;
        try {
            if (episode != null && episode.getUuid() != null) {
                slidingPanelVisible = true;
            }
            getPodcastActivity().setSlidingPanelVisible(slidingPanelVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view the event handlers use; the snapshot handler returns until playButton
        // and loadingBar exist.
        this.rootView = inflater.inflate(2130903180, container, false);
        this.playButton = (ImageButton) this.rootView.findViewById(R.id.imageButton_play);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.seekBar);
        this.subtitleText = (TextView) this.rootView.findViewById(R.id.textView_subtitle);
        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar_loader);
        this.titleText = (TextView) this.rootView.findViewById(R.id.textView_title);
        this.artworkView = (ImageView) this.rootView.findViewById(R.id.imageView_icon);
        this.iconView = (ImageView) this.rootView.findViewById(R.id.imageView_bg_icon);
        this.iconView.setColorFilter(ThemeColors.getScrimColor());
        bindClickListeners(this.rootView);
        return this.rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItemInfo itemInfo) {
        try {
            // The value from getKind() is written straight into the progress bar. A null event or
            // an unbound bar is ignored.
            if (itemInfo != null && this.progressBar != null) {
                int percentComplete = itemInfo.getKind();
                this.progressBar.setProgress(percentComplete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the subscription is sticky, registering in onResume delivers the last posted
     * snapshot, if any, at once. updateViews sets the loader and play button for every state, then
     * the switch updates the episode info: titles and artwork for PREPARING, titles only for
     * PLAYNEXT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlaybackSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        PlaybackState status = snapshot.getPlaybackState();
        Episode episode = snapshot.getMediaInfo();
        // Returns until the fragment's view and the views it updates exist.
        if (getView() == null || this.playButton == null || this.loadingBar == null) {
            return;
        }
        // A snapshot without an episode falls back to the controller's current episode.
        if (episode == null) {
            PlaybackController2 controller = PlaybackController2.getInstance();
            episode = controller.getCurrentEpisode();
        }
        try {
            status.updateViews(this.loadingBar, this.playButton);
            switch (status) {
                case PREPARING:
                    updateEpisodeInfo(episode);
                    return;
                case PLAYING:
                    showPlaying(episode);
                    return;
                case STOPPED:
                    showStopped(episode);
                    return;
                case COMPLETED:
                    showStopped(episode);
                    return;
                case PLAYNEXT:
                    showEpisodeTitles(episode);
                    return;
                case END_PLAYLIST:
                    showStopped(episode);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        super.onPause();
        // Matches the register call in onResume, so no events reach the views while paused.
        EventBus.getDefault().unregister(this);
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        try {
            // Each resume also refreshes the titles and artwork from Episode.getInstance().
            Episode episode = Episode.getInstance();
            if (episode != null) {
                setTitles(episode.getTitle(), episode.getProvider());
                loadArtwork(episode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAlphaFraction(float value) {
        // Does nothing before onCreateView has run.
        if (this.rootView == null) {
            return;
        }
        // A bar that is not VISIBLE is made visible first, so the alpha change can be seen.
        if (this.rootView.getVisibility() != View.VISIBLE) {
            this.rootView.setVisibility(View.VISIBLE);
        }
        // Clamps to the range [0, 1]: 1.3 becomes 1.0 and -0.2 becomes 0.0.
        float alpha = Math.min(Math.max(value, 0.0f), 1.0f);
        this.rootView.setAlpha(alpha);
    }

    /**
     * With the panel collapsed the mini player is the only player view, so it is fully shown.
     */
    public void onPanelCollapsed() {
        setAlphaFraction(1.0f);
    }

    public void showMiniPlayer() {
        setHidden(true);
    }

    public void hideMiniPlayer() {
        setHidden(false);
    }

    @Override // msa.apps.podcastplayer.app.BaseToolbarFragment
    public void loadData() {
    }
}
