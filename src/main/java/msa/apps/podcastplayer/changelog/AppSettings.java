/*
 * Keeps the app's user settings and runtime flags in static fields of one class. Each field starts
 * at a hard-coded default, and most are mirrored to the default SharedPreferences. loadSettings
 * copies stored values into the fields, and loadExtraSettings runs it first and then reads a
 * further set of keys, so until one of them runs the plain getters return the field defaults. Most
 * setters that take a Context change the field first and then write it to storage; setters without
 * one change memory only. Enum settings are persisted as numeric codes, several as strings parsed
 * back with Integer.parseInt. A few values live outside the preferences: coachmarks in a
 * serialized map file, the download location in a temporary JSON file, and playlist tags in the
 * database.
 */
package msa.apps.podcastplayer.changelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import msa.app.downloader.StorageUtils;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.WidgetButton;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadFilter;
import msa.apps.podcastplayer.download.DownloadListSort;
import msa.apps.podcastplayer.model2.AutoStartMode;
import msa.apps.podcastplayer.model2.DeleteScope;
import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.player.EqualizerPrefs;
import msa.apps.podcastplayer.player.settings.AudioFocusMode;
import msa.apps.podcastplayer.player.settings.EndOfPlayAction;
import msa.apps.podcastplayer.player.settings.InterruptAction;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.VideoLayout;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.download.PlaylistDeleteOption;
import msa.apps.podcastplayer.playlist.DownloadDeleteAction;
import msa.apps.podcastplayer.playlist.PlaylistSortMap;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.model.CategoryType;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model.SortType;
import msa.apps.podcastplayer.model.UpdateInterval;
import msa.apps.podcastplayer.model.ViewMode;

public class AppSettings {
	/**
	 * These initial values hold only until a load method runs. Many match the fallbacks
	 * loadSettings passes for missing keys, but not all: sleepModeTimer starts at 0 here while
	 * loadSettings falls back to 30.
	 */
	private static boolean showDescription = true;
	private static boolean refreshOnline = true;
	private static boolean backgroundPlay = true;
	private static boolean autoDeletePlayed = false;
	private static boolean autoUpdateFlag = false;
	private static boolean dbMigrated = false;
	private static boolean autoRestoreFlag = false;
	private static int sleepModeTimer = 0;
	private static boolean pendingRestore = false;
	private static ViewType viewType = ViewType.VIEW_SOURCE_CATEGORY;
	/**
	 * Java initializes static fields in textual order, so viewType must stay declared above this
	 * line for this initializer to read VIEW_SOURCE_CATEGORY.
	 */
	private static ViewType previousViewType = viewType;
	private static LoadMethod episodeListSort = LoadMethod.LOAD_ALL;
	private static DownloadListSort downloadListSort = DownloadListSort.DLIST_BY_DATE;
	private static boolean autoAddToPlaylist = true;
	private static boolean pendingSync = false;
	private static boolean pausedFlag = false;
	private static boolean downloadOverWifi = false;
	private static boolean allowNotificationFlag = false;
	private static boolean resumeFlag = false;
	private static boolean pauseFlag = false;
	private static boolean showAdsFlag = false;
	private static boolean showPlayerFlag = false;
	private static boolean hidePlayerFlag = false;
	private static PodcastGenre bookmarkFilter = PodcastGenre.Podcast_Bookmark;
	private static String countryCode = "us";
	private static boolean autoDownloadBookmark = false;
	private static boolean autoDownloadOnStart = false;
	/**
	 * Null until loadSettings reads "downloadLocation" or setDownloadLocation runs.
	 * getDownloadLocationPath and saveSettingsToTempFile hand on whatever it holds at that moment,
	 * including null.
	 */
	private static String downloadLocation;
	private static boolean onExternalStorage;
	private static boolean needsRestore = false;
	private static boolean useSoftDecoder = false;
	/**
	 * Raw List that setPlaylists stores and getPlaylists returns as the same object, so every
	 * caller shares it. It is never loaded from preferences.
	 */
	private static List playlists = null;
	private static boolean streamingWifiOnly = true;
	private static boolean lockedFlag = false;
	private static CategoryType categoryType = CategoryType.CATEGORY_SUBSCRPITION;
	private static SortType subscriptionSortOption = SortType.BY_TITLE;
	private static int fastForwardSeconds = 15;
	private static int fastRewindSeconds = 15;
	private static boolean keepPlayingFlag = false;
	private static boolean sortDownloadDesc = true;
	private static boolean sortPodcastDesc = false;
	private static boolean sortUnplayedNewestFirst = true;
	private static String searchQuery = "";
	private static boolean allowDeleteAll = false;
	private static boolean moveToPlayedPlaylist = true;
	private static PlaylistDeleteOption downloadListDeleteOption = PlaylistDeleteOption.DELETE_IN_PLAYLIST;
	private static boolean askDownloadListDelete = true;
	private static ThemeColor uiTheme = ThemeColor.Blue;
	private static ViewMode subscriptionsDisplayType = ViewMode.LISTVIEW;
	private static ViewMode categoryDisplayType = ViewMode.GRIDVIEW;
	private static RepeatMode playMode = RepeatMode.PLAYLIST;
	/**
	 * loadSettings does not read this; only loadExtraSettings reads it from "playlistTagUUID",
	 * falling back to 0, and setPlaylistTagUuid writes it back.
	 */
	private static long playlistTagUuid;
	/**
	 * Null until loadTagList runs; after a load it always begins with the two built-in entries
	 * added there.
	 */
	private static ArrayList<Playlist> tagList;
	private static PlaylistSortOrder unplayedSortOption = PlaylistSortOrder.BY_SHOW;
	private static AudioFocusMode audioFocusAction = AudioFocusMode.Duck;
	private static DownloadDeleteAction playlistDeleteOption = DownloadDeleteAction.KEEP_DOWNLOAD;
	private static boolean askPlaylistDelete = true;
	private static InterruptAction headsetAction = InterruptAction.Pause;
	private static boolean feedUpdateWifiOnly = false;
	private static EndOfPlayAction skipBehavior = EndOfPlayAction.REMEMBER_CURRENT_PLAY_POSITION;
	private static boolean showLockscreenWidget = true;
	private static float playbackSpeed = 1.0f;
	private static boolean downloadLocationValidated = false;
	/**
	 * Read from "downloadStorageQuota" with the same 5.0 fallback; no setter in this class changes
	 * it.
	 */
	private static float storageQuotaGb = 5.0f;
	private static boolean notifyNewEpisode = false;
	private static UpdateInterval feedUpdateInterval = UpdateInterval.EVERY_THREE_HOUR;
	private static SortOrder favoriteSortOption = SortOrder.NEWEST_FIRST;
	private static boolean syncDevices = false;
	private static boolean syncWifiOnly = false;
	private static boolean chargingFeedUpdateOnly = false;
	private static boolean debugDumpLog = false;
	private static boolean loadImageWifiOnly = false;
	private static boolean notifyDownloadedRemoved = true;
	private static AutoStartMode episodeClickAction = AutoStartMode.ASK_FOR_ACTION;
	private static boolean episodeClickActionSet = false;
	private static boolean displayEpisodeArtwork = true;
	private static boolean downloadOnChargingOnly = false;
	private static boolean askEpisodeListDeleteOption = true;
	private static DeleteScope episodeListDeleteOption = DeleteScope.DELETE_ALL;
	private static int markAsPlayedThreshold = 0;
	private static boolean startDownloadOnAdd = true;
	private static boolean keepStarredEpisode = false;
	/**
	 * Loaded from "dbcompressed" as a long; nothing in this class writes it back.
	 */
	private static long dbCompressed = 0;
	/**
	 * Null until loadSettings parses the "compactNoficationButtons" string. The key is spelled as
	 * it stands and must stay that way to find values already stored.
	 */
	private static WidgetButton[] compactNotificationButtons;
	private static boolean hidePlayedPodcast = false;
	private static VideoLayout videoLayout = VideoLayout.VIDEO_LAYOUT_AUTO_FIT;
	/**
	 * Still read from "fastScroll" by loadSettings and returned by getFastScroll, so a stored
	 * value keeps loading.
	 */
	@Deprecated
	private static boolean fastScroll = true;
	private static DownloadFilter episodeFilter = DownloadFilter.All;
	private static boolean rewindOnResume = false;
	private static boolean skipOnError = false;
	private static boolean hasExtStoragePermission = false;
	private static boolean autoBackup = true;
	private static boolean autoRemoveOnMarkedAsPlayed = false;
	private static boolean rememberAutoRemove = false;
	private static EpisodeFilter episodeListDisplayType = EpisodeFilter.All;
	/**
	 * loadSettings falls back to the same 3, and setGridviewSize persists any change.
	 */
	private static int gridviewSize = 3;
	private static boolean hasExtStoragePermissionDenied = false;
	private static boolean rightHandOperation = false;
	private static boolean displayRemainingPlayTime = false;
	/**
	 * These four flags are written to preferences by their setters through putFlag, but neither
	 * load method reads those keys. After a restart the fields therefore start false, whatever is
	 * stored.
	 */
	private static boolean isLoading = false;
	private static boolean loadingDone = false;
	private static boolean settingsChanged = false;
	private static boolean unplayedListChanged = false;

