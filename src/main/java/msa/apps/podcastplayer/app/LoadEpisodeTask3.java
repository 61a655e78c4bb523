/*
 * Background task that loads the episode with the given uuid into the player fragment's shared
 * static episode and podcast fields and posts a sticky update with them. On the UI thread it then
 * refreshes the artwork and, when a pager exists, the tabs.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.PodcastUpdate;
import msa.apps.podcastplayer.model.ToggleSetting;

import org.greenrobot.eventbus.EventBus;

class LoadEpisodeTask3 extends SafeAsyncTask<Void, Void, Boolean> {
private final PodPlayerFragment fragment;
boolean autoPlay;
final String episodeId;

LoadEpisodeTask3(PodPlayerFragment fragment, String episodeId) {
this.autoPlay = true;
this.fragment = fragment;
this.episodeId = episodeId;
}

@Override
protected Boolean doInBackground(Void... params) {
try {
    PodPlayerFragment.currentEpisode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(episodeId);
    // Only this lookup miss yields false; exceptions later in this step are printed and the task
    // still reports true.
    if (PodPlayerFragment.currentEpisode == null)
        return false;

    PodPlayerFragment.currentPodcast = DatabaseManager.INSTANCE.podDb.findByUuid(
            PodPlayerFragment.currentEpisode.makeCurrent());

    String artworkURL = null;
    // Episode artwork is used only when the display setting allows it; otherwise a value taken
    // from the podcast is posted instead.
    if (PodPlayerFragment.currentEpisode != null && AppSettings.getDisplayEpisodeArtwork()) {
        artworkURL = PodPlayerFragment.currentEpisode.getArtworkUrl();
    }
    if (artworkURL == null) {
        artworkURL = PodPlayerFragment.currentPodcast.getTitleOrSubtitle();
    }
    // Because the event is sticky, subscribers that register after this post still receive the
    // latest episode and podcast.
    EventBus.getDefault().postSticky(new PodcastUpdate(PodPlayerFragment.currentPodcast, 
            PodPlayerFragment.currentEpisode, artworkURL));

    ToggleSetting ts = DatabaseManager.INSTANCE.podDb.getVariablePlaybackSpeed(
            PodPlayerFragment.currentEpisode.makeCurrent());
    // autoPlay is cleared when the setting is ON, or when it is SYSTEM_DEFAULT and the
    // soft-decoder setting is enabled.
    if (ts == ToggleSetting.ON || 
        (ts == ToggleSetting.SYSTEM_DEFAULT && AppSettings.getUseSoftDecoder())) {
        autoPlay = false;
    }
} catch (Exception e) {
    e.printStackTrace();
}
return true;
}

@Override
protected void onPostExecute(Boolean success) {
if (success) {
    try {
        fragment.updateArtwork();
        // A missing tab pager stops after updateArtwork.
        if (fragment.pagerAdapter == null)
            return;
        fragment.refreshTabs();
    } catch (Exception e) {
        e.printStackTrace();
    }
}
}
}
