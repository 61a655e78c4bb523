package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.dialog.PathCallback;

/**
 * Keeps the folder picked in the file browser as the folder button's tag and shows it as its text.
 */
class PathSelectedListener implements PathCallback {
    final AddVirtualPodcastInputActivity activity;

    PathSelectedListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setPath(String path) {
        activity.folderButton.setTag(path);
        activity.folderButton.setText(path);
    }
}
