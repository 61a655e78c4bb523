/*
 * An episode model split into two parts: a MediaEntry identity (title, subtitle, link, thumbnail,
 * item status) and an ItemDetails record holding everything else. Nearly every method forwards to
 * one of the two. The copy constructor builds new parts through their copy constructors, while the
 * two-argument constructor keeps the objects it is given. compareTo orders items by download
 * status, and compareDates defers to MediaEntry. The later members map episode-table column names
 * onto existing fields, so names differ between the two sides; for example, the episode uuid is
 * stored in details.mediaType and the podcast uuid in details.url.
 */
package msa.apps.podcastplayer.model2;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.youtube.api.YouTubeClient;

public class PodcastItem implements Serializable, Comparable<Object> {

	/**
	 * One DateFormat shared by every item, using the default date-time style and locale.
	 */
	private static DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
	private MediaEntry identity;
	private ItemDetails details;

	/**
	 * Both parts start empty, so the forwarding getters can be called on a fresh item.
	 */
	public PodcastItem() {
		identity = new MediaEntry();
		details = new ItemDetails();
	}

	public PodcastItem(final PodcastItem o) {
		identity = new MediaEntry(o.getIdentity());
		details = new ItemDetails(o.getDetails());
	}

	/**
	 * Keeps the given objects without copying them; a null part makes forwarding calls throw
	 * NullPointerException.
	 */
	public PodcastItem(final MediaEntry i, final ItemDetails d) {
		identity = i;
		details = d;
	}

	/**
	 * Returns UNKNOW when either item is null; otherwise MediaEntry decides the order.
	 */
	public static DateOrder compareDates(PodcastItem item1, PodcastItem item2) {
		if (item1 != null && item2 != null) {
			return MediaEntry.compareDates(item1.getIdentity(),
					item2.getIdentity());
		} else {
			return DateOrder.UNKNOW;
		}
	}

	public static long parseDateString(String date) {
		return DateUtils2.parseDate(date);
	}

	public String getImageUrl() {
		return details.getImageUrl();
	}

	public String getChaptersJson() {
		return details.toJson();
	}

	public List<Chapter> getUserChapters() {
		return details.getUserChapters();
	}

	/**
	 * Formats the details duration, which setFileSize writes, so getFileSizeText returns this same
	 * text.
	 */
	public String getDurationText() {
		return StringUtil.formatSize(getDuration());
	}

	public long getDuration() {
		return details.getDuration();
	}

	public String getWebUrl() {
		return details.getWebUrl();
	}

	public int getDownloadStatus() {
		return details.getDownloadStatus();
	}

	public void setUserChapters(List<Chapter> userChapters) {
		details.setUserChapters(userChapters);
	}

	public void setUrl(String url) {
		details.setUrl(url);
	}

