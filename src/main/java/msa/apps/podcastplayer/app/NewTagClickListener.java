/*
 * Reads a new tag name from the dialog's text field and applies it as the only tag name to the
 * given bookmarks through the activity's updateByNames.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.EditText;

import java.util.Collection;

import msa.apps.podcastplayer.R;

class NewTagClickListener implements OnClickListener
{
  NewTagClickListener(OrganizeBookmarkActivity act, View v, Collection bookmarks)
  {
    activity = act;
    view = v;
    collection = bookmarks;
  }

  final OrganizeBookmarkActivity activity;
  final View view;
  final Collection collection;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      EditText edit = (EditText) (view.findViewById(R.id.auto_download_rename_dialog_title_edit_text));
      String newTagName = edit.getText().toString().trim();
      // Every '#' becomes '-', so "  rock#pop " turns into "rock-pop" after the trim and
      // replacement.
      if (newTagName != null)
        newTagName = newTagName.replaceAll("#", "-");

      activity.updateByNames(collection, new String[]{newTagName});
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
