/*
 * Reconciles a podcast with copies already stored in the database, then opens the podcast view for
 * it. doInBackground looks up stored podcasts by feed identifier and image URL. It picks one to
 * merge first by the changed flag, then through pickPrimaryEpisode, then through a URL lookup. It
 * either updates the merged podcast and folds the other copies into it, or inserts the podcast as
 * new. onPostExecute hands the podcast to EpisodeListFragment and asks the owner's activity to
 * show the podcast view.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.MapSorter;

/**
 * Merges a podcast with matching stored podcasts, saves it and opens the podcast view.
 */
public class PodcastLoadTask extends SafeAsyncTask<Void, Void, Boolean>
{
	final BaseRecyclerFragment owner;
	private Podcast podcast;

	/**
	 * Initializes a new instance of the PodcastLoadTask class.
	 * 
	 * @param podcast
	 *            Podcast to be added.
	 */
	public PodcastLoadTask(BaseRecyclerFragment owner, Podcast podcast)
	{
		this.owner = owner;
		this.podcast = podcast;
	}

	/**
	 * Null or empty input gives null, and a single element is returned as is. With more, only
	 * entries with a subtitle count, keyed by URL, so a later duplicate replaces an earlier one.
	 * The result is the first key in MapSorter's ordering of their last-episode dates, or the
	 * first element when none has a subtitle.
	 */
	private Podcast pickPrimaryEpisode(Collection<Podcast> episodes)
	{
		if (episodes == null || episodes.isEmpty())
			return null;
		if (episodes.size() > 1)
		{
			HashMap<String, Long> values = new HashMap<String, Long>(episodes.size());
			HashMap<String, Podcast> map = new HashMap<String, Podcast>(episodes.size());
			for (Podcast ep : episodes)
			{
				if (ep != null && ep.getSubtitle() != null)
				{
					values.put(ep.getUrl(), ep.getLastEpisodeDate());
					map.put(ep.getUrl(), ep);
				}
			}

			if (values.isEmpty())
				return episodes.iterator().next();

			Map<String, Long> sorted = MapSorter.sortByValue(values, false);
			String url = sorted.keySet().iterator().next();
			return map.get(url);
		}
		else
			return episodes.iterator().next();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Only a null podcast yields false; any database error below is printed and the task still
		// returns true.
		if (podcast == null)
			return false;
		Collection<Podcast> episodes = null;
		Podcast merge = null;

		try
		{
			// Check if the feed is already present.
			episodes = DatabaseManager.INSTANCE.podDb.findByCollectionIdOrXmlUrl(
					podcast.getFeedIdentifier(), podcast.getImageUrl());
			if (episodes != null)
			{ // Prefer a stored podcast that is flagged as changed.
				for (Podcast current : episodes)
				{
					if (current.isChanged())
					{
						merge = current;
						break;
					}
				}
			}

			if (merge == null)
			{ // Otherwise pick the most recently updated one.
				try
				{
					merge = pickPrimaryEpisode(episodes);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			if (merge == null)
			{ // Fall back to a lookup by url.
				merge = DatabaseManager.INSTANCE.podDb.findByItunesUrl(podcast.getUrl());
			}

			if (merge != null)
			{ // Found; merge the stored podcast into this one.
				podcast.mergeFrom(merge);
				if (merge.getFeedIdentifier() != null)
					podcast.setFeedUrl(merge.getFeedIdentifier());
				podcast.setUrl(merge.getUrl());
				if (merge.getDisplayName() != null)
					podcast.setDisplayName(merge.getDisplayName());
				DatabaseManager.INSTANCE.podDb.updatePodcasts(new Podcast[] { podcast });
				// The chosen copy is dropped from the lookup result. Every other copy whose
				// display name differs has its episodes pointed at this podcast's display name and
				// is then deleted.
				if (episodes != null)
				{
					episodes.remove(merge);
					Collection<String> toDelete = new LinkedList<String>();
					for (Podcast current : episodes)
					{
						if (!podcast.getDisplayName().equals(current.getDisplayName()))
							toDelete.add(current.getDisplayName());
					}

					if (!toDelete.isEmpty())
					{
						DatabaseManager.INSTANCE.episodeDb.updatePodcastUrl(podcast.getDisplayName(),
								toDelete);
						DatabaseManager.INSTANCE.podDb.deletePodcasts(toDelete);
					}
				}
			}
			else
			{
				DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, false);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}

	protected void onTaskFinished(Boolean result)
	{
		// EpisodeListFragment receives the podcast even when it is null; the view opens only for a
		// non-null podcast, and the result is not consulted.
		EpisodeListFragment.setPodcast(podcast);
		if (podcast == null)
			return;

		try
		{
			owner.getPodcastActivity().showFragment(ViewType.VIEW_PODCAST);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		onTaskFinished(result);
	}

}
