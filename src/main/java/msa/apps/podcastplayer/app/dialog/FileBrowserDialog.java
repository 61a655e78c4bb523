/*
 * Dialog that lists folders, and in File mode files, under a starting directory and hands the
 * chosen absolute path to a PathCallback. The listener, filter, comparator and adapter classes all
 * receive this dialog and read or change its package-visible state: currentDir, entries,
 * selectedFile, selectedIndex, mode and showHidden. onCreate resolves the start directory, loads
 * the entries and builds the adapter over that same entries list. Later navigation reloads the
 * list in place, then calls notifyDataSetChanged and updateInfo.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.utility.FileUtils;

/**
 * Presents a file browser dialog to enter a folder or file on the sdcard
 */
public class FileBrowserDialog extends Dialog {

	/**
	 * Raw list of FileEntry objects; the adapter wraps this exact list, so it is cleared and
	 * refilled in place.
	 */
	List entries = new ArrayList();

	/**
	 * Null means no usable path was given; resolveStartDirectory then picks a default.
	 */
	File currentDir = null;
	File selectedFile = null;
	/**
	 * -1 means nothing is selected; FileListAdapter highlights the row at this index.
	 */
	int selectedIndex = -1;
	private String subfolder;
	boolean showHidden = false;

	private boolean showInfo = true;

	ArrayAdapter adapter;

	BrowseMode mode = BrowseMode.Directory;
	PathCallback pathCallback = null;

	public FileBrowserDialog(Context context, String path, PathCallback passBackPathCallback) {
		this(context, path, BrowseMode.Directory, passBackPathCallback);
	}

	public FileBrowserDialog(Context context, String path, BrowseMode mode,
			PathCallback passBackPathCallback) {
		super(context);

		this.mode = mode;
		// A path that does not exist leaves currentDir null; a null path makes the File
		// constructor throw, which is caught with the same result.
		try {
			this.currentDir = new File(path);
			if (!this.currentDir.exists())
				this.currentDir = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.pathCallback = passBackPathCallback;
	}

	/**
	 * A directory that is already set is kept; otherwise it uses external storage when that is a
	 * readable directory, and the root directory when it is not.
	 */
	private void resolveStartDirectory() {
		if (this.currentDir == null) {
			if (Environment.getExternalStorageDirectory().isDirectory()
					&& Environment.getExternalStorageDirectory().canRead())
				this.currentDir = Environment.getExternalStorageDirectory();
			else {
				this.currentDir = new File("/");
			}
		}
	}

	/**
	 * Moves one level up and reloads; at the root the directory is unchanged, so this only reloads
	 * it.
	 */
	final void refresh() {
		this.goUp();
		this.loadEntries();
		adapter.notifyDataSetChanged();
		updateInfo();
	}

	private void goUp() {
		if (this.currentDir != null && this.currentDir.getParentFile() != null)
			this.currentDir = currentDir.getParentFile();
		else
			return;

		this.entries.clear();
	}

	/**
	 * Needs the content view set and currentDir non-null, because it reads views by id and the
	 * path.
	 */
	final void updateInfo() {
		TextView tv = (TextView) findViewById(R.id.dialog_title);
		tv.setText(this.currentDir.getAbsolutePath());
		int defaultColor = tv.getTextColors().getDefaultColor();
		// if showing the info view, change the text to say where the
		// file(or directory) will go
		if (showInfo) {
			// The target shown is the current directory plus subfolder, so /sdcard becomes
			// /sdcard/PodcastRepublic.
			File fn = new File(this.currentDir + "/" + subfolder);

			boolean b = FileUtils.isWritable(this.currentDir);

			View btn = findViewById(R.id.select_dir_button);
			// The select button follows the writability check, so a directory that fails it cannot
			// be chosen and the message turns red.
			btn.setEnabled(b);

			String s = b ? getContext().getString(R.string.it_will_be_saved_in_) + "\n"
					+ fn.getAbsolutePath() : getContext().getString(
					R.string.you_cannot_save_directly_here);

			final TextView infoTV = (TextView) findViewById(R.id.select_dir_info);
			infoTV.setText(s);
			if (!b)
				infoTV.setTextColor(Color.RED);
			else
				infoTV.setTextColor(defaultColor);
		}
	}

	private void setupList() {
		ListView list = (ListView) findViewById(R.id.file_folders);
		list.setFastScrollEnabled(AppSettings.getFastScroll());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FileItemClickListener(this));
	}

