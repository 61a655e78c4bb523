package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Stores the chosen delete option and, if asked, stops future prompts. Then it queues the items.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

  final RadioButton radioButton;
  final CheckBox checkBox;
  final Collection items;
  final PlaylistFragment fragment;

  ConfirmDialogListener(PlaylistFragment paramPlaylistFragment, RadioButton paramRadioButton, CheckBox paramCheckBox,
                        Collection paramCollection) {
    this.fragment = paramPlaylistFragment;
    this.radioButton = paramRadioButton;
    this.checkBox = paramCheckBox;
    this.items = paramCollection;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    try {
      // A checked radio button stores 0 and an unchecked one stores 1. The same checked state goes
      // to deleteItems, which removes the items in the background and reloads the list.
      boolean mode = !radioButton.isChecked();
      AppSettings.setPlaylistDeleteOption(mode ? 1 : 0, this.fragment.getContext());
      // Turns the ask-before-delete setting off only when the box is ticked. It is never turned
      // back on here.
      if (checkBox.isChecked()) {
        AppSettings.setAskPlaylistDelete(false, this.fragment.getActivity());
      }
      fragment.deleteItems(items, radioButton.isChecked());
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
