/*
 * Keeps the list of downloaded episodes. It reads download rows from DatabaseManager's download
 * store, hands URLs and file names to MsaDownloaderService, and finds, copies and deletes the
 * matching files in a podcast folder on external storage. The single enum instance holds shared
 * state for every caller: a Context, the storage directory path (created on first use) and the
 * item count from the last grouping. setContext must run before any method that builds intents,
 * strings or notifications. The queueing paths write entries and start the service;
 * removeStaleDownloads then trims each podcast's excess, and deletion removes database rows before
 * files go on a separate thread.
 */
package msa.apps.podcastplayer.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import msa.app.downloader.DownloadState;
import msa.apps.podcastplayer.app.service.MsaDownloaderService;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ValuesHolder;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.EpisodeTag;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.utility.BoldText;
import msa.apps.podcastplayer.utility.FileUtils;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.StringUtil;

/**
 * A one-constant enum gives a process-wide singleton, so its fields are shared by every caller;
 * only startBackgroundUpdate and removeStaleDownloads lock on it.
 */
public enum DownloadListManager {
    INSTANCE;

    private static String tag = "DownloadListManager";
    /**
     * Used as the notification id for both auto-removal notices, so each new notice replaces the
     * one already shown instead of stacking.
     */
    private static final int tagHash = tag.hashCode();

    /**
     * Marker file written into a newly created podcast folder; Android's media scanner skips
     * folders that contain it.
     */
    private final String nomediaName = ".nomedia";
    /**
     * Absolute path of the podcast folder, filled on the first file lookup or by updateStorageDir;
     * while it is null, each lookup tries to create the folder again.
     */
    private String storageDir = null;
    /**
     * Must be set through setContext before notifications, intents or resource strings are built,
     * or those calls fail with a NullPointerException.
     */
    Context context;
    /**
     * Number of items that passed the filter in the latest groupEpisodes call, section headers
     * excluded; it stays 0 until the first grouping.
     */
    private int count;

    DownloadListManager() {

    }

    /**
     * Builds an inbox-style notice whose badge number is the size of titles, with the summary text
     * as the first expanded line and one line per pair after it, each pair's first element in
     * bold. titles must not be empty, because the collapsed text reads the first pair through
     * iterator().next(). Tapping opens StartupActivity with CLEAR_TOP|SINGLE_TOP, and
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent that has the same request code.
     */
    @TargetApi(21)
    private Notification buildDownloadNotification(
            Collection<Pair<String, String>> titles, String title) {
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);
        int count = titles.size();
        notBuilder.setContentTitle(context.getString(R.string.downloads));
        notBuilder.setNumber(count);
        notBuilder.setSmallIcon(R.drawable.ic_stat_notify_podcast);
        notBuilder.setAutoCancel(true);
        notBuilder.setOnlyAlertOnce(true);
        Intent intentActivity = new Intent(context,
                StartupActivity.class);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notBuilder.setContentIntent(PendingIntent.getActivity(context, 141114, intentActivity,
                PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationCompat.InboxStyle iStyle = new NotificationCompat.InboxStyle();
        iStyle.setBigContentTitle(context.getString(R.string.downloads));
        iStyle.addLine(title);
        for (Pair<String, String> t : titles) {
            iStyle.addLine(BoldText.boldPrefix(t.first, t.second));
        }
        notBuilder.setStyle(iStyle);

        Pair<String, String> title0 = titles.iterator().next();
        notBuilder.setContentText(BoldText.boldPrefix(title0.first, title0.second));

        // Accent colour and lock-screen visibility are set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notBuilder.setColor(BoldText.getAccentColor()).setVisibility(1);
        }

        return notBuilder.build();
    }

