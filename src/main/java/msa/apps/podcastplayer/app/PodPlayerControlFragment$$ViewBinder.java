/*
 * Binds the fragment's widgets and click handlers to an inflated view. `bind` looks up each
 * required view by its id in `source` and stores seven of them in the target's fields. It also
 * attaches one listener object to each of ten views, and each listener holds the target so a tap
 * reaches that handler method on the fragment. `unbind` clears the seven field references again;
 * it must run only after `bind`, on the same target.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PodPlayerControlFragment$$ViewBinder implements ViewBinder<PodPlayerControlFragment> {
    @Override public void bind(Finder finder, PodPlayerControlFragment target, Object source) {
        View view;
        // `findRequiredView` raises an error when the id is absent from the layout. The
        // description string names the field and method for that error, so a layout missing any of
        // these views fails at bind time rather than on first use.
        view = finder.findRequiredView(source, 2131755616, "field 'btnPlaybackSpeed' and method 'onPlaybackSpeedClick'");
        target.btnPlaybackSpeed = finder.castView(view, 2131755616, "field 'btnPlaybackSpeed'");
        view.setOnClickListener(new PlaybackSpeedClickListener(this, target));
        // `btnPlayMode` is only stored here and gets no click listener. The fragment's
        // `setupPlayModeButton` attaches one later.
        target.btnPlayMode = finder.castView(finder.findRequiredView(source, 2131755621, "field 'btnPlayMode'"), 2131755621, "field 'btnPlayMode'");
        view = finder.findRequiredView(source, 2131755622, "field 'btnPlay' and method 'onPodcastPlayNowPlayClick'");
        target.btnPlay = finder.castView(view, 2131755622, "field 'btnPlay'");
        view.setOnClickListener(new PlayNowClickListener(this, target));
        view = finder.findRequiredView(source, 2131755618, "field 'playTime' and method 'onPlayedTimeClick'");
        target.playTime = finder.castView(view, 2131755618, "field 'playTime'");
        view.setOnClickListener(new PlayedTimeClickListener(this, target));
        target.seekBar = finder.castView(finder.findRequiredView(source, 2131755619, "field 'seekBar'"), 2131755619, "field 'seekBar'");
        view = finder.findRequiredView(source, 2131755615, "field 'btnFavorite' and method 'onPodcastFavoriteClick'");
        target.btnFavorite = finder.castView(view, 2131755615, "field 'btnFavorite'");
        view.setOnClickListener(new FavoriteClickListener(this, target));
        view = finder.findRequiredView(source, 2131755613, "field 'btnSleepTimer' and method 'onPodcastPlaySleepModeClick'");
        target.btnSleepTimer = finder.castView(view, 2131755613, "field 'btnSleepTimer'");
        view.setOnClickListener(new SleepModeClickListener(this, target));
        // The views from here down are bound by method only, so no field keeps them. Only the
        // listener set on each view connects it to the fragment.
        view = finder.findRequiredView(source, 2131755581, "method 'onPodcastPlayForwardPlayClick'");
        view.setOnClickListener(new ForwardPlayClickListener(this, target));
        view = finder.findRequiredView(source, 2131755579, "method 'onPodcastPlayBackwardPlayClick'");
        view.setOnClickListener(new BackwardPlayClickListener(this, target));
        view = finder.findRequiredView(source, 2131755582, "method 'onPodcastPlayNextPlayClick'");
        view.setOnClickListener(new NextPlayClickListener(this, target));
        view = finder.findRequiredView(source, 2131755617, "method 'onPlaybackControlMoreClicked'");
        view.setOnClickListener(new PlaybackMoreClickListener(this, target));
        view = finder.findRequiredView(source, 2131755614, "method 'onCarModeClick'");
        view.setOnClickListener(new CarModeClickListener(this, target));
    }

    /**
     * Only the seven field references are cleared. The listeners attached in `bind` remain on
     * their views.
     */
    @Override public void unbind(PodPlayerControlFragment target) {
        target.btnPlaybackSpeed = null;
        target.btnPlayMode = null;
        target.btnPlay = null;
        target.playTime = null;
        target.seekBar = null;
        target.btnFavorite = null;
        target.btnSleepTimer = null;
    }
}
