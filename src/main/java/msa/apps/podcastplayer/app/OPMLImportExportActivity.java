/*
 * Lets the user browse the device file system for OPML files and import podcast subscriptions from
 * them or export subscriptions to them. onCreate picks a start directory (external storage if it
 * is a readable directory, otherwise the root), fills the shared entries list, and then wraps that
 * same list in an adapter, so later reloads only refill the list and notify. Each directory
 * listing is filtered through VisibleFileFilter. Every entry is tagged with a folder or OPML icon
 * and whether it is readable, and the entries are then sorted. Import and export open a stream on
 * the chosen path, show a spinner HUD, and hand the stream to a background task.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.ui.kprogresshud.ProgressHud;
import msa.apps.podcastplayer.ui.kprogresshud.ProgressHudStyle;

public class OPMLImportExportActivity extends BaseLanguageLocaleActivity {
    final private String exportFileName = "podcast_republic_podcasts.opml";
    /**
     * Holds the listing of currentDir; the adapter wraps this exact instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    List entries = new ArrayList();
    File currentDir = null;
    ArrayAdapter adapter;
    boolean isBusy = false;
    int selectedPosition = -1;
    boolean showHiddenFiles = false;

    /**
     * The stream is opened first, so a path that cannot be created or written throws
     * FileNotFoundException before any HUD appears or OpmlExportTask starts; an existing file at
     * the path is truncated by FileOutputStream.
     */
    final void exportFile(String path) throws FileNotFoundException {
        FileOutputStream out = new FileOutputStream(path);
        showProgress(true);

        new OpmlExportTask(this, out).execute();
    }

    /**
     * Moves up one level and re-lists; at the file-system root the directory does not change and
     * is simply listed again.
     */
    final void reload() {
        goToParentDirectory();
        loadDirectoryContents();
        adapter.notifyDataSetChanged();
        updatePathLabel();
    }

    /**
     * Does nothing when no directory is set or it has no parent, e.g. at "/", leaving entries as
     * they were.
     */
    private void goToParentDirectory() {
        if (currentDir == null) return;
        File moveto = currentDir.getParentFile();
        if (moveto == null) return;

        currentDir = moveto;
        entries.clear();
    }

    /**
     * Needs currentDir to be non-null, which initStartDirectory ensures before this first runs in
     * onCreate.
     */
    final void updatePathLabel() {
        TextView pathLabel = (TextView) findViewById(R.id.opml_file_path_value_text_view);
        pathLabel.setText(currentDir.getAbsolutePath());
    }

    /**
     * Same order as exportFile: opening the input first means a missing file throws before the HUD
     * or OpmlImportTask is started.
     */
    void importFile(String path) throws FileNotFoundException {
        FileInputStream input = new FileInputStream(path);
        showProgress(true);

        new OpmlImportTask(this, input).execute();
    }

    private void initStartDirectory() {
        if (Environment.getExternalStorageDirectory().isDirectory()
                && Environment.getExternalStorageDirectory().canRead())
            currentDir = Environment.getExternalStorageDirectory();
        else
            currentDir = new File("/");
    }

    private void setupListView() {
        ListView lw = (ListView) findViewById(R.id.opml_file_list_view);
        lw.setAdapter(adapter);
        lw.setOnItemClickListener(new FileBrowserItemClickListener(this));
    }

    final void loadDirectoryContents() {
        if (currentDir == null) return;
        try {
            // mkdirs recreates the directory if it is missing; a SecurityException is only logged
            // and the existence check below still runs.
            currentDir.mkdirs();
        } catch (SecurityException e) {
            Logger.error("unable to write on the sd card ");
        }

        // Cleared before the readability check, so an unreadable directory shows an empty list
        // instead of stale entries.
        entries.clear();

        if (!currentDir.exists() || !currentDir.canRead()) {
            Logger.error("path does not exist or cannot be read");
            return;
        }
        String[] fList = currentDir.list(new VisibleFileFilter(this));

        // The back button is disabled where there is no parent, matching goToParentDirectory,
        // which cannot move up there.
        ImageButton backButton = (ImageButton) findViewById(R.id.opml_back_dir_button);
        if (backButton != null)
            backButton.setEnabled(currentDir.getParent() != null);

        if (fList != null) {
            for (String file : fList) {

                File sel = new File(currentDir, file);
                boolean canRead = sel.canRead();
                // Entries that are neither directories nor plain files keep the folder icon;
                // unreadable entries are still listed, with canRead recorded on each FileEntry.
                int resId = R.drawable.section_folder;
                if (sel.isDirectory()) {
                    resId = R.drawable.section_folder;
                } else if (sel.isFile()) {
                    resId = R.drawable.section_opml;
                }
                entries.add(new FileEntry(this, file, resId, canRead));
            }
            // Sorting is skipped for zero or one entry, where order cannot change.
            if (entries.size() > 1) {
                Collections.sort(entries, new FileEntryComparator(this));
            }
        }
    }

    private void createAdapter() {
        adapter = new OpmlFileAdapter(this, this,
                R.layout.opml_import_export_listitem, R.id.file_name_text_view,
                entries);
    }

    public void setupClickListeners() {

        final Button importButton = (Button) findViewById(R.id.opml_import_button);
        importButton.setOnClickListener(new ImportFileClickListener(this));

        final Button exportButton = (Button) findViewById(R.id.opml_export_button);
        exportButton.setOnClickListener(new DefaultImportClickListener(this));

        final ImageButton setBackButton = (ImageButton) findViewById(R.id.opml_back_dir_button);
        setBackButton.setOnClickListener(new DismissClickListener2(this));

        TextView pathTextView = (TextView) findViewById(R.id.opml_file_path_value_text_view);
        pathTextView.setOnClickListener(new FinishClickListener(this));
    }

    private ProgressHud progressHud;

    /**
     * Any HUD already showing is dismissed before a new one is built, so repeated calls leave only
     * the latest spinner; the user can cancel it.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (progressHud != null)
                progressHud.dismiss();

            progressHud = ProgressHud.create(this).setStyle(ProgressHudStyle.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.loading)).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f)
                    .show();

        } else {
            if (progressHud != null)
                progressHud.dismiss();
        }
    }

    /**
     * Order matters: the directory is set before it is listed and before the path label reads it,
     * and entries are filled before createAdapter wraps them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.opml_import_export);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        setTitle(R.string.import_export_podcasts_opml);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupClickListeners();
        initStartDirectory();
        loadDirectoryContents();
        createAdapter();
        setupListView();
        updatePathLabel();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
