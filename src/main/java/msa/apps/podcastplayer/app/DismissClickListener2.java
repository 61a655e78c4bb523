package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener2 implements OnClickListener
{
  DismissClickListener2(OPMLImportExportActivity act)
  {
    activity = act;
  }

  final OPMLImportExportActivity activity;

  @Override
  public void onClick(View v)
  {
    // Goes up one folder. The clicked view is ignored.
    activity.reload();
  }
}
