/*
 * Loads a cursor over the podcasts queried with TagType.AllTags on the loader's background thread;
 * a failing query is printed and a null cursor is returned.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.TagType;

public final class AllTagsCursorLoader extends CursorLoader {
    public AllTagsCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.INSTANCE.podDb.queryPodcasts(null, TagType.AllTags, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            // Calling getCount makes the cursor run its query and fill its window here, not on
            // first access from the UI thread.
            cursor.getCount();
        }
        return cursor;
    }
}