	public static PlaylistSortOrder getAutoDownloadOnStart() {
		return unplayedSortOption;
	}

	public static SortType getDownloadLocation() {
		return subscriptionSortOption;
	}

	public static EndOfPlayAction getOnExternalStorage() {
		return skipBehavior;
	}

	public static boolean getKeepPlayingFlag() {
		return keepPlayingFlag;
	}

	public static boolean getSortDownloadDesc() {
		return sortDownloadDesc;
	}

	public static boolean getSortPodcastDesc() {
		return sortPodcastDesc;
	}

	public static boolean getSortUnplayedNewestFirst() {
		return sortUnplayedNewestFirst;
	}

	public static String getSearchQuery() {
		return searchQuery;
	}

	public static boolean getMoveToPlayedPlaylist() {
		return moveToPlayedPlaylist;
	}

	public static boolean getShowPlayerFlag() {
		return showPlayerFlag;
	}

	public static boolean getShowAdsFlag() {
		return showAdsFlag;
	}

	public static PlaylistDeleteOption getDownloadListDeleteOption() {
		return downloadListDeleteOption;
	}

	public static boolean getAskDownloadListDelete() {
		return askDownloadListDelete;
	}

	public static boolean getAllowDeleteAll() {
		return allowDeleteAll;
	}

	public static ThemeColor getUiTheme() {
		return uiTheme;
	}

	public static ViewMode getCategoryDisplayType() {
		return categoryDisplayType;
	}

	public static ViewMode getSubscriptionsDisplayType() {
		return subscriptionsDisplayType;
	}

	public static RepeatMode getRepeatMode() {
		return playMode;
	}

	public static long getPlaylistTagUuid() {
		return playlistTagUuid;
	}

	/**
	 * Returns the live list, not a copy, so a caller that modifies it changes what every later
	 * caller sees. It is null before the first loadTagList.
	 */
	public static ArrayList<Playlist> getTagList() {
		return tagList;
	}

	public static boolean getAllowNotification() {
		return allowNotificationFlag;
	}

	public static boolean getResumeFlag() {
		return resumeFlag;
	}

	/**
	 * Set by loadSettings either from the migrated legacy step or from "fastForwardTime";
	 * getFastRewindSeconds below works the same way.
	 */
	public static int getFastForwardSeconds() {
		return fastForwardSeconds;
	}

	public static int getFastRewindSeconds() {
		return fastRewindSeconds;
	}

	public static AudioFocusMode getAudioFocusAction() {
		return audioFocusAction;
	}

	public static DownloadDeleteAction getPlaylistDeleteOption() {
		return playlistDeleteOption;
	}

	/**
	 * The field is set before the write so readers in this process see the new speed at once.
	 * apply() then saves to disk asynchronously and reports no failure.
	 */
	public static void setPlaybackSpeed(float speed, Context context) {
		AppSettings.playbackSpeed = speed;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putFloat("variablePlaybackSpeed", speed);
		editor.apply();
	}

	public static void setSleepModeTimer(int minutes, Context context) {
		AppSettings.sleepModeTimer = minutes;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("sleepmodetimer", minutes);
		editor.apply();
	}

	/**
	 * Uses commit(), which writes synchronously on the calling thread, so the caller blocks until
	 * the disk write ends. commit() also returns a success flag, which is ignored here.
	 */
	public static void setPlaylistTagUuid(long uuid, Context context) {
		AppSettings.playlistTagUuid = uuid;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putLong("playlistTagUUID", uuid);
		editor.commit();
	}

