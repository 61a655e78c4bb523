/*
 * A serializable set of per-episode fields that PodcastItem keeps as its details part, plus JSON
 * handling for user chapters. parseChapters builds a fresh chapter list from a JSON string and
 * stores it in userChapters. toJson writes the current list back under the same "user_chapters"
 * key, so the two form a round trip. The copy constructor copies each field, but userChapters is
 * copied by reference, so the original and the copy share one list.
 */
package msa.apps.podcastplayer.model2;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.model2.chapters.ChapterType;
import msa.apps.podcastplayer.model2.chapters.UserChapter;

public class ItemDetails implements Serializable {

	public ItemDetails() {
		
	}

	public ItemDetails(ItemDetails itemDetails) {
		this.guid = itemDetails.guid;
		this.favorite = itemDetails.favorite;
		this.sizeBytes = itemDetails.sizeBytes;
		this.index = itemDetails.index;
		this.url = itemDetails.url;
		this.downloadStatus = itemDetails.downloadStatus;
		this.mediaType = itemDetails.mediaType;
		this.downloaded = itemDetails.downloaded;
		this.link = itemDetails.link;
		this.playedSeconds = itemDetails.playedSeconds;
		this.priority = itemDetails.priority;
		this.pubDate = itemDetails.pubDate;
		this.summary = itemDetails.summary;
		this.bookmarkPosition = itemDetails.bookmarkPosition;
		this.kind = itemDetails.kind;
		this.showNotes = itemDetails.showNotes;
		this.imageUrl = itemDetails.imageUrl;
		this.userChapters = itemDetails.userChapters;
		this.playedAt = itemDetails.playedAt;
		this.duration = itemDetails.duration;
		this.webUrl = itemDetails.webUrl;
	}

	/**
	 * These four fields are protected, and PodcastItem reads index and downloadStatus directly
	 * rather than through getters.
	 */
	protected int index;
	protected String url;
	/**
	 * Starts at -1 until setDownloadStatus is called; compareDownloadStatus subtracts these
	 * values.
	 */
	protected int downloadStatus = -1;
	protected String mediaType;
	private boolean downloaded;
	private int priority = 0;
	private boolean favorite;
	private int playedSeconds;
	private String link;
	private long pubDate;
	private String guid;
	private String summary;
	private long bookmarkPosition;
	private int sizeBytes;
	private long playedAt;
	/**
	 * Defaults to Regular, the same kind ItemKind.fromValue returns for unknown codes.
	 */
	private ItemKind kind = ItemKind.Regular;
	private String showNotes;
	private String imageUrl;
	/**
	 * Null until it is set or parsed; toJson treats null as an empty list.
	 */
	private List<Chapter> userChapters;
	private long duration;
	private String webUrl;

	/**
	 * Always replaces userChapters with a new LinkedList first. A null string, malformed JSON or a
	 * missing key therefore leaves the item with an empty list, and its old chapters are dropped.
	 */
	private List<Chapter> parseUserChapters(String chaptersString) {
		userChapters = new LinkedList<>();
		if (chaptersString == null) {
			return userChapters;
		}
		JSONObject chaptersJsonObject = null;
		try {
			// Malformed JSON is printed and then handled like a missing string.
			chaptersJsonObject = new JSONObject(chaptersString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (chaptersJsonObject == null) {
			return userChapters;
		}
		// optJSONArray gives null when the key is absent or does not hold an array.
		JSONArray chapterJsonArray = chaptersJsonObject.optJSONArray("user_chapters");
		if (chapterJsonArray == null) {
			return userChapters;
		}
		for (int i = 0; i< chapterJsonArray.length(); i++) {
			try {
				JSONObject chapterJsonObject = chapterJsonArray.getJSONObject(i);
				Chapter c = null;
				// An entry whose type is not UserChapter is added as a null element. A UserChapter
				// that fails to read is still added, partly filled. An entry that is not a JSON
				// object is skipped by the outer catch. toJson later skips the null elements.
				if (Chapter.readType(chapterJsonObject) == ChapterType.UserChapter) {
					c = new UserChapter();
					try {
						c.readFromJson(chapterJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				userChapters.add(c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userChapters;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPlayedAt(long playedAt) {
		this.playedAt = playedAt;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserChapters(List<Chapter> userChapters) {
		this.userChapters = userChapters;
	}

	public void setKind(ItemKind kind) {
		this.kind = kind;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getUrl() {
		return url;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setSizeBytes(int sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	public void setBookmarkPosition(long bookmarkPosition) {
		this.bookmarkPosition = bookmarkPosition;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getSizeBytes() {
		return sizeBytes;
	}

	public void setPlayedSeconds(int playedSeconds) {
		this.playedSeconds = playedSeconds;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public String getGuid() {
		return guid;
	}

	public void setShowNotes(String showNotes) {
		this.showNotes = showNotes;
	}

	public String getLink() {
		return link;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<Chapter> parseChapters(String chaptersString) {
		return parseUserChapters(chaptersString);
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public int getPlayedSeconds() {
		return playedSeconds;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public int getPriority() {
		return priority;
	}

	public long getPubDate() {
		return pubDate;
	}

	public String getSummary() {
		return summary;
	}

	public long getBookmarkPosition() {
		return bookmarkPosition;
	}

	public ItemKind getKind() {
		return kind;
	}

	public String getShowNotes() {
		return showNotes;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<Chapter> getUserChapters() {
		return userChapters;
	}

	/**
	 * Null chapters are skipped, and a null list produces {"user_chapters":[]}. The method returns
	 * null only when building the JSON throws.
	 */
	public String toJson() {
		try {
			JSONObject chaptersJsonObject = new JSONObject();
			JSONArray userChaptersJsonArray = new JSONArray();
			if (userChapters != null) {
				for (Chapter c : userChapters) {
					if (c == null)
						continue;
					userChaptersJsonArray.put(c.toJson());
				}
			}
			
			chaptersJsonObject.put("user_chapters", userChaptersJsonArray);
			return chaptersJsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public long getDuration() {
		return duration;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
