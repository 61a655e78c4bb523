package msa.apps.podcastplayer.ui.kprogresshud;

/**
 * The spinner a ProgressHud shows: its own spinning spokes, or the platform's progress circle.
 */
public enum ProgressHudStyle {
    SPIN_INDETERMINATE,

    ANDROID_SPIN_INDETERMINATE
}
