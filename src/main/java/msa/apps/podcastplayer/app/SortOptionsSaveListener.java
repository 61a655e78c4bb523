/*
 * On confirm, reads two radio buttons into an episode order and a sort direction and writes both
 * for the podcast. It then updates podSource and the sort display, and reorders stored episodes
 * only when the order differs from the one the dialog opened with.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.RadioButton;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.EpisodeOrder;
import msa.apps.podcastplayer.model.SortOrder;

class SortOptionsSaveListener implements DialogInterface.OnClickListener {

  final RadioButton byDateButton;

  final RadioButton newestFirstButton;

  final PodcastSettingsFragment fragment;

  final EpisodeOrder originalField;

  SortOptionsSaveListener(PodcastSettingsFragment fragment, RadioButton byDateButton, 
                          RadioButton newestFirstButton, EpisodeOrder originalField) {
    super();
    this.fragment = fragment;
    this.byDateButton = byDateButton;
    this.newestFirstButton = newestFirstButton;
    this.originalField = originalField;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EpisodeOrder episodeOrder = null;
    // A checked byDateButton means publication-date order; otherwise file-name order.
    if (byDateButton.isChecked()) {
      episodeOrder = EpisodeOrder.BY_PUB_DATE;
    } else {
      episodeOrder = EpisodeOrder.BY_FILE_NAME;
    }
    DatabaseManager.INSTANCE.podDb.setAutoDownloadOption(fragment.podcastId, 
                                                      episodeOrder);
    SortOrder sortOrder = null;
    // newestFirstButton picks newest first; otherwise oldest first.
    if (newestFirstButton.isChecked()) {
      sortOrder = SortOrder.NEWEST_FIRST;
    } else {
      sortOrder = SortOrder.OLDEST_FIRST;
    }
    DatabaseManager.INSTANCE.podDb.setEpisodeSort(fragment.podcastId, 
                                                   sortOrder);
    fragment.podSource.setSortOrder(sortOrder);
    // Flags the sort as edited on the fragment, even when neither choice changed.
    fragment.sortChanged = true;
    fragment.refreshSort();
    // With originalField BY_PUB_DATE and by-date still checked, no reorder runs; choosing file
    // name instead calls reorderEpisodes.
    if (originalField != episodeOrder) {
      DatabaseManager.INSTANCE.episodeDb.reorderEpisodes(fragment.podSource.getPodUuid(), 
                                                           episodeOrder);
    }
  }

}
