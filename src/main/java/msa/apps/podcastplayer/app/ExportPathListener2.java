/*
 * Receives the directory picked in the file browser and saves it under lastHistoryExportPath, so
 * the next export opens there. It then starts the export into that directory.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.PathCallback;

class ExportPathListener2 implements PathCallback {
    final HistoryFragment fragment;
    final SharedPreferences preferences;

    ExportPathListener2(HistoryFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void setPath(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastHistoryExportPath", path);
        // commit writes synchronously, so the path is stored before the export task starts.
        editor.commit();
        fragment.writeExportFile(new File(path));
    }
}
