/*
 * Receives the folder chosen in a path dialog and stores it under lastExportPath with a
 * synchronous commit. It then asks the fragment to export the selected names into that folder.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.PathCallback;

class ExportPathCallback implements PathCallback {

	final SharedPreferences preferences;

	final String selected[];

	final DownloadListFragment fragment;

	ExportPathCallback(DownloadListFragment downloadListFragment, SharedPreferences sharedpreferences, String as[]) {
		fragment = downloadListFragment;
		preferences = sharedpreferences;
		selected = as;
	}

	@Override
	public void setPath(String path) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lastExportPath", path);
		editor.commit();
		fragment.exportFiles(new File(path), selected);
	}

}
