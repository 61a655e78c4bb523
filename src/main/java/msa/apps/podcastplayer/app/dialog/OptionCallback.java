package msa.apps.podcastplayer.app.dialog;

/**
 * Receives the number picked in a KeepDownloadLimitDialog.
 */
public interface OptionCallback {
    void onOptionSelected(int value);
}
