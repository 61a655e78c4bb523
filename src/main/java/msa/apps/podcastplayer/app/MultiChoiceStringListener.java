/*
 * Mirrors a multi-choice dialog's checked strings into the selected list: checking row which adds
 * items[which], and unchecking removes the first equal entry. The row index must be within items.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.List;

class MultiChoiceStringListener implements DialogInterface.OnMultiChoiceClickListener {

  final PodcastSettingsFragment fragment;

  final String[] items;

  final List selected;

  MultiChoiceStringListener(PodcastSettingsFragment fragment, List selected, String[] items) {
    super();
    this.fragment = fragment;
    this.selected = selected;
    this.items = items;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    if (isChecked) {
      selected.add(items[which]);
    } else {
      selected.remove(items[which]);
    }
  }

}
