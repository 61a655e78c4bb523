package msa.apps.podcastplayer.app;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;

/**
 * Loads all playlist tags off the main thread. On a failed load it returns the list from the
 * previous load, or null if no load has succeeded yet.
 */
public final class PodcastListLoader extends AsyncTaskLoader<List> {
    private List items;
    
    public PodcastListLoader(Context context) {
        super(context);
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
	public List loadInBackground() {
		return loadItems();
	}

	public List loadItems() {
		try {
			// The field is only replaced on success, so an exception here leaves the previous
			// result in place.
			items = DatabaseManager.INSTANCE.playlistTagDb.queryAllTags();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

}
