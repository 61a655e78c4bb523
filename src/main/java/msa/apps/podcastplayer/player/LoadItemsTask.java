/*
 * Loads an item list for the host's media, preferring the local path over the stream URL and
 * skipping YouTube feeds. It then stores the list as chapters and posts it with the media id; when
 * neither source applies, a null list is stored and posted.
 */
package msa.apps.podcastplayer.player;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.f.NamedList;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.loaders.FeedItemsLoader;

class LoadItemsTask implements Runnable {
	final PlaybackPreparer host;
	final MediaItem feed;

	LoadItemsTask(PlaybackPreparer host, MediaItem feed) {
		this.host = host;
		this.feed = feed;
	}

	@Override
	public void run() {
		List items = null;
		if (host.localPath != null) {
			items = FeedItemsLoader.loadFromLocalPath(host.localPath);
		} else if (host.streamUrl != null && !feed.isYouTube()) {
			items = FeedItemsLoader.loadFromStreamUrl(host.streamUrl);
		}
		host.playbackInfo.setChapters(items);
		// notify subscribers with the loaded items
		EventBus.getDefault().post(new NamedList(host.mediaId, items));
	}
}
