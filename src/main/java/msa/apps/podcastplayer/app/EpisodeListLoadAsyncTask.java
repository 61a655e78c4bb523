/*
 * Loads the episode list of the podcast held in EpisodeListFragment's static currentPodcast and
 * shows it in the fragment's RecyclerView. doInBackground holds a lock on the task while it closes
 * earlier sources, publishes the podcast's title and subscription state, runs loadEpisodes and
 * reloads the tag list. loadEpisodes may refresh the podcast from the web, swap it for a matching
 * stored podcast, load episodes from the database or the web, and fill in a missing website,
 * subtitle and author. onPostExecute stops the refresh spinner and, on success, binds the episodes
 * and updates the header and artwork.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.feed.PodcastLoader;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Async episode list loader.
 */
class EpisodeListLoadAsyncTask extends LoadTask {

	private LoadMethod loadMode;
	/**
	 * Result of the last load; refreshList reads it on the UI thread after doInBackground.
	 */
	private List episodes;

	final EpisodeListFragment fragment;

	/**
	 * Constructor
	 * @param fragment
     */
	public EpisodeListLoadAsyncTask(EpisodeListFragment fragment) {
		super(fragment);
        this.fragment = fragment;
        loadMode = LoadMethod.LOAD_DATABASE;
		episodes = null;
	}

	/**
	 * Constructor
	 * @param fragment
	 * @param loadMode
     */
	public EpisodeListLoadAsyncTask(EpisodeListFragment fragment, LoadMethod loadMode) {
		super(fragment);
        this.fragment = fragment;
		this.loadMode = loadMode;
		episodes = null;
	}

	/**
	 * This method only makes the view visible when the adapter has no items; it never hides the
	 * view.
	 */
	private void showIfEmpty(RecyclerView.Adapter nullAdapter, RecyclerView view) {
		if (view != null && nullAdapter != null) {
			if (nullAdapter.getItemCount() == 0) {
				view.setVisibility(View.VISIBLE);
			}
		}

	}

