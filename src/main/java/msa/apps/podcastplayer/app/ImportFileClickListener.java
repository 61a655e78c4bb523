package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnClickListener;

class ImportFileClickListener implements OnClickListener
{
  ImportFileClickListener(OPMLImportExportActivity act)
  {activity = act;}

  final OPMLImportExportActivity activity;

  @Override
  public void onClick(View v)
  {
    try
    {
      // selectedIndex is -1 when no file is selected, so get() throws and the catch below only
      // logs it.
      String selectedFileName = ((FileEntry) activity.fileList.get(activity.selectedIndex)).name;
      activity.importSelectedFile(activity.currentDir + "/" + selectedFileName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
