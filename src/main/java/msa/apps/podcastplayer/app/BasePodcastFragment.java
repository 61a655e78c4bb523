/*
 * Base for podcast list fragments. It starts an episode through a PlaybackTask. While resumed, it
 * listens on the default EventBus for PlaybackSnapshot events and routes each playback state to an
 * empty hook that subclasses override. Episodes can also be opened by uuid or from a tapped view's
 * String tag, after a lookup in the episode database. Because the subscription is sticky,
 * registering in onResume delivers the latest snapshot at once, so a subclass can catch up on
 * state it missed while paused.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.animation.Animation;

import com.animation.fragment.transition.SlideAnimation;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.types.PlaybackState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePodcastFragment extends BaseListFragment {

	protected void onTagSelected(String itemId) {
		// overridden in subclass
		
	}

	/**
	 * Runs the playability check and, if it passes, starts playback through PlaybackTask; the task
	 * takes no parameters, so it gets an empty argument array.
	 */
	public void playPodcast(PodcastItem episode) {
		PlaybackTask task = new PlaybackTask(this, episode);
		task.executeWithRetry(new Void[0]);
	}
	
	protected void onListChanged() {
		// overridden in subclass
		
	}

	protected void onPlaybackCompleted(Episode episode) {
		// overridden in subclass
		
	}

	/**
	 * Enter and exit both slide from the left over 300 ms; the enter flag is passed through to
	 * SlideAnimation.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		
		if (enter) {
			return SlideAnimation.create(SlideAnimation.LEFT, enter, 300L);
		} else {
			return SlideAnimation.create(SlideAnimation.LEFT, enter, 300L);
		}
		
	}

	@Subscribe(sticky=true, threadMode=ThreadMode.MAIN)
	public void onEventMainThread(PlaybackSnapshot snapshot) {
		if (null == snapshot) {
			return;
		}
		Episode episode;
		PlaybackState state = snapshot.getPlaybackState();
		// When the snapshot carries no media info, the hook receives the controller's current
		// episode instead.
		episode = snapshot.getMediaInfo();
		if (null == episode) {
			episode = PlaybackController2.getInstance().getCurrentEpisode();
		}		
		// A null state makes the switch throw NullPointerException. This catch prints that and any
		// exception from a subclass hook, so neither escapes to EventBus.
		try {
			switch (state) {
			case PREPARING:
				onPlaybackPreparing(episode);
				break;
			case PLAYING:
				onPlaybackStarted(episode);
				break;
			case PAUSED:
				onPlaybackPaused(episode);
				break;
			case STOPPED:
				onPlaybackStopped(episode);
				break;
			case END_PLAYLIST:
				onPlaylistEnded(episode);
				break;
			case COMPLETED:
				onPlaybackCompleted(episode);
				break;
			case PLAYNEXT:
				onPlayNext(episode);
				break;
			case IDLE:
				onPlaybackIdle(episode);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with registration in onResume, so no snapshot reaches the hooks while the fragment
		// is paused.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	protected void onDownloadProgress(LoadMethod loadMethod) {
		startLoading(loadMethod);
	}

	protected void onPlaybackPreparing(Episode episode) {
		// overridden in subclasses
		
	}

	protected void onPlaylistEnded(Episode episode) {
		// overridden in subclasses
		
	}

	protected void onPlaybackStopped(Episode episode) {
		// overridden in subclasses
		
	}

	protected void onPlaybackPaused(Episode episode) {
		// overridden in subclasses
		
	}

	/**
	 * Default start position that PlaybackTask hands to PlaybackPreparer.setStartPosition;
	 * subclasses return their own value.
	 */
	protected long getCurrentId() {
		return -1;
		// overridden in subclasses
		
	}

	protected void onPlaybackIdle(Episode episode) {
		// overridden in subclasses
		
	}

	protected void onPlaybackStarted(Episode episode) {
		// overridden in subclasses		
	}

	/**
	 * Uuids that match no episode are ignored, and lookup failures are printed and swallowed.
	 */
	public void openEpisode(String itemId) {
		try {
			MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(itemId);
			if (null == episode) return;
			playPodcast(episode);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPlayNext(Episode episode) {
		// overridden in subclass
		
	}

	/**
	 * The sheet gets both the episode and its owning podcast, found through the episode's podcast
	 * uuid. Nothing is shown when the uuid matches no episode.
	 */
	protected void showEpisodeDialog(String episodeId) {
		MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(episodeId);
		if (null == episode)
			return;		
		Podcast podcast = DatabaseManager.INSTANCE.podDb.findByUuid(episode.getPodcastUuid());
		EpisodeInfoBottomSheet bottomSheet = new EpisodeInfoBottomSheet();
		bottomSheet.setEpisode(episode);
		bottomSheet.setPodcast(podcast);
		bottomSheet.show(getActivity().getSupportFragmentManager(),
				bottomSheet.getTag());
	}

	/**
	 * The clicked view's tag must hold the episode uuid as a String; any other tag type throws
	 * ClassCastException, which is caught and printed.
	 */
	public void onEpisodeClicked(View view) {
		try {
			openEpisode((String) view.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
