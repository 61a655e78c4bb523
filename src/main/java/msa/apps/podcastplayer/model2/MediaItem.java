/*
 * Adds playback and display fields on top of PodcastItem and turns an item into
 * MediaMetadataCompat. Artwork comes from resolveCoverUrl, which prefers coverUrl and falls back
 * to fallbackCoverUrl. The loader-facing setters write into these same fields: artist holds the
 * show title, album the network, coverUrl the logo, fallbackCoverUrl the image, and playbackState
 * the download progress.
 */
package msa.apps.podcastplayer.model2;

import android.support.v4.media.MediaMetadataCompat;

public class MediaItem extends PodcastItem {

	public MediaItem() {
	}

	/**
	 * Copies artist, playbackState and both cover URLs, but not album, so the copy's album starts
	 * as null.
	 */
	public MediaItem(MediaItem item) {
		super(item);
		this.artist = item.artist;
		this.playbackState = item.playbackState;
		this.coverUrl = item.coverUrl;
		this.fallbackCoverUrl = item.fallbackCoverUrl;
	}

	/**
	 * Copies only the PodcastItem part; every media field starts at its default.
	 */
	public MediaItem(PodcastItem item) {
		super(item);
	}

	private String artist;
	private int playbackState;
	private String coverUrl;
	private String fallbackCoverUrl;
	private String album;

	public String getArtist() {
		return artist;
	}

	public int getPlaybackState() {
		return playbackState;
	}

	/**
	 * Writes the 1000 marker that isCompleted checks, the same field setDownloadProgress writes.
	 */
	public void markCompleted() {
		this.playbackState = 1000;
	}

	public boolean isCompleted() {
		return playbackState == 1000;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getFallbackCoverUrl() {
		return fallbackCoverUrl;
	}

	/**
	 * Returns coverUrl unless it is null or empty, and otherwise fallbackCoverUrl, which may
	 * itself be null.
	 */
	protected String resolveCoverUrl() {
		String url1 = this.getCoverUrl();
		String url2;
		if (url1 == null || url1.isEmpty()) {
			url2 = this.getFallbackCoverUrl();
		} else {
			url2 = url1;
		}
		return url2;
	}

	public String getAlbum() {
		return album;
	}

	public MediaMetadataCompat toMediaMetadata() {
		MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
		builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
				getUuid());
		builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getAlbum());
		builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getArtist());
		// The DURATION key is filled from getBookmarkPosition, which setDurationInSeconds writes.
		builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getBookmarkPosition());
		builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
				resolveCoverUrl());
		builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTitle());
		MediaMetadataCompat m = builder.build();
		return m;
	}

	/**
	 * When desc is true and the summary is not null, the summary is returned, even if it is empty.
	 * Otherwise the resolved cover URL is returned. Example: with desc false, the summary is never
	 * looked at.
	 */
	public String getDescriptionOrCover(boolean desc) {
		String str = null;
		if (desc) {
			str = getSummary();
		}
		String artworkUrl;
		if (str != null) {
			artworkUrl = str;
		} else {
			artworkUrl = resolveCoverUrl();
		}
		return artworkUrl;
	}

	public void setPlaybackState(int playbackState) {
		this.playbackState = playbackState;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setFallbackCoverUrl(String fallbackCoverUrl) {
		this.fallbackCoverUrl = fallbackCoverUrl;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	// Names the loaders and lists use: the podcast's title, network, image and large logo, and
	// the download progress (per mille, 1000 = complete), the same columns DownloadDatabase maps.

	public int getDownloadProgress() {
		return playbackState;
	}

	public void setDownloadProgress(int progress) {
		this.playbackState = progress;
	}

	public void setPodcastTitle(String title) {
		this.artist = title;
	}

	public void setShowTitle(String title) {
		this.artist = title;
	}

	public String getShowTitle() {
		return artist;
	}

	public void setShowNetwork(String network) {
		this.album = network;
	}

	public void setPodcastImage(String image) {
		this.fallbackCoverUrl = image;
	}

	public void setShowImage(String image) {
		this.fallbackCoverUrl = image;
	}

	public void setPodcastLargeLogo(String logo) {
		this.coverUrl = logo;
	}

	public void setShowLogo(String logo) {
		this.coverUrl = logo;
	}

	/**
	 * Both artwork methods forward to getDescriptionOrCover. With the flag set, they return the
	 * summary field, which setEpisodeImageUrl writes, whenever it is not null.
	 */
	public String getArtworkUrl(boolean useEpisodeArtwork) {
		return getDescriptionOrCover(useEpisodeArtwork);
	}

	public String getImageUrl(boolean useEpisodeArtwork) {
		return getDescriptionOrCover(useEpisodeArtwork);
	}
}
