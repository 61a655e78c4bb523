/*
 * Opens, creates and upgrades the app's SQLite database "ippdb.sqlite" at schema version 30,
 * keeping one shared helper in a static field that recreate can close and replace. onCreate runs
 * the eight CREATE TABLE statements built by the private string builders. onUpgrade holds a
 * partial wake lock, tries a backup, then runs migration steps that each call the next, so any old
 * version from 25 to 29 is carried through every later step and ends in migratePlaylistTag. It
 * relies on DatabaseManager for the application context and for probing columns with
 * queryWithFallback.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;

import java.util.Locale;
import java.util.Map;

import msa.apps.podcastplayer.changelog.FileHelper;
import msa.apps.podcastplayer.changelog.FilterRegistry;
import msa.apps.podcastplayer.model.UpdateInterval;
import msa.apps.podcastplayer.model2.EpisodeFilter;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.backup.DataBackupHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so all helper instances share one lock; it is created lazily on the first upgrade
     * and stays non-reference-counted.
     */
    private static WakeLock wakeLock = null;
    /**
     * Application context used for preferences, the pre-upgrade backup and reading the old filter
     * and now-playing files during migration.
     */
    private Context ctx;
    /**
     * The shared helper handed out by getInstance; recreate closes it and puts a new one here.
     */
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context ctx) {
        // Using the application context keeps the singleton from holding on to an Activity.
        // Raising the version number is what makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(ctx.getApplicationContext(), "ippdb.sqlite", null, 30);
        this.ctx = ctx.getApplicationContext();
    }

    /**
     * Lazily builds the helper on first use; after that the ctx argument is ignored and the first
     * caller's application context is kept.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseHelper(ctx);
        }
        return instance;
    }

    /**
     * Closing the old helper closes the database it had opened, so callers must take the new
     * helper's database afterwards, as DatabaseManager.reopen and init do.
     */
    public static DatabaseHelper recreate(Context ctx) {
        if (instance != null) {
            instance.close();
        }
        instance = new DatabaseHelper(ctx);
        return instance;
    }

    /**
     * Every statement uses "if not exists", and no table references another, so the order of
     * creation has no effect.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createPodV2Table());
        db.execSQL(createEpisodeTable());
        db.execSQL(createDownloadTable());
        db.execSQL(createPlaylistV2Table());
        db.execSQL(createPlaylistTagTable());
        db.execSQL(createPlayHistoryTable());
        db.execSQL(createPlayQueueTable());
        db.execSQL(createJsonTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Get wakelock
        try {
            if (wakeLock == null) {
                // DatabaseManager.init assigns appContext before it asks for the writable
                // database, and that call is what triggers onUpgrade, so the context is already
                // set here.
                final PowerManager powerMgr = (PowerManager) DatabaseManager
                        .appContext.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerMgr
                        .newWakeLock(
                                PowerManager.PARTIAL_WAKE_LOCK,
                                "msa.apps.podcastplayer.db.DBManager.PRSQLiteOpenHelper.wakelock");
                // With reference counting off, the single release at the end frees the lock no
                // matter how many times acquire ran.
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                // acquire is called without a timeout, so the lock stays held until the release
                // step below.
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.debug("Database old version: " + oldVersion);
        Logger.debug("Database new version: " + newVersion);

        // backup database to backup folder before any upgrade.
        try {
            boolean backupSuccess = false;
            // Backs up into the folder last used for backups, or the external storage root if none
            // was saved.
            final String backupFolder = PreferenceManager
                    .getDefaultSharedPreferences(this.ctx)
                    .getString(
                            "lastBackupPath",
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath());
            final DataBackupHelper backupHelper = new DataBackupHelper(this.ctx);
            // backupTo returns null on failure; any exception is caught below, so a failed backup
            // is only logged and the upgrade still goes on.
            final String backupFilePath = backupHelper.backupTo(backupFolder);
            if (backupFilePath != null) {
                backupSuccess = true;
            }
            if (backupSuccess) {
                Logger.debug("Backup database before upgrade successful.");
            } else {
                Logger.debug("Backup database before upgrade failed.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("Backup database before upgrade failed.");
        }

        // Each migration step continues with the next one up to the current version
        if (oldVersion == 25) {
            migratePodToV2(db, oldVersion);
        } else if (oldVersion == 26) {
            addPlaybackSpeed(db, oldVersion);
        } else if (oldVersion == 27) {
            migratePlaylistToV2(db, oldVersion);
        } else if (oldVersion == 28) {
            migrateFilters(db, oldVersion);
        } else if (oldVersion == 29) {
            migratePlaylistTag(db, oldVersion);
        }

        // Migration is currently only supported from version 25
        if (oldVersion < 25) {
            db.execSQL("DROP TABLE IF EXISTS pod");
            db.execSQL("DROP TABLE IF EXISTS podV2");
            db.execSQL("DROP TABLE IF EXISTS episode");
            db.execSQL("DROP TABLE IF EXISTS playlistV2");
            db.execSQL("DROP TABLE IF EXISTS playlist_tag");
            db.execSQL("DROP TABLE IF EXISTS play_history");
            db.execSQL("DROP TABLE IF EXISTS play_queue");
            onCreate(db);
        }

        // Release the wakelock
        try {
            // Kept in its own try so that a lock which was never created or acquired cannot make
            // the upgrade throw at this point.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds playlistV2 and copies the old playlist rows into it, moving playlist_state into
     * tagUUID. The formatted statement reads "INSERT INTO playlistV2 (showOrder, tagUUID, uuid,
     * timeStamp) select showOrder, playlist_state, uuid, timeStamp from playlist".
     */
    private void migratePlaylistToV2(SQLiteDatabase db, int oldVersion) {
        String query = createPlaylistV2Table();
        db.execSQL(query);
        query = String.format(Locale.US, "INSERT INTO %s (%s, %s, %s, %s) select %s, %s, %s, %s from %s", "playlistV2",
                "showOrder",
                "tagUUID",
                "uuid",
                "timeStamp",
                "showOrder",
                "playlist_state",
                "uuid",
                "timeStamp",
                "playlist");
        // This is a plain INSERT, so an old row that repeats a (uuid, playlist_state) pair breaks
        // playlistV2's UNIQUE(uuid, tagUUID) and makes execSQL throw.
        db.execSQL(query);

        // The old table is dropped only after its rows are copied; doing these steps in the other
        // order would lose the playlist.
        query = "DROP TABLE IF EXISTS playlist";
        db.execSQL(query);

        migrateFilters(db, oldVersion);
    }

    /**
     * Creates the json table, turns each pod's single defaultPlaylist into the new
     * defaultPlaylists column, and moves the custom episode filters and now-playing data from
     * files into json rows.
     */
    private void migrateFilters(SQLiteDatabase db, int oldVersion) {
        String query = createJsonTable();
        db.execSQL(query);

        query = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT", "podV2", "defaultPlaylists");
        db.execSQL(query);

        // Wrap the former single default playlist into a JSON array
        query = String.format(Locale.US, "UPDATE %s set %s=(\"[\" || %s || \"]\")",
                "podV2",
                "defaultPlaylists",
                "defaultPlaylist");
        // Each row's value is wrapped as a one-element list, so a defaultPlaylist of 3 becomes the
        // text [3].
        db.execSQL(query);

        try {

            // A null result skips the filter import. Exceptions from reading or parsing are caught
            // at the outer level, so the rest of the migration still runs.
            String json = FileHelper.readText(ctx, "userepisodefilters.josn");
            if (json != null) {
                Map<String, EpisodeFilter> filters = FilterRegistry.parseFilters(json);
                int order = 0;
                // showOrder follows the map's iteration order, counting up from 0 for the first
                // filter.
                for (EpisodeFilter item : filters.values()) {
                    // The try around each filter means one filter that fails to serialize or
                    // insert does not stop the others.
                    try {
                        ContentValues values = new ContentValues();
                        values.put("type", JsonEntryType.CustomFilter.getValue());
                        values.put("uid", item.getUuid());
                        values.put("data", item.toJson().toString());
                        values.put("showOrder", order++);
                        values.put("timeStamp", System.currentTimeMillis());

                        // json has UNIQUE(type, uid), so with CONFLICT_IGNORE a filter whose uid
                        // is already stored as a CustomFilter is skipped, not replaced.
                        db.insertWithOnConflict("json", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {//now_playing.josn

            // The now-playing data is stored as one json row under the fixed uid "nowPlayingUID"
            // with showOrder 0. A null read skips it.
            String nowPlayingValue = FileHelper.readText(ctx, "now_playing.josn");
            if (nowPlayingValue != null) {
                ContentValues values = new ContentValues();
                values.put("type", JsonEntryType.NowPlaying.getValue());
                values.put("uid", "nowPlayingUID");
                values.put("data", nowPlayingValue);
                values.put("showOrder", 0);
                values.put("timeStamp", System.currentTimeMillis());

                db.insertWithOnConflict("json", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        migratePlaylistTag(db, oldVersion);
    }

    /**
     * Adds podV2.playbackSpeed with a default of 0, then goes on to the playlist migration.
     */
    private void addPlaybackSpeed(SQLiteDatabase db, int oldVersion) {
        final String query = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "podV2", "playbackSpeed");
        db.execSQL(query);

        migratePlaylistToV2(db, oldVersion);
    }

    /**
     * One download row per episode uuid. Under SQLite's type-affinity rules the LONG columns get
     * NUMERIC affinity, and whole numbers are still stored as integers.
     */
    private String createDownloadTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ");
        sql.append("download");

        sql.append("(");
        sql.append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("downloadId")
                .append(" LONG,");
        sql.append("downloadProgress")
                .append(" INTEGER DEFAULT 0,");
        sql.append("showOrder")
                .append(" INTEGER DEFAULT 0,");
        sql.append("downloadDate")
                .append(" INTEGER,");
        sql.append("totalSize")
                .append(" LONG DEFAULT 0,");
        sql.append("savedFileName")
                .append(" TEXT,");
        sql.append("uuid").append(" TEXT,");
        sql.append("DM_State")
                .append(" INTEGER DEFAULT 0,");
        sql.append("DM_Reason")
                .append(" INTEGER DEFAULT 0,");
        sql.append("downloadRetryCount")
                .append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp")
                .append(" INTEGER DEFAULT 0,");
        sql.append(" UNIQUE(").append("uuid")
                .append("))");
        return sql.toString();
    }

    /**
     * Upgraded databases can hold the older playlist_tag layout, where the tag id sits in
     * playlist_state. The table is rebuilt only when tagUUID is missing, so a table that already
     * has it is left alone.
     */
    private void migratePlaylistTag(SQLiteDatabase db, int oldVersion) {
        // Recreate the tag table when it still lacks the tagUUID column
        if (!columnExists(db, "playlist_tag", "tagUUID")) {
            // Renaming first lets createPlaylistTagTable make the new table under the real name
            // while the old rows are still there to copy.
            db.execSQL("ALTER TABLE playlist_tag RENAME TO playlist_tagold");
            db.execSQL(createPlaylistTagTable());
            // Copies title, playlist_state into tagUUID, and showOrder. timeStamp falls back to
            // its default of 0, and a repeated title would break the new UNIQUE(title).
            String query = "INSERT INTO playlist_tag(title , tagUUID , showOrder) SELECT title , playlist_state , showOrder FROM playlist_tagold";
            db.execSQL(query);
            query = "DROP TABLE playlist_tagold";
            db.execSQL(query);
        }
    }

    /**
     * Works by preparing a query that names the column, for example "SELECT tagUUID FROM
     * playlist_tag limit 1". SQLite rejects an unknown column when it compiles the query, even on
     * an empty table, and that exception is caught, so the method returns false.
     */
    private boolean columnExists(SQLiteDatabase database, String table, String column) {
        boolean result = false;
        String query = String.format(Locale.US, "SELECT %s FROM %s limit 1", column, table);
        try {
            // The upgrade passes its own open db, so the fallback that opens a new database
            // through getInstance is not used on this path.
            Cursor cursor = DatabaseManager.queryWithFallback(database, query, null);

            if (cursor != null && cursor.getColumnCount() == 1) {
                result = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * One history row per episode uuid; date and timeStamp default to 0.
     */
    private String createPlayHistoryTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ").append("play_history");

        sql.append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("uuid").append(" TEXT,");
        sql.append("date").append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append(" UNIQUE(").append("uuid").append("))");
        return sql.toString();
    }

    /**
     * UNIQUE(type, uid) lets each uid appear once per entry type. The CONFLICT_IGNORE inserts in
     * migrateFilters depend on this.
     */
    private String createJsonTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ").append("json");

        sql.append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("type").append(" INTEGER,");
        sql.append("uid").append(" TEXT,");
        sql.append("data").append(" TEXT,");
        sql.append("showOrder").append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append(" UNIQUE(").append("type").append(",").append("uid").append("))");
        return sql.toString();
    }

    /**
     * Titles are unique. tagUUID is an INTEGER here, filled from playlist_state during migration.
     */
    private String createPlaylistTagTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ").append("playlist_tag");

        sql.append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("title").append(" TEXT,");
        sql.append("tagUUID").append(" INTEGER DEFAULT 0,");
        sql.append("showOrder").append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append(" UNIQUE(").append("title").append("))");

        return sql.toString();
    }

    /**
     * Reached only from onUpgrade with oldVersion 25, so the PodUniqueCriteria check always passes
     * on that path. It adds the new pod and episode columns, creates play_queue, and drops the
     * pre-V2 pod table.
     */
    private void migratePodToV2(SQLiteDatabase db, int oldVersion) {
        String query;

        if (oldVersion >= 25) {
            query = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER", "podV2", "PodUniqueCriteria");
            db.execSQL(query);
        }

        // fileSize is added here without a default, so existing episode rows hold NULL, while a
        // freshly created episode table defaults it to 0.
        query = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s LONG", "episode", "fileSize");
        db.execSQL(query);

        query = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT", "episode", "userNotes");
        db.execSQL(query);

        query = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT", "episode", "trueGUID");
        db.execSQL(query);

        query = createPlayQueueTable();
        db.execSQL(query);

        query = "DROP TABLE IF EXISTS " + "pod";
        db.execSQL(query);

        // Continues the chain at the version-26 step.
        addPlaybackSpeed(db, oldVersion);
    }

    /**
     * One queue entry per episode uuid. tagUUID and pubDateInSecond default to 0.
     */
    private String createPlayQueueTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ").append("play_queue");

        sql.append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("showOrder").append(" INTEGER DEFAULT 0,");
        sql.append("tagUUID").append(" INTEGER DEFAULT 0,");
        sql.append("uuid").append(" TEXT,");
        sql.append("pubDateInSecond").append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append(" UNIQUE(").append("uuid").append("))");

        return sql.toString();

    }

    /**
     * The unique key is (uuid, tagUUID), so one episode can be in several playlists but only once
     * in each.
     */
    private String createPlaylistV2Table() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ");
        sql.append("playlistV2").append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("showOrder").append(" INTEGER DEFAULT 0,");
        sql.append("tagUUID").append(" INTEGER DEFAULT 0,");
        sql.append("uuid").append(" TEXT,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append(" UNIQUE(").append("uuid").append(",").append("tagUUID").append("))");
        return sql.toString();
    }

    /**
     * Includes PodUniqueCriteria, playbackSpeed and defaultPlaylists, so a new database has the
     * same columns that the ALTER steps add during an upgrade. Pods are unique by podUUID.
     */
    private String createPodV2Table() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ");
        sql.append("podV2");

        sql.append("(");
        sql.append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("title").append(" TEXT,");
        sql.append("network").append(" TEXT,");
        sql.append("podItunesUrl").append(" TEXT,");
        sql.append("xmlUrl").append(" TEXT,");
        sql.append("image").append(" TEXT,");
        sql.append("description")
                .append(" TEXT,");
        sql.append("favorite").append(" INTEGER DEFAULT 0,");
        sql.append("tag").append(" TEXT,");
        sql.append("last_update")
                .append(" LONG,");
        sql.append("new_count")
                .append(" INTEGER DEFAULT 0,");
        sql.append("new_count_added")
                .append(" INTEGER DEFAULT 0,");
        sql.append("autoDownloadOption")
                .append(" INTEGER DEFAULT 0,");
        // The default is read from UpdateInterval when the statement is built, so each database
        // keeps the hour count that held when its table was created.
        sql.append("feedUpdateTimer")
                .append(" INTEGER DEFAULT ")
                .append(UpdateInterval.SYSTEM_DEFAULT.getHours()).append(",");
        sql.append("feedLastUpdateTime")
                .append(" INTEGER DEFAULT 0,");
        sql.append("feedMostRecentUUID")
                .append(" TEXT,");
        sql.append("feedDisplayNumber")
                .append(" INTEGER DEFAULT 0,");
        sql.append("logoLarge").append(" TEXT,");
        sql.append("episodeSort")
                .append(" INTEGER DEFAULT 0,");
        sql.append("skipTime")
                .append(" INTEGER DEFAULT 0,");
        sql.append("autoDownloadLimit")
                .append(" INTEGER DEFAULT 0,");
        sql.append("defaultPlaylist")
                .append(" INTEGER DEFAULT 0,");
        sql.append("showOrder")
                .append(" INTEGER DEFAULT 0,");
        sql.append("collectionId")
                .append(" TEXT,");
        sql.append("keepDownloadLimit")
                .append(" INTEGER DEFAULT 0,");
        sql.append("pubDateInSecond").append(" INTEGER DEFAULT 0,");
        sql.append("Authentication").append(" INTEGER DEFAULT 0,");
        sql.append("user").append(" TEXT,");
        sql.append("psw").append(" TEXT,");
        sql.append("media_type").append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append("episodeArtwork").append(" INTEGER DEFAULT 0,");
        sql.append("variablePlaybackSpeed").append(" INTEGER DEFAULT 0,");
        sql.append("newEpisodeNotification").append(" INTEGER DEFAULT 0,");
        sql.append("dwFilter").append(" TEXT,");
        sql.append("podSourceType").append(" INTEGER,");
        sql.append("podUUID").append(" TEXT,");
        sql.append("PodUniqueCriteria").append(" INTEGER DEFAULT 0,");
        sql.append("playbackSpeed").append(" INTEGER DEFAULT 0,");
        sql.append("defaultPlaylists").append(" TEXT,");
        sql.append(" UNIQUE(").append("podUUID").append("))");
        return sql.toString();
    }

    /**
     * Episodes are unique by uuid. fileSize, userNotes and trueGUID match the columns that
     * migratePodToV2 adds.
     */
    private String createEpisodeTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE if not exists ");
        sql.append("episode");
        sql.append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("title").append(" TEXT,");
        sql.append("description").append(" TEXT,");
        sql.append("pubDate").append(" TEXT,");
        sql.append("guid").append(" TEXT,");
        sql.append("favorite").append(" INTEGER DEFAULT 0,");
        sql.append("isPlayed").append(" INTEGER DEFAULT 0,");
        sql.append("podItunesUrl")
                .append(" TEXT,");
        sql.append("showOrder")
                .append(" INTEGER DEFAULT 0,");
        sql.append("media_type")
                .append(" INTEGER DEFAULT 0,");
        sql.append("duration").append(" TEXT,");
        sql.append("uuid").append(" TEXT,");
        sql.append("hide").append(" INTEGER DEFAULT 0,");
        sql.append("playedTime").append(" INTEGER DEFAULT 0,");
        sql.append("mostRecent").append(" INTEGER DEFAULT 0,");
        sql.append("timeStamp").append(" INTEGER DEFAULT 0,");
        sql.append("pubDateInSecond").append(" INTEGER DEFAULT 0,");
        sql.append("episodeImageUrl").append(" TEXT,");
        sql.append("durationTimeInSeconds").append(" INTEGER DEFAULT 0,");
        sql.append("yturl").append(" TEXT,");
        sql.append("isytube").append(" INTEGER DEFAULT 0,");
        sql.append("summary").append(" TEXT,");
        sql.append("comments").append(" TEXT,");
        sql.append("chapterMarkers").append(" TEXT,");
        sql.append("fileSize").append(" LONG DEFAULT 0,");
        sql.append("userNotes").append(" TEXT,");
        sql.append("trueGUID").append(" TEXT,");
        sql.append(" UNIQUE(").append("uuid").append("))");

        return sql.toString();
    }

}
