/*
 * Model of one feed: identity strings such as title, urls and author, download credentials in an
 * AuthConfig, parse and media types, volume, and a FeedSettings object that holds counters, dates,
 * label and mode settings. It converts to and from a PodcastRecord for storage, merges state from
 * another instance, and can be reset or marked archived. A block of accessors near the end exposes
 * fields under the names the screens use. Ordering is by title through compareTo.
 */
package msa.apps.podcastplayer.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import msa.apps.podcastplayer.db.entity.PodcastRecord;

public class Podcast implements Serializable, Comparable {
    /**
     * Captures the digits after "/id"; for example "/id12345" gives group 1 "12345".
     */
    private static final Pattern ITUNES_ID_PATTERN = Pattern.compile("/id(\\d+)");
    private String title;
    private String url;
    private String imageUrl;
    private String website;
    private String subtitle;
    private String summary = "";
    /**
     * Read by isChanged and, through isSubscribed, as the subscription flag; mergeFrom ORs it in,
     * so a merge never clears a true flag, while reset does.
     */
    private boolean changed;
    /**
     * Never reassigned, so every delegating accessor reads and writes this same object.
     */
    private FeedSettings settings = new FeedSettings();
    private String author;
    private String customTitle;
    private SortOrder sortOrder = SortOrder.NEWEST_FIRST;
    private int episodeLimit = 0;
    /**
     * Starts as a single 0 element; getHistoryIds restores that form whenever the array is null or
     * empty.
     */
    private long[] historyIds = { 0 };
    /**
     * -1 means no position; mergeFrom copies another instance's value only when that value is not
     * -1.
     */
    private int mediaPosition = -1;
    private String feedUrl;
    private int rating = 0;
    /**
     * Final: the setters, the record constructor and mergeFrom copy into it through copyFrom, so
     * the reference returned by getDownloadSettings stays the same object.
     */
    private final AuthConfig downloadSettings = new AuthConfig();
    private long lastChecked;
    private MediaType feedType = MediaType.AutoDetect;
    private FeedType mediaType = FeedType.PODCAST;
    private EpisodeKeySource parserType = EpisodeKeySource.AutoDetect;
    private float volume;
    private int position;
    private String displayName;

    /**
     * Sets only these six fields; feedUrl stays null and everything else keeps its field default.
     */
    public Podcast(String author, String title, String url, String imageUrl, String subtitle, String website) {
        this.title = title;
        this.url = url;
        this.subtitle = subtitle;
        this.author = author;
        this.imageUrl = imageUrl;
        this.website = website;
    }

    public Podcast() {
    }

    /**
     * Credentials are copied first with copyFrom and then username and password are set from the
     * record's separate columns, so those two later values win over whatever copyFrom brought in.
     */
    public Podcast(PodcastRecord record) {
        title = record.getTitle();
        imageUrl = record.getImageUrl();
        feedUrl = record.getFeedUrl();
        url = record.getUrl();
        subtitle = record.getSubtitle();
        customTitle = record.getCustomTitle();
        website = record.getWebsite();
        author = record.getAuthor();
        downloadSettings.copyFrom(record.getDownloadSettings());
        downloadSettings.setUsername(record.getDownloadUser());
        downloadSettings.setEncodedPassword(record.getDownloadPassword());
        // A record without a url takes its image URL instead, the reverse of toRecord, which
        // writes url as the image URL when imageUrl is null.
        if (url == null) {
            url = record.getImageUrl();
        }
        feedType = record.getFeedType();
        mediaType = record.getMediaType();
        parserType = record.getParserType();
        volume = record.getVolume();
    }

    public boolean isPodcastOrIpp() {
        if (mediaType != null) {
            if (mediaType.isVirtual()) {
                return true;
            }
            if (url != null) {
                return url.startsWith("[@ipp]");
            }
        }
        return false;
    }

    @Deprecated
    public static boolean isIppUrl(String url) {
        if (url == null) {
            return false;
        }
        return (url.startsWith("[@ipp]"));
    }

