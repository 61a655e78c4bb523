/*
 * Stores, updates and reads podcast episode rows in the SQLite "episode" table through the shared
 * DatabaseManager.database handle, joining the "download" table for downloadProgress and the
 * "podV2" table for podcast title, images and skip time. Read methods build SQL text with
 * String.format, run it through DatabaseManager.query and turn rows into items with
 * cursorToEpisode, then read the extra joined columns starting at getColumnOffset. Most writes
 * stamp timeStamp and call markRefreshed. Writes that change favorites, played state, visibility
 * or membership also call refreshCounts, which recomputes the cached favorite and unplayed totals
 * and the per-podcast unplayed map. Several reads retry once after reopening the writable database
 * when the first query throws IllegalStateException.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import msa.app.downloader.DownloadState;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.EpisodeOrder;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model2.EpisodeFilter;
import msa.apps.podcastplayer.model2.EpisodeOrdering;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.MediaEntry;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.feed.MediaType;

/**
 * Single-constant enum, so every caller goes through EPISODE_DB and shares the cached counters
 * held in its instance fields.
 */
public enum EpisodeDatabase {
    /**
     * Methods inside the class call one another both directly and through this constant, for
     * example EPISODE_DB.getColumnOffset().
     */
    EPISODE_DB;

    /**
     * Visibility flag column: rows with 1 are left out of every list that requires hide=0, and the
     * Deleted filters select exactly those rows.
     */
    private static final String COLUMN_HIDDEN = "hide";

    private int cachedCount = -1;
    /**
     * Stays -1 until refreshCounts first runs; getFavoriteCount returns it as is, so -1 means not
     * yet computed rather than zero favorites.
     */
    private int favoriteCount = -1;
    /**
     * Starts at -1, like favoriteCount, and is written both inside refreshUnplayedCounts and again
     * by refreshCounts with the same value.
     */
    private int unplayedCount = -1;
    /**
     * Maps each episode.podItunesUrl value to its unplayed count. refreshUnplayedCounts replaces
     * the whole content. The concurrent map lets getUnplayedCountForPodcast read it without taking
     * the lock that the refresh holds.
     */
    private final Map unplayedCountsByPodcast = new ConcurrentHashMap();

    /**
     * Static time in milliseconds of the latest write seen by markRefreshed; it stays 0 until the
     * first write.
     */
    private static long lastRefreshTime = 0;
    
    /**
     * Builds the complete row for an insert, pairing each column with the getter shown.
     * updateEpisodes repeats the same pairing for the columns it rewrites, so changing a pairing
     * here needs the same change there to keep updates consistent with inserts.
     */
    private ContentValues toContentValues(PodcastItem item){
        ContentValues cv = new ContentValues();
        cv.put("title", item.getTitle());         
        cv.put("description", item.getShowNotes());       
        cv.put("pubDate", item.getSubtitle());
        cv.put("guid", item.getLink());    
        // The favorite flag is stored as the integer 1 or 0; cursorToEpisode later reads any
        // nonzero value back as true.
        if (item.isFavorite()) {
            cv.put("favorite", 1);
        } else {
            cv.put("favorite", 0);
        }
        // isPlayed is compared against the mark-as-played threshold and against 100 by the query
        // methods, so the value written here decides which filters the new row falls into.
        cv.put("isPlayed", item.getSizeBytes());
        cv.put("podItunesUrl", item.getUrl());
        // insertEpisodes assigns this value from the podcast's running maximum when it is -1, so
        // new rows get increasing showOrder values.
        cv.put("showOrder", item.getDownloadStatus());
        cv.put("media_type", item.getMediaType().getCode());
        cv.put("duration", item.getLinkUrl());
        cv.put("uuid", item.getUuid());
        // hide is written from isDownloaded. An item inserted with that flag set is therefore
        // hidden from every list that filters on hide=0 until markAsVisible or setHiddenForEpisode
        // clears it.
        if (item.isDownloaded()) {
            cv.put("hide", 1);
        } else {
            cv.put("hide", 0);
        }
        cv.put("playedTime", item.getPlayedSeconds());   
        cv.put("mostRecent", item.getPriority());
        // Each row is stamped with the insert time. Update methods stamp timeStamp the same way on
        // the rows they change.
        cv.put("timeStamp", System.currentTimeMillis());
        cv.put("pubDateInSecond", item.getPubTimestamp());
        cv.put("episodeImageUrl", item.getSummary()); 
        cv.put("durationTimeInSeconds", item.getBookmarkPosition()); 
        cv.put("isytube", item.getKind().getValue());
        cv.put("summary", item.getShowNotesRaw()); 
        cv.put("comments", item.getImageUrl());
        cv.put("chapterMarkers", item.getChaptersJson());
        cv.put("fileSize", item.getDuration()); 
        cv.put("userNotes", item.getWebUrl());
        cv.put("trueGUID", item.getThumbnail());
        // Runs once for every row built, so a batch insert updates the refresh time once per
        // episode and once more when insertEpisodes finishes.
        markRefreshed();
        return cv;    
        
    }
    
    /**
     * Package-visible static hook. It records the change time locally and forwards to
     * DatabaseManager.updateLastRefreshTime, so both places move together on each write.
     */
    static void markRefreshed(){
        lastRefreshTime = System.currentTimeMillis();
        DatabaseManager.updateLastRefreshTime();
    }

    // Doubles single quotes so a search text can sit inside a quoted SQL literal.
    private static String escapeQuotes(String value) {
        // A null search text stays null. String.format then prints it as the word null, so the
        // pattern becomes '%null%'.
        if (value == null) {
            return null;
        }
        // Example: O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside a quoted
        // literal. The characters % and _ are not touched, so they still act as LIKE wildcards in
        // the search text.
        return value.replace("'", "''");
    }

