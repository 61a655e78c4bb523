/*
 * Saves the trimmed EditText content as artwork and refreshes it; unlike the title and description
 * saves, empty input is still passed on, not skipped.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveTextClickListener implements DialogInterface.OnClickListener {

  final EditText text;

  final PodcastSettingsFragment fragment;

  SaveTextClickListener(PodcastSettingsFragment fragment, EditText text) {
    super();
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String input = text.getText().toString().trim();
    // A blank field sends null instead of an empty string.
    fragment.saveArtwork(input.length() == 0 ? null : input);
    fragment.refreshArtwork();
  }

}
