/*
 * Receives the folder the user picked and saves it under the "lastExportPath" preference. It then
 * starts exporting the captured episode ids there through the fragment.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.PathCallback;

class ExportPathListener implements PathCallback {
	final String[] episodeIds;
	final SharedPreferences preferences;
	final  EpisodeInfoFragment fragment;

	ExportPathListener(EpisodeInfoFragment fragment1, SharedPreferences sharedPreferences, String[] strings) {
		fragment = fragment1;
		preferences = sharedPreferences;
		episodeIds = strings;
	}

	@Override
	public void setPath(String path) {
		// save last export path
		SharedPreferences.Editor editor = preferences
			.edit();
		editor.putString(
			"lastExportPath", path);
		// commit() writes synchronously before the export begins, so the path is stored even if
		// the export later fails.
		editor.commit();

		fragment.exportFiles(new File(path), episodeIds);
	}

}
