/*
 * Empties the held EditText on each click of its view, removing whatever text it had.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {

  final EditText text;

  final PodcastSettingsFragment fragment;

  ClearTextClickListener(PodcastSettingsFragment fragment, EditText text) {
    super();
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void onClick(View view) {
    text.setText("");
  }

}
