/*
 * Receives the folder picked in the file browser and remembers it under lastExportPath, so the
 * next export starts there. It then asks the fragment to export the episode ids captured when the
 * dialog opened.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;

import java.io.File;
import java.util.Collection;

import msa.apps.podcastplayer.app.dialog.PathCallback;

class ExportPathCallback2 implements PathCallback {
    final Collection<String> episodes;
    final FavoriteEpisodesFragment owner;
    final SharedPreferences preferences;

    ExportPathCallback2(FavoriteEpisodesFragment favoriteEpisodesFragment, SharedPreferences prefs, Collection<String> episodes) {
        this.owner = favoriteEpisodesFragment;
        this.preferences = prefs;
        this.episodes = episodes;
    }

    @Override
    public void setPath(String newValue) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("lastExportPath", newValue);
        // commit writes synchronously, so the path is saved before the export starts.
        editor.commit();
        this.owner.exportEpisodes(new File(newValue), this.episodes);
    }
}
