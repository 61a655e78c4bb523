/*
 * Stores and reads podcast rows in the podV2 SQLite table through DatabaseManager, exposed as the
 * single enum constant POD_DB. Whole podcasts move between Podcast objects and rows through
 * toContentValues and cursorToPodcast. Most other methods read or write one setting column for the
 * row whose podUUID matches, quoting the key with DatabaseUtils.sqlEscapeString. Most writes stamp
 * the row's timeStamp and then call markChanged, which records the change time and updates
 * DatabaseManager's refresh time. Several writes, including those touching favorites or tags, also
 * call refreshFavoriteCount, which caches the favorite count and refreshes episode counts. Looped
 * writes and cleanups that also touch the episode, download, playlistV2 and play_history tables
 * run inside database transactions.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;
import msa.apps.podcastplayer.model.AutoDownloadMode;
import msa.apps.podcastplayer.model.AutoPlayMode;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model.EpisodeOrder;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.LockScreenMode;
import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model.SortType;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.model.TitleFilter;
import msa.apps.podcastplayer.model.ToggleSetting;
import msa.apps.podcastplayer.model.UpdateInterval;
import msa.apps.podcastplayer.player.types.MediaMetadataHolder;

/**
 * Defines and manages the Podcast Database Table.
 */
public enum PodcastDatabase {
    /**
     * POD_DB is the only constant, so the enum acts as a process-wide singleton and its instance
     * field cachedFavoriteCount is shared by every caller.
     */
    POD_DB;

    /**
     * Set to the wall-clock milliseconds of the latest write by markChanged; being static, it is
     * one value for the whole process.
     */
    private static long lastModifiedTime = 0;
    /**
     * Holds the favorite count from the last refreshFavoriteCount call; it stays -1 until the
     * first refresh, so a reader can tell "not yet computed" apart from zero favorites.
     */
    private int cachedFavoriteCount = -1;

    /**
     * Encodes playlist ids as bracketed numbers run together, for example {3, 17} becomes
     * "[3][17]". A null or empty array is stored as "[0]", which matches what getDefaultPlaylists
     * returns for a missing row. The brackets let updateDefaultPlaylist match a whole id, because
     * "[1]" does not occur inside "[17]".
     */
    private static String joinLongArray(long[] ls) {
        if (ls == null || ls.length == 0) {
            ls = new long[1];
            ls[0] = 0;
        }
        StringBuilder sb = new StringBuilder();
        for (long l : ls) {
            sb.append("[")
                    .append(l)
                    .append("]");
        }
        return sb.toString();
    }

