/*
 * Adds one episode, found by its uuid, to its podcast's default playlists in the background, then
 * shows a message naming those playlists on the UI thread. doInBackground delegates to buildInfo,
 * which fills the info field; onPostExecute delegates to showInfo, which reads it, so info carries
 * the result from one step to the other. When no default playlists are stored, id 0 is used
 * instead. A download may also start once the playlists are added.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.playlist.PlaylistLookup;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Adds the episode to the playlists of its podcast and reports their names.
 */
class BuildInfoTask extends SafeAsyncTask<Void, Void, Void> {

    final EpisodeListFragment owner;

    final String key;

    /**
     * Stays empty when the episode is missing or any step throws, so the message then ends in ":
     * ".
     */
    private String info = "";

    BuildInfoTask(EpisodeListFragment owner, String key) {
        super();
        this.owner = owner;
        this.key = key;
    }

    protected Void buildInfo(Void... voids) {
        try {
            MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(key);
            if (episode == null) {
                // An unknown uuid ends the task with nothing added and no download started.
                return null;
            }
            long[] plids = DatabaseManager.INSTANCE.podDb.getDefaultPlaylists(episode.getPodcastUuid());
            // A null result and an empty one both fall back to a single id of 0, so one ref is
            // still added for the episode.
            if (plids == null || plids.length == 0) {
                plids = new long[] {
                    0L
                };
            }
            StringBuilder sb = new StringBuilder();
            Collection<PlaylistRef> refs = new ArrayList<PlaylistRef>();
            int index = 1;
            for (long id : plids) {
                // A ref is added for every id, even when no playlist is found for it below.
                refs.add(new PlaylistRef(key, id));
                Playlist pl = PlaylistLookup.findPlaylistById(id);
                if (pl != null) {
                    // Only found playlists are named; with three found, named A, B and C, the text
                    // is "[A], [B], [C]".
                    // The separator goes before every found playlist after the first one named.
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append("[")
                            .append(pl.getName()).append("]");
                }
                index++;
            }
            // All refs are added in one call after the loop.
            PlaylistManager.INSTANCE.addPlaylists(refs);
            // The download starts only when the setting is on and Podcast.isIppUrl returns false
            // for the podcast uuid.
            if (AppSettings.getStartDownloadOnAdd() && !Podcast.isIppUrl(episode.getPodcastUuid())) {
                owner.downloadEpisode(key);
            }
            this.info = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void showInfo(Void result) {
        // Returns without a message when the fragment has no context, because getString needs one.
        if (owner.getContext() == null) {
            return;
        }
        StringBuilder buff = new StringBuilder();
        buff.append(owner.getString(R.string.plm_episode_list)).append(": ")
                .append(info);
        owner.showInfoMessage(buff.toString());
    }

    @Override
    protected void onPostExecute(Void result) {
        showInfo(result);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return buildInfo(arg0);
    }

}
