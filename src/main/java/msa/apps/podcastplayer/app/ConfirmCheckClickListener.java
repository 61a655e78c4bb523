/*
 * Confirm button of a remove-downloads prompt that carries a checkbox. It dismisses the dialog and
 * removes the downloads for the given items. When the box is ticked, it also stores that the
 * choice is remembered and that auto-removal on mark-as-played is on.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

class ConfirmCheckClickListener implements android.content.DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final PodcastSubscriptionsFragment owner;
    final Collection items;
    
    ConfirmCheckClickListener(PodcastSubscriptionsFragment fragment, Collection collection, CheckBox checkbox)
    {
        owner = fragment;
        items = collection;
        checkBox = checkbox;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        owner.removeDownloads(items);
        // The checkbox is read at click time, not when the listener was built.
        if (checkBox.isChecked())
        {
            AppSettings.setRememberAutoRemove(owner.getActivity(), true);
            AppSettings.setAutoRemoveOnMarkedAsPlayed(owner.getActivity(), true);
        }
    }
}
