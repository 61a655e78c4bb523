package msa.apps.podcastplayer.model2;

import java.io.Serializable;

import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.utility.DateUtils2;

/**
 * The identity half of an episode, what a feed refresh compares to tell known episodes from new
 * ones: title, media URL (the "guid" column), publication date text, the feed's own guid (the
 * "trueGUID" column) and media type. The episode table keeps the same values under those column
 * names.
 */
public class MediaEntry implements Serializable {

	private String title;
	/**
	 * The media (enclosure) URL, or the file path of a local episode.
	 */
	private String link;
	/**
	 * The publication date as the feed wrote it.
	 */
	private String subtitle;
	/**
	 * The guid the feed gave the item.
	 */
	private String thumbnail;
	private MediaType itemStatus = MediaType.UNKNOW;
	private int episodeNumber;

	public MediaEntry() {
	}

	public MediaEntry(MediaEntry entry) {
		this.title = entry.title;
		this.link = entry.link;
		this.subtitle = entry.subtitle;
		this.thumbnail = entry.thumbnail;
		this.itemStatus = entry.itemStatus;
		this.episodeNumber = entry.episodeNumber;
	}

	/**
	 * OLDER_FIRST when the first entry's date is not after the second's, NEWER_FIRST when it is,
	 * UNKNOW when an entry is null or a date cannot be read.
	 */
	public static DateOrder compareDates(MediaEntry entry1, MediaEntry entry2) {
		if (entry1 == null || entry2 == null)
			return DateOrder.UNKNOW;
		long date1 = DateUtils2.parseDate(entry1.getPubDate());
		long date2 = DateUtils2.parseDate(entry2.getPubDate());
		if (date1 <= 0 || date2 <= 0)
			return DateOrder.UNKNOW;
		return date1 <= date2 ? DateOrder.OLDER_FIRST : DateOrder.NEWER_FIRST;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setGuidLink(String link) {
		this.link = link;
	}

	/**
	 * The media URL, as stored in the "guid" column.
	 */
	public String getGuid() {
		return link;
	}

	public void setGuid(String guid) {
		this.link = guid;
	}

	/**
	 * The key a local folder or YouTube refresh knows an episode by: its file path or video id.
	 */
	public String getKey() {
		return link;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPubDate() {
		return subtitle;
	}

	public void setPubDate(String pubDate) {
		this.subtitle = pubDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * The feed's guid, as stored in the "trueGUID" column.
	 */
	public String getUrl() {
		return thumbnail;
	}

	public void setTrueGuid(String trueGuid) {
		this.thumbnail = trueGuid;
	}

	public MediaType getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(MediaType itemStatus) {
		this.itemStatus = itemStatus;
	}

	public MediaType getMediaType() {
		return itemStatus;
	}

	public void setMediaType(int code) {
		this.itemStatus = MediaType.fromCode(code);
	}

	public int getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(int episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	/**
	 * An entry can be matched by guid only when the feed gave it one.
	 */
	public boolean isValid() {
		return thumbnail != null && !thumbnail.isEmpty();
	}

	/**
	 * Same title, media URL and date text: nothing to update.
	 */
	public boolean isSameAs(MediaEntry other) {
		if (other == null)
			return false;
		return equalStrings(title, other.title) && equalStrings(link, other.link)
				&& equalStrings(subtitle, other.subtitle);
	}

	private static boolean equalStrings(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Entries are the same episode when media URL, guid and title match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof MediaEntry))
			return false;
		MediaEntry other = (MediaEntry) o;
		return equalStrings(link, other.link) && equalStrings(thumbnail, other.thumbnail)
				&& equalStrings(title, other.title);
	}

	@Override
	public int hashCode() {
		int h = link == null ? 0 : link.hashCode();
		h = 31 * h + (thumbnail == null ? 0 : thumbnail.hashCode());
		h = 31 * h + (title == null ? 0 : title.hashCode());
		return h;
	}
}
