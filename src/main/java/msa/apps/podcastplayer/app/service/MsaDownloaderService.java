/*
 * Adapts the generic downloader service to podcast episodes. Before the base service starts, it
 * loads settings, points the storage directory at the chosen download location and sets what
 * tapping the notification opens; each start command repeats the directory step. Progress and
 * state callbacks look up the episode row by uuid in the app's download database and write back
 * size, state, duration and media type. On completion they also announce the episode, may queue it
 * into a playlist and trigger device sync. The downloader's own database is kept in step with the
 * uuids the app tracks: rows it no longer tracks are pruned after progress updates and when
 * queueing with wake set, and missing ones are redownloaded before the service may stop.
 */
package msa.apps.podcastplayer.app.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import msa.app.downloader.DownloadStatusUtils;
import msa.app.downloader.StorageUtils;
import msa.app.downloader.impl.DownloadDatabase;
import msa.app.downloader.impl.DownloaderService;
import msa.app.downloader.DownloadInfo;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.ThemeColors;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.sync.SyncScheduler;

public class MsaDownloaderService extends DownloaderService {

    @Override
    public void onCreate() {
        // Settings are loaded first because the storage path on the next line is read from them,
        // and both happen before super.onCreate, so the base service starts with the directory
        // already set.
        AppSettings.loadExtraSettings(this);
        StorageUtils.setStorageDirectory(AppSettings.getDownloadLocationPath()
                + File.separator + "PodcastRepublic/");

        DownloadListManager.INSTANCE.setContext(getApplicationContext());

        try {
            Intent notificationIntent = new Intent(this, StartupActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setAction("msa.app.action.view_downloading");
            // Request code 14708 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with
            // that code, so the notification opens StartupActivity with the view_downloading
            // action; a failure here is only printed and creation continues.
            this.setContentIntent(PendingIntent.getActivity(this, 14708,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The download location is read again on every start, so a location changed in settings
        // after creation applies to the next command.
        StorageUtils.setStorageDirectory(AppSettings.getDownloadLocationPath()
                + File.separator + "PodcastRepublic/");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public String getNotificationTitle() {
        return this.getResources().getString(R.string.file_downloading);
    }

    @Override
    public void onProgressUpdate(String downloadUuid, int status,
                                 String filePath, long fileSize) {
        // The episode row is updated first; only then is the downloader database pruned of uuids
        // the app no longer tracks.
        processDownloadResult(downloadUuid, status, filePath, fileSize);

        Context context = this.getApplicationContext();
        getWakeLock(context);
    }

    /**
     * Removes the entries of the downloader database that the app no longer tracks.
     */
    private static void getWakeLock(Context context) {
        try {
            DownloadDatabase downloads = DownloadDatabase.getInstance(context);

            Collection<String> uuidList = DatabaseManager.INSTANCE.downloadDb
                    .getUuidsOrdered();
            if (uuidList != null && uuidList.size() > 0) {
                // delete not on the list
                downloads.deleteNotIn(uuidList
                        .toArray(new String[uuidList.size()]));
            } else {
                // nothing is tracked, delete everything
                downloads.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one progress report into the episode row. A uuid with no row returns early, which
     * also skips the sync at the end; any later exception is only printed, and the sync still runs
     * because it sits outside the try.
     */
    private void processDownloadResult(String downloadUuid, int status,
                                       String filePath, long fileSize) {
        Context context = this.getApplicationContext();
        try {
            // get episode entity.
            DatedItem[] downloadItem = DatabaseManager.INSTANCE.downloadDb
                    .getEpisodesByUuid(new String[]{downloadUuid});
            DatedItem em = null;
            if (downloadItem == null || downloadItem.length == 0) {
                Logger.warn("EpisodeDownloadItem not found for uuid "
                        + downloadUuid);
                return;
            } else
                em = downloadItem[0];

            if (em == null) {
                Logger.warn("EpisodeDownloadItem not found for uuid "
                        + downloadUuid);
                return;
            }

            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                // Without a file path all metadata work is skipped, and the row keeps its stored
                // duration and media type.
                if (retriever != null && filePath != null) {
                    retriever.setDataSource(filePath);
                    String duration = em.getLinkUrl();
                    // A missing duration tag makes parseLong throw, which lands in the catch below
                    // and also skips the MIME type check.
                    long durationL = Long.parseLong(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // reset episode total time from the downloaded file
                    em.setDuration(durationL);
                    if (durationL > 0) {
                        // The text stored with the duration starts as the item's getLinkUrl value
                        // and is replaced by the formatted time only when the duration is
                        // positive; a zero duration is still written to the episode database.
                        duration = StringUtil.formatElapsed(durationL);
                        if (duration != null) {
                            em.setLink(duration);
                        }
                    }
                    DatabaseManager.INSTANCE.episodeDb.updateDuration(downloadUuid, duration, durationL);

                    // update media type
                    String type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    if (type != null) {
                        // Matching is by substring of the lowercased MIME type, for example
                        // video/mp4 selects VIDEO and audio/mpeg selects AUDIO; the database is
                        // written only when the type differs from the current one.
                        type = type.toLowerCase();
                        if (em.getMediaType() != MediaType.VIDEO && type.contains("video")) {
                            em.setItemStatus(MediaType.VIDEO);
                            DatabaseManager.INSTANCE.episodeDb.updateMediaType(downloadUuid, MediaType.VIDEO);
                        }
                        if (em.getMediaType() != MediaType.AUDIO && type.contains("audio")) {
                            em.setItemStatus(MediaType.AUDIO);
                            DatabaseManager.INSTANCE.episodeDb.updateMediaType(downloadUuid, MediaType.AUDIO);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.warn(
                        "MediaMetadataRetriever error for uuid "
                                + downloadUuid);
                ex.printStackTrace();
            } finally {
                // Frees the retriever's native resources whether the metadata work succeeded or
                // threw.
                if (retriever != null)
                    retriever.release();
            }

            // update file size
            long episodeFileSize = DatabaseManager.INSTANCE.episodeDb.getFileSize(downloadUuid);
            // The stored size only grows: stored 0 with reported 5000 stores 5000, while stored
            // 8000 with reported 5000 keeps 8000.
            if (episodeFileSize < fileSize) {
                DatabaseManager.INSTANCE.episodeDb.updateFileSize(downloadUuid, fileSize);
            }

            em.setDurationMillis(fileSize);
            // The raw status is mapped through DownloadStatusUtils and stored as that state's
            // code.
            em.setDownloadState(DownloadStatusUtils.stateFromCode(status).getCode());
            // 200 means the download completed
            if (status == 200) {
                em.markCompleted();
                if (em.getDurationMillis() < 0)
                    em.setDurationMillis(fileSize);
            }
            DatabaseManager.INSTANCE.downloadDb.saveEpisodes(em);

            // send message to update ui
            if (status == 200) {
                SnackbarHelper.postMessageEvent(String.format(
                        context.getString(R.string.episode_downloaded),
                        em.getTitle()), -1, MessageType.Info);

                if (AppSettings.getAutoAddToPlaylist()) {
                    // check playlist
                    long[] epsPlaylistIds = DatabaseManager.INSTANCE
                            .playlistDb.getTagIds(downloadUuid);
                    // createNew stays true unless the episode already has a tag other than 1;
                    // finding such a tag means nothing is added to any playlist.
                    boolean createNew = true;
                    long[] episodeQueuePlaylistIds = new long[]{0};
                    if (epsPlaylistIds != null && epsPlaylistIds.length > 0) {
                        for (long itemId : epsPlaylistIds) {
                            if (itemId != 1L) {
                                createNew = false;
                                episodeQueuePlaylistIds = new long[]{itemId};
                                break;
                            }
                        }
                    } else {
                        // With no tags at all, the podcast's default playlists are used as the
                        // candidates.
                        episodeQueuePlaylistIds = DatabaseManager.INSTANCE
                                .podDb.getDefaultPlaylists(
                                        em.getPodId());
                    }

                    if (createNew) {
                        Collection<PlaylistRef> newItems = new ArrayList<>();
                        // Id 1 is never added, and if nothing is left playlist 0 is used: tags
                        // {1,7} add nothing, tags {1} add playlist 0, and defaults {1,3} add
                        // playlist 3.
                        for (long item : episodeQueuePlaylistIds) {
                            if (1L != item)
                                newItems.add(new PlaylistRef(em.getEpisodeUuid(), item));
                        }
                        if (newItems.isEmpty())
                            newItems.add(new PlaylistRef(em.getEpisodeUuid(), 0L));

                        // Save to play list.
                        PlaylistManager.INSTANCE.addPlaylists(newItems);
                    }
                }
            }

            if (!isStorageQuotaReached())
                DownloadListManager.INSTANCE.cleanupLowSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sync devices if enabled
        if (AppSettings.getSyncDevices()) {
            SyncScheduler.syncNow(getApplicationContext());
        }
    }

    /**
     * Allows stopping only when every uuid the app tracks is known to the downloader database.
     * Unknown ones are requeued through redownloadEpisodes, and returning false keeps the service
     * alive; an empty or null list, or any exception, allows stopping.
     */
    @Override
    protected boolean canStopService() {
        Context context = this.getApplicationContext();
        try {
            DownloadDatabase downloadDB = DownloadDatabase.getInstance(context);
            Collection<String> uuidList = DatabaseManager.INSTANCE.downloadDb
                    .getUuidsOrdered();
            if (uuidList != null && uuidList.size() > 0) {
                Collection<String> uuidListServiceDB = downloadDB.listUuids();

                // keep the uuids the downloader database does not know
                uuidList.removeAll(uuidListServiceDB);
                // removeAll trims uuidList in place: tracked {a,b,c} with downloader {a,b} leaves
                // {c}, which is redownloaded, while tracked {a} with downloader {a,d} leaves
                // nothing, so the service may stop.
                if (uuidList.isEmpty())
                    return true;

                DownloadListManager.INSTANCE.redownloadEpisodes(uuidList.toArray(new String[uuidList.size()]));

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @TargetApi(19)
    @Override
    protected void acquireLocks() {
        super.acquireLocks();

        // A StorageCleaner is started with the application context each time the locks are
        // acquired, after the base locks are taken.
        new StorageCleaner()
                .start(this.getApplicationContext());

    }

    /**
     * Mirrors a downloader item's progress into the episode row found with item.getUrl() as its
     * key; no row means no write, and errors are only printed.
     */
    @Override
    protected void onItemStateChanged(final DownloadInfo item) {
        Context context = this.getApplicationContext();
        DatedItem em = null;
        try {
            // get episode entity.
            DatedItem[] downloadItem = DatabaseManager.INSTANCE.downloadDb
                    .getEpisodesByUuid(new String[]{item.getUrl()});
            if (downloadItem == null || downloadItem.length <= 0)
                return;
            else
                em = downloadItem[0];

            if (em == null)
                return;

            long totalBytes = item.getTotalBytes();
            long contentLength = item.getDownloadId();
            // Progress is stored in thousandths: 250 of 1000 gives 250, and 1000 of 1000 gives
            // 1000. The positive check avoids dividing by zero, and the multiply is done in long
            // before the int cast.
            if (contentLength > 0)
                em.setPlaybackState((int) (totalBytes * 1000 / contentLength));
            em.setDurationMillis(contentLength);
            em.setDownloadState(item.getState().getCode());
            DatabaseManager.INSTANCE.downloadDb.saveEpisodes(em);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAccentColor() {
        int count = ThemeColors.getPrimaryColor();

        return count;
    }

    /**
     * Cancels the item's download: control 1 with status 490 makes the download thread drop the
     * record and its partial file and stop, at once when running, at its turn when queued.
     */
    public static void stopDownload(String uuid) {
        DownloadDatabase.getInstance(DownloadListManager.INSTANCE.getContext())
                .setControlAndStatus(Collections.singletonList(uuid), 1, 490);
    }

    /**
     * Inserts or updates the downloads described by the four arrays in one call; with wake set,
     * the downloader rows the app no longer tracks are pruned right after.
     */
    public static void queueDownloads(Context context, String[] uuid,
                                      String[] title, String[] download_URL, String[] itemImage,
                                      boolean wake) {
        DownloadDatabase.getInstance(context).upsertAll(uuid, title,
                download_URL, itemImage, wake);

        if (wake) {
            getWakeLock(context);
        }
    }
}
