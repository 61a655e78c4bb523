package msa.apps.podcastplayer.app.dialog;

import msa.apps.podcastplayer.R;

/**
 * Used to alter certain aspects of the file browser, such as what type of items will be selectable
 */
public enum BrowseMode {

    /**
     * The file browser will allow the user to select a file
     */
    File(R.string.select_file, R.string.select_file),

    /**
     * The file browser will allow the user to select a directory
     */
    Directory(R.string.select_directory, R.string.select_directory);

    /**
     * Arguments are button text, then title; both modes use the same string for each.
     */
    BrowseMode(int buttonRes, int titleRes) {
        this.buttonRes = buttonRes;
        this.titleRes = titleRes;
    }

    final int titleRes;
    final int buttonRes;
}