	private boolean loadEpisodes() {
		// A podcast with no website and no subtitle that is not local media is loaded from the
		// web. Those fields are filled near the end only after an all or web load.
		if (EpisodeListFragment.currentPodcast.getWebsite() == null
				&& EpisodeListFragment.currentPodcast.getSubtitle() == null
				&& !EpisodeListFragment.currentPodcast.getMediaType().isLocal()) {
			loadMode = LoadMethod.LOAD_WEB;
		}
		// Podcasts that are isChanged keep the current mode. Others switch to LOAD_ALL unless
		// forced to the web, so an unchanged podcast built with LOAD_DATABASE loads with LOAD_ALL.
		if (!((EpisodeListFragment.currentPodcast.isChanged()) || (loadMode == LoadMethod.LOAD_WEB)))
			loadMode = LoadMethod.LOAD_ALL;

		final String oldImageUrl = EpisodeListFragment.currentPodcast.getImageUrl();
		EpisodeListFragment.currentPodcast.getFeedIdentifier();
		// refresh the podcast from the web when allowed
		boolean loadFeedUrlFromWeb = DownloadState.isOnWifiOrEthernet() || !AppSettings.getFeedUpdateWifiOnly();
		if (loadFeedUrlFromWeb) {
			EpisodeListFragment.currentPodcast = FeedUpdateManager.Instance.refreshItem(EpisodeListFragment.currentPodcast, false);
		}
		// switch to a matching stored podcast once the image url is known
		if (oldImageUrl == null && EpisodeListFragment.currentPodcast
				.getImageUrl() != null) {
			// This block runs only when the refresh just supplied an image url that was missing
			// before, and the podcast has a feed identifier and is not isChanged.
			final String feedUrl = EpisodeListFragment.currentPodcast.getFeedIdentifier();
			if (feedUrl != null && !EpisodeListFragment.currentPodcast.isChanged()) {

				Collection<Podcast> recent = DatabaseManager.INSTANCE.podDb.findByCollectionIdOrXmlUrl(
						EpisodeListFragment.currentPodcast.getFeedIdentifier(),
						EpisodeListFragment.currentPodcast.getImageUrl());
				if (recent != null) {
					// The first stored podcast that is isChanged and has a different feed
					// identifier takes over. It gets the current feed url and its collection id is
					// updated in the database. The current podcast's record is deleted if its
					// display name differs.
					for (Podcast podcast2 : recent) {
						if (!podcast2.isChanged())
							continue;
						if (feedUrl.equals(podcast2.getFeedIdentifier()))
							continue;
						podcast2.setFeedUrl(feedUrl);
						DatabaseManager.INSTANCE.podDb.setCollectionId(podcast2.getDisplayName(), feedUrl);

						if (!podcast2.getDisplayName().equals(
								EpisodeListFragment.currentPodcast.getDisplayName())) {
							Collection<String> feeds = new LinkedList<>();
							feeds.add(EpisodeListFragment.currentPodcast.getDisplayName());
							DatabaseManager.INSTANCE.podDb.deletePodcasts(feeds);
						}
						EpisodeListFragment.currentPodcast = podcast2;
						// Publish to UI
						try {
							fragment.loadingState.selectedTitle = EpisodeListFragment.currentPodcast.getDisplayName();
							fragment.loadingState.selected = FeedUpdateManager.Instance
									.isSubscribed(EpisodeListFragment.currentPodcast
											.getDisplayName());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Progress code 1 makes onProgressUpdate push the new selection to the UI.
						publishProgress(1);
						break;
					}
				}
			}
		}

		String loadUrl = EpisodeListFragment.currentPodcast.getImageUrl();
		final String displayTitle = EpisodeListFragment.currentPodcast.getDisplayName();
		if (loadUrl == null)
			loadUrl = EpisodeListFragment.currentPodcast.getUrl();
		// check if task is canceled
		if (isCancelled()) {
			return false;
		}

		EpisodeFilter displayListType = AppSettings.getEpisodeListDisplayType();
		DisplayLimit displayFilter = EpisodeListFragment.currentPodcast.getDisplayFilter();

		// Podcasts that are not isChanged load with the All filter, ignoring the saved display
		// setting.
		if (!EpisodeListFragment.currentPodcast.isChanged()) {
			displayListType = EpisodeFilter.All;
		}
		episodes = PodcastLoader.INSTANCE.loadPodcast(fragment.getContext(), EpisodeListFragment.currentPodcast,
				loadUrl, loadMode, AppSettings.getRefreshOnline(), displayListType,
				displayFilter, EpisodeListFragment.currentPodcast.getSortOrder(), fragment.sourceKey);

		// check if task is canceled
		if (isCancelled()) {
			return false;
		}
		boolean shouldLoadWeb = false;
		// A second load from the web is considered only for a podcast that is not isChanged and
		// not already loading from the web. Web access must also be allowed, and the filter must
		// be All or Unplayed.
		if (!EpisodeListFragment.currentPodcast.isChanged()
				&& loadMode != LoadMethod.LOAD_WEB && loadFeedUrlFromWeb
				&& (displayListType == EpisodeFilter.All || displayListType == EpisodeFilter.Unplayed)) {

			long lastCheck = 0;
			if (EpisodeListFragment.cache.containsKey(displayTitle)) {
				// With no cached time, lastCheck stays 0, so the elapsed-time check passes.
				lastCheck = (Long) EpisodeListFragment.cache.get(displayTitle);
			}
			long now = System.currentTimeMillis();
			long timeDiff = now - lastCheck;
			// toHours truncates, so hours > 1 holds only after at least two full hours; 90 minutes
			// gives 1 and no web load.
			long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
			// Refetch from web at most once in 1 Hour
			if (hours > 1)
				shouldLoadWeb = true;
			// The time is stored on every pass through this block, even when no web load follows,
			// so each visit restarts the wait.
			EpisodeListFragment.cache.put(displayTitle,  now);
			// The web load replaces only an empty or missing result from the first load.
			if (shouldLoadWeb && (episodes == null || episodes.isEmpty())) {
				loadMode = LoadMethod.LOAD_WEB;
				episodes = PodcastLoader.INSTANCE.loadPodcast(fragment.getContext(),
						EpisodeListFragment.currentPodcast, loadUrl, loadMode,
						AppSettings.getRefreshOnline(), displayListType,
						displayFilter, EpisodeListFragment.currentPodcast.getSortOrder(), fragment.sourceKey);
			}
			// check if task is canceled
			if (isCancelled()) {
				return false;
			}
		}

		if (episodes != null)
			fragment.count = episodes.size();

		// The values come from PodcastLoader's last load and only fill fields that are still null;
		// a database write follows only if a field was filled.
		if (loadMode == LoadMethod.LOAD_ALL || loadMode == LoadMethod.LOAD_WEB) {
			final String webUrl = PodcastLoader.INSTANCE.getTitle();
			final String subtitle = PodcastLoader.INSTANCE.getImageUrl();
			final String author = PodcastLoader.INSTANCE.getLink();
			boolean dbUpdate = false;
			if (EpisodeListFragment.currentPodcast.getWebsite() == null) {
				dbUpdate = true;
				EpisodeListFragment.currentPodcast
						.setWebsite(webUrl);
			}
			if (EpisodeListFragment.currentPodcast.getSubtitle() == null) {
				dbUpdate = true;
				EpisodeListFragment.currentPodcast
						.setSubtitle(subtitle);
			}
			if(EpisodeListFragment.currentPodcast.getAuthor() == null){
				EpisodeListFragment.currentPodcast.setAuthor(author);
				dbUpdate = true;
			}
			if (dbUpdate) {
				DatabaseManager.INSTANCE.podDb.
						updatePodcasts(EpisodeListFragment.currentPodcast);
			}
			// The stored record returned by findByUuid for the display title is merged back into
			// the current podcast.
			EpisodeListFragment.currentPodcast
					.mergeFrom(DatabaseManager.INSTANCE.podDb
							.findByUuid(displayTitle));
		}
		return true;
	}


	@Override
	protected Object doInBackground(Object[] params) {
		boolean result = false;
		// The lock stops two runs of this same task object from overlapping; separate task objects
		// do not share it.
		synchronized (this) {
            closeSources();

			try {
				// update progress on UI
				if (EpisodeListFragment.currentPodcast != null) {
					fragment.loadingState.selectedTitle = EpisodeListFragment.currentPodcast
							.getDisplayName();
					fragment.loadingState.selected = FeedUpdateManager.Instance
							.isSubscribed(EpisodeListFragment.currentPodcast
									.getDisplayName());
				} else
					fragment.loadingState.selectedTitle = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Progress code 1 lets the UI show the selected title before the slower load starts.
			publishProgress(1);

			try {
				// An exception leaves result false, which onPostExecute treats as failure.
				result = loadEpisodes();

			} catch (final Exception e) {
				e.printStackTrace();
			}
			try {
				AppSettings.loadTagList(false, fragment.getContext());

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void doLoad() {
        if (fragment.swipeRefreshLayout != null)
            fragment.swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean isNewFeed = (Boolean) result;

		doLoad();

		// Once the fragment is detached nothing else is touched, although the spinner was already
		// stopped above.
		if (!fragment.isAdded())
			return;

		fragment.onHostVisible();
		fragment.showEmptyView(isNewFeed);

		if (!isNewFeed) {
			Logger.error("EpisodeListLoadAsyncTask Error");
		}
		else{
			refreshList();
			fragment.updateHeader();
			fragment.onDataLoaded();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] params ) {

		try {

			// Only progress code 1 is handled; it refreshes the loading state from the selection
			// stored on the fragment.
			switch ((Integer) params[0]) {
				case 1:
					fragment.setLoadingState(fragment.loadingState.selected);
					break;
				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void refreshList() {
		try {
			// The first load builds the adapter through the fragment and attaches it; later loads
			// only swap the items.
			if (fragment.adapter == null) {
				fragment.updateAdapterData(episodes);
				fragment.recyclerView.setAdapter(fragment.adapter);
			}
			else {
				fragment.adapter.setItems(episodes);
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.adapter.setEditMode(EpisodeListFragment.currentPodcast.isPodcastOrIpp());
			fragment.adapter.setClickListener(fragment.createClickListener());
			fragment.adapter.setShowBadge(AppSettings.getShowDescription());
			fragment.adapter.setThumbnailMode(EpisodeListFragment.currentPodcast.getPlaybackMode());

			showIfEmpty(fragment.adapter, fragment.recyclerView);

			if (fragment.artworkImage == null) {
				return;
			}
			fragment.loadArtwork(EpisodeListFragment.currentPodcast
					.getTitleOrSubtitle());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("handle EpisodeListLoadAsyncTask load Message Exception");
		}
	}

}