    /**
     * Returns uuid + "_" + a cleaned form of name, or null when either argument is null; callers
     * pass the download URL as name. The name is first shortened by FileUtils.truncateFileName. If
     * the result is still over 200 characters it is replaced by its SHA-1 string, and if
     * truncation returned null the SHA-1 of the raw name is used instead. A failed hash falls back
     * to characters 10 to 199 of the name.
     */
    public static String buildFileName(String name, String uuid) {
        if (uuid == null || name == null) {
            return null;
        }
        String fileName = FileUtils.truncateFileName(name);

        if (fileName != null && fileName.length() > 200) {
            try {
                fileName = StringUtil.sha1(fileName);
            } catch (Exception e) {
                e.printStackTrace();
                fileName = fileName.substring(10, 200);
            }
        } else if (fileName == null) {
            try {
                fileName = StringUtil.sha1(name);
            } catch (Exception e) {
                e.printStackTrace();
                fileName = name;
                if (fileName.length() > 200) {
                    fileName = fileName.substring(10, 200);
                }
            }
        }

        StringBuilder uuidBuilder = new StringBuilder();
        uuidBuilder.append(uuid);
        uuidBuilder.append("_");

        // Keeps only '.' and Java identifier characters, so URL separators such as '/', ':', '?',
        // '-' and '=' are dropped. For example, uuid "a1" with a truncated name of "ep-1.mp3?x=2"
        // yields "a1_ep1.mp3x2".
        for (char c : fileName.toCharArray()) {
            if (c == '.' || Character.isJavaIdentifierPart(c)) {
                uuidBuilder.append(c);
            }
        }

        return uuidBuilder.toString();
    }

    /**
     * Turns a flat, already sorted item list into a display list of section headers and items. A
     * header is a DatedItem whose media type is "HEAD_[[SECTION]]_HEAD", and one is inserted
     * whenever the group title differs from the previous accepted item's, so items that share a
     * title must sit next to each other. With the All filter, failed items go to a separate
     * section under the failed-downloads header, which is placed first. Example: All filter,
     * grouped by show, with A (show X), B (show X, failed) and C (show Y) gives [Failed, B, X, A,
     * Y, C] and a count of 3.
     */
    private List groupEpisodes(Collection episodes,
                                    DownloadListSort groupby,
                                    DownloadFilter groupby2) {
        List<DatedItem> mDownloadList = new ArrayList();
        List<DatedItem> failed = new ArrayList();
        List<DatedItem> downloadList = new ArrayList();

        DatedItem header = new DatedItem();
        header.setMediaType("HEAD_[[SECTION]]_HEAD");
        header.setTitle(context.getString(R.string.failed_downloads));
        failed.add(header);

        // Reset on every call, so getCount reflects only this grouping.
        count = 0;
        String prevTitle = null;
        // the group title carries over when the sort order matches none of the cases
        String groupTitle = null;
        try {
            for (Object obj : episodes) {
                // A non-DatedItem element throws here, and the catch below returns whatever was
                // grouped so far.
                DatedItem e = (DatedItem) obj;

                if (groupby == DownloadListSort.DLIST_BY_DATE) {
                    groupTitle = e.getDateLabel();
                } else if (groupby == DownloadListSort.DLIST_BY_SHOW) {
                    groupTitle = e.getShowTitle();
                } else if (groupby == DownloadListSort.DLIST_BY_TITLE) {
                    groupTitle = e.getShowTitle();
                } else if (groupby == DownloadListSort.DLIST_BY_PUB_DATE) {
                    groupTitle = e.getShowTitle();
                }
                // Items without a group title are left out entirely and do not add to count.
                if (groupTitle == null) {
                    continue;
                }

                // filter
                boolean addToTheList = false;

                DownloadState state = DownloadState.fromCode(e.getStateCode());

                // Completed accepts either the stored state or the item's own completed flag.
                // Downloading rejects failed items and both completed signals. Failed checks only
                // the state.
                if (groupby2 == DownloadFilter.Completed) {
                    if (state == DownloadState.STATE_COMPLETED
                            || e.isDownloadCompleted()) {
                        addToTheList = true;
                    }
                } else if (groupby2 == DownloadFilter.Downloading) {
                    if (!state.isFailed()
                            && !(state == DownloadState.STATE_COMPLETED)
                            && !e.isDownloadCompleted()) {
                        addToTheList = true;
                    }
                } else if (groupby2 == DownloadFilter.Failed) {
                    if (state.isFailed()) {
                        addToTheList = true;
                    }
                } else if (groupby2 == DownloadFilter.All) {
                    addToTheList = true;
                }

                if (addToTheList) {
                    count++;
                    // Failed items in All mode do not update prevTitle, so a group split by a
                    // failed item does not get a second header.
                    if (groupby2 == DownloadFilter.All && state.isFailed()) {
                        failed.add(e);
                    } else if (groupTitle.equals(prevTitle)) {
                        downloadList.add(e);
                    } else {
                        DatedItem head = new DatedItem();
                        head.setMediaType("HEAD_[[SECTION]]_HEAD");
                        head.setTitle(groupTitle);
                        downloadList.add(head);
                        downloadList.add(e);
                        prevTitle = groupTitle;
                    }
                }
            }
            // The failed list always holds its header, so a size above 1 means at least one failed
            // item; otherwise the failed section is dropped.
            if (groupby2 == DownloadFilter.All && failed.size() > 1) {
                failed.addAll(downloadList);
                downloadList = failed;
            }

            mDownloadList = downloadList;
        } catch (Exception e) {
            e.printStackTrace();
            mDownloadList = downloadList;
        }
        return mDownloadList;
    }

