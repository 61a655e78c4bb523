/*
 * Keeps only readable entries: directories in Directory mode, and directories plus plain files in
 * File mode, so folders stay reachable for navigation. Hidden entries are dropped unless the
 * dialog's showHidden flag is set.
 */
package msa.apps.podcastplayer.app.dialog;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter to get only files when the callback needs files
 * 
 * 
 */
class FileNameFilter implements FilenameFilter {

	final FileBrowserDialog dialog;

	FileNameFilter(FileBrowserDialog fileBrowserDialog) {
		dialog = fileBrowserDialog;
	}

	@Override
	public boolean accept(File folder, String name) {
		File sel = new File(folder, name);

		boolean show = dialog.showHidden || !sel.isHidden();

		if (!show)
			return false;

		boolean isFile = false;

		boolean isDir = sel.isDirectory();
		if (isDir)
			isFile = false;
		else if (sel.isFile())
			isFile = true;

		if (dialog.mode == BrowseMode.Directory)
			return isDir && sel.canRead();
		else
			return (isDir || isFile) && sel.canRead();
	}
}
