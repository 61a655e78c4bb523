/*
 * Exports to a fixed file name, podcast_republic_podcasts.opml, in the activity's current
 * directory when the view is clicked.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnClickListener;

class DefaultImportClickListener implements OnClickListener
{
  DefaultImportClickListener(OPMLImportExportActivity act)
  {activity = act;}

  final OPMLImportExportActivity activity;

  @Override
  public void onClick(View v)
  {
    try
    {
      activity.exportFile(activity.currentDir + "/" + "podcast_republic_podcasts.opml");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
