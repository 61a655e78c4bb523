/*
 * Handles the confirm button of the removal dialog: it saves the chosen remove option, may turn
 * off later confirmations, and asks the owning fragment to remove the given items.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Listener for removal confirm dialog
 */
class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final DownloadListFragment owner;
    final RadioButton allRadio;
    final CheckBox checkBox;
    final Collection items;

    ConfirmDeleteClickListener(DownloadListFragment owner,
                               RadioButton allRadio, CheckBox checkBox,
                               Collection items) {
        this.owner = owner;
        this.allRadio = allRadio;
        this.checkBox = checkBox;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it closes even when saving the settings or removing
        // the items throws below.
        dialog.dismiss();
        try {
            // The all radio maps to option 0 and any other choice to 1; removeEpisodes gets the
            // same checked state as a boolean.
            final int option = allRadio.isChecked() ? 0 : 1;
            AppSettings.setRemoveOption(option, owner.getContext());
            // A checked box stores false for the confirm-remove setting; an unchecked box leaves
            // that setting as it was.
            if (checkBox.isChecked())
                AppSettings.setConfirmRemove(false, owner.getActivity());
            owner.removeEpisodes(allRadio.isChecked(), items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