	/**
	 * Reads this item's status directly and the other item's status through its getter. A null
	 * other item throws inside the try, which makes the result 0. Example: statuses 2 and 5 give
	 * -3, so the lower status sorts first.
	 */
	public int compareDownloadStatus(PodcastItem anotherItem) {
		int thisVal = 0;
		int anotherVal = 0;
		try {
			thisVal = details.downloadStatus;
			anotherVal = anotherItem.getDownloadStatus();

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return thisVal - anotherVal;
	}

	public void setFavorite(boolean favorite) {
		details.setFavorite(favorite);
	}

	public void setItemStatus(MediaType itemStatus) {
		identity.setItemStatus(itemStatus);
	}

	public void setIndex(int index) {
		details.setIndex(index);
	}

	public void setPubDate(long pubDate) {
		details.setPubDate(pubDate);
	}

	public void setKind(ItemKind kind) {
		details.setKind(kind);
	}

	public String getUrl() {
		return details.getUrl();
	}

	public void setDownloadStatus(int downloadStatus) {
		details.setDownloadStatus(downloadStatus);
	}

	public void setBookmarkPosition(long bookmarkPosition) {
		details.setBookmarkPosition(bookmarkPosition);
	}

	public void setTitle(String title) {
		this.identity.setTitle(title);
	}

	public void setDownloaded(boolean downloaded) {
		details.setDownloaded(downloaded);
	}

	public String getTitle() {
		return identity.getTitle();
	}

	/**
	 * A CDATA opening marker is cut off, but the closing marker stays. Without that marker, and
	 * outside list view, newlines become <br> tags. Null notes give null.
	 */
	public String getShowNotesText(boolean forListView) {
		String notes = details.getShowNotes();
		String showNotes = notes;
		if (notes != null) {
			if (notes.startsWith("<![CDATA[")) {
				showNotes = notes.substring("<![CDATA[".length(), notes.length());
			} else if (forListView == false) {
				showNotes = notes.replaceAll("\n", "<br>");
			}
		}
		return showNotes;
	}

	public void setSizeBytes(int sizeBytes) {
		details.setSizeBytes(sizeBytes);
	}

	public void setPlayedAt(long playedAt) {
		details.setPlayedAt(playedAt);
	}

	public void setSubtitle(String subtitle) {
		this.identity.setSubtitle(subtitle);
	}

	/**
	 * The cast throws ClassCastException for an argument that is not a PodcastItem.
	 */
	@Override
	public int compareTo(Object another) {
		return compareDownloadStatus((PodcastItem) another);
	}

	public String getSubtitle() {
		return identity.getSubtitle();
	}

	/**
	 * Starts from getShowNotesText, with removeHtml passed as forListView, and compares it with
	 * getShowNotes, which returns details.guid. Whichever is longer once tags are stripped wins.
	 * Example: 40 characters of text against a 120-character guid returns the guid. When the text
	 * is null or empty, the guid is returned as it is, even if null.
	 */
	public String getBestDescription(boolean removeHtml) {
		String bestDesc = getShowNotesText(removeHtml);
		if (bestDesc != null && !bestDesc.isEmpty()) {
			String showNotes = getShowNotes();
			if (showNotes != null) {
				try {
					int len = showNotes.replaceAll("\\<.*?>", "").length();
					int len2 = bestDesc.replaceAll("\\<.*?>", "").length();
					if (len > len2) {
						bestDesc = showNotes;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}else {
			bestDesc = getShowNotes();
		}
		return bestDesc;
	}

	public void setEpisodeNumber(int episodeNumber) {
		this.identity.setEpisodeNumber(episodeNumber);
	}

	public void setDuration(long duration) {
		details.setDuration(duration);
	}

	public void setGuidLink(String guidLink) {
		this.identity.setGuidLink(guidLink);
	}

	/**
	 * A positive publication timestamp is formatted with the shared format. Otherwise the raw
	 * subtitle is returned, or an empty string when the subtitle is null or empty.
	 */
	public String getDisplayDate() {
		long pubDate = getPubTimestamp();
		if (pubDate > 0) {
			Date date = new Date(pubDate);
			return dateFormat.format(date);
		} else {
			String subtitle = getSubtitle();
			if (subtitle != null && !subtitle.isEmpty()) {
				return subtitle;
			} else {
				return "";
			}
		}
	}

	public void setPlayedSeconds(int playedSeconds) {
		details.setPlayedSeconds(playedSeconds);
	}

	public void setThumbnail(String thumbnailUrl) {
		identity.setThumbnail(thumbnailUrl);
	}

	public String getLink() {
		return identity.getLink();
	}

	public void setPriority(int priority) {
		details.setPriority(priority);
	}

	/**
	 * Only YouTube-kind links that contain youtube.com are reduced to a video id by YouTubeClient;
	 * every other link is returned unchanged. A YouTube item with a null link throws
	 * NullPointerException.
	 */
	public String getYoutubeUrl() {
		String url = identity.getLink();
		if (isYouTube() && url.contains("youtube.com")) {
			url = YouTubeClient.extractVideoId(url);
		}
		return url;
	}

	public void setSummary(String summary) {
		details.setSummary(summary);
	}

	public String getThumbnail() {
		return identity.getThumbnail();
	}

	public void setMediaType(String mediaType) {
		details.setMediaType(mediaType);
	}

	/**
	 * When the stored pubDate is 0 or negative, the subtitle text is parsed through DateUtils2
	 * instead.
	 */
	public long getPubTimestamp() {
		long pubDate = details.getPubDate();
		if (pubDate <= 0) {
			pubDate = parseDateString(getSubtitle());
		}
		return pubDate;
	}

	public void setGuid(String guid) {
		details.setGuid(guid);
	}

	public String getSummary() {
		return details.getSummary();
	}

	public void setLink(String link) {
		details.setLink(link);
	}

	public void setShowNotes(String showNotes) {
		details.setShowNotes(showNotes);
	}

	public int getSizeBytes() {
		return details.getSizeBytes();
	}

	public void setImageUrl(String imageUrl) {
		details.setImageUrl(imageUrl);
	}

	public boolean isFavorite() {
		return details.isFavorite();
	}

	public List<Chapter> parseChapters(String chaptersString) {
		return details.parseChapters(chaptersString);
	}

	public MediaType getMediaType() {
		return this.identity.getItemStatus();
	}

	public void setWebUrl(String webUrl) {
		details.setWebUrl(webUrl);
	}

	/**
	 * Reads details.guid, the field that setDescription writes; details.showNotes is read by
	 * getShowNotesRaw.
	 */
	public String getShowNotes() {
		return details.getGuid();
	}

	public String getLinkUrl() {
		return details.getLink();
	}

	public long getBookmarkPosition() {
		return details.getBookmarkPosition();
	}

	public boolean isDownloaded() {
		return details.isDownloaded();
	}

	/**
	 * Returns the live part objects, so changes made through them show up in this item.
	 */
	public MediaEntry getIdentity() {
		return identity;
	}

	public ItemDetails getDetails() {
		return details;
	}

	public int getPlayedSeconds() {
		return details.getPlayedSeconds();
	}

	public int getPriority() {
		return details.getPriority();
	}

	public ItemKind getKind() {
		return details.getKind();
	}

	public boolean isYouTube() {
		return ItemKind.YouTube == getKind();
	}

	public boolean isVirtualPodcast() {
		return ItemKind.VirtualPodcast == getKind();
	}

	public String getShowNotesRaw() {
		return details.getShowNotes();
	}

	// The members below carry the episode table's column names (see EpisodeDatabase.toContentValues)
	// and read or write the field that holds that column.

	public void setId(int id) {
		// setId and getIndex share details.index, which TimedItem also uses as its playlist order.
		details.setIndex(id);
	}

	public int getIndex() {
		return details.index;
	}

	public void setDescription(String description) {
		details.setGuid(description);
	}

	/**
	 * The text pub date is kept in the identity subtitle, which getPubTimestamp parses when no
	 * numeric date is set.
	 */
	public void setPubDate(String pubDate) {
		identity.setSubtitle(pubDate);
	}

	public String getPubDate() {
		return identity.getSubtitle();
	}

	/**
	 * Played progress shares details.sizeBytes with setSizeBytes and getSizeBytes.
	 */
	public void setPlayedProgress(int playedProgress) {
		details.setSizeBytes(playedProgress);
	}

	public int getPlayedProgress() {
		return details.getSizeBytes();
	}

	/**
	 * details.url holds the podcast uuid, and setUrl, getUrl, getPodcastUuid, getPodcastId,
	 * getPodUuid and makeCurrent all use it.
	 */
	public void setPodcastUrl(String podcastUrl) {
		details.setUrl(podcastUrl);
	}

	public String getPodcastUuid() {
		return details.getUrl();
	}

	public String getPodcastId() {
		return details.getUrl();
	}

	public String getPodUuid() {
		return details.getUrl();
	}

	public void setMediaTypeValue(int value) {
		identity.setItemStatus(MediaType.fromCode(value));
	}

	public void setDurationText(String durationText) {
		details.setLink(durationText);
	}

	/**
	 * The episode uuid lives in details.mediaType, so setMediaType and setUuid overwrite each
	 * other. getMediaType, by contrast, reads the identity's item status.
	 */
	public void setUuid(String uuid) {
		details.setMediaType(uuid);
	}

	public String getUuid() {
		return details.getMediaType();
	}

	public String getEpisodeUuid() {
		return details.getMediaType();
	}

	public String getKey() {
		return details.getMediaType();
	}

	public String getEpisodeUrl() {
		return identity.getLink();
	}

	/**
	 * Hidden, seen and downloaded all share the details downloaded flag.
	 */
	public void setHidden(boolean hidden) {
		details.setDownloaded(hidden);
	}

	public void setPlayedTime(int playedTime) {
		details.setPlayedSeconds(playedTime);
	}

	public void setMostRecent(int mostRecent) {
		details.setPriority(mostRecent);
	}

	public void setPubDateInSeconds(long pubDate) {
		details.setPubDate(pubDate);
	}

	/**
	 * Stored in details.summary, so getSummary and getArtworkUrl return the same value.
	 */
	public void setEpisodeImageUrl(String episodeImageUrl) {
		details.setSummary(episodeImageUrl);
	}

	public String getArtworkUrl() {
		return details.getSummary();
	}

	/**
	 * Stored as bookmarkPosition, which MediaItem places under the metadata duration key.
	 */
	public void setDurationInSeconds(long durationInSeconds) {
		details.setBookmarkPosition(durationInSeconds);
	}

	public void setEpisodeSummary(String summary) {
		details.setShowNotes(summary);
	}

	public void setComments(String comments) {
		details.setImageUrl(comments);
	}

	public String getComments() {
		return details.getImageUrl();
	}

	/**
	 * Replaces details.userChapters with a fresh list parsed from the JSON; the string itself is
	 * not stored.
	 */
	public void setChapterMarkers(String chapterMarkers) {
		details.parseChapters(chapterMarkers);
	}

	/**
	 * Stored in details.duration, so getDuration and getDurationText report this value too.
	 */
	public void setFileSize(long fileSize) {
		details.setDuration(fileSize);
	}

	public long getFileSize() {
		return details.getDuration();
	}

	public String getFileSizeText() {
		return getDurationText();
	}

	/**
	 * User notes are held in details.webUrl.
	 */
	public void setUserNotes(String userNotes) {
		details.setWebUrl(userNotes);
	}

	public String getUserNotes() {
		return details.getWebUrl();
	}

	/**
	 * The true guid is written into the identity thumbnail, so getThumbnail returns it.
	 */
	public void setTrueGuid(String trueGuid) {
		identity.setThumbnail(trueGuid);
	}

	/**
	 * Both flags come from the item kind: VirtualPodcast counts as a local file and YouTube as
	 * stream-only.
	 */
	public boolean isLocalFile() {
		return isVirtualPodcast();
	}

	public boolean isStreamOnly() {
		return isYouTube();
	}

	public String getDescription(boolean removeHtml) {
		return getBestDescription(removeHtml);
	}

	public String getPubDateTime() {
		return getDisplayDate();
	}

	public String getPublishDate() {
		return getDisplayDate();
	}

	/**
	 * Seen episodes are hidden from the lists (the "hide" column).
	 */
	public boolean isSeen() {
		return details.isDownloaded();
	}

	public void setSeen(boolean seen) {
		details.setDownloaded(seen);
	}

	/**
	 * The uuid of the episode's podcast.
	 */
	public String makeCurrent() {
		return details.getUrl();
	}
}
