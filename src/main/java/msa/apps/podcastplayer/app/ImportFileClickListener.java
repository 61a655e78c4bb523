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
      // selectedPosition is -1 when no file is selected, so get() throws and the catch below only
      // logs it.
      String selectedFileName = ((FileEntry) activity.entries.get(activity.selectedPosition)).name;
      activity.importFile(activity.currentDir + "/" + selectedFileName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
