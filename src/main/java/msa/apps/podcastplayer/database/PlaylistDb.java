/*
 * Manages playlistV2 rows, each linking an episode uuid to a tag id with a showOrder position and
 * a write time. addItems first deletes the uuids' rows in every tag and then inserts them after
 * the table-wide maximum showOrder, so an added episode leaves its other tags. Reads join episode,
 * podV2 and download rows into TimedItem objects. Most writes end with refreshCounts, which
 * rebuilds the per-tag counts and duration sums and the total in count. Once loadPending has run,
 * pendingUuids follows each insert and delete done through the private helpers.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;
import msa.apps.podcastplayer.playlist.PlaylistTagUtils;

public enum PlaylistDb {
	PLAYLIST_DB;

	/**
	 * Sum of tagCounts over every tag except 1; -1 until refreshCounts first runs.
	 */
	private int count = -1;

	private static long lastUpdateTime = 0;
	/**
	 * Rows per tag id; cleared and refilled by refreshCounts and handed out by reference through
	 * getTagCounts.
	 */
	final private HashMap<Long, Integer> tagCounts = new HashMap<Long, Integer>();
	/**
	 * Sum of episode durationTimeInSeconds per tag id, filled by refreshCounts.
	 */
	final private HashMap<Long, Long> tagDurations = new HashMap<Long, Long>();
	/**
	 * Null until loadPending; while null, addPending and removePending do nothing and isPending
	 * returns false.
	 */
	private HashSet<String> pendingUuids;

	private ContentValues buildValues(final int order, final String uuid, final long tagUUID) {
		final ContentValues values = new ContentValues();
		values.put("showOrder", Integer.valueOf(order));
		values.put("uuid", uuid);
		values.put("tagUUID", Long.valueOf(tagUUID));
		values.put("timeStamp", System.currentTimeMillis());
		markChanged();
		return values;
	}

	/**
	 * The item's timestamp is written to tagUUID, and saveItems matches its row by that same
	 * value.
	 */
	private ContentValues buildItemValues(final TimedItem item) {
		return buildValues(item.getIndex(), item.getUuid(), item.getTimestamp());
	}

	static void markChanged() {
		lastUpdateTime = System.currentTimeMillis();
		DatabaseManager.updateLastRefreshTime();
	}

	/**
	 * Positions start at order+1 and order advances only after a successful insert, so a failed
	 * insert leaves no gap; for example, with order 7, three refs get 8, 9 and 10. The uuid is
	 * added to the pending set even when its insert failed.
	 */
	private void insertItems(final Collection<PlaylistRef> refs, int order) {
		synchronized (this) {
			for (final PlaylistRef item : refs) {
				try {
					final ContentValues values = buildValues(order + 1, item.getName(), item.getId());
					DatabaseManager.database.insertWithOnConflict("playlistV2", null, values, SQLiteDatabase.CONFLICT_REPLACE);
					order++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				addPending(item.getName());
			}
		}
	}

	/**
	 * The tag id is concatenated into the clause as a number while each uuid is bound as an
	 * argument; one delete runs per uuid.
	 */
	private void deleteForTag(final long tagUUID, final String... uuids) {
		synchronized (this) {
			for (String uuid : uuids) {
				final String whereClause = "uuid=? and " + "tagUUID" + "=" + tagUUID;
				DatabaseManager.database.delete("playlistV2", whereClause, new String[] { String.valueOf(uuid) });
				removePending(uuid);
			}
		}
	}
	/**
	 * Deletes the uuid's rows in every tag, not just one.
	 */
	private void deleteByUuid(final String... uuid) {
		synchronized (this) {
			for (String episodeId : uuid) {
				final String whereClause = "uuid=?";
				DatabaseManager.database.delete("playlistV2", whereClause, new String[] { String.valueOf(episodeId) });
				removePending(episodeId);
			}
		}
	}

	private void addPending(String uuid) {
		if (pendingUuids != null)
			pendingUuids.add(uuid);
	}

	private void removePending(String uuid) {
		if (pendingUuids != null)
			pendingUuids.remove(uuid);
	}

	private int queryMaxOrder() {
		synchronized (this) {
			// The maximum is taken over the whole table, not per tag, so new positions follow
			// every existing entry.
			final String sql = String.format(Locale.US, "SELECT MAX(%s) FROM %s", "showOrder", "playlistV2");
			return (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
		}
	}

	/**
	 * Always ascending by showOrder, whatever the tag's sort direction.
	 */
	public Collection<String> getUuidsForTag(final long tagUUID) {
		final String query = String.format(Locale.US, "SELECT distinct %s FROM %s where %s=%d order by %s asc", "uuid", "playlistV2",
				"tagUUID", tagUUID, "showOrder");

		final Cursor cursor = DatabaseManager.query(query, null);
		final Collection<String> uuids = new ArrayList<String>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				uuids.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return uuids;
	}

	public List<TimedItem> getItems(PlaylistSortOrder sortOrder, boolean refresh, long tagUUID) {
		// reorder rewrites showOrder first, so the default showOrder sort reflects the chosen
		// order.
		if (refresh) {
			reorder(sortOrder, tagUUID);
		}
		// Selects all episode and playlistV2 columns, then podcast title, network, image,
		// logoLarge and downloadProgress; download is left-joined so episodes without a download
		// row still appear, while podV2 is inner-joined on podItunesUrl=podUUID.
		String querySql = String.format(
				Locale.US,
				"SELECT distinct %s.*, %s.*, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s FROM %s, %s, %s left join %s on %s.%s=%s.%s where " +
						"%s.%s=%s.%s and %s.%s=%s.%s and %s.%s=%d ",
				"episode", "playlistV2", "podV2", "title",
				"podV2", "network",
				"podV2", "image",
				"podV2", "logoLarge",
				"download", "downloadProgress",

				"episode", "playlistV2", "podV2", "download", "playlistV2", "uuid",
				"download", "uuid", "episode", "uuid", "playlistV2",
				"uuid", "episode", "podItunesUrl", "podV2", "podUUID", "playlistV2", "tagUUID",
				tagUUID);

		String order = " asc ";
		if (PlaylistTagUtils.isSortDescending(tagUUID)) {
			order = " desc ";
		}

		// For BY_SHOW the tag's direction applies both to the title and, through the suffix
		// appended below, to the publication date.
		if (sortOrder == PlaylistSortOrder.BY_SHOW) {

			querySql += String.format(Locale.US, " order by %s.%s COLLATE NOCASE %s, %s.%s ", "podV2", "title", order,
					"episode", "pubDateInSecond");

		} else if (sortOrder == PlaylistSortOrder.BY_PUBDATE) {
			querySql += String.format(Locale.US, " order by %s.%s ", "episode", "pubDateInSecond");

		} else if (sortOrder == PlaylistSortOrder.BY_FILE_NAME) {
			querySql += String.format(Locale.US, " order by %s.%s ", "episode", "guid");

		} else if (sortOrder == PlaylistSortOrder.BY_DURATION) {
			querySql += String.format(Locale.US, " order by %s.%s ", "episode", "durationTimeInSeconds");

		} else {
			querySql += String.format(Locale.US, " order by %s.%s ", "playlistV2", "showOrder");
		}

		querySql += order;
		final Cursor cursor = DatabaseManager.query(querySql, null);
		List<TimedItem> items = new ArrayList<TimedItem>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				items.add(readItem(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return items;
	}

	/**
	 * Reads only the cursor's current row; the playlist index and tag value come from the second
	 * and third columns after the episode columns.
	 */
	private TimedItem readItem(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}

		TimedItem item = new TimedItem(EpisodeDatabase.EPISODE_DB.cursorToEpisode(cursor));
		int colOffset = EpisodeDatabase.EPISODE_DB.getColumnOffset();
		item.setIndex(cursor.getInt(colOffset + 1));
		item.setTimestamp(cursor.getLong(colOffset + 2));

		// Podcast and download columns follow the episode and playlist columns.
		colOffset = colOffset + getDbVersion();

		// The podcast block is read only when the cursor has columns beyond the playlist block,
		// and download progress only when a fifth extra column exists; getItemByUuid selects just
		// episode and playlist columns, so its item keeps these fields unset.
		int colCount = cursor.getColumnCount();
		if (colCount > colOffset) {
			item.setArtist(cursor.getString(colOffset + 0)); // title
			item.setAlbum(cursor.getString(colOffset + 1)); // network
			item.setFallbackCoverUrl(cursor.getString(colOffset + 2)); // image
			item.setCoverUrl(cursor.getString(colOffset + 3)); // logoLarge
			if (colCount > colOffset + 4)
				item.setPlaybackState(cursor.getInt(colOffset + 4)); // download
																		// progress
		}
		return item;
	}

	/**
	 * Moved uuids keep their relative order and are renumbered after the table-wide maximum; for
	 * example, with max 12, two moved entries get 13 and 14 in the new tag.
	 */
	public void moveToTag(long fromTagId, long tagId) {
		int order = queryMaxOrder();
		DatabaseManager.database.beginTransaction();
		Collection<String> uuids = getUuidsForTag(fromTagId);
		deleteForTag(fromTagId, uuids.toArray(new String[uuids.size()]));

		for (final String uuid : uuids) {
			try {
				final ContentValues values = buildValues(order + 1, uuid, tagId);
				DatabaseManager.database.insertWithOnConflict("playlistV2", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				order++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			addPending(uuid);
		}
		DatabaseManager.database.setTransactionSuccessful();
		DatabaseManager.database.endTransaction();
		refreshCounts();
	}

	/**
	 * Puts the episodes into the tag's playlist, after every existing entry.
	 */
	public void setPlaylistItems(long tagUUID, Collection<String> uuids) {
		// Goes through addItems, so each uuid is first removed from every other tag.
		Collection<PlaylistRef> refs = new ArrayList<PlaylistRef>(uuids.size());
		for (String uuid : uuids) {
			refs.add(new PlaylistRef(uuid, tagUUID));
		}
		addItems(refs);
	}

	public void removeFromTagCollection(final long tagUUID, Collection<String> uuids) {
		synchronized (this) {
			if (uuids == null)
				return;
			String[] uuidArray = new String[uuids.size()];
			removeFromTagByUuids(tagUUID, uuids.toArray(uuidArray));
		}
	}
	
	/**
	 * deleteForTag takes the same lock again, which Java monitors allow.
	 */
	public void removeFromTagByUuids(final long tagUUID, final String... uuids) {	
		synchronized (this) {
			if (uuids == null) {
				return;
			}
			
			DatabaseManager.database.beginTransaction();
			deleteForTag(tagUUID, uuids);
			DatabaseManager.database.setTransactionSuccessful();
			DatabaseManager.database.endTransaction();
			markChanged();
			refreshCounts();
		}
	}

	/**
	 * The maximum is read before the deletes, so numbering continues past the old maximum even if
	 * a re-added uuid held it; for example, if the entry at 10 is re-added, it becomes 11.
	 */
	public void addItems(Collection<PlaylistRef> refs) {
		if (refs == null || refs.isEmpty()) {
			return;
		}
		String[] uuids = new String[refs.size()];
		int i = 0;
		for (PlaylistRef ref : refs) {
			uuids[i++] = ref.getName();
		}
		int order = queryMaxOrder();
		DatabaseManager.database.beginTransaction();
		deleteByUuid(uuids);
		insertItems(refs, order);
		DatabaseManager.database.setTransactionSuccessful();
		DatabaseManager.database.endTransaction();
		markChanged();
		refreshCounts();

	}

	public void saveItems(final Collection<TimedItem> items, boolean reReorder) {
		// Items with index -1 get positions above the current maximum in iteration order; with max
		// 4, two such items get 5 and 6.
		if (reReorder) {
			int order = queryMaxOrder();
			for (TimedItem item : items) {
				if (item.getIndex() == -1) {
					item.setIndex(++order);
				}
			}
		}
		DatabaseManager.database.beginTransaction();
		// Only updates existing rows, so a missing row is not created, and counts are not
		// refreshed because no rows are added or removed.
		for (final TimedItem item : items) {
			try {
				final ContentValues values = buildItemValues(item);
				final String whereClause = "uuid=? and " + "tagUUID" + "=" + item.getTimestamp();
				DatabaseManager.database.update("playlistV2", values, whereClause, new String[] { String.valueOf(item.getUuid()) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DatabaseManager.database.setTransactionSuccessful();
		DatabaseManager.database.endTransaction();
		markChanged();
	}

	/**
	 * Uuids not in the map keep their position, and a uuid with no row in the tag changes nothing.
	 */
	public void updateOrders(final Map<String, Integer> orderMap, long tagId) {
		DatabaseManager.database.beginTransaction();
		for (final String uuid : orderMap.keySet()) {
			try {
				final String whereClause = "uuid=? and " + "tagUUID" + "=" + tagId;
				final ContentValues values = new ContentValues();
				values.put("timeStamp", System.currentTimeMillis());
				values.put("showOrder", orderMap.get(uuid));
				DatabaseManager.database.update("playlistV2", values, whereClause, new String[] { String.valueOf(uuid) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DatabaseManager.database.setTransactionSuccessful();
		DatabaseManager.database.endTransaction();
		markChanged();
	}

	/**
	 * Lists the tag's uuids in the chosen sort and numbers them 1 to n, or n down to 1 for a
	 * descending tag, so reading by showOrder in the tag's direction gives the same sequence. The
	 * default branch compacts gaps: ascending positions 3, 8 and 20 become 1, 2 and 3.
	 */
	public void reorder(final PlaylistSortOrder sortOrder, long tagUUID) {

		String order = " asc ";
		if (PlaylistTagUtils.isSortDescending(tagUUID))
			order = " desc ";

		String query;
		if (sortOrder == PlaylistSortOrder.BY_SHOW) {
			// Only BY_SHOW joins podV2, so entries whose podcast row is missing are not renumbered
			// under it.
			query = String.format(Locale.US,
					"SELECT distinct %s.%s FROM %s, %s, %s where " + "%s.%s=%s.%s and %s.%s=%s.%s and %s.%s=%d ", "playlistV2", "uuid",
					"episode", "playlistV2", "podV2",
					"episode", "uuid", "playlistV2", "uuid", "episode",
					"podItunesUrl", "podV2", "podUUID", "playlistV2", "tagUUID", tagUUID);

			query += String.format(Locale.US, " order by %s.%s COLLATE NOCASE %s, %s.%s ", "podV2", "title",
					order, "episode", "pubDateInSecond");
		} else if (sortOrder == PlaylistSortOrder.BY_PUBDATE) {
			query = String.format(Locale.US, "SELECT distinct %s.%s FROM %s, %s where " + "%s.%s=%d and %s.%s=%s.%s order by %s.%s  ",
					"playlistV2", "uuid", "playlistV2",
					"episode", "playlistV2", "tagUUID", tagUUID,
					"episode", "uuid", "playlistV2", "uuid", "episode",
					"pubDateInSecond");
		} else if (sortOrder == PlaylistSortOrder.BY_FILE_NAME) {
			query = String.format(Locale.US, "SELECT distinct %s.%s FROM %s, %s where " + "%s.%s=%d and %s.%s=%s.%s order by %s.%s  ",
					"playlistV2", "uuid", "playlistV2",
					"episode", "playlistV2", "tagUUID", tagUUID,
					"episode", "uuid", "playlistV2", "uuid", "episode",
					"guid");
		} else if (sortOrder == PlaylistSortOrder.BY_DURATION) {
			query = String.format(Locale.US, "SELECT distinct %s.%s FROM %s, %s where " + "%s.%s=%d and %s.%s=%s.%s order by %s.%s  ",
					"playlistV2", "uuid", "playlistV2",
					"episode", "playlistV2", "tagUUID", tagUUID,
					"episode", "uuid", "playlistV2", "uuid", "episode",
					"durationTimeInSeconds");
		} else {
			query = String.format(Locale.US, "SELECT distinct %s FROM %s where %s=%d order by %s  ", "uuid", "playlistV2", "tagUUID",
					tagUUID, "showOrder");
		}

		query += order;

		final Cursor cursor = DatabaseManager.query(query, null);

		// Descending tags start from the row count; with three rows the first gets 3, then 2 and
		// 1.
		int count = 1;
		if (PlaylistTagUtils.isSortDescending(tagUUID))
			count = cursor.getCount();
		DatabaseManager.database.beginTransaction();
		if (cursor.moveToFirst()) {
			do {
				String uuid = cursor.getString(0);
				final String whereClause = "uuid=? and " + "tagUUID" + "=" + tagUUID;
				final ContentValues values = new ContentValues();
				values.put("timeStamp", System.currentTimeMillis());
				if (PlaylistTagUtils.isSortDescending(tagUUID)) {
					values.put("showOrder", Integer.valueOf(count));
					--count;
				} else {
					values.put("showOrder", Integer.valueOf(count));
					++count;
				}
				DatabaseManager.database.update("playlistV2", values, whereClause, new String[] { String.valueOf(uuid) });
			} while (cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.database.setTransactionSuccessful();
		DatabaseManager.database.endTransaction();
		markChanged();
	}

	/**
	 * Removes the uuids from every tag.
	 */
	public void removeByUuids(final String... uuids) {
		synchronized (this) {
			if (uuids == null) {
				return;
			}
			DatabaseManager.database.beginTransaction();
			deleteByUuid(uuids);
			DatabaseManager.database.setTransactionSuccessful();
			DatabaseManager.database.endTransaction();
			markChanged();
			refreshCounts();
		}
	}

	public boolean isPending(String uuid) {
		return pendingUuids != null && pendingUuids.contains(uuid);
	}

	// Number of playlistV2 columns that follow the episode columns.
	public int getDbVersion() {
		return 5;
	}

	/**
	 * Returns -1 for a tag with no cached sum, which covers tags without rows and any call before
	 * refreshCounts.
	 */
	public long getTagDuration(long tagId) {
		try {
			if (!tagDurations.containsKey(tagId)) {
				return -1L;
			}
			return tagDurations.get(tagId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1L;
	}

	public TimedItem getItemByUuid(String uuid) {
		if (uuid == null) {
			return null;
		}
		// The uuid is quoted by sqlEscapeString so it can be placed into the query as a literal;
		// when the episode sits in several tags, only the first returned row is read.
		final String escapedUuid = DatabaseUtils.sqlEscapeString(uuid);
		String query = String.format(Locale.US,
				"SELECT distinct %s.*, %s.* " +
						"FROM %s, %s " +
						"where %s.%s=%s and %s.%s=%s",
				"episode", "playlistV2", "episode", "playlistV2", "episode",
				"uuid", escapedUuid, "playlistV2", "uuid", escapedUuid);
		Cursor cursor = DatabaseManager.query(query, null);
		TimedItem item = null;
		if (cursor.moveToFirst()) {
			item = readItem(cursor);
		}
		cursor.close();
		return item;
	}

	public void removeItems(Collection<String> uuids) {
		synchronized (this) {
			if (uuids == null) {
				return;
			}
			removeByUuids(uuids.toArray(new String[uuids.size()]));
		}
	}

	public void loadPending() {
		// Only the first call loads from the table; later calls keep the set the helpers have been
		// maintaining.
		if (pendingUuids == null) {
			pendingUuids = new HashSet<String>();
			pendingUuids.addAll(getAllUuids());
		}
	}

	/**
	 * Returns one entry per distinct tag holding the uuid, or an empty array.
	 */
	public long[] getTagIds(String uuid) {
		String sql = "SELECT distinct %s FROM %s WHERE %s=%s";
		sql = String.format(Locale.US, sql, "tagUUID", "playlistV2", "uuid", DatabaseUtils.sqlEscapeString(String.valueOf(uuid)));
		Cursor cursor = DatabaseManager.query(sql, null);
		long[] ids = new long[cursor.getCount()];
		int index = 0;
		if (cursor.moveToFirst()) {
			do {
				ids[index++] = cursor.getLong(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ids;
	}

	public Collection<String> getAllUuids() {
		final String query = String.format(Locale.US, "SELECT distinct %s FROM %s", "uuid", "playlistV2");
		final Cursor cursor = DatabaseManager.query(query, null);
		// A HashSet, so the result carries no order.
		final Collection<String> uuids = new HashSet<String>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				uuids.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return uuids;
	}
	public Collection<String> getUuidsForShow(String url) {
		// The escaped url is a quoted literal matched against episode.podItunesUrl; matches come
		// from any tag.
		url = DatabaseUtils.sqlEscapeString(url);
		String sql = 
		String.format(
									Locale.US,
									"SELECT distinct %s.%s FROM %s, %s where " + "%s.%s=%s and %s.%s=%s.%s",
									"playlistV2", "uuid", "playlistV2",
									"episode",
									"episode", "podItunesUrl", url,
									"playlistV2", "uuid", "episode", "uuid");
		
		
		final Cursor cursor = DatabaseManager.query(sql, null);
		final Collection<String> uuids = new ArrayList<String>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				uuids.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return uuids;
	}
	

	public HashMap<Long, Integer> getTagCounts() {
		// This is the live map, so its contents change on the next refreshCounts.
		return tagCounts;
	}

	public void refreshCounts() {
		tagCounts.clear();
		String query = String.format(Locale.US, "SELECT %s, count(*) FROM %s group by %s", "tagUUID", "playlistV2", "tagUUID");
		Cursor cursor = DatabaseManager.query(query, null);
		if (cursor.moveToFirst()) {
			do {
				tagCounts.put(cursor.getLong(0), cursor.getInt(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// For example, counts 1→4, 2→3 and 5→2 give a total of 5.
		count = 0;
		// The total leaves out the entries of tag 1.
		for (Long active : tagCounts.keySet()) {
			if (active != 1L) {
				count = count + tagCounts.get(active);
			}
		}

		tagDurations.clear();
		// Joins episode by uuid, so playlist rows without an episode add nothing to a tag's
		// duration.
		query = String.format(Locale.US, "SELECT %s.%s, sum(%s.%s) FROM %s, %s where %s.%s=%s.%s group by %s.%s", "playlistV2", "tagUUID",
				"episode", "durationTimeInSeconds", "playlistV2", "episode",
				"episode", "uuid", "playlistV2", "uuid", "playlistV2",
				"tagUUID");
		cursor = DatabaseManager.query(query, null);
		if (cursor.moveToFirst()) {
			do {
				tagDurations.put(cursor.getLong(0), cursor.getLong(1));
			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	public int getCount() {
		// -1 until refreshCounts has run.
		return count;
	}
}
