/*
 * Takes an integer picked in a value dialog, stores it as the podcast's skip time by podcastId,
 * then asks the fragment to refresh its episode count.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.dialog.ValueListener;
import msa.apps.podcastplayer.database.DatabaseManager;

class ChoiceSelectionListener implements ValueListener {

  final PodcastSettingsFragment fragment;

  ChoiceSelectionListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onValuePicked(int value) {
    DatabaseManager.INSTANCE.podDb.setSkipTime(fragment.podcastId, value);
    fragment.refreshEpisodeCount();
  }

}
