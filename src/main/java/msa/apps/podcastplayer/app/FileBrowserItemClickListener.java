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
    // Every click clears the selection first. Only a click on a regular file sets it again, so
    // opening a directory leaves nothing selected.
    activity.selectedIndex = -1;
    String selectedFileName = ((FileEntry) activity.fileList.get(index)).name;

    File mySelectedFile = new File(activity.currentDir + "/" + selectedFileName);
    if (mySelectedFile.isDirectory())
    {
      // An unreadable directory is ignored and the current directory stays as it was.
      if (mySelectedFile.canRead())
      {
        activity.currentDir = new File(mySelectedFile + "");
        activity.loadFileList();
        activity.fileListAdapter.notifyDataSetChanged();
        activity.onDirectoryChanged();
      }
    }
    else if (mySelectedFile.isFile())
    {
      activity.selectedIndex = index;
      activity.fileListAdapter.notifyDataSetChanged();
    }
    // Import is enabled only while a file is selected.
    Button btnImport = (Button) activity.findViewById(R.id.buttonImport);
    btnImport.setEnabled(activity.selectedIndex != -1);
  }
}
