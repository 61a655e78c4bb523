/*
 * Mutable holder of one podcast's values, filled through its setters and read back through its
 * getters, with no checks on any value. getDownloadSettings is the one member that combines
 * fields, joining the three login values into an AuthConfig.
 */
package msa.apps.podcastplayer.db.entity;

import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;
import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.MediaType;

/**
 * A podcast as written to and read from an OPML file (Podcast.toRecord and new Podcast(record)).
 * It holds the values under Podcast's field names, so imageUrl carries the feed (xml) URL, feedUrl
 * the directory id, subtitle the small and customTitle the large artwork, website the description.
 * The login password is kept encoded, as AuthConfig keeps it.
 */
public class PodcastRecord {
    private String title;
    private String imageUrl;
    private String format;
    private String feedUrl;
    private String url;
    private String subtitle;
    private String customTitle;
    private String website;
    private String author;
    /**
     * Starts as NONE, but setDownloadType stores null as given; getDownloadType then returns null,
     * while getDownloadSettings turns it back into NONE.
     */
    private AuthType downloadType = AuthType.NONE;
    private String downloadLogin;
    /**
     * Held exactly as passed to setDownloadPassword; getDownloadPassword and getDownloadSettings
     * hand it on unchanged.
     */
    private String downloadPassword;
    /**
     * The field types are paired as declared: feedType holds a MediaType and mediaType a FeedType,
     * and their accessors take and return those same enums.
     */
    private MediaType feedType = MediaType.AutoDetect;
    private FeedType mediaType = FeedType.PODCAST;
    /**
     * Defaults to AutoDetect, so a record whose setter is never called still carries a value
     * rather than null.
     */
    private EpisodeKeySource parserType = EpisodeKeySource.AutoDetect;
    /**
     * Stays 0 until setVolume is called; no range is enforced here.
     */
    private float volume;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public AuthType getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(AuthType downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * Returns the value stored by setDownloadLogin; the getter and setter names differ, but both
     * use downloadLogin.
     */
    public String getDownloadUser() {
        return downloadLogin;
    }

    public void setDownloadLogin(String downloadLogin) {
        this.downloadLogin = downloadLogin;
    }

    public String getDownloadPassword() {
        return downloadPassword;
    }

    public void setDownloadPassword(String downloadPassword) {
        this.downloadPassword = downloadPassword;
    }

    /**
     * The login as an AuthConfig; a record without a type gives type NONE.
     */
    public AuthConfig getDownloadSettings() {
        // Builds a new AuthConfig on every call, so later setter calls are not reflected in one
        // already returned; login and password go in as stored, null included.
        return new AuthConfig(downloadType == null ? AuthType.NONE : downloadType, downloadLogin,
                downloadPassword);
    }

    public MediaType getFeedType() {
        return feedType;
    }

    public void setFeedType(MediaType feedType) {
        this.feedType = feedType;
    }

    public FeedType getMediaType() {
        return mediaType;
    }

    public void setMediaType(FeedType mediaType) {
        this.mediaType = mediaType;
    }

    public EpisodeKeySource getParserType() {
        return parserType;
    }

    public void setParserType(EpisodeKeySource parserType) {
        this.parserType = parserType;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
