/*
 * Saves the trimmed EditText content through saveDescription and refreshes the description; empty
 * or whitespace-only input returns early.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveNameClickListener implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  final EditText text;

  SaveNameClickListener(PodcastSettingsFragment fragment, EditText text) {
    super();
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String input = text.getText().toString().trim();
    // "  " trims to length 0, so the current description is kept and no refresh runs.
    if (input.length() == 0)
      return;
    fragment.saveDescription(input);
    fragment.refreshDescription();
  }

}
