/*
 * Keeps the download table, one row per episode uuid, in step with the download list. Rows are
 * inserted by addDownloads, rewritten by the progress and save methods, and removed by
 * deleteByUuids. Reads join download to the episode table, and to podV2 for podcast title and
 * artwork. readEpisode turns each joined row into a DatedItem at fixed column offsets, so the
 * selected column order must match it. Every public write ends in markChanged, and adds and
 * deletes also refresh cachedCount. An in-memory uuid set answers isPending without a query, but
 * only after ensurePendingLoaded has filled it; adds and deletes then keep it current.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import msa.app.downloader.DownloadState;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.model2.EpisodeTag;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.download.DownloadListSort;

/**
 * The single constant DOWNLOAD_DB is the shared instance, so pendingUuids and cachedCount are
 * state shared by every caller.
 */
public enum DownloadDatabase {
    DOWNLOAD_DB;

    private static long lastChangeTime = 0;
    /**
     * Null until ensurePendingLoaded runs; while it is null, isPending answers false and
     * markPending and unmarkPending do nothing.
     */
    private HashSet pendingUuids;
    /**
     * Row count cached by refreshCount; getCount returns -1 until refreshCount has run once.
     */
    private int cachedCount = -1;

    // --- Table download --------------------------------------------------
    private ContentValues toContentValues(DatedItem episode) {
        // Each DatedItem getter is stored in a download column that readEpisode reads back into
        // the matching setter, so both methods must change together. For example, rank goes to
        // downloadId and is read from offset + 1, and downloadStatus goes to showOrder and is read
        // from offset + 3.
        ContentValues values = new ContentValues();
        values.put("downloadProgress", episode.getPlaybackState());
        values.put("downloadId", episode.getRank());
        values.put("showOrder", episode.getDownloadStatus());
        values.put("downloadDate", episode.getDateCode());
        values.put("totalSize", episode.getDurationMillis());
        values.put("savedFileName", episode.getNote());
        values.put("uuid", episode.getUuid());
        values.put("DM_State", episode.getPlayOrder());
        values.put("DM_Reason", episode.getPosition());
        values.put("downloadRetryCount", episode.getListenCount());
        // timeStamp is set to the current time on every build; readEpisode exposes it as playedAt.
        values.put("timeStamp", System.currentTimeMillis());
        // Building values counts as a change, so saveEpisodes and addDownloads call markChanged
        // once per row as well as once at the end.
        markChanged();
        return values;
    }

    private DatedItem readEpisode(Cursor cursor) {
        // Returns null for a null or empty cursor; the callers here only call it after moveToFirst
        // has succeeded.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        PodcastItem episode = EpisodeDatabase.EPISODE_DB.cursorToEpisode(cursor);
        // columnOffset is treated as the start of the download.* columns, which follow episode.*
        // in every query here; offset + 7 is not read, because the episode already carries its
        // uuid.
        int columnOffset = EpisodeDatabase.EPISODE_DB.getColumnOffset();
        DatedItem download = new DatedItem(episode);
        download.setRank(cursor.getInt(columnOffset + 1));
        download.setPlaybackState(cursor.getInt(columnOffset + 2));
        download.setDownloadStatus(cursor.getInt(columnOffset + 3));
        download.setDateCode(cursor.getInt(columnOffset + 4));
        download.setDurationMillis(cursor.getLong(columnOffset + 5));
        download.setNote(cursor.getString(columnOffset + 6));
        download.setPlayOrder(cursor.getInt(columnOffset + 8));
        download.setPosition(cursor.getInt(columnOffset + 9));
        download.setListenCount(cursor.getInt(columnOffset + 10));
        download.setPlayedAt(cursor.getLong(columnOffset + 11));
        // Skipping the 12 download columns lands on the four podV2 columns (title, network, image,
        // logoLarge) that only the three-way joins select. The two-way join in getEpisodesByUuid
        // has no further columns, so artist, album and the cover URLs stay unset there.
        columnOffset += getEpisodeColumnCount();
        if (cursor.getColumnCount() > columnOffset) {
            download.setArtist(cursor.getString(columnOffset + 0));
            download.setAlbum(cursor.getString(columnOffset + 1));
            download.setFallbackCoverUrl(cursor.getString(columnOffset + 2));
            download.setCoverUrl(cursor.getString(columnOffset + 3));
        }
        return download;
    }

    /**
     * Stamps lastChangeTime and forwards to DatabaseManager.updateLastRefreshTime.
     */
    static void markChanged() {
        lastChangeTime = System.currentTimeMillis();
        DatabaseManager.updateLastRefreshTime();
    }

