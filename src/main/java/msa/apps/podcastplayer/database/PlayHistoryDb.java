/*
 * Keeps a play-history table of episode uuids with play dates, and reads it back joined with
 * episode and podcast data as HtmlEpisodeExporter items. Every write calls markChanged, which
 * stamps the shared static update time and tells DatabaseManager to update its refresh time. add
 * and remove hold the instance lock, write, then re-run queryCount to cache the row total in
 * count; clear resets that total to zero without querying.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.HtmlEpisodeExporter;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;

public enum PlayHistoryDb {
	PLAY_HISTORY_DB;

	/**
	 * Starts at -1 before any refresh; add, remove and refreshCount overwrite it with the queried
	 * row total, and clear sets it to 0.
	 */
	private int count = -1;
	private static long lastUpdateTime = 0;

	static void markChanged() {
		lastUpdateTime = System.currentTimeMillis();
		DatabaseManager.updateLastRefreshTime();
	}

	/**
	 * date holds the caller's timestamp and timeStamp the wall-clock time of this write; because
	 * this also calls markChanged, add marks the change twice.
	 */
	private ContentValues buildValues(String uuid, long timestamp) {
		final ContentValues values = new ContentValues();

		values.put("uuid", uuid);
		values.put("date", timestamp);
		values.put("timeStamp", System.currentTimeMillis());

		markChanged();
		return values;
	}

	public List<HtmlEpisodeExporter> getHistory(
			final PlaylistSortOrder sortOrder) {
		// Inner joins match episode to play_history by uuid and episode.podItunesUrl to
		// podV2.podUUID, so a history entry with no matching episode or podcast row is left out;
		// the four podcast columns follow all episode columns.
		String querySql = String
				.format(Locale.US,
						"SELECT distinct %s.*, %s.%s, %s.%s, %s.%s, %s.%s FROM %s, %s, %s "
								+ "where "
								+ "%s.%s=%s.%s and "
								+ "%s.%s=%s.%s "
								+ "",
						"episode", "podV2", "title",
						"podV2", "image",
						"podV2", "logoLarge",
						"podV2", "xmlUrl",

						"episode", "play_history", "podV2",

						"episode", "uuid",
						"play_history", "uuid",
						"episode", "podItunesUrl", "podV2", "podUUID");

		// With BY_SHOW, podcast titles sort descending ignoring case, and the " desc " appended
		// below also applies to the date key; otherwise rows sort by date, largest first.
		if (sortOrder == PlaylistSortOrder.BY_SHOW) {

			querySql += String.format(Locale.US,
					" order by %s.%s COLLATE NOCASE %s, %s.%s ",
					"podV2", "title", " desc ",
					"play_history", "date");

		} else {
			querySql += String.format(Locale.US, " order by %s.%s ",
					"play_history", "date");
		}
		querySql += " desc ";
		Cursor cursor = DatabaseManager.query(querySql, null);
		// The podcast columns are read at colOffset through colOffset+3 in the order they are
		// selected: title, image, logoLarge, xmlUrl.
		int colOffset = EpisodeDatabase.EPISODE_DB.getColumnOffset();

		List<HtmlEpisodeExporter> items = new LinkedList<HtmlEpisodeExporter>();
		MediaItem episode;
		HtmlEpisodeExporter episodeExporter;
		// An empty result yields an empty list.
		if (cursor.moveToFirst()) {
			do {
				episode = new MediaItem(
						EpisodeDatabase.EPISODE_DB.cursorToEpisode(cursor));
				episode.setArtist(cursor.getString(colOffset + 0));
				episode.setFallbackCoverUrl(cursor.getString(colOffset + 1));
				episode.setCoverUrl(cursor.getString(colOffset + 2));
				episodeExporter = new HtmlEpisodeExporter(episode,
						cursor.getString(colOffset + 3));
				items.add(episodeExporter);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}

	public void add(final String uuid, final long timestamp) {
		synchronized (this) {
			ContentValues values = buildValues(uuid, timestamp);
			try {
				// CONFLICT_REPLACE replaces a row that clashes on a unique constraint instead of
				// failing; any other insert error is printed and swallowed, and the count is still
				// refreshed.
				DatabaseManager.database.insertWithOnConflict("play_history",
						null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			markChanged();
			refreshCount();
		}
	}

	public void clear() {
		// Runs without the instance lock.
		DatabaseManager.database.delete("play_history", null, null);
		count = 0;
		markChanged();

	}

	/**
	 * Removes the history entries of the given episodes.
	 */
	public void remove(final String... uuids) {
		synchronized (this) {
			// One delete per uuid; an empty argument list still marks a change and refreshes the
			// count.
			for (String uuid : uuids) {
				DatabaseManager.database.delete("play_history", "uuid=?", new String[] { uuid });
			}
			markChanged();
			refreshCount();
		}
	}

	public Collection<String> getUuids() {
		// Returns uuids oldest first by date.
		final String query = String.format(Locale.US,
				"SELECT distinct %s FROM %s order by %s asc", "uuid",
				"play_history", "date");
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

	/**
	 * @return Returns the number of entries in the play history.
	 */
	public int queryCount() {
		// This local shadows the field, so the result is only stored when refreshCount assigns it.
		int count = 0;
		final String sql = String.format(Locale.US, "SELECT COUNT(*) FROM %s", "play_history");
		SQLiteStatement statement = null;
		try {
			statement = DatabaseManager.database.compileStatement(sql);
		} catch (final Exception e) {
			// Reopen the database and try once more.
			DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
			try {
				statement = DatabaseManager.database.compileStatement(sql);
			} catch (final Exception e2) {
				// Give up and report zero.
			}
		}
		// statement stays null only when both compiles failed, and then 0 is returned.
		if (statement != null) {
			try {
				count = (int) statement.simpleQueryForLong();
			} finally {
				statement.close();
			}
		}
		return count;
	}

	public void refreshCount() {
		count = queryCount();
	}

}
