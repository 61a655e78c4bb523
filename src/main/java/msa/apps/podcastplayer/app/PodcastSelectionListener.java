/*
 * On a picked authentication config, updates the fragment's in-memory podSource, refreshes the
 * shown authentication, and then saves the config for the podcast id.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.dialog.SourceListener;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.AuthConfig;

class PodcastSelectionListener implements SourceListener {

  final PodcastSettingsFragment fragment;

  PodcastSelectionListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onSourcePicked(AuthConfig authConfig) {
    fragment.podSource.setAuthConfig(authConfig);
    fragment.refreshAuthentication();
    // The database write comes last, after the screen already shows the new config.
    DatabaseManager.INSTANCE.podDb.setPodAuthentication(fragment.podcastId, authConfig);
  }

}
