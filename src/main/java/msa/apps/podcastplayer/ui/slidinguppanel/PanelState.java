package msa.apps.podcastplayer.ui.slidinguppanel;

/**
 * Where a SlidingUpPanelLayout's panel is: fully up, down to its collapsed height, at the anchor
 * point, out of sight, or moving.
 */
public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