    /**
     * Returns the numeric id only for urls containing itunes.apple.com, matched
     * case-insensitively; a url holding that host and "/id12345" yields "12345". Null, other hosts
     * or no "/id" digits give null, and the "/id" part itself must be lower case.
     */
    public static String extractItunesId(String url) {
        try {
            if (url == null || !url.toLowerCase().contains("itunes.apple.com")) {
                return null;
            }
            Matcher matcher = ITUNES_ID_PATTERN.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static boolean isYoutubeUrl(String url) {
        // Plain substring match, so "youtube.com" anywhere in the url counts; null gives false.
        if (url != null && url.contains("youtube.com")) {
            return true;
        }
        return false;
    }

    public int getEpisodeLimit() {
        return episodeLimit;
    }

    /**
     * Never returns null or empty: a missing array is replaced in place by {0} first. The stored
     * array itself is returned, not a copy.
     */
    public long[] getHistoryIds() {
        if (historyIds == null || historyIds.length == 0) {
            historyIds = new long[] { 0L };
        }
        return historyIds;
    }

    public int getMediaPosition() {
        return mediaPosition;
    }

    /**
     * @return Custom title if available or the subtitle otherwise.
     */
    public String getTitleOrSubtitle() {
        String custom = getCustomTitle();
        // An empty custom title counts as absent, so "" falls through to the subtitle.
        return (custom == null || custom.isEmpty()) ? (getSubtitle()) : custom;
    }

    public int getRating() {
        return rating;
    }

    public String getDownloadFolder() {
        return downloadSettings.getEncodedPassword();
    }

    public String getDownloadUser() {
        return downloadSettings.getLogin();
    }

    public AuthType getDownloadPolicy() {
        return downloadSettings.getType();
    }

    public AuthConfig getDownloadSettings() {
        return downloadSettings;
    }

    public MediaType getFeedType() {
        return feedType;
    }

    public AutoDownloadMode getPlaybackMode() {
        return settings.getPlaybackMode();
    }

    public ToggleSetting getToggleSetting() {
        return settings.getToggleSetting();
    }

    public LockScreenMode getExpandMode() {
        return settings.getExpandMode();
    }

    public TitleFilter getListOrder() {
        return settings.getListOrder();
    }

    /**
     * Resolved on first read; once non-null it stays fixed unless setDisplayName replaces it.
     */
    public String getDisplayName() {
        if (displayName == null) {
            resolveDisplayName();
        }
        return displayName;
    }

    /**
     * Tries feedUrl, then getFeedIdentifier, then url. An empty feedUrl is not null, so it is
     * chosen here as "". With feedUrl null, an iTunes url gives its id; otherwise url is used, and
     * if that is null too the name stays unresolved and is tried again on the next call.
     */
    public void resolveDisplayName() {
        if (displayName != null) {
            return; // no update
        }
        if (feedUrl != null) {
            displayName = feedUrl;
        } else {
            String id = getFeedIdentifier();
            displayName = (id != null) ? id : url;
        }
    }

    public EpisodeKeySource getParserType() {
        return parserType;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isArchived() {
        // Archived is stored as addedTime -2, the value markArchived writes.
        return (getAddedTime() == -2);
    }

    /**
     * Builds a storage record: imageUrl falls back to url when null, format is always "rss", and
     * credentials are split into type, login and encoded password columns. Sort order, rating,
     * history ids and the FeedSettings values are not written into the record.
     */
    public PodcastRecord toRecord() {
        PodcastRecord record = new PodcastRecord();
        record.setTitle(title);
        if (imageUrl != null) {
            record.setImageUrl(imageUrl);
        } else {
            record.setImageUrl(url);
        }
        record.setFormat("rss");
        record.setFeedUrl(feedUrl);
        record.setUrl(this.url);
        record.setSubtitle(subtitle);
        record.setCustomTitle(customTitle);
        record.setWebsite(website);
        record.setAuthor(author);
        record.setDownloadType(downloadSettings.getType());
        record.setDownloadLogin(downloadSettings.getLogin());
        record.setDownloadPassword(downloadSettings.getEncodedPassword());
        record.setFeedType(feedType);
        record.setMediaType(mediaType);
        record.setParserType(parserType);
        record.setVolume(volume);
        return record;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLastEpisodeDate(long lastEpisodeDate) {
        settings.setLastEpisodeDate(lastEpisodeDate);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDownloadSettings(AuthConfig downloadSettings) {
        // Null copies a fresh AuthConfig's values, which resets the credentials instead of keeping
        // the old ones.
        AuthConfig authConfig = (downloadSettings == null) ? new AuthConfig() : downloadSettings;
        this.downloadSettings.copyFrom(authConfig);
    }

    public void setDownloadPolicy(AuthType downloadPolicy) {
        this.downloadSettings.setType(downloadPolicy);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setListOrder(TitleFilter listOrder) {
        settings.setListOrder(listOrder);
    }

    public void setPlaybackMode(AutoDownloadMode playbackMode) {
        settings.setPlaybackMode(playbackMode);
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setExpandMode(LockScreenMode expandMode) {
        settings.setExpandMode(expandMode);
    }

    public void setHistoryIds(long[] historyIds) {
        this.historyIds = historyIds;
    }

    public void setFeedType(MediaType feedType) {
        this.feedType = feedType;
    }

    public void setMediaType(FeedType mediaType) {
        this.mediaType = mediaType;
    }

    public void setParserType(EpisodeKeySource parserType) {
        this.parserType = parserType;
    }

    /**
     * Copies another instance's state onto this one. Added time, unplayed count, last-episode
     * date, summary, sort order, episode limit, history, rating, credentials, types, volume and
     * the playback, toggle, expand and list-order settings are overwritten. Website, subtitle,
     * custom title and author are filled only where this one has null. Title, urls, imageUrl and
     * displayName stay as they are. Null input does nothing.
     */
    public void mergeFrom(Podcast podcast) {
        if (podcast == null) {
            return;
        }
        changed = changed || podcast.isChanged();
        setAddedTime(podcast.getAddedTime());
        setUnplayedCount(podcast.getUnplayedCount());
        setLastEpisodeDate(podcast.getLastEpisodeDate());

        setSummary(podcast.getSummary());
        if (getWebsite() == null) {
            setWebsite(podcast.getWebsite());
        }
        if (getSubtitle() == null) {
            setSubtitle(podcast.getSubtitle());
        }
        if (getCustomTitle() == null) {
            setCustomTitle(podcast.getCustomTitle());
        }

        if (author == null) author = podcast.getAuthor();
        setSortOrder(podcast.getSortOrder());
        episodeLimit = podcast.episodeLimit;
        // The array reference is shared with the other instance, not copied.
        historyIds = podcast.historyIds;
        if (podcast.mediaPosition != -1) {
            mediaPosition = podcast.mediaPosition;
        }
        rating = podcast.rating;
        downloadSettings.copyFrom(podcast.downloadSettings);
        feedType = podcast.feedType;
        mediaType = podcast.mediaType;
        parserType = podcast.parserType;
        volume = podcast.volume;

        setPlaybackMode(podcast.getPlaybackMode());
        setToggleSetting(podcast.getToggleSetting());
        setExpandMode(podcast.getExpandMode());
        setListOrder(podcast.getListOrder());
    }

    public void setToggleSetting(ToggleSetting toggleSetting) {
        settings.setToggleSetting(toggleSetting);
    }

    /**
     * Clears feed metadata and the FeedSettings counters to their defaults. Title, url, feedUrl,
     * summary, sort order, rating, credentials, history and every mode setting except the list
     * order keep their values.
     */
    public void reset() {
        subtitle = null;
        website = null;
        author = null;
        imageUrl = null;
        changed = false;
        customTitle = null;
        feedType = MediaType.AutoDetect;
        mediaType = FeedType.PODCAST;
        parserType = EpisodeKeySource.AutoDetect;
        volume = 0;

        setAddedTime(-1);
        setEpisodeCount(0);
        setUnplayedCount(0);
        setLabel(null);
        setLastEpisodeDate(-1);
        setListOrder((TitleFilter) null); // other fields unchanged
    }

    public void setUnplayedCount(int unplayedCount) {
        settings.setUnplayedCount(unplayedCount);
    }

    public void setAddedTime(long addedTime) {
        settings.setAddedTime(addedTime);
    }

    /**
     * Uses String.compareTo, so ordering is case-sensitive by code unit: "Zed" sorts before
     * "apple". A null title on either side or a null argument throws inside the try, which prints
     * the exception and returns 0, so such podcasts compare equal to everything.
     */
    public int compareByTitle(Podcast podcast) {
        try {
            return title.compareTo(podcast.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike reset, touches only FeedSettings: addedTime becomes -2, which isArchived checks, and
     * the counts, label and last-episode date are cleared.
     */
    public void markArchived() {
        setAddedTime(-2);
        setEpisodeCount(0);
        setUnplayedCount(0);
        setLabel(null);
        setLastEpisodeDate(-1); // other fields unchanged
    }

    public void setLastChecked(long lastChecked) {
        this.lastChecked = lastChecked;
    }

    @Override
    public int compareTo(Object arg0) {
        // Raw Comparable: the argument is cast to Podcast, so any other type throws
        // ClassCastException.
        return this.compareByTitle((Podcast) arg0);
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }

    public void setColorMode(int colorMode) {
        settings.setColorMode(colorMode);
    }

    public int getPosition() {
        return position;
    }

    public void setFeedUrl(String feedUrl2) {
        this.feedUrl = feedUrl2;
    }

    public void setEpisodeCount(int episodeCount) {
        settings.setEpisodeCount(episodeCount);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayMode(int displayMode) {
        settings.setDisplayMode(displayMode);
    }

    public void setDisplayFilter(int displayFilter) {
        settings.setDisplayFilter(displayFilter);
    }

    public void setSortOrderCode(int sortOrder) {
        // The stored code goes through SortOrder.fromValue.
        this.sortOrder = SortOrder.fromValue(sortOrder);
    }

    public void setWebsite(String website2) {
        this.website = website2;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author2) {
        this.author = author2;
    }

    public void setEpisodeLimit(int episodeLimit) {
        this.episodeLimit = episodeLimit;
    }

    public String getFeedIdentifier() {
        // A non-empty feedUrl wins; otherwise the iTunes id from url is returned, or null when url
        // has none.
        if ((this.feedUrl != null) && (this.feedUrl.length() > 0)) return feedUrl;
        return extractItunesId(this.url);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMediaPosition(int mediaPosition) {
        this.mediaPosition = mediaPosition;
    }

    public String getWebsite() {
        return website;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFeedTypeCode(int feedType) {
        this.feedType = MediaType.fromValue(feedType);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLabel(String label) {
        settings.setLabel(label);
    }

    public FeedType getMediaType() {
        return mediaType;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setDownloadSubfolder(String downloadDir) {
        downloadSettings.setEncodedPassword(downloadDir);
    }

    public long getLastEpisodeDate() {
        return settings.getLastEpisodeDate();
    }

    public void setDownloadUser(String download_user2) {
        downloadSettings.setUsername(download_user2);
    }

    public CharSequence getLastEpisodeDateText() {
        return settings.getLastEpisodeDateText();
    }

    public void setDisplayName(String feedName) {
        displayName = feedName;
    }

    public long getAddedTime() {
        return settings.getAddedTime();
    }

    public int getUnplayedCount() {
        return settings.getUnplayedCount();
    }

    public boolean isChanged() {
        return changed;
    }

    public AutoPlayMode getDisplayMode() {
        return settings.getDisplayMode();
    }

    public UpdateInterval getColorMode() {
        return settings.getColorMode();
    }

    public int getEpisodeCount() {
        return settings.getEpisodeCount();
    }

    public String getLabel() {
        return settings.getLabel();
    }

    public DisplayLimit getDisplayFilter() {
        return settings.getDisplayFilter();
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    // Names the screens use, each reading the field that holds that value (the podV2 column in
    // brackets): feed URL in imageUrl (xmlUrl), uuid in displayName (podUUID), artwork in
    // customTitle (logoLarge) or subtitle (image), description in website (description), web page
    // in url (podItunesUrl), tags in summary (tag), subscription in changed (favorite).

    public String getFeedUrl() {
        return imageUrl;
    }

    public String getPodUuid() {
        // Both spellings return the display name, which is resolved on first read, so reading
        // either may set it.
        return getDisplayName();
    }

    public String getPodUUID() {
        return getDisplayName();
    }

    /**
     * The large artwork, or the small one when there is no large one.
     */
    public String getArtworkUrl() {
        return getTitleOrSubtitle();
    }

    public String getDescription() {
        return website;
    }

    public String getWebsiteLink() {
        return url;
    }

    public void setTags(String tags) {
        setSummary(tags);
    }

    public boolean isSubscribed() {
        return isChanged();
    }

    public AuthConfig getAuthentication() {
        return getDownloadSettings();
    }

    public void setAuthConfig(AuthConfig authConfig) {
        setDownloadSettings(authConfig);
    }

    public TitleFilter getTitleFilter() {
        return getListOrder();
    }

    public void setTitleFilter(TitleFilter titleFilter) {
        setListOrder(titleFilter);
    }

    /**
     * Virtual (local folder) podcasts are left out of downloads.
     */
    public boolean isExcluded() {
        return isPodcastOrIpp();
    }

    public static boolean isExcludedId(String url) {
        // Static counterpart of isExcluded that checks only the "[@ipp]" prefix and not the
        // virtual media type.
        return isIppUrl(url);
    }

}
