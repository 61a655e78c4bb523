/*
 * Loads, off the main thread, a cursor over podcasts queried with the AllTags tag type; a failed
 * query gives a null cursor instead of an exception.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.TagType;

/**
 * Loads {@link Cursor} with Tags
 */
public final class TagCursorLoader extends AsyncTaskLoader<Cursor> {
    public TagCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor;
        try {
            cursor = DatabaseManager.INSTANCE.podDb.queryPodcasts(null, TagType.AllTags, false);
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        if (cursor != null) {
            // The count is discarded. The call is made so that a database cursor runs its query
            // here, on the loader's thread.
            cursor.getCount();
        }
        return cursor;
    }
}