	/**
	 * Reads every key on each call, overwriting fields that memory-only setters may have changed
	 * since. For example, a theme set with setUiTheme reverts to the stored label here. A null
	 * context returns at once and leaves all fields untouched.
	 */
	public static void loadSettings(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		AppSettings.setShowDescription(prefs
				.getBoolean("showdiscription", true));
		AppSettings.setRefreshOnline(prefs.getBoolean("refreshonline", true));
		backgroundPlay = prefs.getBoolean("backgroundplay", true);
		autoDeletePlayed = prefs.getBoolean("autoDeletePlayed", false);
		autoAddToPlaylist = prefs.getBoolean("autoaddtoplaylist", true);
		autoDownloadBookmark = prefs.getBoolean("autoDownloadBookmark", false);
		autoDownloadOnStart = prefs.getBoolean("autoDownloadOnStart", false);
		sortDownloadDesc = prefs.getBoolean("sortDownloadDesc", true);
		sortPodcastDesc = prefs.getBoolean("sortPodcastDesc", false);
		sortUnplayedNewestFirst = prefs.getBoolean(
				"sortUnplayedEpisodeNewestFirst", true);
		moveToPlayedPlaylist = prefs.getBoolean("moveToPlayedPlaylist", true);
		// The fallback of 30 differs from the field's initial 0, so on a fresh install
		// getSleepModeTimer reports 0 before loading and 30 after.
		sleepModeTimer = prefs.getInt("sleepmodetimer", 30);
		// When no location is stored, falls back to the absolute path of the primary external
		// storage directory.
		AppSettings.downloadLocation = prefs
				.getString("downloadLocation", Environment
						.getExternalStorageDirectory().getAbsolutePath());
		// Hands StorageUtils the location plus a fixed subfolder: a stored location of /sdcard
		// yields /sdcard/PodcastRepublic/. setDownloadLocation does not make this call, so a
		// changed location reaches StorageUtils only at the next loadSettings.
		StorageUtils.setStorageDirectory(AppSettings.downloadLocation + File.separator
				+ "PodcastRepublic/");
		// Falls back to true; setOnExternalStorage writes the same key with commit().
		AppSettings.onExternalStorage = prefs.getBoolean(
				"isOnExternalStorageDirectory", true);
		AppSettings.useSoftDecoder = prefs.getBoolean("usesoftdecoder", false);
		AppSettings.streamingWifiOnly = prefs.getBoolean("streamingwifionly",
				true);
		// The preference is stored as a string and parsed here. A stored value that is not an
		// integer throws NumberFormatException out of loadSettings, and every field assigned after
		// that point keeps its previous value. The same holds for each Integer.parseInt further
		// down.
		AppSettings.skipBehavior = EndOfPlayAction.fromCode(Integer
				.parseInt(prefs.getString("whenipressskip", "0")));
		// Migrate the legacy combined forward/rewind step into separate second values
		int oldForwardRewind = Integer
				.parseInt(prefs.getString("forwardrewindtime", "0"));
		// A positive legacy value is a count of 15-second steps: stored "2" gives 30 seconds for
		// both forward and rewind. The legacy key is reset to "0" in the same edit that writes the
		// new keys, so the migration runs once and later loads take the else branch.
		if (oldForwardRewind > 0) {
			fastForwardSeconds = oldForwardRewind * 15;
			fastRewindSeconds = oldForwardRewind * 15;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("forwardrewindtime", "0");
			editor.putInt("fastForwardTime", fastForwardSeconds);
			editor.putInt("fastRewindTime", fastRewindSeconds);
			editor.apply();
		} else {
			// With no legacy value, the two second counts are read separately, each falling back
			// to 15.
			fastForwardSeconds = prefs.getInt("fastForwardTime", 15);
			fastRewindSeconds = prefs.getInt("fastRewindTime", 15);
		}

		// Stored as the text of the enum's value; setDownloadListDeleteOption writes it in the
		// same form.
		AppSettings.downloadListDeleteOption = PlaylistDeleteOption.fromValue(Integer
				.parseInt(prefs.getString("downloadlistdeleteoption", "0")));
		AppSettings.askDownloadListDelete = prefs.getBoolean("askDownloadlistDeleteOption", true);

		// The theme is stored by label and falls back to "Light" when absent. setUiTheme does not
		// persist, so this stored label wins on every load.
		AppSettings.uiTheme = ThemeColor.fromLabel(prefs
				.getString("uiTheme", "Light"));

		// Both display types are stored as ints. Their fallbacks come from the enum values, so
		// they match the field initializers; the matching setters persist under these same keys.
		AppSettings.subscriptionsDisplayType = ViewMode
				.fromValue(prefs.getInt("subscriptionsListDisplayType", ViewMode.LISTVIEW.getValue()));
		AppSettings.categoryDisplayType = ViewMode
				.fromValue(prefs.getInt("categoryListDisplayType", ViewMode.GRIDVIEW.getValue()));

		// Stored as an int that falls back to 0. setPlayMode changes only memory, so a mode set
		// that way reverts here on the next load.
		AppSettings.playMode = RepeatMode.fromValue(prefs.getInt("playMode", 0));
		AppSettings.audioFocusAction = AudioFocusMode.fromCode(Integer
				.parseInt(prefs.getString("whenlostaudiofocus", "0")));
		// This key falls back to "1", unlike the other string-coded options here, which fall back
		// to "0".
		AppSettings.playlistDeleteOption = DownloadDeleteAction.fromCode(Integer
				.parseInt(prefs.getString("playlistDeleteOption", "1")));
		AppSettings.askPlaylistDelete = prefs.getBoolean("askPlaylistDeleteOption", true);

		AppSettings.storageQuotaGb = prefs
				.getFloat("downloadStorageQuota", 5.0f);
		AppSettings.headsetAction = InterruptAction.fromCode(Integer
				.parseInt(prefs.getString("whenHeadsetDisconnected", "0")));
		// Passes the JSON text saved by savePlaylistSortMap, or an empty string when nothing is
		// stored. The result is held by PlaylistSortMap, not in a field of this class.
		PlaylistSortMap.fromJson(prefs.getString("playlistsSortMap", ""));
		AppSettings.unplayedSortOption = PlaylistSortOrder.fromCode(
				prefs.getInt("unplayedEpisodesSortOption", PlaylistSortOrder.BY_SHOW.getCode()));
		AppSettings.favoriteSortOption = SortOrder.fromValue(prefs.getInt("favoriteEpisodesSortOption", SortOrder.NEWEST_FIRST.getValue()));
		AppSettings.feedUpdateWifiOnly = prefs
				.getBoolean("feedUpdateWifiOnly", false);
		AppSettings.showLockscreenWidget = prefs
				.getBoolean("shownMediaPlayerWidgetOnLockscreen", true);
		// EqualizerPrefs reads its own keys from the same preferences object.
		EqualizerPrefs.loadSettings(prefs);
		// Falls back to 1.0, matching the field's initial value; setPlaybackSpeed writes this key.
		AppSettings.playbackSpeed = prefs.getFloat("variablePlaybackSpeed",
				1.0f);
		notifyNewEpisode = prefs.getBoolean("notifyWhenNewEpisodeAvaialble", false);
		// The stored value is a number of hours, with the three-hour interval's hours as the
		// fallback. setFeedUpdateInterval does not persist, so its value reverts here.
		feedUpdateInterval = UpdateInterval.fromHours(prefs.getInt("globalCheckFeedUpdate", UpdateInterval.EVERY_THREE_HOUR.getHours()));
		chargingFeedUpdateOnly = prefs.getBoolean("checkFeedUpdateOnChargingOnly", false);
		AppSettings.debugDumpLog = prefs.getBoolean("debugModeDumpLog", false);
		AppSettings.loadImageWifiOnly = prefs.getBoolean("loadImageWifiOnly", false);
		notifyDownloadedRemoved = prefs.getBoolean("notifyDownloadedRemoved", true);

		// Stored as an int; setEpisodeClickAction(Context, AutoStartMode) writes the same key.
		AppSettings.episodeClickAction = AutoStartMode.fromValue(prefs.getInt("episodeClickAction", 0));
		AppSettings.episodeClickActionSet = prefs.getBoolean("episodeClickActionSet", false);
		AppSettings.displayEpisodeArtwork = prefs.getBoolean("displayEpisodeArtwork", true);
		AppSettings.downloadOnChargingOnly = prefs.getBoolean("downloadOnChargingOnly", false);
		AppSettings.askEpisodeListDeleteOption = prefs.getBoolean("askEpisodeListDeleteOption", true);
		// Stored as text and parsed, matching the string written by setEpisodeListDeleteOption.
		AppSettings.episodeListDeleteOption = DeleteScope.fromValue(Integer.parseInt(prefs.getString("episodeListDeleteOption", "0")));
		AppSettings.markAsPlayedThreshold = prefs.getInt("markAsPlayedThreshold", 0);
		AppSettings.startDownloadOnAdd = prefs.getBoolean("startDownloadWhenAddToPlaylist", true);
		AppSettings.keepStarredEpisode = prefs.getBoolean("keepStarredEpisode", false);
		// Kept as a long with 0 as the fallback; no method in this class changes it after loading.
		AppSettings.dbCompressed = prefs.getLong("dbcompressed", 0);

		// The button list is stored as a string and turned into an array by WidgetButton.parse,
		// with "3, 4" as the fallback when the key is missing.
		AppSettings.compactNotificationButtons = WidgetButton.parse(prefs.getString("compactNoficationButtons", "3, 4"));
		// The key is spelled as it stands both here and in setHidePlayedPodcast; the two must
		// match for a written value to be read back.
		AppSettings.hidePlayedPodcast = prefs.getBoolean("hihdePlayedPodcast", false);
		// The key-map JSON goes to PlaybackActionMap, which keeps the result; an empty string is
		// passed when nothing is stored.
		PlaybackActionMap.loadJson(prefs.getString("bluetoothKeyMap", ""));
		AppSettings.videoLayout = VideoLayout.fromValue(prefs.getInt("videoLayout", VideoLayout.VIDEO_LAYOUT_AUTO_FIT.getValue()));
		AppSettings.fastScroll = prefs.getBoolean("fastScroll", true);
		AppSettings.rewindOnResume = prefs.getBoolean("rewindOnResume", false);
		AppSettings.skipOnError = prefs.getBoolean("skipOnError", false);
		AppSettings.hasExtStoragePermission = prefs.getBoolean("hasExtStoragePermission", false);
		AppSettings.hasExtStoragePermissionDenied = prefs.getBoolean("hasExtStoragePermissionDenied", false);
		AppSettings.autoBackup = prefs.getBoolean("autoBackup", true);
		AppSettings.autoRemoveOnMarkedAsPlayed = prefs.getBoolean("autoRemoveOnMarkedAsPlayed", false);
		AppSettings.rememberAutoRemove = prefs.getBoolean("rememberAutoRemoveOnMarkedAsPlayedOption", false);
		// Stored as the filter's code and falls back to the All filter; setEpisodeListDisplayType
		// writes the same key.
		AppSettings.episodeListDisplayType = EpisodeFilter.fromCode(prefs.getInt("episodeListDisplayType", EpisodeFilter.All.getCode()));
		AppSettings.gridviewSize = prefs.getInt("gridviewSize", 3);
		AppSettings.rightHandOperation = prefs.getBoolean("rightHandOperation", false);
	}