	/**
	 * Selection is reset first because indexes from the previous listing no longer match.
	 */
	final void loadEntries() {

		this.selectedFile = null;
		this.selectedIndex = -1;

		// get current Directory
		this.resolveStartDirectory();
		if (this.currentDir != null) {
			try {
				// Creates the directory if it is missing; a SecurityException is only logged and
				// loading continues.
				this.currentDir.mkdirs();
			} catch (SecurityException e) {
				Log.e("FileBrowserDialog", "unable to write on the sd card ");
			}

			this.entries.clear();

			// A missing or unreadable directory leaves the entries empty and returns before the up
			// button is updated.
			if (!this.currentDir.exists() || !this.currentDir.canRead()) {
				Log.e("FileBrowserDialog", "path does not exist or cannot be read");
				return;
			}

			FilenameFilter filter = new FileNameFilter(this);

			// list all files in the Directory
			String[] fileList = this.currentDir.list(filter);

			ImageButton upBtn = (ImageButton) this.findViewById(R.id.up_dir_button);
			if (upBtn != null) {
				// Up is enabled only when a parent exists, so it is disabled at the root.
				upBtn.setEnabled(currentDir.getParent() != null);
			}

			// File.list returns null on an I/O error, which leaves the list empty.
			if (fileList == null)
				return;

			for (String file : fileList) {
				// get the path to the file by using the current directory and
				// the file itself
				File sel = new File(this.currentDir, file);
				// determine if the file can be read
				boolean canRead = sel.canRead();

				// and determine if it is a directory to choose which icon to
				// use
				int icon;
				// Anything that is neither a plain file nor a directory also gets the folder icon.
				if (sel.isDirectory())
					icon = R.drawable.folderclose;
				else if (sel.isFile())
					icon = R.drawable.file;
				else
					icon = R.drawable.folderclose;

				this.entries.add(new FileEntry(FileBrowserDialog.this, file, icon, canRead));
			}

			// sort the file names alphabetically
			if (this.entries.size() > 1)
				Collections.sort(this.entries, new FileEntryComparator(this));
		}

	}

	/**
	 * Must run before setupList, which attaches this adapter to the ListView.
	 */
	private void createAdapter() {
		this.adapter = new FileListAdapter(this, this.getContext(), R.layout.file_item,
				R.id.file_text, this.entries);
	}

	public void bindButtons() {
		Button selectBtn = (Button) findViewById(R.id.select_dir_button);
		selectBtn.setText(mode.buttonRes);

		selectBtn.setOnClickListener(new SelectClickListener(FileBrowserDialog.this));

		ImageButton refreshBtn = (ImageButton) findViewById(R.id.up_dir_button);
		refreshBtn.setOnClickListener(new RefreshClickListener(this));

		TextView tv = (TextView) findViewById(R.id.dialog_title);
		tv.setOnClickListener(new PathClickListener(this));

		Button cancelBtn = (Button) findViewById(R.id.cancel_dir_button);

		cancelBtn.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Takes effect on the next loadEntries, through FileNameFilter.
	 */
	public void setShowHiddenFiles(boolean showHidden) {
		this.showHidden = showHidden;
	}

	/**
	 * Hides the info view only if called before onCreate; updateInfo also checks it.
	 */
	public void setShowInfo(boolean info) {
		showInfo = info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById in bindButtons, loadEntries or
		// updateInfo.
		this.setContentView(R.layout.file_browser2);
		this.setTitle(mode.titleRes);

		subfolder = "PodcastRepublic/";
		final TextView info = (TextView) findViewById(R.id.select_dir_info);
		if (info != null && !showInfo)
			info.setVisibility(View.GONE);

		this.bindButtons();

		this.resolveStartDirectory();
		this.loadEntries();
		this.createAdapter();
		this.setupList();
		this.updateInfo();
	}
}
