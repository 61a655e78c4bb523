package msa.apps.podcastplayer.database;

import android.content.Context;

/**
 * Gives a test a new app database. The database handle is process-wide, so without this a test
 * sees the rows of the tests run before it in the same JVM.
 */
public final class FreshDatabase {

    private FreshDatabase() {
    }

    public static void open(Context context) {
        DatabaseHelper.recreate(context);
        DatabaseManager.database = null;
        DatabaseManager.INSTANCE.init(context);
    }
}