	public static void setEpisodeClickAction(Context context, int value) {
		AppSettings.episodeListDeleteOption = DeleteScope.fromValue(value);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString("episodeListDeleteOption", String.valueOf(AppSettings.episodeListDeleteOption.getValue()));
		editor.apply();
	}

	/**
	 * Saves with commit(), so the value is on disk before returning. It changes neither
	 * StorageUtils nor onExternalStorage, which loadSettings and setOnExternalStorage handle
	 * separately. restoreSettingsFromTempFile calls it to put back a saved path.
	 */
	public static void setDownloadLocation(Context context, String location) {
		downloadLocation = location;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString("downloadLocation", location);
		editor.commit();
	}

	private static HashMap<String, Integer> coachmarks = null;

	/**
	 * Each call writes the whole map to the "coachmarks" file through FileHelper, and getCoachmark
	 * reads that file back.
	 */
	public static void putCoachmark(Context context, String key, int value) {
		if (coachmarks == null) {
			coachmarks = new HashMap<String, Integer>();
		}
		coachmarks.put(key, value);
		FileHelper.writeObject(context, coachmarks, "coachmarks");
	}

	/**
	 * Stores the enum's numeric value under the key that loadSettings reads.
	 */
	public static void setFavoriteSortOption(Context context, SortOrder option) {
		favoriteSortOption = option;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("favoriteEpisodesSortOption", option.getValue());
		editor.apply();
	}

	public static void setCategoryDisplayType(Context context,
			ViewMode categoryDisplayType) {
		AppSettings.categoryDisplayType = categoryDisplayType;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("categoryListDisplayType", categoryDisplayType.getValue());
		editor.apply();
	}

	/**
	 * This key is read back only by loadExtraSettings, not by loadSettings.
	 */
	public static void setSubscriptionSortOption(Context context,
			SortType typeName) {
		subscriptionSortOption = typeName;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("subscription_sort_option", typeName.getCode());
		editor.apply();
	}

	public static void setEpisodeClickAction(Context context, AutoStartMode action) {
		AppSettings.episodeClickAction = action;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("episodeClickAction", action.getValue());
		editor.apply();
	}

