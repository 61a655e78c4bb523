/*
 * Receives a path chosen in a path dialog and saves it in shared preferences under lastExportPath.
 * It then has the fragment import from a File built on that path.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.PathCallback;

class ExportPathListener3 implements PathCallback {
    final PodPlayerControlFragment fragment;
    final SharedPreferences preferences;

    ExportPathListener3(PodPlayerControlFragment podPlayerControlFragment, SharedPreferences sharedPreferences) {
        this.fragment = podPlayerControlFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public void setPath(String str) {
        SharedPreferences.Editor edit = this.preferences.edit();
        // apply writes the preference asynchronously, so the import below does not wait for the
        // disk write.
        edit.putString("lastExportPath", str);
        edit.apply();
        this.fragment.importFromFile(new File(str));
    }
}