    // --- Filtering ---------------------------------------------------------
    private Collection filterNewUuids(Collection uuids) {
        // Delegates to the episode database; addDownloads inserts only the uuids this returns.
        return DatabaseManager.INSTANCE.episodeDb.filterNonYoutube(uuids);
    }

    // --- Pending set helpers ---------------------------------------------
    private void markPending(String uuid) {
        if (pendingUuids != null) {
            pendingUuids.add(uuid);
        }
    }

    private void unmarkPending(String uuid) {
        if (pendingUuids != null) {
            pendingUuids.remove(uuid);
        }
    }

    // --- Deletion ----------------------------------------------------------
    private void deleteByUuid(String uuid) {
        // Removes the row and, if the pending set is loaded, the uuid from it, so isPending stays
        // in step with the table.
        DatabaseManager.database.delete("download", "uuid=?", new String[]{uuid});
        unmarkPending(uuid);
    }

    // --- Sort order --------------------------------------------------------
    private int getMaxShowOrder() {
        // Highest showOrder in the table; saveEpisodes and addDownloads place new entries after
        // it.
        String sql = String.format(Locale.US, "SELECT MAX(%s) FROM %s", "showOrder", "download");
        return (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
    }

    // --- Query all downloads -----------------------------------------------
    public List queryDownloads(DownloadListSort sort, String query) {
        List episodes;
        String joinString;
        String sortColumn = "download.showOrder";
        String sortColumn1 = "podV2.title COLLATE NOCASE ";
        // sortAsc is the direction chosen in settings and sortDesc its reverse; the primary key
        // sortColumn1 uses sortAsc and the secondary key sortColumn uses sortDesc.
        String sortAsc = AppSettings.getSortDownloadDesc() ? " desc " : " asc ";
        String sortDesc = AppSettings.getSortDownloadDesc() ? " asc " : " desc ";
        // By date with descending set, rows are ordered by downloadDate desc, then showOrder asc.
        // Any sort not matched below keeps podcast title, then showOrder, again in opposite
        // directions.
        if (sort == DownloadListSort.DLIST_BY_DATE) {
            sortColumn1 = "download.downloadDate";
        } else if (sort == DownloadListSort.DLIST_BY_TITLE) {
            sortColumn1 = "podV2.title COLLATE NOCASE ";
            sortColumn = "episode.title";
            // By title and by publication date, both keys use the same direction: with descending
            // off, by title gives podcast title asc, then episode.title asc.
            sortDesc = AppSettings.getSortDownloadDesc() ? " desc " : " asc ";
        } else if (sort == DownloadListSort.DLIST_BY_PUB_DATE) {
            sortColumn1 = "podV2.title COLLATE NOCASE ";
            sortColumn = "episode.pubDateInSecond";
            sortDesc = AppSettings.getSortDownloadDesc() ? " desc " : " asc ";
        }
        // A non-empty query adds a LIKE on episode.title, which SQLite matches case-insensitively
        // for ASCII. sqlEscapeString quotes the pattern and doubles single quotes, but % and _
        // typed by the user still act as wildcards; the query ab becomes like '%ab%'.
        if (query != null && query.length() > 0) {
            // Joins episode to download by uuid and to podV2 by episode.podItunesUrl =
            // podV2.podUUID. Selecting episode.*, then download.*, then the four podV2 columns in
            // that order is the layout readEpisode expects.
            joinString = String.format(
                    Locale.US,
                    "SELECT distinct %s.*, %s.*, %s.%s, %s.%s, %s.%s, %s.%s" +
                            " FROM %s, %s, %s"
                            + " where %s.%s=%s.%s and %s.%s=%s.%s and %s.%s like %s"
                            + " order by %s %s, %s %s",
                    "episode", "download",
                    "podV2", "title", "podV2", "network", "podV2", "image", "podV2", "logoLarge",
                    "episode", "download", "podV2",
                    "episode", "uuid", "download", "uuid", "episode", "podItunesUrl", "podV2", "podUUID", "episode", "title",
                    DatabaseUtils.sqlEscapeString("%" + query + "%"),
                    sortColumn1, sortAsc, sortColumn, sortDesc);
        } else {
            joinString = String.format(
                    Locale.US,
                    "SELECT distinct %s.*, %s.*, %s.%s, %s.%s, %s.%s, %s.%s" +
                            " FROM %s, %s, %s"
                            + " where %s.%s=%s.%s and %s.%s=%s.%s"
                            + " order by %s %s, %s %s",
                    "episode", "download",
                    "podV2", "title", "podV2", "network", "podV2", "image", "podV2", "logoLarge",
                    "episode", "download", "podV2",
                    "episode", "uuid", "download", "uuid", "episode", "podItunesUrl", "podV2", "podUUID", sortColumn1, sortAsc, sortColumn, sortDesc);
        }
        Cursor cursor = DatabaseManager.query(joinString, null);
        // The list is sized from the row count; no matching rows gives an empty list.
        episodes = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                DatedItem episode = readEpisode(cursor);
                episodes.add(episode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return episodes;
    }

    // --- Download updates -------------------------------------------------
    public void updateProgress(String uuid, int progress, long totalSize, DownloadState state) {
        // A null uuid is ignored. The state code is written to downloadId, which readEpisode
        // exposes as rank; showOrder, savedFileName and the other columns are left as they are.
        if (uuid == null) return;
        ContentValues values = new ContentValues();
        values.put("downloadProgress", progress);
        values.put("downloadId", state.getCode());
        values.put("totalSize", totalSize);
        values.put("timeStamp", System.currentTimeMillis());
        // Only updates an existing row; a uuid without a download row changes nothing.
        DatabaseManager.database.update("download", values, "uuid=?", new String[]{uuid});
        markChanged();
    }

    public void resetProgress(Collection fileNames) {
        DatabaseManager.database.beginTransaction();
        // All resets run in one transaction, and null names are skipped.
        for (String fileName : (Collection<String>) fileNames) {
            if (fileName == null) continue;
            ContentValues values = new ContentValues();
            values.put("downloadProgress", 0);
            values.put("downloadId", DownloadState.STATE_IDLE.getCode());
            values.put("timeStamp", System.currentTimeMillis());
            // Only rows with this file name and progress above 0 are reset to 0 and the idle
            // state; rows already at 0 keep their state and timeStamp.
            String where = "savedFileName=? and " + "downloadProgress" + " > " + 0;
            DatabaseManager.database.update("download", values, where, new String[]{fileName});
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markChanged();
    }

    public void updateProgressMap(HashMap map) {
        // A null map is ignored; the updates share one transaction.
        if (map == null) return;
        DatabaseManager.database.beginTransaction();
        for (String uuid : (Set<String>) map.keySet()) {
            if (uuid == null) continue;
            ContentValues values = new ContentValues();
            // Unboxes the value, so each non-null key needs a non-null Integer value.
            int progress = (Integer) map.get(uuid);
            values.put("downloadProgress", progress);
            // 1000 is the finished value. For example, {a: 1000, b: 250} stores 1000 and the
            // completed state for a, but only 250 for b, whose downloadId stays as it was.
            if (progress == 1000) {
                values.put("downloadId", DownloadState.STATE_COMPLETED.getCode());
            }
            values.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.update("download", values, "uuid=?", new String[]{uuid});
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markChanged();
    }

    public void saveEpisodes(DatedItem... episodes) {
        // Episodes with downloadStatus -1 get consecutive orders after the current maximum: with a
        // max of 7, two such episodes become 8 and 9. Others keep theirs, and the items are
        // changed in place.
        int nextOrder = getMaxShowOrder() + 1;
        DatabaseManager.database.beginTransaction();
        for (DatedItem episode : episodes) {
            if (episode == null) continue;
            if (episode.getDownloadStatus() == -1) {
                episode.setDownloadStatus(nextOrder++);
            }
            ContentValues values = toContentValues(episode);
            // Uses update, not insert, so an episode without a download row is not added here;
            // rows are created by addDownloads.
            DatabaseManager.database.update("download", values, "uuid=?", new String[]{episode.getUuid()});
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markChanged();
    }

    // --- Check if download is pending (fast, no DB query) -----------------
    public boolean isPending(String uuid) {
        // Answers from memory only, so it returns false for every uuid before ensurePendingLoaded
        // has run, even when the table has the row.
        if (pendingUuids != null) {
            return pendingUuids.contains(uuid);
        }
        return false;
    }

    // ---  Importers --------------------------------------------------------
    public String[] addDownloads(String... uuids) {
        // Null or empty input returns null, not an empty array.
        if (uuids == null || uuids.length == 0) {
            return null;
        }
        int maxOrder = getMaxShowOrder();
        Collection existingUuids = getUuidsOrdered();
        // Copies into an ArrayList because the list from Arrays.asList is fixed-size and removeAll
        // could throw on it. Uuids already in the table are dropped, then filterNewUuids narrows
        // the rest.
        Collection newUuids = new ArrayList(Arrays.asList(uuids));
        newUuids.removeAll(existingUuids);
        newUuids = filterNewUuids(newUuids);
        DatabaseManager.database.beginTransaction();
        for (String uuid : (Collection<String>) newUuids) {
            if (uuid == null) continue;
            try {
                DatedItem episode = new DatedItem();
                episode.setMediaType(uuid);
                // Every new row gets showOrder maxOrder + 1, with maxOrder read once before the
                // loop.
                episode.setDownloadStatus(maxOrder + 1);
                episode.setToday();
                ContentValues values = toContentValues(episode);
                // CONFLICT_IGNORE skips a row that would break a table constraint instead of
                // failing; an exception on one uuid is printed and the loop goes on.
                DatabaseManager.database.insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // The uuid joins the pending set only if that set is already loaded.
                markPending(uuid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markChanged();
        // Refreshing after the commit keeps getCount in step with the new rows.
        refreshCount();
        // Returns the whole filtered list, including any uuid whose insert threw or was ignored.
        return (String[]) newUuids.toArray(new String[newUuids.size()]);
    }

    // --- Join helpers -----------------------------------------------------
    public int getEpisodeColumnCount() {
        // 12 download columns: _id, downloadId, downloadProgress, showOrder,
        // downloadDate, totalSize, savedFileName, uuid, DM_State, DM_Reason,
        // downloadRetryCount, timeStamp
        return 12;
    }

    public int getDownloadProgress(String uuid) {
        // String.valueOf turns a null uuid into the text null, which is then matched as a literal
        // value.
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%s", "downloadProgress", "download", "uuid", DatabaseUtils.sqlEscapeString(String.valueOf(uuid)));
        Cursor cursor = DatabaseManager.query(sql, null);
        cursor.moveToFirst();
        // -1 means there is no download row for the uuid; otherwise this is the first row's
        // progress, such as 1000 once updateProgressMap has marked it finished.
        int progress = -1;
        if (cursor.getCount() > 0) {
            progress = cursor.getInt(0);
        }
        cursor.close();
        return progress;
    }

    public DatedItem[] getEpisodesByUuid(String... uuids) {
        String uuidList = DatabaseManager.toSqlArray(uuids);
        // Unlike getEpisodesWithDetails, no podcast columns are joined, and with no ORDER BY the
        // result order is SQLite's, not the argument order.
        String sql = String.format(Locale.US,
                "SELECT distinct %s.*, %s.* FROM %s, %s" +
                        " where %s.%s=%s.%s" +
                        " and %s.%s in (%s)",
                "episode", "download", "episode", "download",
                "episode", "uuid", "download", "uuid",
                "download", "uuid", uuidList);
        Cursor cursor = DatabaseManager.query(sql, null);
        // The array is sized by row count, so uuids with no episode or download row are simply
        // absent.
        DatedItem[] episodes = new DatedItem[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                episodes[i++] = readEpisode(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return episodes;
    }

    // --- Load download UUIDs into memory for fast pending checks ----------
    public void ensurePendingLoaded() {
        // Loads from the table once and later calls do nothing; from then on the set changes only
        // through addDownloads and deleteByUuid.
        if (pendingUuids == null) {
            pendingUuids = new HashSet();
            pendingUuids.addAll(getUuidsOrdered());
        }
    }

    // --- Episodes with podcast details (3-way join) -----------------------
    public DatedItem[] getEpisodesWithDetails(String... uuids) {
        String uuidList = DatabaseManager.toSqlArray(uuids);
        // Uses the same joins as queryDownloads, without sorting or a title filter, so each
        // DatedItem also carries podcast title, network and artwork.
        String sql = String.format(Locale.US,
                "SELECT distinct %s.*, %s.*, %s.%s, %s.%s, %s.%s, %s.%s" +
                        " FROM %s, %s, %s" +
                        " where %s.%s=%s.%s and %s.%s=%s.%s" +
                        " and %s.%s in (%s)",
                "episode", "download", "podV2", "title", "podV2", "network", "podV2", "image", "podV2", "logoLarge",
                "episode", "download", "podV2",
                "episode", "uuid", "download", "uuid", "episode", "podItunesUrl", "podV2", "podUUID",
                "download", "uuid", uuidList);
        Cursor cursor = DatabaseManager.query(sql, null);
        DatedItem[] episodes = new DatedItem[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                episodes[i++] = readEpisode(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return episodes;
    }

    public HashMap getEpisodeUrlsByOrder() {
        // Rows come sorted by podItunesUrl, then showOrder, so each url's list ends up in
        // ascending showOrder.
        String sql = String.format(
                Locale.US,
                "SELECT distinct %s.%s, %s.%s, %s.%s"
                        + " FROM %s, %s"
                        + " where %s.%s=%s.%s"
                        + " order by %s.%s %s, %s.%s %s",
                "episode", "podItunesUrl", "episode", "uuid", "download", "showOrder",
                "episode", "download",
                "episode", "uuid", "download", "uuid",
                "episode", "podItunesUrl", " asc ", "download", "showOrder", " asc ");
        Cursor cursor = DatabaseManager.query(sql, null);
        HashMap map = new HashMap(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                // Rows (u1, a, 3), (u1, b, 5), (u2, c, 4) give u1 -> [a:3, b:5] and u2 -> [c:4].
                // Each tag holds an episode uuid as its label and that episode's showOrder as its
                // order.
                Collection tags = (Collection) map.get(url);
                if (tags == null) {
                    tags = new ArrayList();
                    map.put(url, tags);
                }
                EpisodeTag tag = new EpisodeTag();
                tag.setLabel(cursor.getString(1));
                tag.setOrder(cursor.getInt(2));
                tags.add(tag);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    public void deleteByUuids(String... uuids) {
        // A null array is ignored.
        if (uuids == null) return;
        DatabaseManager.database.beginTransaction();
        for (String uuid : uuids) {
            // Each delete is tried on its own: a failure is printed, the rest still run, and the
            // transaction is committed either way.
            try {
                deleteByUuid(uuid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markChanged();
        refreshCount();
    }

    // --- Utility ----------------------------------------------------------
    public HashMap getUuidToFileNameMap() {
        // Rows are read in _id order and the LinkedHashMap keeps that order. A uuid listed with
        // two file names keeps the later name, at the earlier position.
        String sql = String.format(
                Locale.US,
                "SELECT distinct %s, %s FROM %s order by %s asc",
                "uuid", "savedFileName", "download", "_id");
        Cursor cursor = DatabaseManager.query(sql, null);
        HashMap map = new LinkedHashMap(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    public Collection getUuidsOrdered() {
        // Ordered by showOrder; addDownloads uses it to find existing rows and ensurePendingLoaded
        // uses it to fill the set.
        String sql = String.format(Locale.US, "SELECT distinct %s FROM %s order by %s asc", "uuid", "download", "showOrder");
        Cursor cursor = DatabaseManager.query(sql, null);
        Collection uuids = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                uuids.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return uuids;
    }

    public Collection getSavedFileNames() {
        String sql = String.format(Locale.US, "SELECT distinct %s FROM %s", "savedFileName", "download");
        Cursor cursor = DatabaseManager.query(sql, null);
        Collection fileNames = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                fileNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fileNames;
    }

    // --- Downloads without progress yet -----------------------------------
    public Collection getUnfinishedEpisodes() {
        // Selects download rows whose progress is exactly 0, the value resetProgress writes.
        String sql = String.format(Locale.US, "SELECT distinct * FROM %s where %s=0", "download", "downloadProgress");
        Cursor cursor = DatabaseManager.query(sql, null);
        Collection episodes = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                PodcastItem pv = new PodcastItem();
                DatedItem episode = new DatedItem(pv);
                // Reads the download table by position: 5 and 6 are the columns readEpisode reads
                // at offset + 5 and + 6, and 7 the one it skips at + 7. Only size, file name and
                // the value passed to setMediaType are filled in.
                episode.setDurationMillis(cursor.getLong(5));
                episode.setNote(cursor.getString(6));
                episode.setMediaType(cursor.getString(7));
                episodes.add(episode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return episodes;
    }

    // --- Duration statistics -------------------------------------------------
    public long getTotalDuration() {
        // Sums episode.durationTimeInSeconds over episodes that have a download row, so the result
        // is in seconds.
        String sql = String.format(Locale.US,
                "SELECT sum(%s.%s) FROM %s, %s where %s.%s=%s.%s",
                "episode", "durationTimeInSeconds",
                "download", "episode",
                "episode", "uuid", "download", "uuid");
        return DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
    }

    /**
     * Sum of the downloads' total sizes in bytes; 0 with no downloads.
     */
    public long getTotalFileSize() {
        String sql = String.format(Locale.US, "SELECT sum(%s) FROM %s", "totalSize", "download");
        return DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
    }

    // --- Count -------------------------------------------------------------
    public int countDownloads() {
        // Queries the table on every call, whereas getCount returns the cached figure.
        String sql = String.format(Locale.US, "SELECT COUNT(*) FROM %s", "download");
        return (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
    }

    public void refreshCount() {
        // Called after adds and deletes; updates do not change the row count, so they skip it.
        cachedCount = countDownloads();
    }

    public int getCount() {
        return cachedCount;
    }
}