	/**
	 * Stored by code under the key loadSettings reads; setPlaylistSortOrder also routes here, so
	 * both paths persist.
	 */
	public static void setUnplayedSortOption(Context context,
                                             PlaylistSortOrder typeName) {
		AppSettings.unplayedSortOption = typeName;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("unplayedEpisodesSortOption", typeName.getCode());
		editor.apply();
	}

	public static void setEpisodeListDisplayType(Context context, EpisodeFilter type) {
		episodeListDisplayType = type;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("episodeListDisplayType", type.getCode());
		editor.apply();
	}

	public static void setVideoLayout(Context context, VideoLayout layout) {
		videoLayout = layout;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("videoLayout", layout.getValue());
		editor.apply();
	}

	/**
	 * Uses commit(), so the write finishes before the method returns.
	 */
	public static void setAutoDeletePlayed(Context context,
			boolean isAutoDeletePlayed) {
		autoDeletePlayed = isAutoDeletePlayed;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("autoDeletePlayed", isAutoDeletePlayed);
		editor.commit();
	}

	/**
	 * The setters from here on that take no Context write nothing to preferences. Their values
	 * last until the process ends, or until a load method reads a key into the same field, as
	 * loadExtraSettings does for countryCode from "rss_country".
	 */
	public static void setCountryCode(String code) {
		countryCode = code;
	}

	public static void setPlaylists(List playlists) {
		AppSettings.playlists = playlists;
	}

	public static void setFeedUpdateInterval(UpdateInterval feedUpdateInterval) {
		AppSettings.feedUpdateInterval = feedUpdateInterval;
	}

	public static void setCategoryType(CategoryType type) {
		categoryType = type;
	}

	public static void setEpisodeFilter(DownloadFilter showEpisodes) {
		AppSettings.episodeFilter = showEpisodes;
	}

	public static void setDownloadListSort(DownloadListSort listSort) {
		AppSettings.downloadListSort = listSort;
	}

	public static void setUiTheme(ThemeColor theme) {
		uiTheme = theme;
	}

	public static void setPreviousViewType(ViewType previousViewType) {
		AppSettings.previousViewType = previousViewType;
	}

	/**
	 * Saves the id under "lastSavedViewType" and then sets previousViewType to the same value, so
	 * right after this call getViewType and getPreviousViewType return the same type.
	 */
	public static void setViewType(ViewType viewType, Context context) {
		AppSettings.viewType = viewType;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("lastSavedViewType", viewType.getId());
		editor.apply();
		setPreviousViewType(viewType);
	}

	public static void setEpisodeListSort(LoadMethod podcastListSort) {
		AppSettings.episodeListSort = podcastListSort;
	}

	public static void setBookmarkFilter(PodcastGenre filter) {
		AppSettings.bookmarkFilter = filter;
	}

	public static void setPlayMode(RepeatMode mode) {
		AppSettings.playMode = mode;
	}

	public static void setShowDescription(boolean result) {
		showDescription = result;
	}

	public static void setBackgroundPlay(boolean result, Context context) {
		backgroundPlay = result;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("backgroundplay", result);
		editor.apply();
	}

	public static boolean isShowDescription() {
		return showDescription;
	}

	public static VideoLayout getVideoLayout() {
		return videoLayout;
	}

	@Deprecated
	public static boolean getFastScroll() {
		return fastScroll;
	}

	public static DownloadFilter getEpisodeFilter() {
		return episodeFilter;
	}

	public static boolean getRewindOnResume() {
		return rewindOnResume;
	}

	public static boolean getSkipOnError() {
		return skipOnError;
	}

	public static boolean getPauseFlag() {
		return pauseFlag;
	}

	public static boolean getHasExtStoragePermission() {
		return hasExtStoragePermission;
	}

	public static boolean getHasExtStoragePermissionDenied() {
		return hasExtStoragePermissionDenied;
	}

	public static boolean getAutoBackup() {
		return autoBackup;
	}

	public static boolean getAutoRemoveOnMarkedAsPlayed() {
		return autoRemoveOnMarkedAsPlayed;
	}

	public static boolean getRememberAutoRemove() {
		return rememberAutoRemove;
	}

	public static EpisodeFilter getEpisodeListDisplayType() {
		return episodeListDisplayType;
	}

	public static int getGridviewSize() {
		return AppSettings.gridviewSize;
	}

	public static boolean getRightHandOperation() {
		return rightHandOperation;
	}

	public static boolean getDisplayRemainingPlayTime() {
		return displayRemainingPlayTime;
	}

	public static boolean getAskPlaylistDelete() {
		return askPlaylistDelete;
	}

	public static InterruptAction getHeadsetAction() {
		return headsetAction;
	}

	public static boolean getFeedUpdateWifiOnly() {
		return feedUpdateWifiOnly;
	}

	public static boolean getShowLockscreenWidget() {
		return showLockscreenWidget;
	}

	/**
	 * Returns 1.0 until a stored speed is loaded or setPlaybackSpeed runs.
	 */
	public static float getPlaybackSpeed() {
		return playbackSpeed;
	}

	public static boolean getDownloadLocationValidated() {
		return downloadLocationValidated;
	}

	public static float getStorageQuotaGb() {
		return storageQuotaGb;
	}

	public static boolean getNotifyNewEpisode() {
		return notifyNewEpisode;
	}

	public static UpdateInterval getFeedUpdateInterval() {
		return feedUpdateInterval;
	}

	public static SortOrder getFavoriteSortOption() {
		return favoriteSortOption;
	}

	public static boolean getSyncDevices() {
		return syncDevices;
	}

	public static boolean getSyncWifiOnly() {
		return syncWifiOnly;
	}

	public static boolean getChargingFeedUpdateOnly() {
		return chargingFeedUpdateOnly;
	}

	public static boolean getLoadImageWifiOnly() {
		return loadImageWifiOnly;
	}

	public static boolean getNotifyDownloadedRemoved() {
		return notifyDownloadedRemoved;
	}

	public static AutoStartMode getEpisodeClickAction() {
		return episodeClickAction;
	}

	public static boolean getEpisodeClickActionSet() {
		return episodeClickActionSet;
	}

	public static boolean getDisplayEpisodeArtwork() {
		return displayEpisodeArtwork;
	}

	public static boolean getHidePlayerFlag() {
		return hidePlayerFlag;
	}

	public static boolean getAskEpisodeListDelete() {
		return askEpisodeListDeleteOption;
	}

	public static DeleteScope getEpisodeListDeleteOption() {
		return episodeListDeleteOption;
	}

	/**
	 * Returns 0 unless a stored value was loaded; no setter in this class changes it.
	 */
	public static int getMarkAsPlayedThreshold() {
		return markAsPlayedThreshold;
	}

