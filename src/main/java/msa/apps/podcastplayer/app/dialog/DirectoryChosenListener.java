package msa.apps.podcastplayer.app.dialog;

/**
 * Receives the folder picked in a DirectoryPickerDialog, as its parent path and its name.
 */
public interface DirectoryChosenListener {

    void onDirectoryChosen(String parent, String name);
}
