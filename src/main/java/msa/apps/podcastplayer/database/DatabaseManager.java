package msa.apps.podcastplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

/**
 * Enum singleton that holds the shared database handle and the per-table accessors.
 */
public enum DatabaseManager {

    INSTANCE;

    static Context appContext;

    static SQLiteDatabase database;

    /**
     * Milliseconds since the epoch of the last reopen. It stays 0 until updateLastRefreshTime
     * runs.
     */
    private static long lastRefreshTime = 0;
    public PodcastDatabase podDb = PodcastDatabase.POD_DB;
    public EpisodeDatabase episodeDb = EpisodeDatabase.EPISODE_DB;
    public DownloadDatabase downloadDb = DownloadDatabase.DOWNLOAD_DB;
    public PlaylistDb playlistDb = PlaylistDb.PLAYLIST_DB;
    public PlaylistTagDao playlistTagDb = PlaylistTagDao.PLAYLIST_TAG_DB;
    public PlayHistoryDb playHistoryDb = PlayHistoryDb.PLAY_HISTORY_DB;
    public PlayQueueDb playQueueDb = PlayQueueDb.PLAYQUEUE_DB;
    public JsonDatabase jsonDb = JsonDatabase.JSON_DB;

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void init(Context ctx) {
        //attempt to open database.
        Context previous = DatabaseManager.appContext;
        DatabaseManager.appContext = ctx.getApplicationContext();
        // appContext is set before opening because onUpgrade, which runs inside
        // getWritableDatabase, reads it to get the PowerManager. On failure the error is only
        // printed and database keeps its previous value.
        try {
            // Open a database
            if (database == null || !database.isOpen()) {
                database = DatabaseHelper.getInstance(ctx).getWritableDatabase();
            } else if (previous != appContext) {
                // the app started again in the same process (as a test host does): its own database
                database = DatabaseHelper.recreate(ctx).getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reopen(Context ctx) {
        // Only an already open database is reopened. A null or closed one is left for init.
        if (database == null || !database.isOpen()) {
            return;
        }
        try {
            database.close();
            // The old handle is closed first, then DatabaseHelper.recreate builds a fresh helper.
            // Any onUpgrade that runs here still sees the appContext set by the earlier init.
            database = DatabaseHelper.recreate(ctx).getWritableDatabase();

            // set the ctx
            appContext = ctx.getApplicationContext();
            // update last refresh time
            updateLastRefreshTime();

            // refresh content
            podDb.refreshFavoriteCount();
            // Counts are refreshed only after the new handle is in place, since they are read from
            // it.
            episodeDb.refreshCounts();
            downloadDb.refreshCount();
            playlistDb.refreshCounts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper method to run a query against either the given database or,
     * if the given one is null or closed, against a newly opened writable database.
     *
     * @param db database
     * @param query query
     * @param selectionArgs selection arguments
     * @return cursor
     */
    static Cursor queryWithFallback(final SQLiteDatabase db, final String query, final String[] selectionArgs) {
        // The local variable shadows the static field, so a fallback handle opened here is not
        // stored globally. The caller owns the returned cursor and must close it.
        SQLiteDatabase database = db;
        // attempt to open a new database
        try {
            if (database == null || !database.isOpen()) {
                // Open a database
                database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to open database", e);
        }
        return database.rawQuery(query, selectionArgs);
    }

    /**
     * Helper method run a query against the current global database
     *
     * @param query query
     * @param selectionArgs selection arguments
     * @return cursor
     */
    static Cursor query(final String query, final String[] selectionArgs) {
        return queryWithFallback(DatabaseManager.database, query, selectionArgs);
    }


    /**
     * Joins the values as comma-separated quoted SQL literals, e.g. [a, b'c] gives 'a','b''c'.
     * Null or empty input returns null, not an empty string.
     */
    static String toSqlList(Collection<String> input) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        final StringBuilder b = new StringBuilder();
        for (final String value : input) {
            b.append(DatabaseUtils.sqlEscapeString(value));
            b.append(",");
        }
        // Remove last ,
        final String result = b.toString();
        // Drops the trailing comma. The input is non-empty here, so the string has at least three
        // characters, e.g. '', for one empty value.
        return result.substring(0, result.length() - 1);
    }

    /**
     * Same rules as toSqlList, for varargs.
     */
    static String toSqlArray(String... input) {
        if (input == null || input.length == 0) {
            return null;
        }

        final StringBuilder b = new StringBuilder();
        for (final String value : input) {
            b.append(DatabaseUtils.sqlEscapeString(value));
            b.append(",");
        }
        // Remove last ,
        final String result = b.toString();
        return result.substring(0, result.length() - 1);
    }

    // Helper method the update the application's last refresh time
    static void updateLastRefreshTime() {
        DatabaseManager.lastRefreshTime = System.currentTimeMillis();
    }
}
