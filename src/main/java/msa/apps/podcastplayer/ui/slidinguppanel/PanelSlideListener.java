package msa.apps.podcastplayer.ui.slidinguppanel;

import android.view.View;

/**
 * Told of a SlidingUpPanelLayout's panel moving and changing state.
 */
public interface PanelSlideListener {

    /**
     * @param slideOffset 0 when collapsed, 1 when expanded, below 0 while hiding
     */
    void onPanelSlide(View panel, float slideOffset);

    void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
}
