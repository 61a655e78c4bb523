/*
 * Handles a tap in the file browser list by opening readable directories or selecting files, then
 * sets whether the import button can be used. It reads and writes the activity's currentDir,
 * entries and selectedPosition, and triggers a list redraw.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import java.io.File;

import msa.apps.podcastplayer.R;

class FileBrowserItemClickListener implements OnItemClickListener
{
  FileBrowserItemClickListener(OPMLImportExportActivity act)
  {activity = act;}

  final OPMLImportExportActivity activity;

  public void onItemClick(AdapterView<?> adapter, View view, int index, long arg3)
  {
    // The selection is cleared first, so a tap on a directory or on an entry that is neither a
    // file nor a directory leaves no file selected.
    activity.selectedPosition = -1;
    String selectedFileName = ((FileEntry) activity.entries.get(index)).name;

    File mySelectedFile = new File(activity.currentDir + "/" + selectedFileName);
    if (mySelectedFile.isDirectory())
    {
      // Unreadable directories are not entered; currentDir and the list stay as they were.
      if (mySelectedFile.canRead())
      {
        activity.currentDir = new File(mySelectedFile + "");
        activity.loadDirectoryContents();
        activity.adapter.notifyDataSetChanged();
        activity.updatePathLabel();
      }
    }
    else if (mySelectedFile.isFile())
    {
      // Only a regular file becomes the selection; the redraw lets the adapter highlight the row
      // at this index.
      activity.selectedPosition = index;
      activity.adapter.notifyDataSetChanged();
    }
    Button btnImport = (Button) activity.findViewById(R.id.opml_import_button);
    // The import button is enabled only while a file is selected, that is while selectedPosition
    // is not -1.
    btnImport.setEnabled(activity.selectedPosition != -1);
  }
}
