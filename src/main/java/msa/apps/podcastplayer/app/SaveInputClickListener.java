/*
 * Saves the trimmed EditText content as the title and refreshes it; blank input returns early so
 * the current title stays.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveInputClickListener implements DialogInterface.OnClickListener {

  final EditText text;

  final PodcastSettingsFragment fragment;

  SaveInputClickListener(PodcastSettingsFragment fragment, EditText text) {
    super();
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String input = text.getText().toString().trim();
    // Input of only spaces trims to length 0, so nothing is saved or refreshed.
    if (input.length() == 0)
      return;
    fragment.saveTitle(input);
    fragment.refreshTitle();
  }

}