	public static boolean getStartDownloadOnAdd() {
		return startDownloadOnAdd;
	}

	public static boolean getKeepStarredEpisode() {
		return keepStarredEpisode;
	}

	/**
	 * Null before loadSettings. The array itself is returned, so a change to its elements is seen
	 * by every caller.
	 */
	public static WidgetButton[] getCompactNotificationButtons() {
		return compactNotificationButtons;
	}

	public static boolean getHidePlayedPodcast() {
		return hidePlayedPodcast;
	}

	/**
	 * Reads the map from the "coachmarks" file on first use. A missing key, a map that could not
	 * be read, or any exception while reading all give 0. If the file read returns null, the map
	 * stays null and the next call tries the file again.
	 */
	public static int getCoachmark(Context context, String key) {
		try {
			if (coachmarks == null) {
				coachmarks = (HashMap<String, Integer>) FileHelper
						.readObject(context, "coachmarks");
			}
			if (coachmarks != null && coachmarks.get(key) != null) {
				return coachmarks.get(key);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Stores the value of the enum that fromValue returned, rather than the raw argument, as text
	 * so that loadSettings can parse it.
	 */
	public static void setDownloadListDeleteOption(int option, Context context) {
		downloadListDeleteOption = PlaylistDeleteOption.fromValue(option);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString("downloadlistdeleteoption", String.valueOf(downloadListDeleteOption.getValue()));
		editor.apply();
	}

	/**
	 * Runs the full loadSettings first, then reads keys that only this method loads. Calling
	 * loadSettings alone therefore leaves these fields at their defaults or their last in-memory
	 * values.
	 */
	public static void loadExtraSettings(Context context) {
		loadSettings(context);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		AppSettings.setDownloadListSort(DownloadListSort.fromValue(prefs.getInt(
				"show_download_list", 0)));

		// Falls back to 0 when no tag UUID was saved.
		AppSettings.playlistTagUuid = prefs.getLong("playlistTagUUID", 0);

		AppSettings.countryCode = prefs.getString("rss_country", "us");
		// Falls back to category code 1 when the key is absent.
		AppSettings.categoryType = CategoryType
				.fromCode(prefs.getInt("show_category_type", 1));
		AppSettings.subscriptionSortOption = SortType.fromCode((prefs.getInt(
				"subscription_sort_option", SortType.BY_TITLE.getCode())));
		// This flag and the three sync/display flags below are written by their setters but read
		// back only here.
		AppSettings.downloadLocationValidated = prefs.getBoolean("isDownloadLocationValidated", false);
		AppSettings.syncDevices = prefs.getBoolean("syncDevices", false);
		AppSettings.syncWifiOnly = prefs.getBoolean("syncWifiOnly", false);
		AppSettings.displayRemainingPlayTime = prefs.getBoolean("displayRemainingPlayTime", false);
	}

	public static void setGridviewSize(Context context, int size) {
		AppSettings.gridviewSize = size;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("gridviewSize", size);
		editor.apply();
	}

	public static void setSubscriptionsDisplayType(Context context, ViewMode type) {
		subscriptionsDisplayType = type;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putInt("subscriptionsListDisplayType", type.getValue());
		editor.apply();
	}

	/**
	 * Uses commit() like setDownloadLocation, blocking until the flag is written.
	 */
	public static void setOnExternalStorage(Context context,
			boolean onExternalStorage) {
		AppSettings.onExternalStorage = onExternalStorage;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("isOnExternalStorageDirectory", onExternalStorage);
		editor.commit();
	}

	public static void setSearchQuery(String query) {
		searchQuery = query;

	}

	public static void setRefreshOnline(boolean refreshOnline) {
		AppSettings.refreshOnline = refreshOnline;
	}

	public static void setSortDownloadDesc(boolean sortDownloadDesc,
			Context context) {
		AppSettings.sortDownloadDesc = sortDownloadDesc;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("sortDownloadDesc", sortDownloadDesc);
		editor.apply();
	}

	public static boolean getRefreshOnline() {
		return refreshOnline;
	}

	public static boolean getBackgroundPlay() {
		return backgroundPlay;
	}

	/**
	 * Reads preferences on every call instead of the viewType field, falling back to the
	 * subscriptions view id when nothing was saved.
	 */
	public static ViewType getLastSavedViewType(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return ViewType.fromId(prefs.getInt("lastSavedViewType",
				ViewType.View_SUBSCRIPTIONS.getId()));
	}

	/**
	 * Stored as the text of the action's code, matching how loadSettings parses
	 * "playlistDeleteOption".
	 */
	public static void setPlaylistDeleteOption(int option, Context context) {
		playlistDeleteOption = DownloadDeleteAction.fromCode(option);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString("playlistDeleteOption", String.valueOf(playlistDeleteOption.getCode()));
		editor.apply();
	}

	public static void setMoveToPlayedPlaylist(Context context,
			boolean isMove) {
		moveToPlayedPlaylist = isMove;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("moveToPlayedPlaylist", isMove);
		editor.commit();
	}

	public static void setAutoUpdateFlag(boolean result) {
		autoUpdateFlag = result;
	}

	public static void setSortPodcastDesc(boolean sortPodcastDesc,
			Context context) {
		AppSettings.sortPodcastDesc = sortPodcastDesc;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("sortPodcastDesc", sortPodcastDesc);
		editor.apply();
	}

	public static boolean getAutoUpdateFlag() {
		return autoUpdateFlag;
	}

	/**
	 * Counterpart of the PlaylistSortMap.fromJson call in loadSettings. Sort-map changes are saved
	 * only through this method, so the map must be saved here after it changes to survive the next
	 * load.
	 */
	public static void savePlaylistSortMap(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString("playlistsSortMap", PlaylistSortMap.toJson());
		editor.apply();
	}

	public static void setSyncDevices(Context context, boolean syncDevices) {
		AppSettings.syncDevices = syncDevices;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("syncDevices", syncDevices);
		editor.apply();
	}

	public static void setDbMigrated(boolean result) {
		dbMigrated = result;
	}

	public static void setSortUnplayedNewestFirst(boolean sortUnplayedNewestFirst, Context context) {
		AppSettings.sortUnplayedNewestFirst = sortUnplayedNewestFirst;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("sortUnplayedEpisodeNewestFirst", sortUnplayedNewestFirst);
		editor.apply();
	}

	public static LoadMethod getEpisodeListSort() {
		return episodeListSort;
	}

	/**
	 * Writes a JSON object holding only the current download location to "appSettingsTempFile",
	 * which restoreSettingsFromTempFile reads back. If the location is null, org.json's put drops
	 * the key, so the file holds {} and the later restore finds no path. Any exception is printed
	 * and not rethrown.
	 */
	public static void saveSettingsToTempFile(Context context) {
		String storagePath = getDownloadLocationPath();
		try {
			JSONObject json = new JSONObject();
			json.put("storagePath", storagePath);
			String json_string = json.toString();
			if (json_string != null) {
				FileHelper.writeText(context, json_string,
						"appSettingsTempFile");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setSyncWifiOnly(Context context, boolean syncWifiOnly) {
		AppSettings.syncWifiOnly = syncWifiOnly;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("syncWifiOnly", syncWifiOnly);
		editor.apply();
	}

	public static void setAutoRestoreFlag(boolean result) {
		autoRestoreFlag = result;
	}

	public static void setAskDownloadListDelete(boolean ask, Context context) {
		AppSettings.askDownloadListDelete = ask;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("askDownloadlistDeleteOption", askDownloadListDelete);
		editor.apply();
	}

	public static boolean getDbMigrated() {
		return dbMigrated;
	}

	/**
	 * Reads back the file written by saveSettingsToTempFile; any failure to read or parse it is
	 * printed and leaves json null.
	 */
	public static void restoreSettingsFromTempFile(Context context) {
		String json_string = FileHelper.readText(context,
				"appSettingsTempFile");
		JSONObject json = null;
		try {
			json = new JSONObject(json_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when reading or parsing failed; the method returns without deleting the temp
		// file, so a later call can try again.
		if (json == null) {
			return;
		}
		try {
			String storagePath = json.getString("storagePath");
			if (storagePath != null) {
				// Applies the path through setDownloadLocation, which commits it to preferences
				// but does not update StorageUtils.
				setDownloadLocation(context, storagePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Deleted whether or not a path was applied, including after getString threw JSONException
		// for a missing key, so one save is restored at most once.
		FileHelper.deleteFile2(context, "appSettingsTempFile");
	}

	public static void setEpisodeClickActionSet(Context context, boolean episodeClickActionSet) {
		AppSettings.episodeClickActionSet = episodeClickActionSet;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("episodeClickActionSet", episodeClickActionSet);
		editor.apply();
	}

	public static void setPendingRestore(boolean result) {
		pendingRestore = result;
	}

	/**
	 * Queries the database only when the list is null, empty, or forceReload is true. A failed
	 * query keeps the previous list, or an empty one when there was none, and the built-in entries
	 * are still added.
	 */
	public static void loadTagList(boolean forceReload, Context context) {
		if (tagList == null || tagList.isEmpty() || forceReload) {
			try {
				tagList = DatabaseManager.INSTANCE.playlistTagDb.queryAllTagsList();
			} catch (Exception e) {
				e.printStackTrace();
				if (tagList == null)
					tagList = new ArrayList<Playlist>();
			}
			// The two built-in tags always lead the list
			tagList.add(0, new Playlist(context.getResources().getString(
					R.string.unparsed_text), 1, -2));
			// Inserting at index 0 twice puts this later entry first: a query result of [A, B]
			// becomes [default, unparsed, A, B]. Because every load adds these two, the list is
			// never empty afterwards, and calls without forceReload then return without querying.
			tagList.add(0, new Playlist(context.getResources().getString(
					R.string.default_playlist_text), 0, -1));
		}
	}

	public static boolean getDbMigratedFlag() {
		return autoRestoreFlag;
	}

	public static void setAskEpisodeListDelete(Context context, boolean ask) {
		AppSettings.askEpisodeListDeleteOption = ask;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("askEpisodeListDeleteOption", askEpisodeListDeleteOption);
		editor.apply();
	}

	public static void setPendingSync(boolean result) {
		pendingSync = result;
	}

	public static void setAskPlaylistDelete(boolean ask, Context context) {
		AppSettings.askPlaylistDelete = ask;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("askPlaylistDeleteOption", askPlaylistDelete);
		editor.apply();
	}

	public static DownloadListSort getDownloadListSort() {
		return downloadListSort;
	}

	public static void setHidePlayedPodcast(Context context, boolean hide) {
		AppSettings.hidePlayedPodcast = hide;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("hihdePlayedPodcast", hidePlayedPodcast);
		editor.apply();
	}

	public static void setPausedFlag(boolean result) {
		pausedFlag = result;
	}

	/**
	 * Read back only by loadExtraSettings, from "isDownloadLocationValidated".
	 */
	public static void setDownloadLocationValidated(boolean isValidated,
			Context context) {
		downloadLocationValidated = isValidated;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("isDownloadLocationValidated",
				downloadLocationValidated);
		editor.apply();
	}

	public static ViewType getViewType() {
		return viewType;
	}

	public static void setHasExtStoragePermission(Context context, boolean has) {
		AppSettings.hasExtStoragePermission = has;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("hasExtStoragePermission", has);
		editor.apply();
	}

	public static void setDownloadOverWifi(boolean result) {
		downloadOverWifi = result;
	}

	public static ViewType getPreviousViewType() {
		return previousViewType;
	}

	public static void setHasExtStoragePermissionDenied(Context context, boolean deny) {
		AppSettings.hasExtStoragePermissionDenied = deny;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("hasExtStoragePermissionDenied", deny);
		editor.apply();
	}

	public static void setNeedsRestore(boolean result) {
		needsRestore = result;
	}

	/**
	 * Returns 0 before loading and 30 after loading on a fresh install, because loadSettings falls
	 * back to 30.
	 */
	public static int getSleepModeTimer() {
		return sleepModeTimer;
	}

	public static void setAutoRemoveOnMarkedAsPlayed(Context context, boolean autoRemove) {
		AppSettings.autoRemoveOnMarkedAsPlayed = autoRemove;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("autoRemoveOnMarkedAsPlayed", autoRemove);
		editor.apply();
	}

	public static void setLockedFlag(boolean result) {
		lockedFlag = result;
	}

	public static boolean getAutoDeletePlayed() {
		return autoDeletePlayed;
	}

	public static void setRememberAutoRemove(Context context, boolean rememberAutoRemove) {
		AppSettings.rememberAutoRemove = rememberAutoRemove;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("rememberAutoRemoveOnMarkedAsPlayedOption", rememberAutoRemove);
		editor.apply();
	}

	public static void setKeepPlayingFlag(boolean result) {
		keepPlayingFlag = result;
	}

	public static boolean getAutoAddToPlaylist() {
		return autoAddToPlaylist;
	}

	public static void setDisplayRemainingPlayTime(Context context, boolean displayRemainingPlayTime) {
		AppSettings.displayRemainingPlayTime = displayRemainingPlayTime;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("displayRemainingPlayTime", displayRemainingPlayTime);
		editor.apply();
	}

	public static void setShowPlayerFlag(boolean result) {
		showPlayerFlag = result;
	}

	public static boolean getPendingSync() {
		return pendingSync;
	}

	public static void setShowAdsFlag(boolean result) {
		showAdsFlag = result;
	}

	public static boolean getPausedFlag() {
		return pausedFlag;
	}

	public static void setAllowDeleteAll(boolean result) {
		allowDeleteAll = result;
	}

	public static PodcastGenre getBookmarkFilter() {
		return bookmarkFilter;
	}

	public static void setAllowNotification(boolean result) {
		allowNotificationFlag = result;
	}

	public static String getCountryCode() {
		return countryCode;
	}

	public static void setResumeFlag(boolean result) {
		resumeFlag = result;
	}

	public static boolean getDownloadOverWifi() {
		return downloadOverWifi;
	}

	public static void setChargingFeedUpdateOnly(boolean chargingOnly) {
		AppSettings.chargingFeedUpdateOnly = chargingOnly;
	}

	public static boolean getAutoDownloadBookmark() {
		return autoDownloadOnStart;
	}

	public static void setHidePlayerFlag(boolean result) {
		hidePlayerFlag = result;
	}

	/**
	 * Null before loadSettings and before any setDownloadLocation call.
	 */
	public static String getDownloadLocationPath() {
		return downloadLocation;
	}

	public static void setPauseFlag(boolean result) {
		pauseFlag = result;
	}

	public static boolean getNeedsRestore() {
		return needsRestore;
	}

	public static boolean getUseSoftDecoder() {
		return useSoftDecoder;
	}

	public static List getPlaylists() {
		return playlists;
	}

	public static boolean getStreamingWifiOnly() {
		return streamingWifiOnly;
	}

	public static boolean getLockedFlag() {
		return lockedFlag;
	}

	public static CategoryType getCategoryType() {
		return categoryType;
	}

	// Names the screens use for the settings above.

	public static boolean getAutoRestoreFlag() {
		return autoRestoreFlag;
	}

	/**
	 * Returns the value last set by setCountry or setCountryCode, or the one loadExtraSettings
	 * read from "rss_country"; "us" before either.
	 */
	public static String getCountry() {
		return getCountryCode();
	}

	public static void setCountry(String code) {
		setCountryCode(code);
	}

	public static ThemeColor getThemeColor() {
		return getUiTheme();
	}

	public static boolean useEpisodeArtwork() {
		return getDisplayEpisodeArtwork();
	}

	public static SortType getHistoryIds() {
		return getDownloadLocation();
	}

	public static int getPlayedThreshold() {
		return getMarkAsPlayedThreshold();
	}

	public static boolean getShowDescription() {
		return isShowDescription();
	}

	public static float getDefaultPlaybackSpeed() {
		return getPlaybackSpeed();
	}

	/**
	 * Below Android M the speed can only change with the software decoder.
	 */
	public static boolean isVariablePlaybackSpeedEnabled() {
		return getUseSoftDecoder();
	}

	/**
	 * Persists through setUnplayedSortOption, so the order survives a restart, unlike the
	 * memory-only setters nearby.
	 */
	public static void setPlaylistSortOrder(Context context, PlaylistSortOrder sortOrder) {
		setUnplayedSortOption(context, sortOrder);
	}

	public static PlaylistSortOrder getUnplayedSortOrder() {
		return unplayedSortOption;
	}

	public static boolean getUnplayedEpisodeOrdering() {
		return getSortUnplayedNewestFirst();
	}

	public static void setPodcastGenre(PodcastGenre genre) {
		setBookmarkFilter(genre);
	}

	public static void setLoadMethod(LoadMethod method) {
		setEpisodeListSort(method);
	}

	/**
	 * Changes only the in-memory flag that getLockedFlag returns; nothing is written to
	 * preferences.
	 */
	public static void setOpmlImportExportFlag(boolean result) {
		setLockedFlag(result);
	}

	public static boolean isAutoBackupEnabled() {
		return getAutoBackup();
	}

	public static boolean isSyncRestricted() {
		return getSyncWifiOnly();
	}

	public static boolean isAutoRemoveNotificationEnabled() {
		return getNotifyDownloadedRemoved();
	}

	public static String getStoragePath() {
		return getDownloadLocationPath();
	}

	public static float getStorageLimitGB() {
		return getStorageQuotaGb();
	}

	public static boolean skipProtectedOnCleanup() {
		return getKeepStarredEpisode();
	}

	public static void setRemoveOption(int option, Context context) {
		setDownloadListDeleteOption(option, context);
	}

	public static void setConfirmRemove(boolean ask, Context context) {
		setAskDownloadListDelete(ask, context);
	}

	/**
	 * Stored as text under "episodeListDeleteOption", as loadSettings reads it.
	 */
	public static void setEpisodeListDeleteOption(Context context, int option) {
		// Normalizes through DeleteScope.fromValue before storing, so the saved text is the enum's
		// own value rather than the raw argument.
		episodeListDeleteOption = DeleteScope.fromValue(option);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString("episodeListDeleteOption", String.valueOf(episodeListDeleteOption.getValue()));
		editor.apply();
	}

	public static boolean isAskDeleteScope() {
		return getAskEpisodeListDelete();
	}

	public static DeleteScope getDeleteScope() {
		return getEpisodeListDeleteOption();
	}

	public static boolean isDeleteWithoutAsking() {
		return getAutoRemoveOnMarkedAsPlayed();
	}

	public static boolean isDeleteSkipped() {
		return getRememberAutoRemove();
	}

	/**
	 * Pull-to-refresh is off while the download list is in selection mode.
	 */
	public static boolean isSwipeRefreshBlocked() {
		return getPendingSync();
	}

	public static void setIsLoading(Context context, boolean loading) {
		isLoading = loading;
		putFlag(context, "isLoading", loading);
	}

	public static void setLoadingDone(Context context, boolean done) {
		loadingDone = done;
		putFlag(context, "loadingDone", done);
	}

	public static void setSettingsChanged(boolean changed, Context context) {
		settingsChanged = changed;
		putFlag(context, "settingsChanged", changed);
	}

	public static void setUnplayedListChanged(boolean changed, Context context) {
		unplayedListChanged = changed;
		putFlag(context, "unplayedListChanged", changed);
	}

	/**
	 * Shared by the four flag setters above. apply() updates the in-memory preferences at once and
	 * writes to disk in the background without reporting failure.
	 */
	private static void putFlag(Context context, String key, boolean value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
}
