/*
 * Builds playlist references for a set of episode uuids in the background. Each episode adds one
 * PlaylistRef per history id of its podcast, and all of them go to PlaylistManager in one call. If
 * any podcast is neither a YouTube feed nor a podcast/IPP feed, the fragment's list is reloaded
 * afterwards, but only when the start-download-on-add setting is on.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;

class BuildTrackListTask extends SafeAsyncTask<Void, Void, Void> {
  final Collection items;
  final EpisodeListFragment fragment;
  /**
   * Set by the first podcast that fails both type checks; once true, the checks are skipped for
   * the remaining items.
   */
  boolean needsRefresh = false;

  BuildTrackListTask(EpisodeListFragment fragment, Collection items) {
    super();
    this.fragment = fragment;
    this.items = items;
  }

  protected Void buildTrackList(Void... voids) {
    // Any exception aborts the whole loop before addPlaylists, so no references are added for any
    // item.
    try {
      final Collection tracks = new ArrayList();
      for (Object itemId : items) {
        MediaItem item = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid((String) itemId);
        String uuid = item.getPodcastUuid();
        Podcast podcast = DatabaseManager.INSTANCE.podDb.findByUuid(uuid);
        if (!needsRefresh) {
          boolean isYoutube = podcast.getMediaType() == FeedType.YOUTUBE || Podcast.isYoutubeUrl(uuid);
          boolean isPodcast = podcast.isPodcastOrIpp() || Podcast.isIppUrl(uuid);
          if (!isYoutube && !isPodcast)
            needsRefresh = true;
        }
        long[] ids = podcast.getHistoryIds();
        // For example, two items whose podcasts each have three history ids give six references.
        for (long id : ids) {
          tracks.add(new PlaylistRef((String) itemId, id));
        }
      }
      PlaylistManager.INSTANCE.addPlaylists(tracks);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  protected void onTrackListBuilt(Void result) {
    if (AppSettings.getStartDownloadOnAdd() && this.needsRefresh)
      this.fragment.reloadList();
  }

  @Override
  protected Void doInBackground(Void... voids) {
    return buildTrackList(voids);
  }

  @Override
  protected void onPostExecute(Void result) {
    onTrackListBuilt(result);
  }
}