    /**
     * Queries download rows for the sort mode, with andClause as an extra condition, and then
     * passes each row to updateFileSize with submitJob set, so completed rows that lack a size are
     * saved again in the background. Returns null when the query throws.
     */
    private List loadEpisodes(DownloadListSort groupby,
                                                                   String andClause) {
        List<DatedItem> allDownloads = null;
        try {
            allDownloads = DatabaseManager.INSTANCE.downloadDb
                    .queryDownloads(groupby, andClause);

            for (DatedItem d : allDownloads) {
                updateFileSize(d, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allDownloads;
    }

    /**
     * Queues the given downloads and starts the service. Each entry's file name is rebuilt from
     * its download URL and uuid, overwriting any stored name. Podcasts with authentication get a
     * marked URL that is sent only to the service; the saved entry keeps the plain URL. Once
     * queued, entries are saved and their episodes are made visible again. The final
     * getDownloadCount call refreshes the stored count when it reads -1; its result is not used
     * here.
     */
    private void startDownloadService(boolean removeExisting, String... uuids) {
        DatedItem[] entries = null;
        try {
            entries = DatabaseManager.INSTANCE.downloadDb
                    .getEpisodesByUuid(uuids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entries == null || entries.length == 0) {
            return;
        }

        int size = entries.length;
        String fileNames[] = new String[size];
        String urls[] = new String[size];
        String ids[] = new String[size];
        String titles[] = new String[size];
        // Collects the uuids whose hidden flag is cleared after saving.
        Collection<String> epiids = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            urls[i] = entries[i].getDownloadUrl();
            ids[i] = entries[i].getUuid();
            titles[i] = entries[i].getTitle();
            epiids.add(ids[i]);
            fileNames[i] = buildFileName(urls[i],
                    ids[i]);

            // Recorded on the entry so the saved row names the same file the service writes.
            entries[i].setFileName(fileNames[i]);

            AuthConfig ac = DatabaseManager.INSTANCE.podDb.getPodAuthentication(entries[i].getPodcastId());
            if (ac != null) {
                urls[i] = ac.toMarkedUrl(urls[i]);
            }
        }

        // Queueing and starting share one try block, so a failed queue also skips starting the
        // service; the database save below still runs.
        try {
            MsaDownloaderService.queueDownloads(context, ids, fileNames, urls,
                    titles, removeExisting);

            Intent intent = new Intent(context, MsaDownloaderService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            DatabaseManager.INSTANCE.downloadDb.saveEpisodes(entries);
            DatabaseManager.INSTANCE.episodeDb.setHiddenForAll(epiids, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDownloadCount();
    }

    /**
     * Acts only on completed entries whose stored size is not positive. When the file is found,
     * its length in bytes is passed to setDurationMillis, and if submitJob is set the entry is
     * saved on a SaveItemThread.
     */
    private void updateFileSize(DatedItem entry, boolean submitJob) {
        try {
            if (!entry.isDownloadCompleted() || entry.getFileSize() > 0) {
                return;
            }
            File f = getDownloadedFile(entry.getDownloadUrl(),
                    entry.getFileName(), entry.getUuid());
            if (f != null) {
                entry.setDurationMillis(f.length());
                if (submitJob) {
                    startBackgroundUpdate(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first array carries stored file names as built by deleteDownloads, and ids carries
     * episode uuids. Rows go first, then a ValuesHolder with the ids is posted on the default
     * EventBus, and both arrays go to DeleteFilesTask on a new thread so the caller does not wait
     * for file I/O.
     */
    private void deleteEpisodes(String[] uuids, String... ids) {
        if (ids == null) {
            return;
        }

        try {
            DatabaseManager.INSTANCE.downloadDb
                    .deleteByUuids(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new ValuesHolder(ids));

        new Thread(new DeleteFilesTask(this, ids, uuids))
                .start();
    }

    /**
     * Returns the absolute path of an existing downloaded file, or null under the same conditions
     * as getDownloadedFile.
     */
    private String findDownloadedFilePath(String guid, String fileName, String uuid) {
        File file = getDownloadedFile(guid, fileName, uuid);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Resolves a download to an existing file in the podcast folder and creates that folder on
     * first use. An empty or null fileName is rebuilt from guid (a download URL at callers) and
     * uuid, as startDownloadService does. When that also gives null, constructing the File throws,
     * and the catch returns null. The method returns null when the folder cannot be made or the
     * file does not exist.
     */
    private File getDownloadedFile(String guid, String fileName, String uuid) {
        try {
            if (storageDir == null) {
                storageDir = createPodcastDir();
                if (storageDir == null) {
                    Logger.error("extStorageDirectory doesn't exist"); //$NON-NLS-1$
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        File file = null;
        try {
            if (fileName == null || fileName.length() == 0) {
                // build the file name from the url and uuid
                fileName = buildFileName(guid, uuid);
            }
            file = new File(storageDir, fileName);
            if (file != null && file.exists()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Deletes the named files from the podcast folder, skipping null names and missing files. A
     * file is deleted only when its absolute path contains the folder segment that
     * createPodcastDir uses. An exception ends the loop, so the names after it stay untouched.
     */
    public void deleteFiles(String... fileNames) {
        if (fileNames == null) {
            return;
        }
        try {
            if (storageDir == null) {
                storageDir = createPodcastDir();
                if (storageDir == null) {
                    Logger.error("extStorageDirectory doesn't exist"); //$NON-NLS-1$
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        for (String name : fileNames) {
            if (name == null)
                continue;
            try {
                File file = new File(storageDir, name);
                if (file != null && file.exists()) {
                    if (file.getAbsolutePath()
                            .contains("PodcastRepublic/"))
                        file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Swallows every exception so that removeStaleDownloads always finishes after queueing.
     */
    private void trimDownloads() {
        try {
            trimExcessDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each map key, looks up a keep limit through getKeepDownloadLimits, and collects entry
     * labels as episode uuids to delete. A missing or non-positive limit keeps everything.
     * Otherwise the first len − max entries, in the order the query returns them, are removed.
     * Example: len 5, max 3 gives delpos 1; the first entry is added (delpos 0), the second is
     * added (delpos −1, break), so 2 are deleted.
     */
    private void trimExcessDownloads() {
        HashMap<String, ArrayList<EpisodeTag>> downloads = DatabaseManager.INSTANCE.downloadDb
                .getEpisodeUrlsByOrder();
        if (downloads == null) {
            return;
        }

        Set<String> uuids = downloads.keySet();
        if (uuids == null) {
            return;
        }

        String[] ids = uuids.toArray(new String[uuids.size()]);
        HashMap<String, Integer> podcasts = DatabaseManager.INSTANCE.podDb
                .getKeepDownloadLimits(ids);
        if (podcasts == null) {
            return;
        }
        Collection<String> todelete = new ArrayList<>();

        for (String uuid : ids) {
            ArrayList<EpisodeTag> entries = downloads.get(uuid);
            if (entries == null) {
                continue;
            }

            int max = 0;
            try {
                Object maxObj = podcasts.get(uuid);
                if (maxObj != null) {
                    max = ((Integer) maxObj).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                max = 0;
            }

            int len = entries.size();
            if (max <= 0 || (len <= max)) {
                continue;
            }
            int delpos = len - max - 1;
            for (EpisodeTag entry : entries) {
                todelete.add(entry.getLabel());
                delpos--;
                if (delpos < 0) {
                    break;
                }
            }
        }

        // After deleting, entries are also removed from playlists when the delete option says so,
        // and a notice listing the removed titles is shown if auto-removal notices are enabled.
        if (todelete.size() > 0) {
            String[] epiids = todelete.toArray(new String[todelete.size()]);
            deleteDownloads(epiids);
            if (AppSettings.getDownloadListDeleteOption() == PlaylistDeleteOption.DELETE_IN_PLAYLIST)
                PlaylistManager.INSTANCE.deletePlaylists(todelete);

            if (AppSettings.isAutoRemoveNotificationEnabled()) {
                NotificationManager notificationManager = null;
                try {
                    notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(
                            tagHash,
                            buildDownloadNotification(
                                    DatabaseManager.INSTANCE.episodeDb
                                            .getTitlesForUuids(epiids),
                                    context.getString(R.string.downloads_auto_removed)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private long getAvailableSpace() {
        // Passes createPodcastDir's result, which can be null, straight to FileUtils.getPathSize.
        return FileUtils.getPathSize(createPodcastDir());
    }

    /**
     * Uses the configured storage path and falls back to the primary external storage root when
     * none is set.
     */
    private String getStoragePath() {
        String externalStoragePath = AppSettings.getStoragePath();
        if (externalStoragePath == null) {
            externalStoragePath = Environment
                    .getExternalStorageDirectory().getAbsolutePath();
        }
        return externalStoragePath;
    }

    /**
     * Returns the podcast folder path under the storage path and creates it when it is missing.
     * Only a freshly created folder gets the marker file, and a failure to write that file is
     * ignored. Returns null when mkdirs fails or anything throws.
     */
    private String createPodcastDir() {
        String externalStoragePath = null;
        try {
            externalStoragePath = getStoragePath();

            File podcastDir = null;
            podcastDir = new File(externalStoragePath, "PodcastRepublic/");
            if (!podcastDir.exists()) {
                if (podcastDir.mkdirs()) {
                    // hide the downloaded files
                    try {
                        File noMedia = new File(podcastDir.getAbsolutePath(),
                                nomediaName);
                        noMedia.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.error("Problem creating folder"); //$NON-NLS-1$
                    return null;
                }
            }

            return podcastDir.toString();
        } catch (Exception e) {
            Logger.error("externalStoragePath " + externalStoragePath); //$NON-NLS-1$
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs the result and logs an error when no file matches.
     */
    public String getDownloadedFilePath(String uuid, String guid, String fileName) {
        String path = findDownloadedFilePath(guid, fileName, uuid);
        Logger.debug("filepath " + path);
        if (path == null) {
            Logger.error("downloaded file not found for " + fileName + " uuid "
                    + uuid + " guid " + guid);
        }
        return path;
    }

    /**
     * key is passed to the query as its extra condition. An empty or failed load returns null, so
     * callers see no downloads and errors alike; otherwise the grouped list with headers is
     * returned.
     */
    public List getEpisodes(DownloadListSort sort,
                                                                           DownloadFilter filter,
                                                                           String key) {
        List<DatedItem> grdl = null;
        try {
            List<DatedItem> mDownloadList = loadEpisodes(sort, key);
            if (mDownloadList == null) {
                return null;
            }
            grdl = mDownloadList;
            if (mDownloadList.size() == 0) {
                return null;
            } else {
                return groupEpisodes(mDownloadList, sort, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grdl;
    }

    /**
     * Returns the first row for the uuid, or null when there is none or the query throws.
     */
    public DatedItem getEpisode(String uuid) {
        DatedItem[] array = null;
        try {
            array = DatabaseManager.INSTANCE.downloadDb
                    .getEpisodesByUuid(new String[]{uuid});
            if (array != null && array.length > 0) {
                return array[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recomputes the folder after a storage setting changes; a null result makes later lookups
     * retry creation.
     */
    public void updateStorageDir() {
        storageDir = createPodcastDir();
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Copies each episode's downloaded file to <dir>/<sanitised show title>/<unique sanitised
     * title>.<original extension>, using the public Podcasts directory when file is null. If the
     * show subfolder cannot be made, the copy goes straight into dir. The lookup passes only the
     * stored file name, so entries without one are skipped because there is no URL or uuid to
     * rebuild it from.
     */
    public void moveEpisodesToDir(File file, String... uuids) {

        DatedItem[] entries = null;
        try {
            entries = DatabaseManager.INSTANCE.downloadDb
                    .getEpisodesWithDetails(uuids);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entries == null || entries.length == 0) {
            return;
        }

        File podcastDir = file;
        if (file == null) {
            podcastDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);
        }

        if (!podcastDir.exists()) {
            try {
                podcastDir.mkdirs();
            } catch (SecurityException e) {
                Logger.error("unable to write podcastDir");
                return;
            }
        }

        for (DatedItem entry : entries) {
            String title = FileUtils.sanitizeFileName(entry.getTitle());
            String showtitle = FileUtils.sanitizeFileName(entry
                    .getShowTitle());
            String destinationFolder = podcastDir.getAbsolutePath();
            try {
                File destinationFolderFile = new File(podcastDir, showtitle);
                if (!destinationFolderFile.exists()) {
                    destinationFolderFile.mkdirs();
                }
                destinationFolder = destinationFolderFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String file2 = DownloadListManager.INSTANCE
                        .getDownloadedFilePath(null, null,
                                entry.getFileName());
                if (file2 != null && FileUtils.fileExists(file2)) {
                    String nfile = FileUtils.uniqueFileName(title,
                            FileUtils.getExtension(file2), destinationFolder);
                    FileUtils.copyFileAsync(new File(file2), new File(
                            destinationFolder, nfile), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lock covers only starting the thread; the saves themselves run unsynchronised on
     * separate SaveItemThreads.
     */
    public void startBackgroundUpdate(DatedItem entry) {
        synchronized (this) {
            if (entry == null) {
                return;
            }

            new SaveItemThread(this, entry).start();
        }
    }

    /**
     * Under the instance lock, keeps the uuids whose episode exists, is not in a virtual podcast,
     * is not YouTube, and whose podcast, found by the item's URL, is neither excluded nor an
     * excluded id. A null uuid stops the whole call. The survivors go to addDownloads; when it
     * returns none the method ends before trimming, and otherwise they are queued without removing
     * existing ones and per-podcast excess is trimmed.
     */
    public void removeStaleDownloads(String... uuids) {
        synchronized (this) {
            if (uuids == null || uuids.length == 0) {
                return;
            }

            ArrayList<String> ar = new ArrayList<>(uuids.length);
            for (String uuid : uuids) {
                if (uuid == null)
                    return;
                MediaItem item = DatabaseManager.INSTANCE.episodeDb
                        .getEpisodeByUuid(uuid);
                if (item == null) {
                    continue;
                }

                String pguid = item.getUrl();
                Podcast p = DatabaseManager.INSTANCE.podDb.findByUuid(pguid);

                if (!item.isVirtualPodcast() && (p == null || !p.isExcluded())
                        && !Podcast.isExcludedId(pguid)
                        && !item.isYouTube()) {
                    ar.add(uuid);
                }
            }
            String[] staleDownloads = ar.toArray(new String[ar.size()]);

            String[] downloads = null;

            try {
                downloads = DatabaseManager.INSTANCE.downloadDb
                        .addDownloads(staleDownloads);
                if (downloads == null || downloads.length == 0) {
                    return;
                }
                startDownloadService(false, downloads);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                trimDownloads();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A stored count of -1 means it has not been computed yet, so the count is refreshed once and
     * read again. A count still at -1 gives 0, and an exception returns the last value read, which
     * can be -1.
     */
    public int getDownloadCount() {
        int count = 0;
        try {
            count = DatabaseManager.INSTANCE.downloadDb.getCount();
            if (count != -1)
                return count;

            DatabaseManager.INSTANCE.downloadDb.refreshCount();
            count = DatabaseManager.INSTANCE.downloadDb.getCount();
            if (count != -1)
                return count;
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }

        return 0;
    }

    /**
     * File names follow the returned entries, not the input uuids, so a uuid without a row
     * contributes no file name but is still passed on for row deletion. A query exception reaches
     * the caller.
     */
    public void deleteDownloads(String... uuids) {
        if (uuids == null) {
            return;
        }
        DatedItem[] entries = DatabaseManager.INSTANCE.downloadDb
                .getEpisodesByUuid(uuids);


        if (entries == null)
            return;
        String[] fileNames = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            fileNames[i] = entries[i].getFileName();
        }
        deleteEpisodes(fileNames, uuids);
    }

    /**
     * Returns the stored download uuids in the database's order, or null when the query throws.
     */
    public Collection getDownloadList() {
        Collection<String> uuids = null;
        try {
            uuids = DatabaseManager.INSTANCE.downloadDb
                    .getUuidsOrdered();
        } catch (Exception e) {
            return null;
        }
        return uuids;
    }

    /**
     * Like startDownloadService, but keeps each stored file name, builds only the missing ones and
     * saves entries only when a name was built. The service gets an explicit redownload action
     * with the requested uuids as an extra. Hidden flags and the stored count are left unchanged.
     */
    public void redownloadEpisodes(String... uuids) {
        if (uuids == null || uuids.length == 0) {
            return;
        }

        DatedItem[] entries = null;
        try {
            entries = DatabaseManager.INSTANCE.downloadDb
                    .getEpisodesByUuid(uuids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entries == null || entries.length == 0) {
            return;
        }

        int size = entries.length;
        String fileNames[] = new String[size];
        String urls[] = new String[size];
        String ids[] = new String[size];
        String titles[] = new String[size];

        boolean updateDL = false;

        for (int i = 0; i < size; i++) {
            urls[i] = entries[i].getDownloadUrl();
            ids[i] = entries[i].getUuid();
            titles[i] = entries[i].getTitle();
            fileNames[i] = entries[i].getFileName();
            if (fileNames[i] == null) {
                fileNames[i] = buildFileName(urls[i],
                        ids[i]);

                entries[i].setFileName(fileNames[i]);
                updateDL = true;
            }

            AuthConfig ac = DatabaseManager.INSTANCE.podDb.getPodAuthentication(entries[i].getPodcastId());
            if (ac != null) {
                urls[i] = ac.toMarkedUrl(urls[i]);
            }
        }

        try {
            MsaDownloaderService.queueDownloads(context, ids, fileNames, urls,
                    titles, false);

            Intent intent = new Intent(context, MsaDownloaderService.class);
            intent.setAction("msa_downloader_request_redownload");
            intent.putExtra("msa_downloader_extra_uuid", uuids);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (updateDL)
                DatabaseManager.INSTANCE.downloadDb
                        .saveEpisodes(entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleanupLowSpace() {
        HashMap<String, String> files = DatabaseManager.INSTANCE.downloadDb
                .getUuidToFileNameMap();

        // A limit setting of 1 gives 1073741824 bytes.
        long minSpace = (long) (AppSettings.getStorageLimitGB() * 1024 * 1024 * 1024);

        long availableSpace = getAvailableSpace();

        if (files == null) {
            return;
        }

        // Cleanup runs only when the folder's measured size is above the limit.
        if (availableSpace <= minSpace) {
            return;
        }

        // The episode held by Episode.getInstance() is never deleted by this pass.
        Episode entry = Episode.getInstance();
        String lockedDownload = null;
        if (entry != null) {
            lockedDownload = entry.getUuid();
        }

        try {
            Collection<String> todelete = new LinkedList<>();
            // Goes through a HashMap, so files are chosen in no set order, and it stops as soon as
            // the running size drops below the limit. Example: limit 1024 MB, 1300 MB used, files
            // of 200 and 150 MB: 1100 is still at or above 1024, then 950 is below it, so two are
            // deleted.
            for (String uuid : files.keySet()) {
                if (uuid.equals(lockedDownload))
                    continue;

                File f = getDownloadedFile(null, files.get(uuid), null);
                if (f != null && f.exists()) {

                    boolean del = true;
                    // With the protection setting on, favourites are kept and do not count toward
                    // the freed space.
                    if (AppSettings.skipProtectedOnCleanup()) {
                        del = !DatabaseManager.INSTANCE.episodeDb
                                .isFavorite(uuid);
                    }

                    if (del) {
                        availableSpace -= f.length();
                        todelete.add(uuid);

                        if (availableSpace < minSpace) {
                            break;
                        }
                    }
                }
            }

            String[] epiids = todelete
                    .toArray(new String[todelete.size()]);
            deleteDownloads(epiids);

            if (AppSettings
                    .getDownloadListDeleteOption() == PlaylistDeleteOption.DELETE_IN_PLAYLIST) {
                PlaylistManager.INSTANCE.deletePlaylists(todelete);
            }

            if (AppSettings.isAutoRemoveNotificationEnabled()) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(
                        tagHash,
                        buildDownloadNotification(
                                DatabaseManager.INSTANCE.episodeDb
                                        .getTitlesForUuids(epiids),
                                context.getString(R.string.downloads_auto_removed_storage)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFormattedUsedSpace() {
        // Passes the podcast folder path, which can be null, to FileUtils.formatSize.
        return FileUtils.formatSize(createPodcastDir());
    }

    /**
     * Re-queues every known download with removeExisting set, so every file name is rebuilt from
     * URL and uuid.
     */
    public void redownloadAll() {
        Collection allDownloads = getDownloadList();
        if (allDownloads == null || allDownloads.size() == 0) {
            return;
        }
        String[] arr = (String[]) allDownloads.toArray(new String[allDownloads
                .size()]);
        startDownloadService(true, arr);
    }

    /**
     * Items accepted by the last groupEpisodes call.
     */
    public int getCount() {
        return count;
    }
}
