/*
 * Holds per-feed state that Podcast delegates to: counters, the added and last-episode timestamps,
 * a label and several mode enums. Integer setters turn stored codes into enums through each enum's
 * lookup method, while the enum setters keep the value given. Timestamps use -1 as "not set", and
 * the last-episode date becomes relative text only when it is positive.
 */
package msa.apps.podcastplayer.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import msa.apps.podcastplayer.utility.StringUtil;

public class FeedSettings implements Serializable {
    private static DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
    /**
     * -1 means unset; Podcast.markArchived also writes -2 here, which Podcast.isArchived reads as
     * archived.
     */
    private long addedTime = -1;
    /**
     * -1 or 0 is treated as "no date" by getLastEpisodeDateText.
     */
    private long lastEpisodeDate = -1;
    private int unplayedCount;
    private AutoPlayMode displayMode = AutoPlayMode.SYSTEM_DEFAULT;
    private UpdateInterval colorMode = UpdateInterval.SYSTEM_DEFAULT;
    private int episodeCount;
    private String label;
    private DisplayLimit displayFilter = DisplayLimit.DISPLAY_ALL;
    private AutoDownloadMode playbackMode = AutoDownloadMode.SYSTEM_DEFAULT;
    private ToggleSetting toggleSetting = ToggleSetting.SYSTEM_DEFAULT;
    private LockScreenMode expandMode = LockScreenMode.SYSTEM_DEFAULT;
    /**
     * Has no default, so getListOrder returns null until a filter is set; Podcast.reset sets it
     * back to null.
     */
    private TitleFilter listOrder;

    public long getAddedTime() {
        return addedTime;
    }

    public void setUnplayedCount(int unplayedCount) {
        this.unplayedCount = unplayedCount;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListOrder(TitleFilter listOrder) {
        this.listOrder = listOrder;
    }

    public void setPlaybackMode(AutoDownloadMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    public void setExpandMode(LockScreenMode expandMode) {
        this.expandMode = expandMode;
    }

    public void setToggleSetting(ToggleSetting toggleSetting) {
        this.toggleSetting = toggleSetting;
    }

    public int getUnplayedCount() {
        return unplayedCount;
    }

    /**
     * The stored code goes through AutoPlayMode.fromValue, so only the resulting enum is kept.
     */
    public void setDisplayMode(int modeValue) {
        displayMode = AutoPlayMode.fromValue(modeValue);
    }

    public void setLastEpisodeDate(long episodeDate) {
        this.lastEpisodeDate = episodeDate;
    }

    public AutoPlayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * The int goes through UpdateInterval.fromHours; the raw number is not kept.
     */
    public void setColorMode(int value) {
        colorMode = UpdateInterval.fromHours(value);
    }

    public UpdateInterval getColorMode() {
        return colorMode;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    /**
     * The code goes through DisplayLimit.fromLimit before it is stored.
     */
    public void setDisplayFilter(int displayFilterCode) {
        displayFilter = DisplayLimit.fromLimit(displayFilterCode);
    }

    public String getLabel() {
        return label;
    }

    public DisplayLimit getDisplayFilter() {
        return displayFilter;
    }

    public long getLastEpisodeDate() {
        return lastEpisodeDate;
    }

    /**
     * Zero or negative dates, including the -1 default, give an empty string; any positive value
     * is formatted by StringUtil.relativeTime.
     */
    public CharSequence getLastEpisodeDateText() {
        return (lastEpisodeDate <= 0) ? "" : StringUtil.relativeTime(lastEpisodeDate);
    }

    public AutoDownloadMode getPlaybackMode() {
        return playbackMode;
    }

    public ToggleSetting getToggleSetting() {
        return toggleSetting;
    }

    public LockScreenMode getExpandMode() {
        return expandMode;
    }

    public TitleFilter getListOrder() {
        return listOrder;
    }
}
