package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnClickListener;

class FinishClickListener implements OnClickListener
{
  FinishClickListener(OPMLImportExportActivity act)
  {activity = act;}

  final OPMLImportExportActivity activity;

  @Override
  public void onClick(View v)
  {
    // Goes up one folder. The clicked view is ignored.
    activity.reload();
  }
}
