/*
 * Stores the option chosen in a dialog as the podcast's keep-download limit by podcastId, then has
 * the fragment redraw that limit.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.dialog.OptionCallback;
import msa.apps.podcastplayer.database.DatabaseManager;

class OptionSelectionListener implements OptionCallback {

  final PodcastSettingsFragment fragment;

  OptionSelectionListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onOptionSelected(int value) {
    DatabaseManager.INSTANCE.podDb.setKeepDownloadLimit(fragment.podcastId, value);
    fragment.refreshKeepDownloadLimit();
  }

}