    /**
     * Returns null, not an empty list, when the id is null or empty; a usable id with no matching
     * rows gives an empty list. Rows come from SELECT *, which is the column layout
     * cursorToPodcast reads by position.
     */
    private Collection findByCollectionId(String collectionId) {
        if (collectionId == null || collectionId.isEmpty()) {
            return null;
        }

        final String escapedCollectionId = DatabaseUtils.sqlEscapeString(collectionId);
        final String sql = String.format(Locale.US, "SELECT * FROM %s where %s=%s",
                "podV2",
                "collectionId", escapedCollectionId);
        Cursor cursor = DatabaseManager.query(sql, null);
        // The list is pre-sized from the row count so adding every row needs no resizing.
        Collection podcasts = new ArrayList(cursor.getCount());
        // moveToFirst returns false on an empty result, so the do-while body never runs for a
        // cursor with no rows.
        if (cursor.moveToFirst()) {
            do {
                final Podcast podcast = cursorToPodcast(cursor);
                podcasts.add(podcast);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return podcasts;
    }

    /**
     * Same contract as findByCollectionId but matched on the xmlUrl column;
     * findByCollectionIdOrXmlUrl falls back here when the collection id is missing.
     */
    private Collection findByXmlUrl(String podUrl) {
        if (podUrl == null || podUrl.isEmpty()) {
            return null;
        }

        final String escapedXmlUrl = DatabaseUtils.sqlEscapeString(podUrl);
        final String sql = String.format(Locale.US, "SELECT * FROM %s where %s=%s",
                "podV2",
                "xmlUrl", escapedXmlUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        Collection podcasts = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final Podcast podcast = cursorToPodcast(cursor);
                podcasts.add(podcast);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return podcasts;
    }

    /**
     * Reverses joinLongArray by collecting every run of decimal digits, so "[3][17]" yields {3,
     * 17} and the brackets are ignored. A digit run too long for a long makes Long.parseLong
     * throw; the exception is printed and that slot keeps its default 0, so the array length still
     * equals the number of runs found.
     */
    private static long[] parseIdList(String idString) {
        final LinkedList<String> rawIds = new LinkedList<String>();
        final Matcher m = Pattern.compile("\\d+").matcher(idString);
        while (m.find()) {
            rawIds.add(m.group());
        }
        // The array can only be sized after the matcher has finished, which is why the runs are
        // first gathered into a list.
        final long[] ids = new long[rawIds.size()];
        int index = 0;
        for (final String id : rawIds) {
            try {
                ids[index] = Long.parseLong(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            index++;
        }
        return ids;
    }

    /**
     * Write paths call this after changing data: it stamps lastModifiedTime with the current clock
     * and lets DatabaseManager update its own refresh time. It is package-private, so other
     * database classes in this package can signal changes too.
     */
    static void markChanged() {
        lastModifiedTime = System.currentTimeMillis();
        DatabaseManager.updateLastRefreshTime();
    }

    /**
     * Generate database values for a {@linkplain Podcast}.
     */
    private ContentValues toContentValues(final Podcast podcast) {
        ContentValues values = new ContentValues();

        // Each column is filled from the Podcast getter next to it, and cursorToPodcast reads the
        // row back by position with the matching setters, so a value added here also needs a read
        // there.
        values.put("title", podcast.getTitle());
        values.put("network", podcast.getAuthor());
        values.put("podItunesUrl", podcast.getUrl());
        values.put("xmlUrl", podcast.getImageUrl());
        values.put("image", podcast.getSubtitle());

        values.put("description", podcast.getWebsite());
        values.put("tag", podcast.getSummary());
        values.put("last_update", podcast.getAddedTime());
        values.put("new_count_added", podcast.getUnplayedCount());
        // The boolean isChanged becomes 1 or 0 in the favorite column; cursorToPodcast treats only
        // 1 as true, and queries such as getFavoriteCount filter on favorite=1.
        values.put("favorite", podcast.isChanged() ? 1 : 0);
        values.put("autoDownloadOption", podcast.getDisplayMode().getValue());
        values.put("feedUpdateTimer", podcast.getColorMode().getHours());
        values.put("feedLastUpdateTime", podcast.getEpisodeCount());
        values.put("feedMostRecentUUID", podcast.getLabel());
        values.put("feedDisplayNumber", podcast.getDisplayFilter().getLimit());
        values.put("logoLarge", podcast.getCustomTitle());
        values.put("episodeSort", podcast.getSortOrder().getValue());
        values.put("skipTime", podcast.getEpisodeLimit());
        // History ids go through joinLongArray, so a null or empty array is stored as "[0]".
        values.put("defaultPlaylists", joinLongArray(podcast.getHistoryIds()));
        values.put("showOrder", podcast.getMediaPosition());
        values.put("collectionId", podcast.getFeedIdentifier());
        values.put("keepDownloadLimit", podcast.getRating());
        values.put("Authentication", podcast.getDownloadPolicy().getValue());
        values.put("user", podcast.getDownloadUser());
        values.put("psw", podcast.getDownloadFolder());

        // timeStamp is the time this map is built, not a value from the podcast, so every insert
        // or update through this method refreshes it.
        values.put("timeStamp", System.currentTimeMillis());
        values.put("media_type", podcast.getFeedType().getValue());
        values.put("pubDateInSecond", podcast.getLastEpisodeDate());
        values.put("episodeArtwork", podcast.getPlaybackMode().getValue());
        values.put("variablePlaybackSpeed", podcast.getToggleSetting().getCode());
        values.put("newEpisodeNotification", podcast.getExpandMode().getValue());
        values.put("PodUniqueCriteria", podcast.getParserType().getValue());
        // Volume is kept as integer tenths and the cast truncates: 1.5 becomes 15, and 1.25
        // becomes 12 because 12.5 is cut down. cursorToPodcast multiplies by 0.1f to restore it.
        values.put("playbackSpeed", (int) (podcast.getVolume() * 10));
        TitleFilter filter = podcast.getListOrder();
        // A null filter stores SQL NULL in dwFilter, and TitleFilter.parse then receives null on
        // read.
        String dwf = null;
        if (filter != null) dwf = filter.toJson();
        values.put("dwFilter", dwf);
        values.put("podSourceType", podcast.getMediaType().getValue());
        values.put("podUUID", podcast.getDisplayName());

        // Because markChanged runs here, building the values already counts as a change;
        // insertPodcasts therefore triggers it once per podcast and once more at the end.
        markChanged();

        return values;
    }

    /**
     * Finds the highest showOrder so new podcasts can be placed after it. The query runs inside a
     * lock on the enum instance, but the insert that uses the result happens outside that lock.
     */
    private int getMaxShowOrder() {
        int max = 0;
        synchronized (this) {
            String sql = String.format(Locale.US, "SELECT MAX(%s) FROM %s",
                    "showOrder", "podV2");
            max = (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
        }
        return max;
    }

    /**
     * Query database to get keep download limit of a podcast.
     */
    public int getKeepDownloadLimit(final String podcastUuid) {
        // Returns 0 when no podcast has this uuid; only the first matching row is read.
        int count = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "keepDownloadLimit", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return count;
    }

    /**
     * Reads auth type, user name and encoded password in one query. If no row matches, the freshly
     * built AuthConfig comes back with its default values, so callers get an object rather than
     * null.
     */
    public AuthConfig getPodAuthentication(final String podUuid) {
        final String escapedPodUuid = DatabaseUtils.sqlEscapeString(podUuid);
        final String sql = String.format(Locale.US, "SELECT %s, %s, %s FROM %s where %s=%s",
                "Authentication",
                "user", "psw",
                "podV2",
                "podUUID", escapedPodUuid);
        AuthConfig auth = new AuthConfig();
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            auth.setType(AuthType.fromValue(cursor.getInt(0)));
            auth.setUsername(cursor.getString(1));
            auth.setEncodedPassword(cursor.getString(2));
            cursor.close();
        } else {
            cursor.close();
        }
        return auth;
    }

    /**
     * The argument is matched against the podUUID column; an unknown podcast yields
     * MediaType.AutoDetect.
     */
    public MediaType getMediaType(String podUrl) {
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUrl);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "media_type", "podV2",
                "podUUID", escapedPodUrl);
        MediaType type = MediaType.AutoDetect;
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            type = MediaType.fromValue(cursor.getInt(0));
        }
        cursor.close();
        return type;
    }

    /**
     * The argument is matched against podUUID; an unknown podcast yields
     * EpisodeKeySource.AutoDetect.
     */
    public EpisodeKeySource getPodUniqueCriteria(String podUrl) {
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUrl);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "PodUniqueCriteria", "podV2",
                "podUUID", escapedPodUrl);
        EpisodeKeySource type = EpisodeKeySource.AutoDetect;
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            type = EpisodeKeySource.fromValue(cursor.getInt(0));
        }
        cursor.close();
        return type;
    }

    /**
     * Reverses the tenths encoding of setPlaybackSpeed: a stored 15 gives 15 * 0.1f, about 1.5. A
     * missing row leaves speed at 0, so the result is 0.
     */
    public float getPlaybackSpeed(String podcastUuid) {
        int speed = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "playbackSpeed", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            speed = cursor.getInt(0);
        }
        cursor.close();
        return speed * 0.1f;
    }

    /**
     * Delete episodes of podcasts that are not favorites, except for podcasts that have
     * episodes in downloads, play lists, playing history, marked as favorite or
     * the podcast of the given episode.
     *
     * @return uuids of the podcasts whose episodes were deleted
     */
    public Collection removeUnusedEpisodes(String podcastUuid) {
        // Every read and the final delete run in one transaction, so the keep lists and the delete
        // see the same data.
        DatabaseManager.database.beginTransaction();
        // Collect uuids of podcasts that are not favorites.
        String sql = String.format(Locale.US, "SELECT distinct %s FROM %s WHERE %s=0",
                "podUUID", "podV2",
                "favorite");
        Cursor cursor = DatabaseManager.query(sql, null);
        // allUrls holds podcast uuids from podV2. Episodes point to their podcast through
        // episode.podItunesUrl, the same join getEpisodePlaybackInfo uses, which is why this set
        // can be compared with the episode-based sets below.
        final HashSet<String> allUrls = new HashSet<String>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                if (url != null)
                    allUrls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Keeps every podcast that has an episode in the download table, joined on the episode
        // uuid.
        sql = String.format(Locale.US, "SELECT distinct %s.%s FROM %s, %s WHERE %s.%s=%s.%s",
                // table1
                "episode", "podItunesUrl",
                // join tables
                "episode",
                "download",
                // where
                "episode", "uuid",
                "download", "uuid"
        );
        cursor = DatabaseManager.query(sql, null);
        final HashSet<String> keepUrls = new HashSet<String>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                if (url != null)
                    keepUrls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Keeps every podcast that has an episode queued in playlistV2.
        sql = String.format(Locale.US, "SELECT distinct %s.%s FROM %s, %s WHERE %s.%s=%s.%s",
                // table1
                "episode", "podItunesUrl",
                // join tables
                "episode",
                "playlistV2",
                // where
                "episode", "uuid",
                "playlistV2", "uuid"
        );
        cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                if (url != null)
                    keepUrls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Keeps every podcast that has an episode in play_history.
        sql = String.format(Locale.US, "SELECT distinct %s.%s FROM %s, %s WHERE %s.%s=%s.%s",
                // table1
                "episode", "podItunesUrl",
                // join tables
                "episode",
                "play_history",
                // where
                "episode", "uuid",
                "play_history", "uuid"
        );
        cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                if (url != null)
                    keepUrls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // keep podcasts that have favorite episodes
        sql = String.format(Locale.US, "SELECT distinct %s FROM %s WHERE %s=1",
                "podItunesUrl",
                "episode",
                "favorite");
        cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                if (url != null)
                    keepUrls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The argument is compared with episode.uuid, so it names an episode, and the podcast
        // owning it is kept; null skips this step.
        if (podcastUuid != null) {
            sql = String.format(Locale.US, "SELECT distinct %s FROM %s WHERE %s=%s",
                    "podItunesUrl",
                    "episode",
                    "uuid",
                    DatabaseUtils.sqlEscapeString(podcastUuid));
            cursor = DatabaseManager.query(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String url = cursor.getString(0);
                    if (url != null)
                        keepUrls.add(url);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // What remains are non-favorite podcasts with no protected episode. Example: non-favorites
        // {A, B, C}, where B has a download and C has a favorite episode, leave {A}; only A's
        // episodes are deleted and {A} is returned.
        allUrls.removeAll(keepUrls);
        // The list handed to IN holds the uuids whose episodes are deleted.
        String keepList = DatabaseManager.toSqlList(allUrls);
        sql = String.format(Locale.US,
                "delete from %s where %s in (%s)",
                "episode",
                "podItunesUrl",
                keepList);
        DatabaseManager.database.execSQL(sql);

        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        // markChanged runs only after the transaction has been committed.
        markChanged();

        // The returned set can include podcasts that had no episodes at all, since membership
        // comes from podV2 rather than from the delete.
        return allUrls;
    }

    /**
     * Find podcasts using collectionId or xmlUrl.
     */
    public Collection findByCollectionIdOrXmlUrl(final String collectionId, final String podUrl) {
        // With only one key present it hands off to the single-column finder; when both are
        // missing, findByXmlUrl returns null.
        if (collectionId == null || collectionId.isEmpty()) {
            return this.findByXmlUrl(podUrl);
        }
        if (podUrl == null || podUrl.isEmpty()) {
            return this.findByCollectionId(collectionId);
        }
        final String escapedCollectionId = DatabaseUtils.sqlEscapeString(collectionId);
        final String escapedXmlUrl = DatabaseUtils.sqlEscapeString(podUrl);
        // With both keys, a row matching either one is returned, so the result can hold two
        // different podcasts, one per key.
        final String sql = String.format(Locale.US, "SELECT distinct * FROM %s where %s=%s or %s=%s",
                "podV2",
                "collectionId", escapedCollectionId,
                "xmlUrl", escapedXmlUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        Collection podcasts = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final Podcast podcast = cursorToPodcast(cursor);
                podcasts.add(podcast);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return podcasts;
    }

    /**
     * Get keep download limit of podcasts.
     */
    public HashMap getKeepDownloadLimits(String... podcastUuids) {
        // Returns null for a null array. Otherwise the map has one entry per podUUID found; uuids
        // with no row are absent, so get() returns null for them.
        if (podcastUuids == null) {
            return null;
        }

        String urlList = DatabaseManager.toSqlArray(podcastUuids);

        HashMap map = null;
        String sql = String.format(Locale.US, "SELECT %s, %s FROM %s where %s in (%s)",
                "podUUID",
                "keepDownloadLimit",
                "podV2",
                "podUUID", urlList);
        Cursor cursor = DatabaseManager.query(sql, null);
        map = new HashMap();
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(0), cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    /**
     * Find podcasts using filters.
     */
    public List findPodcastsByTagFilter(final String podsTitleFilter,
                                        final TagType tagType,
                                        final boolean newEpisodeOnly) {
        // Turns every row of queryPodcasts into a Podcast in the cursor's sort order and closes
        // the cursor, unlike queryPodcasts, which hands the open cursor to its caller.
        final Cursor cursor = queryPodcasts(podsTitleFilter, tagType, newEpisodeOnly);
        final List list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final Podcast podcast = cursorToPodcast(cursor);
                list.add(podcast);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Flattens each podcast's iTunes URL, xmlUrl and collectionId into one list, skipping nulls,
     * so a podcast adds up to three entries. DISTINCT applies to the whole triple, so one string
     * can still appear twice when two podcasts share a field.
     */
    public List getPodcastUrls(boolean favoritesOnly) {
        String sql = String.format(Locale.US,
                "SELECT distinct %s, %s, %s FROM %s",
                "podItunesUrl",
                "xmlUrl",
                "collectionId",
                "podV2");
        // The favorite filter is appended as a WHERE clause only when requested; otherwise every
        // podcast row is read.
        if (favoritesOnly) {
            sql += String.format(Locale.US, " where %s=%d", "favorite", 1);
        }
        Cursor cursor = DatabaseManager.query(sql, null);
        List urls = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final String itunesUrl = cursor.getString(0);
                if (itunesUrl != null)
                    urls.add(itunesUrl);
                final String xmlUrl = cursor.getString(1);
                if (xmlUrl != null)
                    urls.add(xmlUrl);
                final String collectionId = cursor.getString(2);
                if (collectionId != null)
                    urls.add(collectionId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return urls;
    }

    /**
     * Applies one speed to every podcast row, since the update has no WHERE clause, using the same
     * tenths encoding as setPlaybackSpeed. If update throws, the error is printed and markChanged
     * is skipped.
     */
    public void setPlaybackSpeedForAll(float speed) {
        try {
            ContentValues values = new ContentValues();
            values.put("playbackSpeed", (int) (speed * 10));
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    null, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites one playlist id inside every defaultPlaylists string that contains it, using the
     * bracket encoding of joinLongArray. Example: oldId 2 and newId 5 turn "[2][12]" into
     * "[5][12]"; "[12]" alone is untouched because both the LIKE pattern and the replacement
     * include the brackets.
     */
    public void updateDefaultPlaylist(long oldId, long newId) {
        try {
            String sql = String.format(Locale.US, "update %s set %s=replace(%s, ?, ?), %s=? where %s like ?",
                    "podV2",
                    "defaultPlaylists", "defaultPlaylists",
                    "timeStamp",
                    "defaultPlaylists");
            // The arguments are bound in the order of the four ? marks: search text, replacement,
            // time stamp, then LIKE pattern.
            DatabaseManager.database.execSQL(sql, new Object[]{"[" + oldId + "]", "[" + newId + "]",
                    System.currentTimeMillis(), "%[" + oldId + "]%"});
            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the speed as truncated tenths, so 1.75 becomes 17, which getPlaybackSpeed reads back.
     * An unknown uuid updates no rows and raises no error.
     */
    public void setPlaybackSpeed(String podcastUuid, float speed) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("playbackSpeed", (int) (speed * 10));
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the int as given; getSkipTime returns it unchanged, or 0 for an unknown podcast.
     */
    public void setSkipTime(String podcastUuid, int time) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("skipTime", time);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets last_update, the key queryPodcasts sorts on for BY_LAST_UPDATE_TIME, without touching
     * any episode count.
     */
    public void setLastUpdate(String uuid, long time) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("last_update", time);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets new_count_added and last_update in a single update, so the two values are written
     * together; new_count_added is the BY_MOST_RECENT_COUNT sort key and getNewCountAdded clamps
     * it at 0 on read.
     */
    public void setLastUpdateAndNewCount(String uuid, long time, int count) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("new_count_added", count);
            values.put("last_update", time);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the three columns read back by getPodAuthentication. auth and its type must be
     * non-null because getValue is called on the type; an exception there is printed and nothing
     * is written.
     */
    public void setPodAuthentication(String uuid, AuthConfig auth) {
        try {
            final String escapedUuid = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedUuid;
            ContentValues values = new ContentValues();
            values.put("Authentication", auth.getType().getValue());
            values.put("user", auth.getLogin());
            values.put("psw", auth.getEncodedPassword());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an AutoPlayMode value in autoDownloadOption; getAutoDownloadSetting decodes it with
     * AutoPlayMode.fromValue.
     */
    public void setAutoDownloadSetting(String podUuid, AutoPlayMode setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("autoDownloadOption", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null filter clears the column to NULL; otherwise the filter's JSON is stored and
     * getDwFilter parses it back.
     */
    public void setDwFilter(String podUuid, TitleFilter filter) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            String dwf = null;
            if (filter != null) dwf = filter.toJson();
            values.put("dwFilter", dwf);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an AutoDownloadMode value in episodeArtwork, read back by getEpisodeArtwork through
     * AutoDownloadMode.fromValue.
     */
    public void setEpisodeArtwork(String podUuid, AutoDownloadMode setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("episodeArtwork", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the SortOrder value in episodeSort; getEpisodeSort decodes it with
     * SortOrder.fromValue.
     */
    public void setEpisodeSort(String podUuid, SortOrder setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("episodeSort", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the interval as hours in feedUpdateTimer; getMinFeedUpdateTimer and
     * hasSystemDefaultUpdateTimer read this column across all podcasts.
     */
    public void setFeedUpdateTimer(String podUuid, UpdateInterval setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("feedUpdateTimer", setting.getHours());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);
            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a LockScreenMode value in newEpisodeNotification, decoded by
     * getNewEpisodeNotification.
     */
    public void setNewEpisodeNotification(String uuid, LockScreenMode setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("newEpisodeNotification", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the MediaType value in media_type, read back by getMediaType with AutoDetect as its
     * default.
     */
    public void setMediaType(String uuid, MediaType setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("media_type", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the FeedType value in podSourceType, the column toContentValues fills from
     * getMediaType.
     */
    public void setPodSourceType(String uuid, FeedType setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("podSourceType", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is matched against podUUID; getPodUniqueCriteria reads the stored value back.
     */
    public void setPodUniqueCriteria(String podUrl, EpisodeKeySource setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUrl);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("PodUniqueCriteria", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the display limit's count; getFeedDisplayNumber converts it back with
     * DisplayLimit.fromLimit.
     */
    public void setFeedDisplayNumber(String podUuid, DisplayLimit setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("feedDisplayNumber", setting.getLimit());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ToggleSetting code; both getVariablePlaybackSpeed variants decode it with
     * ToggleSetting.fromCode.
     */
    public void setVariablePlaybackSpeed(String uuid, ToggleSetting setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("variablePlaybackSpeed", setting.getCode());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The episode order has its own column, autoDownloadLimit; autoDownloadOption holds the
     * podcast's auto-download mode.
     */
    public void setAutoDownloadOption(String uuid, EpisodeOrder setting) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            // getAutoDownloadOption reads this same column back through EpisodeOrder.fromCode.
            values.put("autoDownloadLimit", setting.getCode());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the favorite flag that queryPodcasts, getAllTags, getFavoriteCount and
     * removeUnusedEpisodes filter on.
     */
    public void setFavorite(String podcastUuid, boolean isFavorite) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("timeStamp", System.currentTimeMillis());
            if (isFavorite)
                values.put("favorite", 1);
            else
                values.put("favorite", 0);

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the cached count is recomputed even when the update
        // threw.
        refreshFavoriteCount();
    }

    /**
     * With no ids, or a null array, joinLongArray stores "[0]".
     */
    public void setDefaultPlaylists(String podcastUuid, long... playlistIds) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("defaultPlaylists", joinLongArray(playlistIds));
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert collection of podcasts into database.
     */
    public void insertPodcasts(Collection podcasts) {
        // A null or empty collection returns before any query, so neither markChanged nor the
        // count refresh runs.
        if (podcasts == null || podcasts.size() == 0)
            return;

        // The maximum is read once before the loop and then incremented locally, so podcasts in
        // this batch get consecutive orders. Example: stored max 4 and two podcasts at -1 become 5
        // and 6, while a podcast with a set position keeps it.
        int maxShowOrder = getMaxShowOrder();

        DatabaseManager.database.beginTransaction();
        for (Object o : podcasts) {
            // Elements must be Podcast objects; any other type fails this cast.
            Podcast podcast = (Podcast) o;

            if (podcast.getMediaPosition() == -1) {
                maxShowOrder++;
                // This writes the new order back into the caller's Podcast object as well as into
                // the row.
                podcast.setMediaPosition(maxShowOrder);
            }
            ContentValues values = toContentValues(podcast);
            // CONFLICT_IGNORE skips a row that would break a uniqueness constraint and leaves the
            // stored podcast as it was; insertPodcast offers replacement instead.
            DatabaseManager.database.insertWithOnConflict(
                    "podV2", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
        // The whole batch is committed at once.
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();

        refreshFavoriteCount();
    }

    /**
     * Set collection of podcasts as favorite.
     */
    public void setFavoriteForAll(Collection podcasts, boolean favorite) {

        // A null collection returns without opening a transaction.
        if (podcasts == null)
            return;
        DatabaseManager.database.beginTransaction();
        for (Object o : podcasts) {
            Podcast podcast = (Podcast) o;
            try {
                String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcast.getDisplayName());
                final String where = "podUUID"
                        + "="
                        + escapedPodUrl;
                ContentValues values = new ContentValues();
                values.put("timeStamp", System.currentTimeMillis());
                // The in-memory podcast is updated as well, so its isChanged flag matches the
                // favorite column written below, the same flag toContentValues stores.
                podcast.setChanged(favorite);
                if (favorite)
                    values.put("favorite", 1);
                else
                    values.put("favorite", 0);

                DatabaseManager.database.update("podV2", values,
                        where, null);
            } catch (Exception e) {
                // Errors for a single podcast are caught inside the loop, so the rest are still
                // updated and the transaction still commits them.
                e.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();

        refreshFavoriteCount();
    }

    /**
     * Set collection of podcasts' default playlists.
     */
    public void setDefaultPlaylistsForIds(Collection podcasts, long... playlist) {
        // Elements are row ids (_id) cast to Integer, unlike setFavoriteForAll, which takes
        // Podcast objects; every listed row gets the same encoded playlist string.
        DatabaseManager.database.beginTransaction();
        for (Object o : podcasts) {
            int id = (Integer) o;
            String where = "_id" + "=" + id;

            ContentValues values = new ContentValues();
            values.put("defaultPlaylists", joinLongArray(playlist));
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values, where,
                    null);
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();
    }

    /**
     * Set collection of podcasts' tags.
     */
    public void setTags(Collection podcasts, String... tag) {

        // A null or empty tag array clears the tags. Otherwise each tag gets a leading #, so
        // {"news", "tech"} becomes "#news#tech", the form getAllTags and removeTag split on #; a
        // tag that itself contains # therefore reads back as separate pieces.
        String tagsToString = "";
        boolean resetTag = true;
        if (tag != null) {
            if (tag.length == 0) {
                resetTag = true;
            } else {
                final StringBuilder sb = new StringBuilder();
                for (final String hashTag : tag) {
                    sb.append("#")
                            .append(hashTag);
                }
                tagsToString = sb.toString();
                resetTag = false;
            }
        }
        DatabaseManager.database.beginTransaction();
        for (Object o : podcasts) {
            // Elements are row ids (_id) and must be Integer.
            int id = (Integer) o;
            try {
                // Clearing writes an empty string rather than NULL; the Untagged branch of
                // queryPodcasts accepts both.
                if (resetTag) {
                    String where = "_id" + "=" + id;
                    ContentValues values = new ContentValues();
                    values.put("tag", "");
                    values.put("timeStamp", System.currentTimeMillis());
                    DatabaseManager.database.update("podV2", values,
                            where, null);
                    continue;
                }
                // The tag string is quoted with sqlEscapeString before going into the SQL text;
                // this path sets only tag and leaves timeStamp as it was.
                String sql = String.format(Locale.US,
                        "update %s set %s=%s where %s=%s",
                        // param
                        "podV2",
                        // set
                        "tag", DatabaseUtils.sqlEscapeString(tagsToString),
                        // where
                        "_id", id);
                DatabaseManager.database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();

        // Tags of favorites feed getAllTags, and the counts are refreshed after the commit.
        refreshFavoriteCount();
    }

    /**
     * Update new episode count for feeds.
     */
    public void updateNewCounts(HashMap newCounts) {

        DatabaseManager.database.beginTransaction();

        // Inside one transaction every new_count is first set to 0, so podcasts missing from the
        // map end at 0 instead of keeping an old value.
        ContentValues valuesGlobal = new ContentValues();
        valuesGlobal.put("new_count", 0);
        DatabaseManager.database.update("podV2", valuesGlobal,
                null, null);

        Set<String> keys = newCounts.keySet();
        for (String url : keys) {
            // Keys are podcast uuids and values must be Integer; the cast unboxes, so each value
            // needs to be non-null.
            int count = (Integer) newCounts.get(url);

            String escapedPodUrl = DatabaseUtils.sqlEscapeString(url);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("new_count", count);
            // last_update is taken from DatabaseManager's last refresh time, which markChanged
            // keeps current, rather than from the clock at this moment.
            values.put("last_update", DatabaseManager.getLastRefreshTime());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
    }

    /**
     * Applies one AutoPlayMode value to every podcast row.
     */
    public void setAutoDownloadSettingForAll(AutoPlayMode setting) {
        try {
            ContentValues values = new ContentValues();
            values.put("autoDownloadOption", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    null, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one AutoDownloadMode value to every podcast row.
     */
    public void setEpisodeArtworkForAll(AutoDownloadMode setting) {
        try {
            ContentValues values = new ContentValues();
            values.put("episodeArtwork", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    null, null);
            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one interval, stored as hours, to every podcast row.
     */
    public void setFeedUpdateTimerForAll(UpdateInterval setting) {
        try {
            ContentValues values = new ContentValues();
            values.put("feedUpdateTimer", setting.getHours());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    null, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one LockScreenMode value to every podcast row.
     */
    public void setNewEpisodeNotificationForAll(LockScreenMode setting) {
        try {
            ContentValues values = new ContentValues();
            values.put("newEpisodeNotification", setting.getValue());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    null, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only four display columns, from the same getters toContentValues uses for them,
     * leaving favorite, tags, show order and settings untouched; updatePodcasts rewrites every
     * column instead.
     */
    public void updatePodcastInfo(Podcast podcast) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcast.getDisplayName());
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("image", podcast.getSubtitle());
            values.put("description", podcast.getWebsite());
            values.put("xmlUrl", podcast.getImageUrl());
            values.put("network", podcast.getAuthor());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The favorite count and episode counts are recomputed even if the update threw.
        refreshFavoriteCount();
    }

    /**
     * Insert a Podcast into Database.
     */
    public void insertPodcast(Podcast podcast, boolean replaceIfExists) {
        // An unset position (-1) becomes one more than the current maximum showOrder.
        if (podcast.getMediaPosition() == -1) {
            int max = getMaxShowOrder();
            max++;
            podcast.setMediaPosition(max);
        }
        ContentValues values = toContentValues(podcast);
        int algorithm = SQLiteDatabase.CONFLICT_IGNORE;
        // With replaceIfExists a conflicting row is deleted and the new values inserted; otherwise
        // the insert is skipped and the stored row kept.
        if (replaceIfExists) algorithm = SQLiteDatabase.CONFLICT_REPLACE;
        DatabaseManager.database.insertWithOnConflict("podV2", null, values, algorithm);
        markChanged();

        refreshFavoriteCount();
    }

    /**
     * Applies one ToggleSetting code to every podcast row.
     */
    public void setVariablePlaybackSpeedForAll(ToggleSetting setting) {
        try {
            ContentValues values = new ContentValues();
            values.put("variablePlaybackSpeed", setting.getCode());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    null, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update podcast info into database.
     */
    public void updatePodcasts(Podcast... podcasts) {

        // A null array returns at once; each podcast is then rewritten in full through
        // toContentValues and matched on its getDisplayName value as podUUID.
        if (podcasts == null)
            return;
        DatabaseManager.database.beginTransaction();
        for (Podcast podcast : podcasts) {
            try {
                // toContentValues also writes podUUID from getDisplayName, the same value used in
                // the WHERE, so the key is rewritten with itself.
                ContentValues values = toContentValues(podcast);
                String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcast.getDisplayName());
                final String where = "podUUID"
                        + "="
                        + escapedPodUrl;
                DatabaseManager.database.update("podV2", values,
                        where, null);
            } catch (Exception e) {
                // A failure for one podcast is printed and the loop moves on, so the others are
                // still updated.
                e.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();

        refreshFavoriteCount();
    }

    /**
     * Query favorite podcasts whose tags contain the filter text or that match
     * the given tag type, sorted by the app's podcast sort setting.
     */
    public Cursor queryPodcasts(
            final String filterText,
            final TagType tagType,
            final boolean newEpisodeOnly) {

        String sql = null;
        // A non-empty filter is used only for user tags and matches any tag string that contains
        // it, so "art" also matches "#smart". AllTags returns every favorite, and Untagged returns
        // favorites whose tag is NULL or empty.
        if (filterText != null && filterText.length() > 0
                && tagType.isUserTag()) {
            // The wildcards are added before escaping, so % or _ typed into the filter also act as
            // LIKE wildcards.
            final String escapedFilter = DatabaseUtils.sqlEscapeString("%" + filterText + "%");
            sql = String.format(Locale.US, "SELECT distinct * FROM %s where %s=%d and %s like %s ",
                    "podV2", "favorite", 1,
                    "tag", escapedFilter);
        } else if (tagType == TagType.AllTags) {
            sql = String.format(Locale.US, "SELECT distinct * FROM %s where %s=%d ",
                    "podV2", "favorite", 1);
        } else if (tagType == TagType.Untagged) {
            sql = String.format(Locale.US, "SELECT distinct * FROM %s where %s=%d and (%s is null or %s='') ",
                    "podV2", "favorite", 1,
                    "tag", "tag");
        }

        if (newEpisodeOnly) {
            // Appended as an AND clause, so it needs one of the branches above to have produced a
            // WHERE.
            sql += " and new_count>0 ";
        }
        // The sort key and direction come from app settings at call time; a sort type not listed
        // below adds no ORDER BY, and rows arrive in whatever order SQLite returns.
        final SortType podcastSortType = AppSettings.getDownloadLocation();
        boolean desc = AppSettings.getSortPodcastDesc();
        String strDesc = " asc ";
        if (desc)
            strDesc = " desc ";
        if (podcastSortType == SortType.BY_TITLE) {
            // COLLATE NOCASE makes the title sort ignore ASCII letter case.
            sql += String.format(Locale.US,
                    "  order by %s COLLATE NOCASE %s",
                    "title",
                    strDesc);
        } else if (podcastSortType == SortType.BY_LAST_UPDATE_TIME) {
            sql += String.format(Locale.US, "  order by %s %s",
                    "last_update", strDesc);
        } else if (podcastSortType == SortType.BY_LATEST_EPISODE) {
            sql += String.format(Locale.US, "  order by %s %s",
                    "pubDateInSecond", strDesc);
        } else if (podcastSortType == SortType.BY_MOST_RECENT_COUNT) {
            sql += String.format(Locale.US, "  order by %s %s",
                    "new_count_added", strDesc);
        } else if (podcastSortType == SortType.BY_UNPLAYED_COUNT) {
            sql += String.format(Locale.US, "  order by %s %s",
                    "new_count", strDesc);
        } else if (podcastSortType == SortType.BY_MANUAL) {
            sql += String.format(Locale.US, "  order by %s %s",
                    "showOrder", strDesc);
        }

        // The cursor is returned open and the caller must close it, as findPodcastsByTagFilter
        // does.
        return DatabaseManager.query(sql, null);
    }

    /**
     * If any podcast still has showOrder -1, every row gets showOrder equal to its _id, not only
     * the unset ones. Example: rows with _id 1, 2, 3 and orders 0, -1, 5 all become 1, 2, 3,
     * replacing any manual order.
     */
    public void resetShowOrder() {
        String sql = String.format(Locale.US, "SELECT 1 from %s where %s=-1 limit 1",
                "podV2",
                "showOrder");
        Cursor cursor = DatabaseManager.query(sql, null);
        // getCount is enough here because the query stops after one row and only existence
        // matters.
        if (cursor.getCount() > 0) {
            cursor.close();
            sql = String.format(Locale.US, "update %s set %s=%s",
                    "podV2",
                    "showOrder",
                    "_id");
            DatabaseManager.database.execSQL(sql);
        } else {
            cursor.close();
        }
    }

    /**
     * Delete episodes of a podcast from database.
     */
    public void deletePodcast(String podcastUrl) {
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUrl);
        // collect the episode uuids, then delete them from the download,
        // playlist, play history and episode tables
        final String sql = String.format(Locale.US, "SELECT distinct %s FROM %s WHERE %s=%s",
                "uuid", "episode",
                "podItunesUrl", escapedPodUrl);
        // The uuids are read before any delete, because the cleanup of the other tables finds them
        // only through the episode rows removed last.
        final Cursor cursor = DatabaseManager.query(sql, null);
        final ArrayList list = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        String uuidList = DatabaseManager.toSqlList(list);

        final String where = "uuid"
                + " in "
                + "(" + uuidList + ")";

        // The four deletes share one transaction and are committed together.
        DatabaseManager.database.beginTransaction();
        DatabaseManager.database.delete("download",
                where, null);
        DatabaseManager.database.delete("playlistV2",
                where, null);
        DatabaseManager.database.delete("play_history",
                where, null);
        final String deletePodcastEpisodes = "podItunesUrl"
                + "="
                + escapedPodUrl;
        // The podV2 row itself is left in place; deletePodcasts is the method that removes podcast
        // rows.
        DatabaseManager.database.delete("episode",
                deletePodcastEpisodes, null);

        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();
    }

    /**
     * Stores an int in feedLastUpdateTime; toContentValues fills this column from getEpisodeCount
     * and cursorToPodcast reads its position into setEpisodeCount.
     */
    public void setFeedLastUpdateTime(String podcastUuid, int completed) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("feedLastUpdateTime", completed);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets pubDateInSecond, the key queryPodcasts sorts on for BY_LATEST_EPISODE.
     */
    public void setPubDateInSecond(String podcastUuid, long time) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcastUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("pubDateInSecond", time);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Stores the id used by findByCollectionId and findByCollectionIdOrXmlUrl; passing null clears
     * the column, after which those lookups cannot find the podcast by id.
     */
    public void setCollectionId(String url, String collectionId) {

        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(url);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("collectionId", collectionId);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshFavoriteCount();
    }

    /**
     * Update collection of podcasts's show order.
     */
    public void updateShowOrder(Collection podcasts) {

        // Each podcast's getMediaPosition is written as its showOrder, the key queryPodcasts uses
        // for BY_MANUAL sorting, and all the updates commit together.
        DatabaseManager.database.beginTransaction();
        for (Object o : podcasts) {
            Podcast podcast = (Podcast) o;
            try {
                String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcast.getDisplayName());
                final String where = "podUUID"
                        + "="
                        + escapedPodUrl;
                ContentValues values = new ContentValues();
                values.put("timeStamp", System.currentTimeMillis());
                values.put("showOrder", podcast.getMediaPosition());

                DatabaseManager.database.update("podV2", values,
                        where, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();
        refreshFavoriteCount();
    }

    /**
     * Update image and description for a podcast.
     */
    public void updatePodcastImageAndDescription(Podcast podcast) {

        try {
            // Narrower than updatePodcastInfo: only image and description change, from getSubtitle
            // and getWebsite.
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podcast.getDisplayName());
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("image", podcast.getSubtitle());
            values.put("description", podcast.getWebsite());
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the empty string when no podcast matches, but null when the row exists with a NULL
     * title.
     */
    public String getTitle(String uuid) {
        String title = "";
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "title", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            title = cursor.getString(0);
        }
        cursor.close();
        return title;
    }

    /**
     * The result follows the query's row order, not the order of uuidList, and uuids without a row
     * are skipped.
     */
    public Collection getPodcastsByUuids(Collection uuidList) {

        String uuids = DatabaseManager.toSqlList(uuidList);
        String sql = String.format(Locale.US, "SELECT distinct * FROM %s WHERE %s in (%s)",
                "podV2", "podUUID", uuids);
        Cursor cursor = DatabaseManager.query(sql, null);
        Collection podcasts = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final Podcast podcast = cursorToPodcast(cursor);
                podcasts.add(podcast);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return podcasts;
    }

    /**
     * Query for sorted unique list of favorite podcasts' tags.
     */
    public List getAllTags() {
        // Only favorites contribute tags.
        String sql = String.format(Locale.US, "SELECT distinct %s FROM %s where %s=%d",
                "tag", "podV2",
                "favorite", 1);
        Cursor cursor = DatabaseManager.query(sql, null);
        final HashSet list = new HashSet(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final String tag = cursor.getString(0);
                if (tag != null && tag.length() > 0) {
                    // Splitting "#news#tech" on # gives "", "news" and "tech"; the empty leading
                    // piece is dropped by the length check below.
                    String[] tags = tag.split("#");
                    for (String individualTag : tags) {
                        if (individualTag != null && individualTag.length() > 0) {
                            list.add(individualTag);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Sorted in String natural order, which is case-sensitive, so "Zed" comes before "art".
        List sortedList = new ArrayList(new HashSet(list));
        Collections.sort(sortedList);
        return sortedList;
    }

    /**
     * The limit is read back by getKeepDownloadLimit and getKeepDownloadLimits.
     */
    public void setKeepDownloadLimit(String podUuid, int limit) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("keepDownloadLimit", limit);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the value used by BY_TITLE sorting in queryPodcasts and matched by findByTitle.
     */
    public void setTitle(String uuid, String title) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is keyed by podUUID with titles as values, so the key is column 1 and the value
     * column 0, the reverse of the SELECT order.
     */
    public Map getTitlesByUuid(Collection uuidList) {
        String uuids = DatabaseManager.toSqlList(uuidList);
        String sql = String.format(Locale.US, "SELECT distinct %s, %s FROM %s WHERE %s in (%s)",
                // select
                "title", "podUUID",
                // from
                "podV2",
                // where
                "podUUID", uuids);
        Cursor cursor = DatabaseManager.query(sql, null);
        final Map map = new HashMap();
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(1), cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    /**
     * Joins the episode to its podcast through episode.podItunesUrl = podV2.podUUID to get the
     * episode id and title plus the podcast title and network. Returns null when the episode is
     * missing or has no matching podcast. String.valueOf turns a null uuid into the text "null",
     * which is then searched for like any other value.
     */
    public MediaMetadataHolder getEpisodePlaybackInfo(String episodeUuid) {
        MediaMetadataHolder metadataHolder = null;
        String sql = String.format(Locale.US,
                // select
                "SELECT distinct %s.%s, %s.%s, %s.%s, %s.%s " +
                        // from
                        "FROM %s, %s " +
                        // where
                        "WHERE %s.%s=%s and %s.%s=%s.%s",
                // select
                "episode", "_id",
                "episode", "title",
                "podV2", "title",
                "podV2", "network",
                // from
                "episode", "podV2",
                // where
                "episode", "uuid",
                DatabaseUtils.sqlEscapeString(String.valueOf(episodeUuid)),
                "episode", "podItunesUrl",
                "podV2", "podUUID");
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            metadataHolder = new MediaMetadataHolder();
            metadataHolder.setId(cursor.getLong(0));
            metadataHolder.setEpisodeTitle(cursor.getString(1));
            metadataHolder.setPodcastTitle(cursor.getString(2));
            metadataHolder.setNetwork(cursor.getString(3));
        }
        cursor.close();
        return metadataHolder;
    }

    /**
     * Reset new/played counts for all podcasts.
     */
    public void resetPlayedAndNewCounts() {
        DatabaseManager.database.beginTransaction();

        // set all episodes as played
        ContentValues values = new ContentValues();
        values.put("isPlayed", 100);
        values.put("playedTime", 0);
        values.put("timeStamp", System.currentTimeMillis());
        DatabaseManager.database.update("episode", values, null, null);

        // reset podcast new file count
        ContentValues values2 = new ContentValues();
        values2.put("new_count", 0);
        values2.put("new_count_added", 0);
        values2.put("timeStamp", System.currentTimeMillis());
        DatabaseManager.database.update("podV2", values2, null, null);

        // Episode counts are recomputed inside the same transaction, after both updates, so they
        // see the reset values.
        DatabaseManager.INSTANCE.episodeDb.refreshCounts();

        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();

        markChanged();
    }

    /**
     * Sets description, the column toContentValues fills from getWebsite.
     */
    public void setDescription(String uuid, String description) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("description", description);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one URL into both image and logoLarge, which getImageAndLogo returns together.
     */
    public void setImageAndLogo(String uuid, String url) {
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("image", url);
            values.put("logoLarge", url);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only podcast rows; their episodes, downloads and playlist entries stay, while
     * deletePodcast clears those and keeps the podcast row.
     */
    public void deletePodcasts(Collection uuidList) {
        String uuids = DatabaseManager.toSqlList(uuidList);

        final String deletePodcastEpisodes = "podUUID"
                + " in "
                + "(" + uuids + ")";
        DatabaseManager.database.delete("podV2",
                deletePodcastEpisodes, null);

        markChanged();
    }

    /**
     * Check if there are any feeds that have default update timer setting.
     */
    public boolean hasSystemDefaultUpdateTimer() {
        // LIMIT 1 stops at the first match because only existence matters; a query failure or null
        // cursor makes the method return false.
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%d limit 1",
                "feedUpdateTimer", "podV2",
                "feedUpdateTimer", UpdateInterval.SYSTEM_DEFAULT.getHours());
        try {
            Cursor cursor = DatabaseManager.query(sql, null);
            if (cursor != null) {
                boolean found = cursor.getCount() > 0;
                cursor.close();
                return found;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes an episode uuid and reaches its podcast through the same join as
     * getEpisodePlaybackInfo. The result is a two-element array of image then logoLarge, with both
     * null when nothing matches.
     */
    public String[] getImageAndLogo(String uuid) {
        String sql = String.format(Locale.US,
                // select
                "SELECT distinct %s.%s, %s.%s " +
                        // from
                        "FROM %s, %s " +
                        // where
                        "WHERE %s.%s=%s and %s.%s=%s.%s",
                // select
                "podV2", "image",
                "podV2", "logoLarge",
                // from
                "episode", "podV2",
                // where
                "episode", "uuid",
                DatabaseUtils.sqlEscapeString(String.valueOf(uuid)),
                "episode", "podItunesUrl",
                "podV2", "podUUID");
        Cursor cursor = DatabaseManager.query(sql, null);
        String[] array = new String[2];
        if (cursor.moveToFirst()) {
            array[0] = cursor.getString(0);
            array[1] = cursor.getString(1);
        }
        cursor.close();
        return array;
    }

    /**
     * Takes the smallest hour value over all podcasts, including any at the system default, and
     * converts it back with UpdateInterval.fromHours.
     */
    public UpdateInterval getMinFeedUpdateTimer() {
        String sql = String.format(Locale.US, "SELECT MIN(%s) FROM %s",
                "feedUpdateTimer", "podV2");
        int minTimer = (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
        return UpdateInterval.fromHours(minTimer);
    }

    /**
     * A null recent uuid returns early, so this method cannot clear a stored value.
     */
    public void setFeedMostRecentUuid(String uuid, String recentUuid) {
        if (recentUuid == null)
            return;
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("feedMostRecentUUID", recentUuid);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);

            markChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows with this podUUID and favorite=1; any count above zero means favorite, and an
     * unknown uuid gives false.
     */
    public boolean isFavorite(String podUrl) {
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(podUrl);
        String sql = String.format(Locale.US, "SELECT COUNT(%s) FROM %s where %s=%s and %s=%d",
                "favorite", "podV2",
                "podUUID", escapedPodUrl,
                "favorite", 1);
        int match = (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
        if (match > 0)
            return true;
        else
            return false;
    }

    /**
     * Runs a fresh COUNT on each call; refreshFavoriteCount stores the result for
     * getCachedFavoriteCount.
     */
    public int getFavoriteCount() {
        String sql = String.format(Locale.US, "SELECT COUNT(*) FROM %s where %s=1",
                "podV2",
                "favorite");
        int count = (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
        return count;
    }

    /**
     * Substring match on title using LIKE, so % and _ in the input act as wildcards and ASCII
     * letters match regardless of case. With several matches, LIMIT 1 without ORDER BY returns
     * whichever row SQLite yields first; no match gives null.
     */
    public Podcast findByTitle(String title) {
        Podcast podcast = null;
        final String sql = String.format(Locale.US, "SELECT * FROM %s where %s like %s limit 1",
                "podV2",
                "title",
                DatabaseUtils.sqlEscapeString("%" + title + "%"));
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            podcast = cursorToPodcast(cursor);
        }
        cursor.close();
        return podcast;
    }

    /**
     * Takes the tag out of every podcast's tag list; the lists are written back as "#a#b".
     */
    public void removeTag(String tag) {
        // A null or empty tag returns before any query or write.
        if (tag == null || tag.isEmpty())
            return;
        // The LIKE prefilter with a bound argument only narrows the rows; "#smart" passes it for
        // "art" but is skipped below because no split piece equals the tag exactly.
        Cursor cursor = DatabaseManager.query("SELECT _id, tag FROM podV2 WHERE tag LIKE ?",
                new String[]{"%" + tag + "%"});
        DatabaseManager.database.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String stored = cursor.getString(1);
                    StringBuilder sb = new StringBuilder();
                    boolean found = false;
                    for (String individualTag : stored.split("#")) {
                        if (individualTag.length() == 0)
                            continue;
                        // Example: removing "news" from "#news#tech" leaves "#tech"; removing the
                        // only tag leaves "", the same cleared value setTags writes.
                        if (individualTag.equals(tag)) {
                            found = true;
                            continue;
                        }
                        sb.append("#").append(individualTag);
                    }
                    // Rows where the tag was not an exact piece are not written, so their
                    // timeStamp stays as it was.
                    if (!found)
                        continue;
                    ContentValues values = new ContentValues();
                    values.put("tag", sb.toString());
                    values.put("timeStamp", System.currentTimeMillis());
                    DatabaseManager.database.update("podV2", values, "_id=?",
                            new String[]{String.valueOf(cursor.getLong(0))});
                } while (cursor.moveToNext());
            }
            DatabaseManager.database.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction and closes the cursor even if an update
            // throws; without setTransactionSuccessful the changes are rolled back.
            DatabaseManager.database.endTransaction();
            cursor.close();
        }

        markChanged();

        refreshFavoriteCount();
    }

    /**
     * Stores the string as given, with null becoming ""; getAllTags splits on #, so callers pass
     * the "#a#b" form for several tags. markChanged and the count refresh run even if the update
     * threw.
     */
    public void setTag(String uuid, String tag) {
        if (tag == null)
            tag = "";
        try {
            String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
            final String where = "podUUID"
                    + "="
                    + escapedPodUrl;
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            values.put("timeStamp", System.currentTimeMillis());

            DatabaseManager.database.update("podV2", values,
                    where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        markChanged();

        refreshFavoriteCount();
    }

    /**
     * Returns null when no row has this podUUID; with several rows only the first is converted.
     */
    public Podcast findByUuid(String uuid) {
        Podcast podcast = null;
        final String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        final String sql = String.format(Locale.US, "SELECT * FROM %s where %s=%s",
                "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            podcast = cursorToPodcast(cursor);
        }
        cursor.close();
        return podcast;
    }

    /**
     * Updates favorite count and Refreshes total podcast and episode counts
     */
    public void refreshFavoriteCount() {
        // Each call runs a COUNT query and an episode count refresh, so the looped writers call it
        // once after their transaction rather than per row.
        cachedFavoriteCount = getFavoriteCount();
        DatabaseManager.INSTANCE.episodeDb.refreshCounts();
    }

    /**
     * Returns -1 until refreshFavoriteCount has run once, and may trail behind writes that do not
     * call it.
     */
    public int getCachedFavoriteCount() {
        return cachedFavoriteCount;
    }

    /**
     * Looks up by the podItunesUrl column and returns the first match, or null.
     */
    public Podcast findByItunesUrl(String subscribed) {
        Podcast podcast = null;
        final String escapedPodUrl = DatabaseUtils.sqlEscapeString(subscribed);
        final String sql = String.format(Locale.US, "SELECT * FROM %s where %s=%s",
                "podV2",
                "podItunesUrl", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            podcast = cursorToPodcast(cursor);
        }
        cursor.close();
        return podcast;
    }

    /**
     * Returns null both when no podcast matches and when the stored xmlUrl is NULL.
     */
    public String getXmlUrl(String uuid) {
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "xmlUrl", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            String time = cursor.getString(0);
            cursor.close();
            return time;
        } else {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns 0 when no podcast matches.
     */
    public long getLastUpdate(String uuid) {
        long time = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "last_update", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            time = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return time;
    }

    /**
     * Negative stored counts are clamped, so -3 is returned as 0; a missing row also gives 0.
     */
    public int getNewCountAdded(String uuid) {
        int count = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "new_count_added", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return Math.max(count, 0);
    }

    /**
     * A missing row is decoded as SortOrder.fromValue(0).
     */
    public SortOrder getEpisodeSort(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "episodeSort", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return SortOrder.fromValue(setting);
    }

    /**
     * Reads autoDownloadLimit, the column setAutoDownloadOption writes, not autoDownloadOption.
     */
    public EpisodeOrder getAutoDownloadOption(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "autoDownloadLimit", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return EpisodeOrder.fromCode(setting);
    }

    /**
     * TitleFilter.parse receives null both when no row matches and when the column is NULL.
     */
    public TitleFilter getDwFilter(String uuid) {
        String dwFilter = null;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "dwFilter", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            dwFilter = cursor.getString(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return TitleFilter.parse(dwFilter);
    }

    /**
     * Returns 0 when no podcast matches.
     */
    public int getSkipTime(String uuid) {
        int skipTime = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "skipTime", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            skipTime = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return skipTime;
    }

    /**
     * A missing row is decoded as AutoPlayMode.fromValue(0).
     */
    public AutoPlayMode getAutoDownloadSetting(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "autoDownloadOption", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return AutoPlayMode.fromValue(setting);
    }

    /**
     * A missing row is decoded as AutoDownloadMode.fromValue(0).
     */
    public AutoDownloadMode getEpisodeArtwork(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "episodeArtwork", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return AutoDownloadMode.fromValue(setting);
    }

    /**
     * A missing row is decoded as ToggleSetting.fromCode(0).
     */
    public ToggleSetting getVariablePlaybackSpeed(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "variablePlaybackSpeed", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return ToggleSetting.fromCode(setting);
    }

    /**
     * Treats the argument as an episode uuid: episodeDb.getPodcastUrl maps it to the owning
     * podcast's key, which is then matched against podUUID as in getVariablePlaybackSpeed.
     */
    public ToggleSetting getVariablePlaybackSpeedByName(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(DatabaseManager.INSTANCE.episodeDb.getPodcastUrl(uuid));
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "variablePlaybackSpeed", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return ToggleSetting.fromCode(setting);
    }

    /**
     * A missing row is decoded as LockScreenMode.fromValue(0).
     */
    public LockScreenMode getNewEpisodeNotification(String uuid) {
        int setting = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "newEpisodeNotification", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            setting = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return LockScreenMode.fromValue(setting);
    }

    /**
     * A missing row passes 0 hours to UpdateInterval.fromHours.
     */
    public UpdateInterval getFeedUpdateTimer(String uuid) {
        int timer = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "feedUpdateTimer", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            timer = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return UpdateInterval.fromHours(timer);
    }

    /**
     * Returns 0 when no podcast matches.
     */
    public int getFeedLastUpdateTime(String uuid) {
        int completed = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "feedLastUpdateTime", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            completed = cursor.getInt(0);
        }
        cursor.close();
        return completed;
    }

    /**
     * Returns 0 when no podcast matches.
     */
    public long getPubDateInSecond(String uuid) {
        long time = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "pubDateInSecond", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            time = cursor.getLong(0);
        }
        cursor.close();
        return time;
    }

    /**
     * A missing row passes a limit of 0 to DisplayLimit.fromLimit.
     */
    public DisplayLimit getFeedDisplayNumber(String uuid) {
        int displayNumber = 0;
        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                "feedDisplayNumber", "podV2",
                "podUUID", escapedPodUrl);
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            displayNumber = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return DisplayLimit.fromLimit(displayNumber);
    }

    /**
     * Decodes the bracket string with parseIdList, so "[3][17]" gives {3, 17}. A missing podcast
     * returns {0}, the same result as a stored "[0]" from an empty list.
     */
    public long[] getDefaultPlaylists(String uuid) {

        String escapedPodUrl = DatabaseUtils.sqlEscapeString(uuid);
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s",
                // select
                "defaultPlaylists",
                // from
                "podV2",
                // where
                "podUUID", escapedPodUrl);

        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            String playlists = cursor.getString(0);
            long[] ids = parseIdList(playlists);
            cursor.close();
            return ids;
        } else {
            cursor.close();
            return new long[]{0};
        }
    }

    /**
     * Cursor data to podcast.
     */
    public Podcast cursorToPodcast(final Cursor cursor) {
        // A null or empty cursor gives null. Otherwise the row the cursor is on is read, so
        // callers move it first, as each caller here does with moveToFirst or moveToNext.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        cursor.getColumnCount();

        Podcast podcast = new Podcast();
        // Columns are read by position, so the cursor must come from SELECT * on podV2 in the
        // table's column order; fewer or reordered columns would shift every value. Positions 10,
        // 20 and 21 are not read.
        podcast.setPosition(cursor.getInt(0));
        podcast.setTitle(cursor.getString(1));
        podcast.setAuthor(cursor.getString(2));
        podcast.setUrl(cursor.getString(3));
        podcast.setImageUrl(cursor.getString(4));
        podcast.setSubtitle(cursor.getString(5));
        podcast.setWebsite(cursor.getString(6));
        // Only 1 counts as true, matching the 1 or 0 that toContentValues writes from isChanged.
        podcast.setChanged(cursor.getInt(7) == 1);
        podcast.setSummary(cursor.getString(8));
        podcast.setAddedTime(cursor.getLong(9));
        podcast.setUnplayedCount(cursor.getInt(11));
        podcast.setDisplayMode(cursor.getInt(12));
        podcast.setColorMode(cursor.getInt(13));
        podcast.setEpisodeCount(cursor.getInt(14));
        podcast.setLabel(cursor.getString(15));
        podcast.setDisplayFilter(cursor.getInt(16));
        podcast.setCustomTitle(cursor.getString(17));
        podcast.setSortOrderCode(cursor.getInt(18));
        podcast.setEpisodeLimit(cursor.getInt(19));
        podcast.setMediaPosition(cursor.getInt(22));
        podcast.setFeedUrl(cursor.getString(23));
        podcast.setRating(cursor.getInt(24));
        podcast.setLastEpisodeDate(cursor.getLong(25));
        podcast.setDownloadPolicy(AuthType.fromValue(cursor.getInt(26)));
        podcast.setDownloadUser(cursor.getString(27));
        podcast.setDownloadSubfolder(cursor.getString(28));
        podcast.setFeedTypeCode(cursor.getInt(29));
        podcast.setLastChecked(cursor.getLong(30));
        podcast.setPlaybackMode(AutoDownloadMode.fromValue(cursor.getInt(31)));
        podcast.setToggleSetting(ToggleSetting.fromCode(cursor.getInt(32)));
        podcast.setExpandMode(LockScreenMode.fromValue(cursor.getInt(33)));
        TitleFilter dwFilter = TitleFilter.parse(cursor.getString(34));
        podcast.setListOrder(dwFilter);
        podcast.setMediaType(FeedType.fromValue(cursor.getInt(35)));
        podcast.setDisplayName(cursor.getString(36));
        podcast.setParserType(EpisodeKeySource.fromValue(cursor.getInt(37)));
        // Integer tenths are scaled back, the inverse of the times-10 in toContentValues, so 15
        // gives about 1.5.
        podcast.setVolume(cursor.getInt(38) * 0.1f);
        // parseIdList decodes the bracketed list that toContentValues built from getHistoryIds
        // with joinLongArray.
        podcast.setHistoryIds(parseIdList(cursor.getString(39)));

        return podcast;
    }

}