    // Quotes a value as an SQL string literal.
    private static String sqlLiteral(String value) {
        // String.valueOf turns a null into the text "null" before quoting. A null uuid therefore
        // becomes the literal 'null' and matches only a row whose uuid is that text; abc becomes
        // 'abc'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Writes isPlayed, playedTime and timeStamp for one uuid. It neither calls markRefreshed nor
     * refreshCounts, so batch callers like updatePlayedForAll can do both once after the loop.
     */
    private void updatePlayedTime(String uuid, int playedTime, int isPlayed) {
        try {
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("isPlayed", isPlayed);
            update.put("playedTime", playedTime);
            update.put("timeStamp", System.currentTimeMillis());
            // A uuid that matches no row updates nothing and raises no error.
            DatabaseManager.database.update("episode", update, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears the hide flag for one uuid without refreshing counts; setHiddenForEpisode
     * adds the refresh.
     */
    private void updateHidden(String uuid, boolean hide) {
        try {
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("timeStamp", System.currentTimeMillis());
            if (hide) {
                update.put(COLUMN_HIDDEN, 1);
            } else {
                update.put(COLUMN_HIDDEN, 0);
            }
            DatabaseManager.database.update("episode", update, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts favorite episodes that are not hidden, across all podcasts. longForQuery reads the
     * first column of the single result row, and the long is narrowed to int.
     */
    private int countFavorites() {
        String selectionQuery = String.format(Locale.US,
                "SELECT COUNT(*) FROM %s where %s=1 and %s=0", "episode",
                "favorite", COLUMN_HIDDEN);

        final long count = DatabaseUtils.longForQuery(DatabaseManager.database, selectionQuery, null);
        return (int) count;
    }

    /**
     * Recomputes unplayed counts for episodes whose podV2 row has favorite=1, grouped by podcast.
     * Example with threshold 10: podcast A with visible rows at isPlayed 0, 5 and 50 maps to 2.
     */
    private int refreshUnplayedCounts() {
        // The lock is the enum constant, so two refreshes cannot interleave their clear and putAll
        // on the shared map.
        synchronized (this) {            
            Map map = new HashMap();    
            // The threshold is read on every call, so a changed setting takes effect at the next
            // refresh.
            int threshold = AppSettings.getMarkAsPlayedThreshold();
            // The WHERE clause is an inner join of episode.podItunesUrl to podV2.podUUID. Episodes
            // whose podcast has no podV2 row, or whose podcast has favorite other than 1, are not
            // counted.
            final String sql = String
                    .format(Locale.US,
                            "SELECT %s.%s, COUNT(*) FROM %s, %s  "
                    + "where %s.%s=1 and %s.%s=%s.%s and %s.%s<=%d and %s.%s=0 "
                    + " group by %s.%s ",
                            "episode", "podItunesUrl",
                            "episode", "podV2",
                            "podV2", "favorite",
                             "episode", "podItunesUrl",
                             "podV2", "podUUID",
                             "episode", "isPlayed", threshold,
                             "episode", COLUMN_HIDDEN,
                             "episode", "podItunesUrl");
            
            Cursor cursor = DatabaseManager.query(sql, null);
            // On an empty result the loop is skipped, the total becomes 0 and the per-podcast map
            // ends up empty.
            if (cursor.moveToFirst()) {        
                do {
                    map.put(cursor.getString(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            cursor.close();                        
            // Sums the per-podcast values into the overall unplayed total. Example: A→2 and B→3
            // give 5.
            int count = 0;
            Set<String> keys = map.keySet();
            for(String key: keys){
                count += (Integer)map.get(key);
            }
            
            unplayedCount = count;  
            // The same map is handed to the podcast table's updateNewCounts before it is copied
            // into the local cache.
            DatabaseManager.INSTANCE.podDb.updateNewCounts((HashMap) map);
            // Between clear and putAll, a concurrent reader of getUnplayedCountForPodcast can
            // briefly get 0 for a podcast that has unplayed episodes.
            unplayedCountsByPodcast.clear();
            unplayedCountsByPodcast.putAll(map);
            
            return unplayedCount;
        }        
    }

    /**
     * Returns the highest showOrder among rows matched by the escaped URL, including hidden rows.
     * MAX over no rows gives NULL, which longForQuery reads as 0, so a new podcast starts
     * numbering from 0.
     */
    private int getMaxShowOrder(String podUrl) {
        String str = DatabaseUtils.sqlEscapeString(podUrl);
        // LIKE rather than =, so % or _ inside the URL act as wildcards, and ASCII letters compare
        // without regard to case.
        String selectionQuery = "SELECT MAX("+ "showOrder" + ")" + " FROM " + "episode" + " WHERE " + "podItunesUrl" + " LIKE "
                + str;
        
        final long count = DatabaseUtils.longForQuery(DatabaseManager.database, selectionQuery, null);
        return (int) count;
    }

    /**
     * Returns uuids for one podcast, chosen by one of six filters and ordered by showOrder
     * descending, so the highest showOrder comes first. A positive limit appends a LIMIT clause;
     * zero or a negative value returns every match.
     */
    public ArrayList getEpisodeUuids(String podUrl,
            msa.apps.podcastplayer.feed.EpisodeFilter filter, int limit) {
        // Threshold for treating an episode as unplayed: isPlayed at or below it counts as
        // unplayed.
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        final String episodeTableName = "episode";        
        String selectionQuery = null;
        String str = DatabaseUtils.sqlEscapeString(podUrl);
        // All: every visible episode of the podcast.
        if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.All) {
            selectionQuery = String.format(Locale.US,                    
                    "SELECT distinct %s FROM %s WHERE %s=%s and %s=0 order by %s desc",
            "uuid", episodeTableName, "podItunesUrl", str,
            COLUMN_HIDDEN, "showOrder");            
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Unplayed) {
            // Unplayed: example with a threshold of 10, isPlayed 10 is kept and 11 is not.
            selectionQuery = String.format(Locale.US,
                    "SELECT distinct %s FROM %s WHERE %s=%s and %s=0 AND %s<=%d order by %s desc",
                    "uuid", episodeTableName, "podItunesUrl", str,
                    COLUMN_HIDDEN, "isPlayed", threshold, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Favorited) {
            // Favorited: episode-level favorite flag, visible rows only.
            selectionQuery = String.format(Locale.US,
                    "SELECT distinct %s FROM %s WHERE %s=%s and %s=0 AND %s=%d order by %s desc",
                    "uuid", episodeTableName, "podItunesUrl", str, COLUMN_HIDDEN,
                    "favorite", 1, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Played) {
            // Played: any progress counts, because the sum of isPlayed and playedTime only has to
            // exceed 0, whatever the threshold. Example: isPlayed 0 with playedTime 30 is kept.
            // This branch has no distinct.
            selectionQuery = String.format(Locale.US,
                    "SELECT %s FROM %s where %s=%s and (%s+%s>0) and %s=0 order by %s desc",                    
                        "uuid", episodeTableName, "podItunesUrl", str, "isPlayed", "playedTime",
                        COLUMN_HIDDEN, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Downloaded){
            // Downloaded: the left join yields NULL downloadProgress for episodes without a
            // download row, and NULL=1000 is not true, so only episodes with a download record
            // whose progress equals 1000 remain.
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s=%d and %s.%s=0 order by %s.%s desc",
                            episodeTableName, "uuid",
                            episodeTableName,
                            "download",
                            episodeTableName, "uuid",
                            "download", "uuid",
                            episodeTableName, "podItunesUrl", str,
                            "download", "downloadProgress", 1000,
                            episodeTableName, COLUMN_HIDDEN,
                            episodeTableName, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Deleted) {
            // Deleted: selects the hidden rows, hide=1, of the podcast.
            selectionQuery = String.format(Locale.US,
                    "SELECT distinct %s FROM %s WHERE %s=%s and %s=1 order by %s desc",
                            "uuid", episodeTableName, "podItunesUrl", str,
                            COLUMN_HIDDEN, "showOrder");
        }
        
        if(limit > 0){
            selectionQuery = selectionQuery + " limit " + limit;
        }        
        
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        // The result count is known after the query, so it is used as the list's initial capacity.
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return list;
    }

    /**
     * Returns (uuid, title) pairs for visible episodes flagged mostRecent=1 that have isPlayed
     * exactly 0 and playedTime 0. This is stricter than the threshold test, so partly played
     * episodes are excluded. A positive limit caps the count.
     */
    public Collection getRecentUnplayedTitles(String podUrl, int limit) {
        String str = DatabaseUtils.sqlEscapeString(podUrl);
        
        String selectionQuery = String.format(Locale.US,
                "SELECT distinct %s, %s FROM %s WHERE %s=%s and %s=0 AND %s=0"
                        + " and %s=0 and %s=1 order by %s desc", "uuid",
                "title", "episode", "podItunesUrl", str, COLUMN_HIDDEN,
                "isPlayed", "playedTime", "mostRecent", "showOrder");

        if (limit > 0) {
            selectionQuery = selectionQuery + " limit " + limit;
        }
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                list.add(new Pair(cursor.getString(0), cursor.getString(1)));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * Keeps the given uuids whose isytube column is 0. Uuids with no row are dropped, and the
     * result follows the database's row order rather than the input order, since the query has no
     * ORDER BY.
     */
    public Collection filterNonYoutube(Collection uuids) {
        String list = DatabaseManager.toSqlList(uuids);
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s in (%s) and %s=0", "uuid",
                "episode", "uuid", list, "isytube");
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        ArrayList ret = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                ret.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ret;
    }

    /**
     * Returns (podcast title, episode title) pairs for the given uuids. Because of the left join,
     * the podcast title is null when the episode's podItunesUrl matches no podV2.podUUID.
     */
    public Collection getTitlesForUuids(String... uuid) {
        String listUuid = DatabaseManager.toSqlArray(uuid);
        String selectionQuery = String.format(Locale.US, "SELECT %s.%s, %s.%s FROM %s left join %s on %s.%s=%s.%s WHERE %s.%s in (%s)",
        			"podV2", "title",
                    "episode", "title",
                    "episode", "podV2", 
                    "episode", "podItunesUrl", "podV2", "podUUID",
                    "episode", "uuid", listUuid);

        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        Collection list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(new Pair(cursor.getString(0), cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Lists one podcast's episodes as MediaItems, each carrying its download progress. The filter
     * picks the WHERE clause, the optional text narrows titles, sort supplies the direction word
     * placed after showOrder, and DisplayLimit caps the row count when positive.
     */
    public List getEpisodesByFilter(String podUrl,
                                    msa.apps.podcastplayer.feed.EpisodeFilter filter, DisplayLimit limit, SortOrder sort,
                                    String query) {
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        final String episodeTableName = "episode";
        final String statusTableName = "download";

        // Left empty when there is no text, so the %s slot in each query adds nothing.
        String search = "";
        if (query != null && query.length() > 0) {
            // The doubled percent signs become literal % around the text. Example: news yields "
            // and episode.title like '%news%' ".
            search = String.format(Locale.US," and %s.%s like '%%%s%%' ",
                            episodeTableName, "title", escapeQuotes(query));
        }

        String selectionQuery = null;
        String str = DatabaseUtils.sqlEscapeString(podUrl);
        if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.All) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.*, %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s=0 %s order by %s.%s %s",                            
                            episodeTableName,
                            statusTableName, "downloadProgress",
                            episodeTableName, statusTableName,
                            episodeTableName, "uuid",
                            statusTableName, "uuid",
                            episodeTableName, "podItunesUrl", str,
                            episodeTableName, COLUMN_HIDDEN, search,
                            episodeTableName, "showOrder", sort.getApiName());
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Unplayed) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.*, %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s<=%d and %s.%s=0 %s order by %s.%s %s",                            
                            episodeTableName,
                            statusTableName, "downloadProgress",
                            episodeTableName, statusTableName,
                            episodeTableName, "uuid",
                            statusTableName, "uuid",
                            episodeTableName, "podItunesUrl", str,
                            episodeTableName, "isPlayed", threshold,
                            episodeTableName, COLUMN_HIDDEN, search,
                            episodeTableName, "showOrder", sort.getApiName());
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Favorited) {

            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.*, %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s=%d and %s.%s=0 %s order by %s.%s %s",                            
                            episodeTableName,
                            statusTableName, "downloadProgress",
                            episodeTableName, statusTableName,
                            episodeTableName, "uuid",
                            statusTableName, "uuid",
                            episodeTableName, "podItunesUrl", str,
                            episodeTableName, "favorite", 1,
                            episodeTableName, COLUMN_HIDDEN, search,
                            episodeTableName, "showOrder", sort.getApiName());
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Played) {

            // Played here means isPlayed above the threshold. This differs from getEpisodeUuids
            // and searchEpisodeUuids, where Played means isPlayed plus playedTime above 0.
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.*, %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s>%d and %s.%s=0 %s order by %s.%s %s",
                            episodeTableName,
                            statusTableName, "downloadProgress",
                            episodeTableName, statusTableName,
                            episodeTableName, "uuid",
                            statusTableName, "uuid",
                            episodeTableName, "podItunesUrl", str,
                            episodeTableName, "isPlayed", threshold,
                            episodeTableName, COLUMN_HIDDEN, search,
                            episodeTableName, "showOrder", sort.getApiName());
        }else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Downloaded){
            
            // Downloaded compares the joined download.downloadProgress with 1000, so episodes
            // without a download row are excluded.
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.*, %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s=%d and %s.%s=0 %s order by %s.%s %s",
                            episodeTableName,
                            statusTableName, "downloadProgress",
                            episodeTableName, statusTableName,
                            episodeTableName, "uuid",
                            statusTableName, "uuid",
                            episodeTableName, "podItunesUrl", str,
                            statusTableName, "downloadProgress", 1000,
                            episodeTableName, COLUMN_HIDDEN, search,
                            episodeTableName, "showOrder", sort.getApiName());
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Deleted) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.*, %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s=%s and %s.%s=1 %s order by %s.%s %s",                            
                            episodeTableName,
                            statusTableName, "downloadProgress",
                            episodeTableName, statusTableName,
                            episodeTableName, "uuid",
                            statusTableName, "uuid",
                            episodeTableName, "podItunesUrl", str,
                            episodeTableName, COLUMN_HIDDEN, search,
                            episodeTableName, "showOrder", sort.getApiName());
        }
        // A limit of 0 or less leaves the query unbounded.
        final int limitCount = limit.getLimit();
        if(limitCount > 0){
            selectionQuery = selectionQuery + " limit " + limitCount;            
        }
        
        // On IllegalStateException the shared handle is replaced with a fresh writable database
        // and the query runs once more; a second failure propagates to the caller.
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }                        
        // A LinkedList keeps the rows in query order.
        final List lst = new LinkedList();
        if (cursor != null) {
            // downloadProgress is the first column after the episode columns, so it is read at
            // this offset.
            int offset = EPISODE_DB.getColumnOffset();
            if (cursor.moveToFirst()) {
                do {
                    PodcastItem episode = cursorToEpisode(cursor);
                    MediaItem item = new MediaItem(episode);   
                    try {
                        // For episodes without a download row the joined value is NULL, which
                        // getInt reads as 0. The try keeps the row in the list even if this read
                        // fails.
                        item.setPlaybackState(cursor.getInt(offset));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }                  
                    lst.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lst;
    }
        
	/**
	 * Inserts the given episodes for a podcast in one transaction and returns only those that were
	 * actually inserted. A null or empty list returns null rather than an empty list.
	 */
	public List insertEpisodes(List episodes, String podcastUrl) {
        if(episodes == null || episodes.size() == 0){
            return null;
        }        
        List items = new ArrayList(episodes.size());        
        // Numbering continues from the podcast's highest existing showOrder, which is 0 when the
        // podcast has no rows.
        int order = getMaxShowOrder(podcastUrl);        
        
        DatabaseManager.database.beginTransaction();      
        for(PodcastItem item: (List<PodcastItem>) episodes){
            // Only items still marked -1 get a number; items that already carry a value keep it.
            if (item.getDownloadStatus() == -1) {
                item.setDownloadStatus(order + 1);
            }
            ContentValues cv = toContentValues(item);
            // With CONFLICT_IGNORE a row that breaks a constraint is skipped and -1 is returned
            // instead of throwing, so duplicates are dropped quietly.
            final long episodeId = DatabaseManager.database.insertWithOnConflict("episode", null,
                    cv, SQLiteDatabase.CONFLICT_IGNORE);
            if(episodeId == -1){
                //insert failed.
            } else {
                // The counter advances only on success. Example: with a maximum of 5 and three new
                // items, the first gets 6 and is inserted; the second gets 7 but conflicts; the
                // third also gets 7 and is inserted.
                order++;
                items.add(item);
            }            
        }
        
        // The transaction is committed before markRefreshed and refreshCounts, so the refreshed
        // counts include the new rows.
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markRefreshed();
        refreshCounts();
        return items;
        
    }

    /**
     * Lists favorite, visible episodes across podcasts with their podcast's title and images. Rows
     * are ordered by podcast title ignoring case, ascending, then by showOrder in the direction
     * sort supplies. Optional text narrows titles.
     */
    public List getFavoriteEpisodes(SortOrder sort,
                                    String query) {
        // The ORDER BY must follow every WHERE condition, so it is appended after the search
        // clause when there is one and used alone otherwise.
        final String str = " order by %s.%s COLLATE NOCASE %s, %s.%s %s ";
        String listOrder = String.format(Locale.US, str,
                "podV2", "title", " asc ",
                "episode", "showOrder", sort.getApiName());
        String search = "";
        if (query != null && query.length() > 0) {
            search = String
                    .format(Locale.US,
                            " and %s.%s like '%%%s%%' ",
                            "episode", "title", escapeQuotes(query));
            search = search + listOrder;
        } else {
            search = listOrder;
        }
        final String episodeTableName = "episode";
        final String statusTableName = "download";
        // Comma-joining podV2 and matching podItunesUrl to podUUID in WHERE acts as an inner join,
        // so favorites whose podcast has no podV2 row are not listed. download is left joined, so
        // episodes without a download row stay.
        String selectionQuery = String
                .format(Locale.US,
                        "SELECT %s.*, %s.%s, %s.%s, %s.%s, %s.%s FROM %s, %s left join %s on %s.%s=%s.%s where %s.%s=%s.%s and %s.%s=%d and %s.%s=0 %s",
                        episodeTableName,
                        statusTableName, "downloadProgress",
                        "podV2", "image",
                        "podV2", "title",
                        "podV2", "logoLarge",
                        episodeTableName,
                        "podV2",
                        statusTableName,
                        episodeTableName, "uuid",
                        statusTableName, "uuid",
                        episodeTableName, "podItunesUrl",
                        "podV2", "podUUID",
                        episodeTableName, "favorite", 1,
                        episodeTableName, COLUMN_HIDDEN, search);
                
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        final List lst = new LinkedList();
        if (cursor != null) {
            // The extra columns follow the SELECT order: downloadProgress at the offset, then
            // podV2.image, podV2.title and podV2.logoLarge.
            int offset = EPISODE_DB.getColumnOffset();
            if (cursor.moveToFirst()) {
                do {
                    PodcastItem episode = cursorToEpisode(cursor);
                    MediaItem item = new MediaItem(episode);   
                    try {
                        item.setPlaybackState(cursor.getInt(offset));
                        // podV2.image becomes the fallback cover, the podcast title becomes the
                        // artist and logoLarge becomes the cover.
                        item.setFallbackCoverUrl(cursor.getString(offset + 1));
                        item.setArtist(cursor.getString(offset + 2));
                        item.setCoverUrl(cursor.getString(offset + 3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lst.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lst;        
    }

	/**
	 * Lists visible episodes across podcasts with their podcast data, applying the podcast
	 * selection, play state, episode favorite, download state and media type filters, each AND-ed
	 * in. After those come optional title text and the chosen ordering.
	 */
	public List queryEpisodes(EpisodeFilter filter, String query) {
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        String filterString = "";
        
        final String str = " and %s.%s=1 ";
        // When all podcasts are selected, only podcasts with podV2.favorite=1 are included;
        // otherwise the filter's podcast ids are matched against podV2.podUUID.
        if (filter.isSelectAllPodcasts()) {
            filterString = String
                    .format(Locale.US, str, "podV2",
                            "favorite");
        } else {
            String list = DatabaseManager.toSqlList(filter.getPodcasts());
            filterString = String.format(Locale.US,
                    " and %s.%s in (%s) ", "podV2", "podUUID", list);            
        }
                
        String playFilter = "";
        final String str2 = " and %s.%s<%d ";
        // The play state is a bit set (1 unplayed, 2 in progress, 4 finished, 8 started), and the
        // sets treated as covering every episode add no filter. 14 acts as 6 and 12 as 8. Unplayed
        // here is at or below the threshold, and finished is isPlayed of exactly 100. Example:
        // with a threshold of 10, case 1 keeps 0 to 10 and case 8 keeps 11 and up.
        switch(filter.getEpisodePlayingStateBits()){
        case 0: //none
        case 9:
        case 15:
        case 13:
        case 11:
        case 7:
            break;
        case 1: //unplayed
            playFilter = String.format(Locale.US, " and %s.%s<=%d ", "episode", "isPlayed", threshold);
            break;
        case 2: //in progress
            // In progress is isPlayed from 1 to 99 and does not use the threshold. Example:
            // isPlayed 5 is kept here even though a threshold of 10 would also call it unplayed.
            playFilter = String.format(Locale.US, " and %s.%s>0 and %s.%s<%d ", "episode", "isPlayed", "episode", "isPlayed", 100);
            break;
        case 3: //unfinished
            // Unfinished keeps every isPlayed below 100.
            playFilter = String.format(Locale.US, str2, "episode", "isPlayed", 100);
            break;
        case 4: //finished
            playFilter = String.format(Locale.US, " and %s.%s=%d ", "episode", "isPlayed", 100);
            break;
        case 5: //unplayed and finished
            // Example with a threshold of 10: rows with isPlayed 0 to 10 or exactly 100 are kept.
            playFilter = String.format(Locale.US, " and ( %s.%s<=%d or %s.%s=%d ) ", "episode", "isPlayed", threshold,"episode", "isPlayed", 100);
            break;
        case 6: //both in progress and finished.
        case 14:
            playFilter = String.format(Locale.US, " and %s.%s>0 ", "episode", "isPlayed");
            break;
        case 8: //started
            playFilter = String.format(Locale.US, " and %s.%s>%d ", "episode", "isPlayed", threshold);
            break;
        case 10: //started and unfinished
            // Example with a threshold of 10: rows with isPlayed 11 to 99 are kept.
            playFilter = String.format(Locale.US, " and %s.%s>%d and %s.%s<%d ", "episode", "isPlayed", threshold, "episode", "isPlayed", 100);
            break;
        case 12: //started and finished
            playFilter = String.format(Locale.US, " and %s.%s>%d ", "episode", "isPlayed", threshold);
            break;            
        }
        
        String favoriteFilter = "";
        // Applies the episode's own favorite flag, separate from the podcast-level flag used when
        // all podcasts are selected.
        if(filter.isFavoritedEpisodeOnly()){
            favoriteFilter = String.format(Locale.US, " and %s.%s=1 ", "episode", "favorite");    
        }

        String mediaTypeFilter = "";
        // Bit 1 selects audio and bit 2 video. 0, 3 and any other value add no media condition.
        switch(filter.getMediaTypeSelectionBits()){
        case 0: //any
        case 3: //both audio and video.
            break;
        case 1: //audio
            mediaTypeFilter = String.format(Locale.US, " and %s.%s=%d ", "episode", "media_type", MediaType.AUDIO.getCode());
            break;
        case 2: //video
            mediaTypeFilter = String.format(Locale.US, " and %s.%s=%d ", "episode", "media_type", MediaType.VIDEO.getCode());
            break;
        default:
            break;
        }

        String downloadFilter = "";
        // download is left joined, so an episode without a download record has NULL in these
        // columns, and a comparison with NULL is never true. Every case from 1 to 7 therefore
        // drops episodes that have no download row; case 7 requires the row and nothing more.
        switch(filter.getDownloadListFilterBits()){
        case 0: //all.
            break;
        case 1: //downloaded.
            downloadFilter = String.format(Locale.US, " and %s.%s=%d ", "download", "downloadProgress", 1000);
            break;
        case 2:
            // Keeps downloads whose downloadId is below the STATE_FAILED_UNLICENSED code and whose
            // progress is below 1000.
            downloadFilter = String.format(Locale.US, " and %s.%s<%d and %s.%s<%d ", "download", "downloadId", DownloadState.STATE_FAILED_UNLICENSED.getCode(), "download", "downloadProgress", 1000);
            break;
        case 3:
            downloadFilter = String.format(Locale.US, " and %s.%s<%d ", "download", "downloadId", DownloadState.STATE_FAILED_UNLICENSED.getCode());
            break;
        case 4: //failed
            // Keeps downloads whose downloadId is at or above the STATE_FAILED_UNLICENSED code.
            downloadFilter = String.format(Locale.US, " and %s.%s>=%d ", "download", "downloadId", DownloadState.STATE_FAILED_UNLICENSED.getCode());
            break;
        case 5:
            // Keeps downloads in the case 4 range together with those whose progress equals 1000.
            downloadFilter = String.format(Locale.US, " and ((%s.%s>=%d) or (%s.%s=%d)) ", "download", "downloadId", DownloadState.STATE_FAILED_UNLICENSED.getCode(), "download", "downloadProgress", 1000);
            break;
        case 6:
            downloadFilter = String.format(Locale.US, " and %s.%s<%d ", "download", "downloadProgress", 1000);
            break;
        case 7: //only include episodes with download records in the table.
            downloadFilter = String.format(Locale.US, " and %s.%s=%s.%s ", "episode", "uuid", "download", "uuid");
            break;
        default:
            break;
        }
        
        final String episodeTableName = "episode";
        final String statusTableName = "download";
        final String podTable = "podV2";
        // Each filter fragment starts with " and " or is empty, so the fragments slot in after the
        // podcast join condition in any combination, followed by the hide=0 test.
        String selectionQuery = String
                .format(Locale.US,
                        "SELECT %s.*, %s.%s, %s.%s, %s.%s, %s.%s FROM %s, %s left join %s on %s.%s=%s.%s where %s.%s=%s.%s %s %s %s %s %s and %s.%s=0 ",
                        episodeTableName,                        
                        statusTableName, "downloadProgress",
                        podTable, "image",
                        podTable, "title",
                        podTable, "logoLarge",
                        episodeTableName,
                        podTable,
                        statusTableName,
                        episodeTableName, "uuid",
                        statusTableName, "uuid",
                        episodeTableName, "podItunesUrl",
                        podTable, "podUUID",
                        filterString, playFilter, favoriteFilter, downloadFilter, mediaTypeFilter,
                        episodeTableName, COLUMN_HIDDEN);
        
        // The title text is added after the hide test and before any ORDER BY.
        if (query != null && query.length() > 0) {
            selectionQuery = selectionQuery
                    + String.format(Locale.US,
                            " and %s.%s like '%%%s%%' ",
                            episodeTableName, "title", escapeQuotes(query));
        }
        
        // NEWEST_FIRST gives desc and every other sort option gives asc.
        String sortOrder = " asc ";
        if(filter.getSortOption() == SortOrder.NEWEST_FIRST)
            sortOrder = "desc";
        
        // An ordering other than ByPodcast or ByPubDate adds no ORDER BY, and row order is left to
        // SQLite.
        if(filter.getOrdering() == EpisodeOrdering.ByPodcast){
            final String byPodcastOrder = " order by %s.%s COLLATE NOCASE %s, %s.%s %s ";
            selectionQuery = selectionQuery + String.format(Locale.US, byPodcastOrder,
                    "podV2", "title", " asc ",
                    episodeTableName, "showOrder", sortOrder);
        } else if (filter.getOrdering() == EpisodeOrdering.ByPubDate){
            final String byPubDateOrder = " order by %s.%s %s";
            selectionQuery = selectionQuery + String.format(Locale.US, byPubDateOrder,
                    episodeTableName, "pubDateInSecond", sortOrder);
        }
                
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        final List lst = new LinkedList();
        if (cursor != null) {
            int offset = EPISODE_DB.getColumnOffset();
            if (cursor.moveToFirst()) {
                do {
                    PodcastItem episode = cursorToEpisode(cursor);
                    MediaItem item = new MediaItem(episode);   
                    try {
                        item.setPlaybackState(cursor.getInt(offset));
                        item.setFallbackCoverUrl(cursor.getString(offset + 1));
                        item.setArtist(cursor.getString(offset + 2));
                        item.setCoverUrl(cursor.getString(offset + 3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lst.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lst;        
    }

    /**
     * Lists unplayed, visible episodes of podcasts with podV2.favorite=1, using the same threshold
     * test as refreshUnplayedCounts, with podcast title and images attached. Optional text narrows
     * titles, and the sort picks grouping by show or ordering by publication time.
     */
    public List getUnplayedEpisodes(PlaylistSortOrder sort,
            boolean ascend, String query) {
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        final String str = "SELECT %s.*, %s.%s, %s.%s, %s.%s, %s.%s FROM %s, %s "
                + "left join %s on %s.%s=%s.%s "
                + "where %s.%s=1 and %s.%s=%s.%s and %s.%s<=%d and %s.%s=0 ";
        final String episodeTableName = "episode";
        final String statusTableName = "download";
        final String podTable = "podV2";
        String selectionQuery = String.format(Locale.US,
                str,
                episodeTableName,
                statusTableName, "downloadProgress",
                "podV2", "image",
                "podV2", "title",
                "podV2", "logoLarge",
                episodeTableName,                
                "podV2",
                statusTableName,
                episodeTableName, "uuid",
                statusTableName, "uuid",
                podTable, "favorite",
                episodeTableName, "podItunesUrl",
                podTable, "podUUID",
                episodeTableName, "isPlayed", threshold,
                episodeTableName, COLUMN_HIDDEN);

        if (query != null && query.length() > 0) {
            selectionQuery = selectionQuery
                    + String.format(Locale.US,
                            " and %s.%s like '%%%s%%' ",
                            episodeTableName, "title", escapeQuotes(query));
        }

        // With ascend true the direction word is desc, and with false it is asc.
        String sortOrder = " asc ";
        if (ascend)
            sortOrder = "desc";

        // A sort other than BY_SHOW or BY_PUBDATE adds no ORDER BY.
        if (sort == PlaylistSortOrder.BY_SHOW) {
            final String str2 = " order by %s.%s COLLATE NOCASE %s, %s.%s %s ";
            selectionQuery = selectionQuery
                    + String.format(Locale.US, str2, "podV2", "title",
                            " asc ", episodeTableName, "showOrder",
                            sortOrder);
        } else if (sort == PlaylistSortOrder.BY_PUBDATE) {
            final String str3 = " order by %s.%s %s";
            selectionQuery = selectionQuery
                    + String.format(Locale.US, str3, episodeTableName,
                                    "pubDateInSecond", sortOrder);
        }

        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        final List lst = new LinkedList();
        if (cursor != null) {
            int offset = EPISODE_DB.getColumnOffset();
            if (cursor.moveToFirst()) {
                do {
                    PodcastItem episode = cursorToEpisode(cursor);
                    MediaItem item = new MediaItem(episode);   
                    try {
                        item.setPlaybackState(cursor.getInt(offset));
                        item.setFallbackCoverUrl(cursor.getString(offset + 1));
                        item.setArtist(cursor.getString(offset + 2));
                        item.setCoverUrl(cursor.getString(offset + 3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lst.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lst;
    }

    /**
     * Fills a PodcastItem from the episode columns by position, so the row must begin with the
     * episode table's columns in table order; this is why every caller selects episode.* first.
     * Positions 15 and 19 are not read.
     */
    public PodcastItem cursorToEpisode(Cursor cursor){
        if (cursor == null) {
            return null;
        }
        final PodcastItem episode = new PodcastItem();
        
        // Positions 0 to 11 are read outside the try, so a failure there propagates to the caller.
        episode.setEpisodeNumber(cursor.getInt(0));    
        episode.setTitle(cursor.getString(1));           
        episode.setGuid(cursor.getString(2));  
        episode.setSubtitle(cursor.getString(3));           
        episode.setGuidLink(cursor.getString(4));        
        // Any nonzero value counts as a favorite.
        int n = cursor.getInt(5);
        if(n==0){
            episode.setFavorite(false);
        } else {
            episode.setFavorite(true);
        }
        episode.setSizeBytes(cursor.getInt(6));  
        episode.setUrl(cursor.getString(7));
        episode.setDownloadStatus(cursor.getInt(8));
        episode.setItemStatus(MediaType.fromCode(cursor.getInt(9)));
        episode.setLink(cursor.getString(10));
        episode.setMediaType(cursor.getString(11));
        // A failure in positions 12 to 26 skips the remaining setters, and the partly filled
        // episode is still returned.
        try {   
            n = cursor.getInt(12);
            if(n==0){
                episode.setDownloaded(false);
            } else {
                episode.setDownloaded(true);
            }
            episode.setPlayedSeconds(cursor.getInt(13));
            episode.setPriority(cursor.getInt(14));
            episode.setPubDate(cursor.getLong(16));
            episode.setSummary(cursor.getString(17));
            episode.setBookmarkPosition(cursor.getLong(18));
            episode.setKind(ItemKind.fromValue(cursor.getInt(20)));
            episode.setShowNotes(cursor.getString(21));
            episode.setImageUrl(cursor.getString(22));
            // The stored chapter text is handed to parseChapters rather than kept as a string.
            episode.parseChapters(cursor.getString(23));
            episode.setDuration(cursor.getLong(24));
            episode.setWebUrl(cursor.getString(25));
            episode.setThumbnail(cursor.getString(26));
        } catch (Exception e) {
            e.printStackTrace();
        }             
        
        return episode;        
    }

    /**
     * Loads one episode with its podcast's title, image and logoLarge, or returns null when no row
     * matches. The inner join with podV2 also returns null when the episode's podcast has no podV2
     * row.
     */
    public MediaItem getEpisodeByUuid(String uuid) {
        String selectionQuery = String
                .format(Locale.US,
                        "SELECT distinct %s.*, %s.%s, %s.%s, %s.%s FROM %s, %s WHERE %s.%s=%s and %s.%s=%s.%s",
                        "episode",
                        "podV2", "title",
                        "podV2", "image",
                        "podV2", "logoLarge",
                        "episode", "podV2", "episode", "uuid", sqlLiteral(uuid),
                        "episode", "podItunesUrl",
                        "podV2", "podUUID");
        
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        // This query selects no downloadProgress, so the extras start at the offset with the
        // title, image and logoLarge. That ordering differs from the list queries, where the title
        // sits at offset+2.
        int p = getColumnOffset();
        MediaItem episode = null;
        // Only the first row is used.
        if (cursor.moveToFirst()) {        
            episode = new MediaItem(cursorToEpisode(cursor));
            episode.setArtist(cursor.getString(p));
            episode.setFallbackCoverUrl(cursor.getString(p+1));
            episode.setCoverUrl(cursor.getString(p+2));
        }
        cursor.close();
        return episode;
    }

    /**
     * Writes the played state, then refreshes the timestamp and the cached counts, since isPlayed
     * feeds the unplayed totals.
     */
    public void updatePlayedState(String uuid, int playedTime, int isPlayed) {      
        updatePlayedTime(uuid, playedTime, isPlayed);
        markRefreshed();
        refreshCounts();        
    }

	/**
	 * Changes only the stored size and timestamp; no count depends on it, so counts are not
	 * refreshed.
	 */
	public void updateFileSize(String uuid, long sizeInBytes) {
        try {            
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("fileSize", sizeInBytes);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

	public void updateUserNotes(String uuid, String notes) {
        try {            
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("userNotes", notes);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }    
        
    }

	/**
	 * Renames the episode: its title becomes the given name.
	 */
	public void setDisplayName(String uuid, String title) {
        try {
            ContentValues update = new ContentValues();
            update.put("title", title);
            update.put("timeStamp", System.currentTimeMillis());
            // The uuid is passed as a bound argument rather than built into the SQL text.
            DatabaseManager.database.update("episode", update, "uuid=?", new String[]{uuid});
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * The episode's title, or null when no row matches.
	 */
	public String getDisplayName(String uuid) {
        // Only the first matching row's title is read.
        Cursor cursor = DatabaseManager.query("SELECT title FROM episode WHERE uuid=?", new String[]{uuid});
        String title = null;
        if (cursor.moveToFirst()) {
            title = cursor.getString(0);
        }
        cursor.close();
        return title;
    }

	/**
	 * Stores the text form and the seconds value of the duration together, so readers of either
	 * stay consistent.
	 */
	public void updateDuration(String uuid, String duration, long durationSecics) {
        try {
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("duration", duration);
            update.put("durationTimeInSeconds", durationSecics);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows of one podcast whose guid column is in the given collection; the collection's
     * values are compared with guid, not uuid. A null podcast URL, a null collection or a null
     * list text from toSqlList skips the delete.
     */
    public void deleteEpisodes(String podcastUrl, Collection uuids){
        if(uuids == null || podcastUrl == null){
            return;
        }        
        String str = DatabaseUtils.sqlEscapeString(podcastUrl);
        String list = DatabaseManager.toSqlList(uuids);
        if(list == null){
            return;
        }
        
        try {
            String sql = String.format(Locale.US,
                    "delete from %s where %s=%s and %s in (%s)", "episode",
                    "podItunesUrl", str, "guid", list);
            DatabaseManager.database.execSQL(sql);
        } catch (Exception e) {
            // A failed delete is printed, and the timestamp and counts are still refreshed
            // afterwards.
            e.printStackTrace();
        }        
        
        markRefreshed();        
        refreshCounts();
    }
    
    /**
     * Renumbers showOrder for all rows of one podcast, hidden ones included, as 0, 1, 2 in the
     * chosen order. BY_PUB_DATE sorts by pubDateInSecond ascending and every other order sorts by
     * guid descending. Example: pub times 100, 300 and 200 get showOrder 0, 2 and 1, so lists
     * sorted by showOrder descending show the newest first.
     */
    public void reorderEpisodes(String podUrl, EpisodeOrder order) {
        final String episodeTableName = "episode";
        String sort = "guid desc";
        if (order == EpisodeOrder.BY_PUB_DATE) {
            sort = "pubDateInSecond asc";
        } 

        String str = DatabaseUtils.sqlEscapeString(podUrl);
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s where %s=%s order by %s",
                "uuid", episodeTableName, "podItunesUrl", str, sort);
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }    
        cursor.close();

        // A podcast with no rows returns before opening a transaction.
        if (list.isEmpty()) {
            return;
        } 
        
        int showOrder = 0;
        // The per-row updates run in one transaction, so they commit together; the timeStamp
        // column is not changed.
        DatabaseManager.database.beginTransaction();
        for (String uuid : (ArrayList<String>) list) {
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("showOrder", showOrder);
            DatabaseManager.database.update("episode", update, whereClause, null);
            showOrder++;
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markRefreshed();        
    }

    /**
     * Changes the stored media type code, which queryEpisodes' audio and video filters compare
     * against.
     */
    public void updateMediaType(String uuid, MediaType mediaType) {
        try {            
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("media_type", mediaType.getCode());
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    /**
     * Sets the episode-level favorite flag. refreshCounts runs outside the try, so it still runs
     * when the update fails.
     */
    public void updateFavorite(String uuid, boolean favorite) {
        try {            
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("timeStamp", System.currentTimeMillis());
            if (favorite) {
                update.put("favorite", 1);
            } else {
                update.put("favorite", 0);
            }
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshCounts();
    }


    /**
     * Marks each uuid as finished (isPlayed 100) or unplayed (isPlayed 0), and resets playedTime
     * to 0 in both cases. Per-row failures are swallowed inside updatePlayedTime, so the
     * transaction commits the rest, and counts refresh once at the end. A null or empty collection
     * does nothing.
     */
    public void updatePlayedForAll(Collection uuids,
            boolean markAsPlayed) {
        if (uuids == null || uuids.size() == 0) {        
            return;
        }
        
        
        DatabaseManager.database.beginTransaction();
        if(markAsPlayed){
            for(String uuid: (Collection<String>)uuids){
                 updatePlayedTime(uuid, 0, 100);
            }
        } 
        else {       
            for(String uuid: (Collection<String>)uuids){
                updatePlayedTime(uuid, 0, 0);
            }
        }
        
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markRefreshed();
        refreshCounts();
    }

	/**
	 * Rewrites only the feed metadata columns for each episode by uuid. favorite, isPlayed,
	 * playedTime, hide, showOrder, mostRecent, userNotes, chapterMarkers, duration and
	 * podItunesUrl keep their stored values. Counts are not refreshed.
	 */
	public void updateEpisodes(List episodes) {
        if(episodes == null || episodes.isEmpty()){
            return;
        }
        DatabaseManager.database.beginTransaction();
        for(PodcastItem item: (List<PodcastItem>)episodes){
            try {            
                final String whereClause = "uuid=" + sqlLiteral(item.getUuid());
                ContentValues update = new ContentValues();
                update.put("title", item.getTitle());         
                update.put("description", item.getShowNotes());       
                update.put("pubDate", item.getSubtitle());
                update.put("guid", item.getLink());                
                update.put("media_type", item.getMediaType().getCode());
                // The uuid is matched in the WHERE clause and written back unchanged.
                update.put("uuid", item.getUuid());
                update.put("pubDateInSecond", item.getPubTimestamp());
                update.put("episodeImageUrl", item.getSummary()); 
                update.put("durationTimeInSeconds", item.getBookmarkPosition()); 
                update.put("fileSize", item.getDuration());
                update.put("trueGUID", item.getThumbnail());
                update.put("timeStamp", System.currentTimeMillis());
                DatabaseManager.database.update("episode", update, whereClause, null);
                markRefreshed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }    
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markRefreshed();
    }

    /**
     * Index of the first column after the 27 episode columns that cursorToEpisode reads (0 to 26);
     * callers read their extra joined columns from here.
     */
    public int getColumnOffset(){
        return 27;
    }
    
    /**
     * Returns the uuids of the episodes whose title contains the given text,
     * restricted by the given filter.
     */
    public ArrayList searchEpisodeUuids(String query, msa.apps.podcastplayer.feed.EpisodeFilter filter,
            int limit) {
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        final String episodeTableName = "episode";
        // Quotes are doubled before formatting so the text can sit inside the quoted LIKE pattern.
        query = escapeQuotes(query);
        
        String selectionQuery = null;
        if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.All) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT distinct %s FROM %s WHERE %s like '%%%s%%' and %s=0 order by %s desc",
                            "uuid", episodeTableName, "title", query,
                            COLUMN_HIDDEN, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Unplayed) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT distinct %s FROM %s WHERE %s like '%%%s%%' and %s=0 "
                                    + "AND %s<=%d order by %s desc", "uuid",
                            episodeTableName, "title", query, COLUMN_HIDDEN,
                            "isPlayed", threshold, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Favorited) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT distinct %s FROM %s WHERE %s like '%%%s%%' and %s=0 "
                                    + "AND %s=%d order by %s desc", "uuid",
                            episodeTableName, "title", query, COLUMN_HIDDEN,
                            "favorite", 1, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Played) {
            // Played again means isPlayed plus playedTime above 0, independent of the threshold.
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s FROM %s where %s like '%%%s%%' "
                                    + "and (%s+%s>0) and %s=0 order by %s desc",
                            "uuid", episodeTableName, "title", query, "isPlayed", "playedTime",
                            COLUMN_HIDDEN, "showOrder");
        }  else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Downloaded){
            // Requires a joined download row with progress 1000, so titles without a download
            // record are excluded.
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT %s.%s FROM %s left join %s on %s.%s=%s.%s where %s.%s like '%%%s%%' and %s.%s=%d and %s.%s=0 order by %s.%s desc",
                            episodeTableName, "uuid",
                            episodeTableName,
                            "download",
                            episodeTableName, "uuid",
                            "download", "uuid",
                            episodeTableName, "title", query,
                            "download", "downloadProgress", 1000,
                            episodeTableName, COLUMN_HIDDEN,
                            episodeTableName, "showOrder");
        } else if (filter == msa.apps.podcastplayer.feed.EpisodeFilter.Deleted) {
            selectionQuery = String
                    .format(Locale.US,
                            "SELECT distinct %s FROM %s WHERE %s like '%%%s%%' and %s=1 "
                            + "order by %s desc", "uuid",
                            episodeTableName, "title", query, COLUMN_HIDDEN,
                            "showOrder");
        }
        
        if(limit > 0){
            selectionQuery = selectionQuery + " limit " + limit;
        }        
        
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }    
        cursor.close();
        return list;
    }

	/**
	 * Maps each episode of a podcast, hidden ones included, to its uuid. Keys are MediaEntry
	 * objects built from title, guid, pubDate, media type and trueGUID. The LinkedHashMap keeps
	 * the query order, highest showOrder first.
	 */
	public LinkedHashMap getEpisodeInfoByPodcast(String url) {
        final String episodeTableName = "episode";
        String str = DatabaseUtils.sqlEscapeString(url);
        String selectionQuery = String.format(Locale.US,
                "SELECT distinct %s, %s, %s, %s, %s, %s FROM %s WHERE %s=%s "
                        + "order by %s desc", "title", "guid", "pubDate",
                "media_type", "trueGUID", "uuid", episodeTableName,
                "podItunesUrl", str, "showOrder");
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        LinkedHashMap map = new LinkedHashMap(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                MediaEntry entry = new MediaEntry();
                entry.setTitle(cursor.getString(0));
                entry.setGuid(cursor.getString(1));
                entry.setPubDate(cursor.getString(2));
                entry.setMediaType(cursor.getInt(3));
                entry.setTrueGuid(cursor.getString(4));
                map.put(entry, cursor.getString(5));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return map;
    }

    /**
     * Sets mostRecent to the given number on every episode of the podcast, hidden ones included;
     * getRecentUnplayedTitles later picks rows where this value is 1.
     */
    public void setMostRecent(String podcastUrl, int num) {
        if(podcastUrl == null){
            return;
        }
        try {            
            String str = DatabaseUtils.sqlEscapeString(podcastUrl);
            final String whereClause = "podItunesUrl=" + str;
            ContentValues update = new ContentValues();
            update.put("mostRecent", num);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

	/**
	 * Stores the chapter marker text and timestamp for one uuid; cursorToEpisode parses this
	 * column when the episode is next loaded.
	 */
	public void updateChapterMarkers(String uuid, String markersString) {
        try {            
            final String whereClause = "uuid=" + sqlLiteral(uuid);
            ContentValues update = new ContentValues();
            update.put("chapterMarkers", markersString);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }        
        
    }

	/**
	 * Moves every episode whose podItunesUrl is in the given collection to podUrl; the
	 * collection's values are compared with podItunesUrl. Counts are not refreshed here, so the
	 * per-podcast unplayed map keeps the old keys until the next refreshCounts.
	 */
	public void updatePodcastUrl(String podUrl, Collection uuids) {
        String list = DatabaseManager.toSqlList(uuids);
        try {            
            final String whereClause = "podItunesUrl in (" + list + ")";
            ContentValues update = new ContentValues();
            update.put("podItunesUrl", podUrl);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Hides or shows one episode, then refreshes the timestamp and counts, since hidden rows are
	 * excluded from both totals.
	 */
	public void setHiddenForEpisode(String uuid, boolean hidden) {
		updateHidden(uuid, hidden);
        markRefreshed();
        refreshCounts();
	}
	
	/**
	 * Each uuid goes through setHiddenForEpisode, so refreshCounts runs once per uuid inside the
	 * transaction and once more after commit. Example: three uuids run it four times. A null or
	 * empty collection does nothing.
	 */
	public void setHiddenForAll(Collection uuids, boolean hidden) {
        if (uuids == null || uuids.size() == 0) {
            return;
        }
        
        DatabaseManager.database.beginTransaction();        
        for(String uuid: (Collection<String>)uuids){
            setHiddenForEpisode(uuid, hidden);
        }        
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markRefreshed();
        refreshCounts();
    }

	/**
	 * Uuids of favorite, visible episodes across all podcasts, in no set order.
	 */
	public ArrayList getFavoriteUuids() {
        final String episodeTableName = "episode";
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s where %s=%d and %s=0", "uuid",
                episodeTableName, "favorite", 1, COLUMN_HIDDEN);
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }     
        cursor.close();
        return list;
    }

	/**
	 * Counts favorite rows for the uuid and reports whether there is at least one. The shared
	 * handle is opened first when it has not been opened yet.
	 */
	public boolean isFavorite(String uuid) {
        final String episodeTableName = "episode";
        String selectionQuery = String.format(Locale.US,
                "SELECT count(%s) FROM %s WHERE %s=%s and %s=1",
                "favorite", episodeTableName, "uuid", sqlLiteral(uuid),
                "favorite");
        if(DatabaseManager.database == null){
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
        }
        final long count = DatabaseUtils.longForQuery(DatabaseManager.database, selectionQuery, null);
        return (int) count > 0;
    }

    /**
     * Uses the same join and conditions as refreshUnplayedCounts, so taken at the same moment, its
     * size matches the cached unplayed total.
     */
    public ArrayList getUnplayedUuids() {
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        final String str = "SELECT %s.%s FROM %s, %s where %s.%s=1 "
                + "and %s.%s=%s.%s and %s.%s<=%d and %s.%s=0 ";
        final String episodeTableName = "episode";        
        final String podTable = "podV2";
        String selectionQuery = String.format(Locale.US,
                str,
                episodeTableName, "uuid",
                episodeTableName,                
                podTable, 
                podTable, "favorite",
                episodeTableName, "podItunesUrl",
                podTable, "podUUID",
                episodeTableName, "isPlayed", threshold,
                episodeTableName, COLUMN_HIDDEN);

        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }    
        cursor.close();
        return list;
    }

    /**
     * Unplayed, visible uuids of one podcast. It has no podV2 favorite condition, so its size can
     * differ from getUnplayedCountForPodcast for a podcast whose favorite flag is not 1.
     */
    public ArrayList getUnplayedUuidsForPodcast(String podcastUrl) {
        int threshold = AppSettings.getMarkAsPlayedThreshold();
        final String episodeTableName = "episode";        
        String str = DatabaseUtils.sqlEscapeString(podcastUrl);
        
        final String selectionQuery = String.format(Locale.US, "SELECT %s FROM %s where %s=%s and %s<=%d and %s=0 ",
                        "uuid",
                        episodeTableName, "podItunesUrl", str,
                        "isPlayed", threshold,
                        COLUMN_HIDDEN);
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(selectionQuery, null);
        } catch (IllegalStateException e) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(selectionQuery, null);
        }
        ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {        
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }    
        cursor.close();
        return list;
    }

	/**
	 * Returns 0 when the uuid matches no row.
	 */
	public long getDurationInSeconds(String uuid) {
        final String selectionQuery = String.format(Locale.US,                        
                        "SELECT %s FROM %s WHERE %s=%s",
                        "durationTimeInSeconds",
                        "episode",
                        "uuid", sqlLiteral(uuid));
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        long duration = 0;
        if (cursor.moveToFirst()) {        
            duration = cursor.getLong(0);            
        }
        cursor.close();
        return duration;
    }        
    
    /**
     * Runs both count queries on the calling thread and replaces the cached values.
     */
    public void refreshCounts() {
        favoriteCount = countFavorites();
        unplayedCount = refreshUnplayedCounts();
    }
    
    /**
     * Cached value; -1 until refreshCounts has run once.
     */
    public int getFavoriteCount() {
        return favoriteCount;
    }  
    
    /**
     * Returns 0 when the uuid matches no row.
     */
    public int getPlayedTime(String episodeUuid) {
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s=%s", "playedTime", "episode",
                "uuid", sqlLiteral(episodeUuid));

        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        int playedTime = 0;

        if (cursor.moveToFirst()) {        
            playedTime = cursor.getInt(0);
        }
        cursor.close();
        return playedTime;
    }        
    
    /**
     * Cached total from the last refresh; -1 before the first one.
     */
    public int getUnplayedCount() {
        return unplayedCount;
    } 
    
    /**
     * Returns null when the uuid matches no row.
     */
    public String getPodcastUrl(String episodeUuid) {
        final String episodeTableName = "episode";        
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s=%s",
                "podItunesUrl", episodeTableName, "uuid", sqlLiteral(episodeUuid));

        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        String url = null;

        if (cursor.moveToFirst()) {        
            url = cursor.getString(0);
        }
        cursor.close();
        return url;
    }

    /**
     * Returns -1 when the uuid matches no row, so callers can tell a missing episode from a stored
     * size of 0.
     */
    public long getFileSize(String uuid) {
        final String episodeTableName = "episode";        
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s=%s", "fileSize",
                episodeTableName, "uuid", sqlLiteral(uuid));

        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        long duration = -1;
        if (cursor.moveToFirst()) {        
            duration = cursor.getLong(0);
        }
        cursor.close();
        return duration;
    }
	
	/**
	 * Returns null when the uuid matches no row or no notes are stored.
	 */
	public String getUserNotes(String uuid) {
        final String episodeTableName = "episode";        
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s=%s", "userNotes",
                episodeTableName, "uuid", sqlLiteral(uuid));

        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        String notes = null;
        if (cursor.moveToFirst()) {        
            notes = cursor.getString(0);
        }
        cursor.close();
        return notes;
    }

    /**
     * Reads skipTime from the episode's podcast through podItunesUrl = podUUID. Returns 0 when the
     * episode or its podcast row is missing.
     */
    public int getSkipTime(String episodeUuid) {
        final String episodeTableName = "episode";        
        String selectionQuery = String.format(Locale.US,
                "SELECT %s.%s FROM %s, %s WHERE %s.%s=%s and %s.%s=%s.%s",
                "podV2", "skipTime",
                "podV2", episodeTableName, episodeTableName, "uuid", sqlLiteral(episodeUuid), 
                episodeTableName, "podItunesUrl",
                "podV2", "podUUID");

        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        int skipTime = 0;
        if (cursor.moveToFirst()) {        
            skipTime = cursor.getInt(0);
        }
        cursor.close();
        return skipTime;
    }
	
	/**
	 * Returns 0 when the uuid matches no row, which every threshold-based filter treats as
	 * unplayed.
	 */
	public int getPlayedState(String uuid) {
        final String episodeTableName = "episode";        
        String selectionQuery = String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s=%s", "isPlayed",
                episodeTableName, "uuid", sqlLiteral(uuid));
        
        Cursor cursor = DatabaseManager.query(selectionQuery, null);
        int isPlayed = 0;
        if (cursor.moveToFirst()) {        
            isPlayed = cursor.getInt(0);
        }
        cursor.close();
        return isPlayed;
    }

    /**
     * Sets isPlayed to 100 and playedTime to 0 for all episodes of the podcast, hidden ones
     * included. A null URL does nothing; counts refresh even if the update fails.
     */
    public void markAsPlayed(String podcastUrl) {
        if(podcastUrl == null){
            return;
        }
        try {            
            String str = DatabaseUtils.sqlEscapeString(podcastUrl);
            final String whereClause = "podItunesUrl=" + str;
            ContentValues update = new ContentValues();
            update.put("isPlayed", 100);
            update.put("playedTime", 0);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {
            e.printStackTrace();
        }      
        refreshCounts();
    }

    /**
     * Clears the hide flag on all episodes of the podcast, bringing previously deleted ones back
     * into the lists, then refreshes counts.
     */
    public void markAsVisible(String podcastUrl) {
        if(podcastUrl == null){
            return;
        }
        try {            
            String str = DatabaseUtils.sqlEscapeString(podcastUrl);
            final String whereClause = "podItunesUrl=" + str;
            ContentValues update = new ContentValues();
            update.put(COLUMN_HIDDEN, 0);
            update.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("episode", update, whereClause, null);
            markRefreshed();
        } catch (Exception e) {                    
            e.printStackTrace();
        }        
        refreshCounts();
    }

    /**
     * Reads the cached map without querying, so the value is as of the last refreshCounts. The key
     * must equal the episode.podItunesUrl value. Unknown podcasts, and any lookup before the first
     * refresh, give 0.
     */
    public int getUnplayedCountForPodcast(String podUrl){
        int count = 0;
        Object value = unplayedCountsByPodcast.get(podUrl);
        if(value != null){
            count = (Integer) value;
        }
        return count;
    }

}
