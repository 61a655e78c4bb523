/*
 * Builds everything needed to start one episode. It reads the episode row, its download record,
 * its playlist tags and its feed settings from the database, and turns them into an Episode plus a
 * few flags that callers read afterwards. Callers construct it with a media id, may call
 * setStartPosition, then call prepare and read the getters. The getters return their defaults
 * until prepare has run. The static helpers choose a player type from the API level and a per-url
 * ToggleSetting, and check whether the current network allows streaming.
 */
package msa.apps.podcastplayer.player;

import android.content.Context;
import android.os.Build;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.ToggleSetting;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.EpisodeBuilder;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.PlayerType;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.FileUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Collects what is needed to start one episode: the stream url, the local file path, the
 * missing-file/downloaded-file/completed flags, and an Episode built from per-feed and app-wide settings.
 */
public class PlaybackPreparer {
    /**
     * Episode uuid used for every database lookup in prepare; it stays null when the constructor
     * receives null.
     */
    String mediaId;
    private boolean downloadFileMissing = false;
    String localPath;
    String streamUrl;
    /**
     * -1 means no value was set, and prepare checks for this sentinel when it builds the Episode.
     */
    private long startPosition = -1L;
    private boolean hasDownloadedFile = false;
    private boolean completed = false;

    /**
     * Null until prepare reaches the builder; a failure before that point leaves it null.
     */
    Episode playbackInfo = null;

    public PlaybackPreparer(String mediaId) {
        if (mediaId == null)
            return;
        this.mediaId = mediaId;
    }

    /**
     * Below API 23 this picks ExoPlayer only when shouldUseExoPlayer agrees. At 23 and above it
     * returns AndroidMediaPlayer, so the API branch inside shouldUseExoPlayer is never reached
     * from here.
     */
    public static PlayerType selectPlayer(String url) {
        PlayerType player = PlayerType.AndroidMediaPlayer;

        if (Build.VERSION.SDK_INT >= 23) {
            return player;
        }

        if (shouldUseExoPlayer(url))
            player = PlayerType.ExoPlayer;
        return player;
    }

    /**
     * Returns false and posts an error on the event bus only when streaming is limited to Wi-Fi,
     * the device is not on Wi-Fi or Ethernet and the url is not an existing file. Otherwise it returns true.
     */
    public static boolean canPlayOnCurrentNetwork(Context context, String url) {
        // The error is posted sticky, so a subscriber that registers after this check still
        // receives it.
        if (AppSettings.getStreamingWifiOnly() && !DownloadState.isOnWifiOrEthernet() && !FileUtils.fileExists(url)) {
            EventBus.getDefault().postSticky(new ResultRecord(context.getString(PlaybackState.ERROR_WIFI_NOT_AVAILABLE.getLabelResId()),
                    0, MessageType.Error));
            return false;
        }

        return true;
    }

    /**
     * Always true at API 23 and above. Below that it is true only for ToggleSetting.ON, or for
     * SYSTEM_DEFAULT while the soft-decoder setting is on; OFF or a null setting gives false.
     */
    public static boolean shouldUseExoPlayer(String url) {
        if (Build.VERSION.SDK_INT >= 23)
            return true;

        ToggleSetting setting = DatabaseManager.INSTANCE.podDb
                .getVariablePlaybackSpeedByName(url);

        if (setting == ToggleSetting.ON || (setting == ToggleSetting.SYSTEM_DEFAULT && AppSettings.getUseSoftDecoder())) {
            return true;
        }

        return false;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public boolean hasDownloadedFile() {
        return hasDownloadedFile;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isDownloadFileMissing() {
        return downloadFileMissing;
    }

    public Episode getPlaybackInfo() {
        return playbackInfo;
    }

    /**
     * Returns true once the Episode is built and the background task has started. Any exception is
     * printed and gives false, while fields set before the failure keep their values, so callers
     * should check the result before trusting the getters. It never returns null.
     */
    public Boolean prepare() {
        try {
            MediaItem item = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(mediaId);
            DatedItem download = null;

            // Neither of these two branches looks at downloads, so all three flags stay false. The
            // first branch leaves localPath null; the virtual-podcast branch puts the same value
            // into both paths.
            if (item.isYouTube()) {
                streamUrl = item.getYoutubeUrl();
            } else if (item.isVirtualPodcast()) {
                streamUrl = localPath = item.getYoutubeUrl();
            } else {
                // Only the first download record for this uuid is used.
                DatedItem[] items = DatabaseManager.INSTANCE.downloadDb.getEpisodesByUuid(new String[]{mediaId});
                if (items != null && items.length > 0)
                    download = items[0];

                // A failure reading the note is tolerated. getDownloadedFilePath then receives a null
                // note.
                String note = null;
                if (download != null) {
                    try {
                        note = download.getNote();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                streamUrl = item.getLink();
                localPath = DownloadListManager.INSTANCE.getDownloadedFilePath(mediaId,
                        item.getLink(), note);
                // A record whose file is gone sets downloadFileMissing, which then skips the next
                // block, so completed and hasDownloadedFile stay false. For example, a record
                // exists but the file was deleted, giving missing true and hasDownloadedFile
                // false.
                if (download != null && !FileUtils.fileExists(localPath))
                    downloadFileMissing = true;

                if (!downloadFileMissing && download != null) {
                    completed = download.isCompleted();
                    hasDownloadedFile = true;
                }
                // IPP feed urls override the flags set above: they are always completed and never have
                // a downloaded file.
                if (Podcast.isIppUrl(item.getUrl())) {
                    completed = true;
                    hasDownloadedFile = false;
                }
            }

            // Stays 0 when the episode has no playlist tag; otherwise it is the first tag id.
            long playlistTagUUID = 0;
            long[] uuids = DatabaseManager.INSTANCE.playlistDb.getTagIds(mediaId);
            if (uuids != null && uuids.length > 0)
                playlistTagUUID = uuids[0];

            MediaType mtype = DatabaseManager.INSTANCE.podDb.getMediaType(item.getUrl());
            String provider = DatabaseManager.INSTANCE.podDb.getTitle(item.getUrl());
            float speed = DatabaseManager.INSTANCE.podDb.getPlaybackSpeed(
                    item.getUrl());
            // A feed speed below 0.1, such as 0, falls back to the app-wide speed; a stored 1.5
            // would be kept.
            if (speed < 0.1f)
                speed = AppSettings.getPlaybackSpeed();
            playbackInfo = new EpisodeBuilder(item.getUrl(), mediaId)
                    .setTitle(item.getTitle())
                    .setProvider(provider)
                    .setFileUrl(localPath)
                    .setStreamUrl(streamUrl)
                    .setImgUrl(item.getCoverUrl())
                    .setPodArtworkSmall(item.getFallbackCoverUrl())
                    .setEpisodeImgUrl(item.getSummary())
                    .setMediaPlayerType(selectPlayer(item.getUuid()))
                    .setAudio(item.getMediaType() == msa.apps.podcastplayer.feed.MediaType.AUDIO)
                    .setPlaylistTagUUID(startPosition != -1 ? startPosition : playlistTagUUID)
                    .setMediaType(mtype)
                    .setEpisodeType(item.getKind())
                    .setPlaybackSpeed(speed)
                    .setDurationInSeconds(item.getBookmarkPosition())
                    .setDurationString(item.getLinkUrl())
                    .build();

            // Started only after playbackInfo is assigned, and not awaited: prepare returns true
            // while the task may still be running.
            new Thread(new LoadItemsTask(this, item)).start();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
