/*
 * Turns the files under a folder into virtual podcast episodes and tracks which stored entries
 * still exist on disk. The constructor records the keys of the stored entries. scan lists the
 * files and skips any whose path is already known, noting it as seen. It builds an item for each
 * new audio or video file and fills it from the file's embedded metadata. getNewPaths is meant to
 * be called after scan, since it subtracts the seen paths from the known ones.
 */
package msa.apps.podcastplayer.feed;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.MediaEntry;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.utility.FileUtils;
import msa.apps.podcastplayer.utility.SortOrder;
import msa.apps.podcastplayer.utility.StringUtil;

public class LocalFileScanner {
	private String rootPath;
	private final ArrayList knownPaths;
	private ArrayList newPaths;
	private static DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);
	/**
	 * Shared by every scanner in the process and only ever incremented, so together with the
	 * current time it gives each new item a distinct id.
	 */
	private static long cuid = 0;

	public LocalFileScanner(String root, Collection knownFiles) {
		knownPaths = new ArrayList();
		// The "[@ipp]" marker is removed wherever it occurs before the string is used as the
		// folder path.
		rootPath = root.replace("[@ipp]", "");
		if (knownFiles != null) {
			Iterator iterator = knownFiles.iterator();
			while (iterator.hasNext()) {
				MediaEntry entry = (MediaEntry) iterator.next();
				knownPaths.add(entry.getKey());
			}
			// newPaths stays null when knownFiles is null; knownPaths is then empty, so toPodcast
			// never reaches newPaths.add.
			newPaths = new ArrayList(knownFiles.size());
		}
	}

	private PodcastItem toPodcast(File file) {
		PodcastItem item = new PodcastItem();
		String key = file.getAbsolutePath();
		// A path that is already stored is recorded as seen and yields no item, so a scan returns
		// only files absent from knownFiles.
		if (knownPaths.contains(key)) {
			newPaths.add(key);
			return null;
		}
		item.setGuidLink(file.getAbsolutePath());
		item.setSummary("[METADATA]" + file.getAbsolutePath());
		item.setItemStatus(MediaType.UNKNOW);
		// The file name's media type decides whether the file becomes an episode; readMetadata then
		// tells audio from video.
		item.setItemStatus(MediaType.fromMime(URLConnection.guessContentTypeFromName(file.getName())));
		// Only a file name whose guessed MIME type maps to AUDIO or VIDEO gets an item; a name
		// with no guess, or any other type, returns null.
		if (item.getMediaType() == MediaType.AUDIO || item.getMediaType() == MediaType.VIDEO) {
			cuid++;
			long t = System.currentTimeMillis();
			// Example: with the clock at 5000 ms and this being the third new file in the process,
			// the value is "5000ipp3".
			item.setMediaType(t + "ipp" + cuid);
			item.setTitle(file.getName());
			item.setSubtitle(df.format(new Date(file.lastModified())));
			item.setPubDate(file.lastModified());
			item.setGuid(key);
			item.setKind(ItemKind.VirtualPodcast);
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Replaces the title with the embedded one when present and stores the duration in
	 * milliseconds both raw and as formatted elapsed text. It then sets VIDEO when the file
	 * reports a video track, else AUDIO.
	 */
	private void readMetadata(MediaMetadataRetriever mmr, String key, PodcastItem item) {
		long duration;
		if (mmr == null || key == null) {
			return;
		}
		try {
			mmr.setDataSource(key);
			String ck = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			if (ck != null) {
				item.setTitle(ck);
			}
			ck = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// parseLong throws when the file has no duration value; the catch below then keeps the
			// status chosen in toPodcast, although an embedded title has already been applied.
			duration = Long.parseLong(ck);
			item.setBookmarkPosition(duration);
			item.setLink(StringUtil.formatElapsed(duration));

			ck = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
			// Any non-null answer for HAS_VIDEO counts as video.
			if (ck != null) {
				item.setItemStatus(MediaType.VIDEO);
			} else {
				item.setItemStatus(MediaType.AUDIO);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	// Known paths that were not found again during the scan
	public ArrayList getNewPaths() {
		// With nothing seen, or no known files, every known path is returned. Otherwise known {a,
		// b, c} with a and c seen gives [b].
		if (newPaths == null || newPaths.isEmpty()) {
			return knownPaths;
		}
		// removeAll edits knownPaths itself, so the returned list is that field, and a later scan
		// no longer treats the removed paths as known.
		knownPaths.removeAll(newPaths);
		return knownPaths;
	}

	public ArrayList scan(boolean includeSubfolders) {
		List files = FileUtils.listFilesWithOrder(new File(rootPath), false, SortOrder.Asc, includeSubfolders);
		// A null listing is passed on as null rather than as an empty list.
		if (files == null) {
			return null;
		}
		ArrayList items = new ArrayList();
		// One retriever is reused for every file and released once after the loop.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Iterator it = files.iterator();
		while (it.hasNext()) {
			File f = (File) it.next();
			if (f == null || f.isDirectory()) {
				continue;
			}
			PodcastItem pi = toPodcast(f);
			if (pi != null) {
				readMetadata(mmr, f.getAbsolutePath(), pi);
				items.add(pi);
			}
		}
		try {
			mmr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}

}
