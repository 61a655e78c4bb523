/*
 * Decline button of the remove-downloads prompt. It dismisses the dialog. When the checkbox is
 * ticked, it remembers the answer with auto-removal on mark-as-played turned off, the opposite of
 * what ConfirmCheckClickListener stores.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import msa.apps.podcastplayer.changelog.AppSettings;

class DontAskClickListener implements android.content.DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final PodcastSubscriptionsFragment owner;

    DontAskClickListener(PodcastSubscriptionsFragment fragment, CheckBox checkbox)
    {
        owner = fragment;
        checkBox = checkbox;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        if (checkBox.isChecked())
        {
            AppSettings.setRememberAutoRemove(owner.getActivity(), true);
            AppSettings.setAutoRemoveOnMarkedAsPlayed(owner.getActivity(), false);
        }
    }
}
