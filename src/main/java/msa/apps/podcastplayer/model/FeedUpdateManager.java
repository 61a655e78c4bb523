/*
 * Refreshes subscribed podcasts from their feeds or local media, saves new episodes, keeps
 * per-podcast new-episode counts, and afterwards trims downloads or fills playlists. startUpdate
 * is the entry point: it checks the network and the last sync time, records the new sync time,
 * posts DownloadJob progress events on the EventBus, runs updateFeeds, and then cancels the
 * progress notification. updateFeeds first chooses podcasts by refresh source and update interval.
 * For each chosen podcast it fetches, saves, counts, queues notification pairs in pendingItems and
 * calls removeOldEpisodes. The volatile cancelled flag, set through setCancelled, is checked
 * before each podcast so an update can stop early.
 */
package msa.apps.podcastplayer.model;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.DownloadJob;
import msa.apps.podcastplayer.f.DownloadStatus;
import msa.apps.podcastplayer.feed.PodcastLoader;
import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.RecencyFilter;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.utility.ThemeColors;

public enum FeedUpdateManager {
    Instance;

    /**
     * A single notification id is shared by every progress notice and is cancelled at the end of
     * startUpdate; String.hashCode is specified by the language, so the id is the same on every
     * run.
     */
    final static int NOTIFICATION_ID = "PodcastCategoryManager".hashCode();

    /**
     * Upper bound applied in removeOldEpisodes; a stored new-episode count of 35 is reduced to 20.
     */
    public final int maxItems = 20;
    /**
     * volatile so that a setCancelled call from another thread is seen by both loops in
     * updateFeeds, which check it before each podcast.
     */
    private volatile boolean cancelled = false;
    /**
     * Set true once startUpdate passes its Wi-Fi check, and set false on each later return; read
     * through isRunning.
     */
    private boolean running = false;
    /**
     * Raw collection of Pair(podcast title, episode title) for new episodes whose podcast asks for
     * a notification; filled during updateFeeds, emptied at the start of each startUpdate.
     */
    private final Collection pendingItems = new LinkedList();

    /**
     * Works in two passes while holding the instance lock, which removeOldEpisodes takes again
     * (Java monitors are reentrant). The first pass filters the subscribed list and the second
     * fetches and saves each chosen podcast. Returns the total count of new episodes; an exception
     * for one podcast is printed and the loop moves on to the next one.
     */
    private int updateFeeds(Context context, NotificationManager notificationManger, long syncTime, UpdateInterval defaultInterval,
                            RefreshSource refreshSource) {
        int newEpisodes = 0;
        synchronized (this) {
            // A null list (no cursor) leaves the method returning 0.
            ArrayList<Podcast> categories = querySubscribedPodcasts();
            if (categories != null) {
                final ArrayList<Podcast> toBeUpdated = new ArrayList<>(categories.size());
                for (final Podcast podcast : categories) {
                    if (isCancelled()) {
                        break;
                    }

                    // The display name is used as the podcast key from here on; a podcast without
                    // one is skipped.
                    final String podcastUUID = podcast.getDisplayName();
                    if (podcastUUID == null) {
                        continue;
                    }

                    // Podcasts for which isPodcastOrIpp holds are taken only on a REFRESH_CLICK.
                    if (podcast.isPodcastOrIpp() && refreshSource != RefreshSource.REFRESH_CLICK) {
                        continue;
                    }

                    // For the background service, the stored counter counts skipped runs, and the
                    // podcast is updated only once it reaches its interval's hours divided by the
                    // default interval's hours. With 12 and 3 hours the ratio is 4: counters 1, 2
                    // and 3 are incremented and skipped, and at 4 the podcast is updated and the
                    // counter is reset to 1.
                    if (refreshSource == RefreshSource.FEED_UPDATE_SERVICE) {
                        final UpdateInterval updateInterval = getUpdateFrequency(podcastUUID);
                        if (updateInterval == UpdateInterval.NO_AUTO_CHECK || updateInterval == UpdateInterval.MANUALLY) {
                            continue;
                        }

                        int counter = DatabaseManager.INSTANCE.podDb.getFeedLastUpdateTime(podcastUUID);
                        if (counter < updateInterval.getHours() / defaultInterval.getHours()) {
                            counter++;
                            DatabaseManager.INSTANCE.podDb.setFeedLastUpdateTime(podcastUUID, counter);
                            continue;
                        } else {
                            DatabaseManager.INSTANCE.podDb.setFeedLastUpdateTime(podcastUUID, 1);
                        }
                    } else {
                        // Other sources always skip NO_AUTO_CHECK podcasts, and skip MANUALLY ones
                        // unless the user clicked refresh.
                        final UpdateInterval updateInterval = getUpdateFrequency(podcastUUID);
                        if (updateInterval == UpdateInterval.NO_AUTO_CHECK ||
                                (updateInterval == UpdateInterval.MANUALLY && refreshSource != RefreshSource.REFRESH_CLICK)) {
                            continue;
                        }
                    }

                    toBeUpdated.add(podcast);

                }

                final int count = toBeUpdated.size();
                // i is the 1-based position among the chosen podcasts, shown in progress events
                // and notifications as, for example, "2/5".
                int i = 0;
                for (Podcast podcast : toBeUpdated) {
                    i++;
                    if (isCancelled()) {
                        break;
                    }
                    final String uuid = podcast.getDisplayName();
                    // The value from getImageUrl serves as the feed address here.
                    String feedUrl = podcast.getImageUrl();
                    if (uuid == null) {
                        continue;
                    }
                    final boolean isLocalMedia = podcast.isPodcastOrIpp();
                    EventBus.getDefault().post(new DownloadJob(i, count, podcast.getTitle(), DownloadStatus.Updating));

                    // A failure to show the notification is printed and does not stop the update.
                    try {
                        String message = String.format("%s %d/%d: %s", context.getString(R.string.updating_), i, count, podcast.getTitle());
                        final Notification notification = buildNotification(context, message);
                        notificationManger.notify(NOTIFICATION_ID, notification);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // On a non-local podcast with no address, refreshItem (which may query
                        // iTunes) fills it in; if it is still null, the continue below also skips
                        // removeOldEpisodes for this podcast.
                        if (feedUrl == null && !isLocalMedia) {
                            podcast = refreshItem(podcast, false);
                            feedUrl = podcast.getImageUrl();
                        }
                        if (feedUrl == null) {
                            continue;
                        }

                        ArrayList episodes;
                        if (isLocalMedia) {
                            episodes = PodcastLoader.INSTANCE.fetchLocalEpisodes(uuid, podcast.getMediaType());
                        } else {
                            episodes = PodcastLoader.INSTANCE.fetchEpisodes(context, podcast, feedUrl);
                        }
                        // A null episode list skips this podcast entirely: no counts, last-update
                        // time or removeOldEpisodes.
                        if (episodes == null) {
                            continue;
                        }

                        podcast.setAddedTime(syncTime);
                        if (episodes != null && episodes.size() > 0) {
                            // The size of the list saveEpisodes returns counts as the new
                            // episodes, both in the returned total and in the stored count.
                            List<PodcastItem> newEpisodeList =
                                    PodcastLoader.INSTANCE.saveEpisodes(episodes, uuid, podcast.getMediaType());
                            int newCount = 0;
                            if (newEpisodeList != null) {
                                newCount = newEpisodeList.size();
                            }

                            newEpisodes += newCount;

                            addToCount(uuid, syncTime, newCount);

                            if (!isLocalMedia) {
                                // The user is notified when the expand mode is ON, follows
                                // AppSettings.getNotifyNewEpisode when it is SYSTEM_DEFAULT, and
                                // is not notified in any other mode.
                                boolean notifyUser = podcast.getExpandMode() == LockScreenMode.ON;
                                if (!notifyUser && podcast.getExpandMode() == LockScreenMode.SYSTEM_DEFAULT) {
                                    notifyUser = AppSettings.getNotifyNewEpisode();
                                }
                                if (notifyUser && newEpisodeList != null) {
                                    for (PodcastItem podcastItem : newEpisodeList) {
                                        pendingItems.add(new Pair(podcast.getTitle(), podcastItem.getTitle()));
                                    }
                                }
                            }
                        } else {
                            // An empty list only writes the last-update time.
                            DatabaseManager.INSTANCE.podDb.setLastUpdate(uuid, syncTime);
                        }


                        // The loader's getTitle and getImageUrl values fill website and subtitle
                        // only when both are unset, and only then is the podcast row written back.
                        if (!isLocalMedia) {
                            final String blog = PodcastLoader.INSTANCE.getTitle();
                            final String group = PodcastLoader.INSTANCE.getImageUrl();
                            if (podcast.getWebsite() == null && podcast.getSubtitle() == null) {
                                podcast.setWebsite(blog);
                                podcast.setSubtitle(group);

                                DatabaseManager.INSTANCE.podDb.updatePodcasts(podcast);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even when the fetch above threw, since that exception is caught first.
                    try {
                        removeOldEpisodes(podcast.getDisplayName(), podcast.getMediaType());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return newEpisodes;
    }

    /**
     * The subscribed podcasts, in the subscription list's order; null when the query gives no cursor.
     */
    private static ArrayList<Podcast> querySubscribedPodcasts() {
        // The cursor is closed in the finally block even if cursorToPodcast throws.
        Cursor cursor = DatabaseManager.INSTANCE.podDb.queryPodcasts(null, TagType.AllTags, false);
        if (cursor == null) {
            return null;
        }
        ArrayList<Podcast> podcasts = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                podcasts.add(DatabaseManager.INSTANCE.podDb.cursorToPodcast(cursor));
            }
        } finally {
            cursor.close();
        }
        return podcasts;
    }

    /**
     * On API 21 and above it adds the theme color and public lock-screen visibility; tapping opens
     * StartupActivity with the view-subscriptions action.
     */
    @TargetApi(21)
    private Notification buildNotification(Context context, String message) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(ThemeColors.getPrimaryColor()).setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setContentText(message)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.stat_notify_podcast)
                .setContentIntent(createPendingIntent("msa.app.action.view_subscriptions", 15926, context));
        return builder.build();
    }

    /**
     * Creates a pending intent that opens the app.
     */
    private PendingIntent createPendingIntent(String action, int requestCode, Context context) {
        Intent notificationIntent = new Intent(context, StartupActivity.class);
        notificationIntent.setAction(action);
        // CLEAR_TOP with SINGLE_TOP brings an existing StartupActivity forward instead of stacking
        // a new one, and FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
        // request code.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestCode, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * Resolves SYSTEM_DEFAULT in steps: the podcast's stored timer, then the app-wide setting,
     * then EVERY_THREE_HOUR if the setting is also SYSTEM_DEFAULT.
     */
    private UpdateInterval getUpdateFrequency(final String uuid) {
        UpdateInterval interval = DatabaseManager.INSTANCE.podDb.getFeedUpdateTimer(uuid);
        if (interval == UpdateInterval.SYSTEM_DEFAULT) {
            interval = AppSettings.getFeedUpdateInterval();
            if (interval == UpdateInterval.SYSTEM_DEFAULT) {
                interval =  UpdateInterval.EVERY_THREE_HOUR;
            }
        }
        return interval;
    }

    /**
     * Gives the stored last-update time, or 0 when that time is not positive or the lookup throws.
     */
    public long getSyncTime(final String uuid) {
        try {
            final long modified = DatabaseManager.INSTANCE.podDb.getLastUpdate(uuid);
            if (modified > 0) {
                return modified;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public Podcast refreshItem(Podcast podcast, boolean forceUpdate) {
        String feedUrl = podcast.getUrl();
        String oldLargeImageUrl = podcast.getImageUrl();
        String oldAuthor = podcast.getAuthor();
        oldAuthor = podcast.getAuthor();
        String oldSubtitle = podcast.getSubtitle();
        String oldCustomTitle = podcast.getCustomTitle();
        String oldSmallImageUrl = podcast.getImageUrl();
        // The iTunes artwork flag starts true when subtitle or custom title is null or forceUpdate
        // is set. It becomes true when the custom title contains "170x170", and false when
        // subtitle equals custom title ignoring case; that last check wins over the others.
        boolean getArtworkLinkFromItunes = oldSubtitle == null || oldCustomTitle == null;
        getArtworkLinkFromItunes = getArtworkLinkFromItunes ? true : forceUpdate;
        if (oldCustomTitle != null && oldCustomTitle.contains("170x170")) {
            getArtworkLinkFromItunes = true;
        }
        if (oldSubtitle != null && oldSubtitle.equalsIgnoreCase(oldCustomTitle)) {
            getArtworkLinkFromItunes = false;
        }
        String identifier = podcast.getFeedIdentifier();
        // needsUpdate holds when the image URL or the author is missing.
        boolean needsUpdate = oldLargeImageUrl == null || oldAuthor == null;
        // Without a feed identifier, or for isPodcastOrIpp podcasts, the image URL becomes getUrl
        // and all three flags are cleared, so no lookup is made and nothing is written to the
        // database.
        if (identifier == null || podcast.isPodcastOrIpp()) {
            podcast.setImageUrl(feedUrl);
            oldLargeImageUrl = feedUrl;
            needsUpdate = false;
            forceUpdate = false;
            getArtworkLinkFromItunes = false;
        }

        if (needsUpdate || getArtworkLinkFromItunes || forceUpdate) {
            // The first lookup passes a null country, and only a null result retries with
            // AppSettings' country code. A hit overwrites image URL and author; subtitle and
            // custom title are replaced only under the artwork flag and only with non-null values.
            Podcast iTunes = ItunesApi.lookupPodcast(identifier, null);
            if (iTunes != null) {
                oldLargeImageUrl = iTunes.getImageUrl();
                String author = iTunes.getAuthor();
                String subtitle = iTunes.getSubtitle();
                String customTitle = iTunes.getCustomTitle();
                podcast.setImageUrl(oldLargeImageUrl);
                podcast.setAuthor(author);
                if (getArtworkLinkFromItunes) {
                    if (subtitle != null) {
                        podcast.setSubtitle(subtitle);
                    }
                    if (customTitle != null) {
                        podcast.setCustomTitle(customTitle);
                    }
                }
            } else {
                iTunes = ItunesApi.lookupPodcast(identifier, AppSettings.getCountryCode());
                if (iTunes != null) {
                    oldLargeImageUrl = iTunes.getImageUrl();
                    String author = iTunes.getAuthor();
                    String subtitle = iTunes.getSubtitle();
                    String customTitle = iTunes.getCustomTitle();
                    podcast.setImageUrl(oldLargeImageUrl);
                    podcast.setAuthor(author);
                    if (getArtworkLinkFromItunes) {
                        if (subtitle != null)
                            podcast.setSubtitle(subtitle);
                        if (customTitle != null)
                            podcast.setCustomTitle(customTitle);
                    }
                }
            }
        }

        // With forceUpdate, a change of image URL also forces a write: the value before the lookup
        // is compared with the one after, from either side so a null on one side still counts. If
        // the lookup found nothing, both values match.
        boolean update = needsUpdate || getArtworkLinkFromItunes;
        if (forceUpdate && oldSmallImageUrl != null && !oldSmallImageUrl.equals(oldLargeImageUrl))
            update = true;
        if (forceUpdate && oldLargeImageUrl != null && !oldLargeImageUrl.equals(oldSmallImageUrl))
            update = true;
        if (update) {
            DatabaseManager.INSTANCE.podDb.updatePodcasts(podcast);
        }

        return podcast;
    }


    /**
     * A positive count is added to the stored new-episode count and written with syncTime, so 3
     * stored plus 2 new stores 5; zero or less writes only the last-update time.
     */
    public void addToCount(final String uuid, long syncTime, int count) {
        if (count > 0) {
            int current = DatabaseManager.INSTANCE.podDb.getNewCountAdded(uuid);
            count += current;
            DatabaseManager.INSTANCE.podDb.setLastUpdateAndNewCount(uuid, syncTime, count);
        } else {
            DatabaseManager.INSTANCE.podDb.setLastUpdate(uuid, syncTime);
        }
    }


    /**
     * Takes the same lock as updateFeeds, and any exception inside is printed and swallowed. It
     * returns early for a null uuid, a virtual feed type or an IPP URL. It also returns early when
     * auto-download is OFF, or SYSTEM_DEFAULT while the app-wide setting is off.
     */
    public void removeOldEpisodes(String uuid, FeedType feedType) {
        synchronized (this) {
            try {
                if (uuid == null || feedType.isVirtual()) {
                    return;
                }

                if (Podcast.isIppUrl(uuid)) {
                    return;
                }

                final AutoPlayMode autoPlayMode = DatabaseManager.INSTANCE.podDb.getAutoDownloadSetting(uuid);
                if ((autoPlayMode == AutoPlayMode.SYSTEM_DEFAULT && !AppSettings.getAutoDownloadBookmark())
                        || (autoPlayMode == AutoPlayMode.OFF)) {
                    return;
                }

                // The stored new count, capped at maxItems, sets how many recent unplayed entries
                // are fetched as Pair(episode uuid, title).
                int maxEpisodesCount = DatabaseManager.INSTANCE.podDb.getNewCountAdded(uuid);
                if (maxEpisodesCount <= 0) {
                    return;
                }
                if (maxEpisodesCount > maxItems) {
                    maxEpisodesCount = maxItems;
                }

                final Collection<Pair<String, String>> oldItems = DatabaseManager.INSTANCE.episodeDb.getRecentUnplayedTitles(uuid, maxEpisodesCount);

                // setMostRecent with RecencyFilter.OLD's value runs before the empty check, so it
                // happens even when no entries come back.
                DatabaseManager.INSTANCE.episodeDb.setMostRecent(uuid, RecencyFilter.OLD.getValue());

                if (oldItems == null || oldItems.isEmpty()) {
                    return;
                }

                // Non-YouTube feeds pass episode ids to removeStaleDownloads, while YouTube feeds
                // instead add episodes to default playlists when auto-add is on.
                boolean isYoutubeFeed = (feedType == FeedType.YOUTUBE) || Podcast.isYoutubeUrl(uuid);
                // remove old downloads
                if (!isYoutubeFeed) {
                    Collection<String> filteredOldItems = new ArrayList<>(oldItems.size());
                    List<String> keywords = null;
                    // A title's match count is the number of keywords for which
                    // StringUtil.containsIgnoreCase(keyword, title) holds. For keywords "news" and
                    // "daily" and a title matching only "news": Include with MatchAll drops it and
                    // Include with MatchAny keeps it. Exclude with MatchAll keeps it and Exclude
                    // with MatchAny drops it. Null titles are never passed on.
                    TitleFilter filter = DatabaseManager.INSTANCE.podDb.getDwFilter(uuid);
                    if (filter != null) {
                        keywords = filter.getKeywords();
                        if (keywords != null && !keywords.isEmpty()) {
                            for (Pair<String, String> item : oldItems) {
                                String episodeTitle = item.second;
                                String episodeUUID = item.first;
                                if (episodeTitle == null)
                                    continue;
                                int matchedCount = 0;
                                for (int j = 0; j < keywords.size(); j++) {
                                    final String keyword = keywords.get(j);
                                    if (StringUtil.containsIgnoreCase(keyword, episodeTitle)) {
                                        matchedCount++;
                                    }
                                }
                                if (filter.getAction() == FilterAction.IncludeKeywords) {
                                    if (matchedCount == keywords.size() && filter.getLogic() == FilterLogic.MatchAll) {
                                        filteredOldItems.add(episodeUUID);
                                    } else if (matchedCount > 0 && filter.getLogic() == FilterLogic.MatchAny) {
                                        filteredOldItems.add(episodeUUID);
                                    }
                                } else if (filter.getAction() == FilterAction.ExcludeKeywords) {
                                    if (matchedCount < keywords.size() && filter.getLogic() == FilterLogic.MatchAll) {
                                        filteredOldItems.add(episodeUUID);
                                    } else if (matchedCount == 0 && filter.getLogic() == FilterLogic.MatchAny) {
                                        filteredOldItems.add(episodeUUID);
                                    }
                                }

                            }

                        } else {
                            // Keywords that are missing or empty let every fetched episode
                            // through.
                            for (Pair<String, String> item : oldItems) {
                                filteredOldItems.add(item.first);
                            }
                        }
                    } else {
                        // With no filter at all, every fetched episode id is passed on as well.
                        for (Pair<String, String> item : oldItems) {
                            filteredOldItems.add(item.first);
                        }
                    }
                    DownloadListManager.INSTANCE.removeStaleDownloads(filteredOldItems.toArray(new String[filteredOldItems.size()]));
                } else {
                    if (AppSettings.getAutoAddToPlaylist()) {
                        Collection<PlaylistRef> items = new ArrayList<>();
                        for (Pair<String, String> item : oldItems) {
                            String episodeUUID = item.first;
                            // Each episode gets one PlaylistRef per default playlist of its
                            // podcast, and all of them are added in a single addPlaylists call.
                            String podcastUUID = DatabaseManager.INSTANCE.episodeDb.getPodcastUrl(episodeUUID);
                            long[] ids = DatabaseManager.INSTANCE.podDb.getDefaultPlaylists(podcastUUID);
                            for (long id : ids) {
                                items.add(new PlaylistRef(episodeUUID, id));
                            }
                        }
                        PlaylistManager.INSTANCE.addPlaylists(items);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null uuid is ignored, and database errors are printed rather than thrown.
     */
    public void setSubscribed(String uuid, boolean subscribed) {

        if (uuid == null) {
            return;
        }

        // Subscribing is skipped for a podcast already subscribed; unsubscribing always runs.
        if (subscribed && isSubscribed(uuid)) {
            return;
        }
        try {
            DatabaseManager.INSTANCE.podDb.setFavorite(uuid, subscribed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * Resets and writes back the given podcasts. It then passes the current episode's uuid (null
     * when Episode.getInstance gives null) to removeUnusedEpisodes, loads the podcasts it returns,
     * and resets and writes those too.
     */
    public void refreshItems(Podcast... podcasts) {

        if (podcasts == null) {
            return;
        }
        for (int i = 0; i < podcasts.length; i++) {
            podcasts[i].reset();
        }
        DatabaseManager.INSTANCE.podDb.updatePodcasts(podcasts);

        try {
            final Episode episode = Episode.getInstance();
            final String currentEpisodeUUID = episode != null ? episode.getUuid() : null;
            Collection<Podcast> current = DatabaseManager.INSTANCE.podDb.removeUnusedEpisodes(currentEpisodeUUID);
            current = DatabaseManager.INSTANCE.podDb.getPodcastsByUuids(current);
            for (Podcast p2 : current) {
                p2.reset();
            }
            DatabaseManager.INSTANCE.podDb.updatePodcasts(current.toArray(new Podcast[current.size()]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns false without updating when context is null, and false when Wi-Fi-only is set and
     * there is no Wi-Fi or Ethernet (posting Cancelled). It also returns false for an
     * ON_START_REFRESH whose stored sync time DateUtils2.isRecent accepts (posting Stopped).
     * Otherwise it returns true after the update.
     */
    public boolean startUpdate(Context context, RefreshSource refreshSource) {
        // Cleared before any check, so even a rejected start empties the pending list.
        pendingItems.clear();
        if (context == null)
            return false;

        if (AppSettings.getFeedUpdateWifiOnly() && !DownloadState.isOnWifiOrEthernet()) {
            EventBus.getDefault().post(new DownloadJob(0, -1, null, DownloadStatus.Cancelled));
            return false;
        }

        running = true;
        setCancelled(false);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        final long last = sp.getLong("sync_time_long", 0L);
        final long now = System.currentTimeMillis();
        if (RefreshSource.ON_START_REFRESH == refreshSource && DateUtils2.isRecent(last)) {
            EventBus.getDefault().post(new DownloadJob(0, -1, null, DownloadStatus.Stopped));
            running = false;
            return false;
        }
        // The start time is written with commit, which writes synchronously, before the update
        // runs, so a later ON_START_REFRESH sees it even if this update fails.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("sync_time_long", now);
        editor.commit();

        EventBus.getDefault().post(new DownloadJob(0, -1, null, DownloadStatus.Starting));
        NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int newEpisodeCount;
        try {
            // now becomes the syncTime written for every podcast updated in this run.
            newEpisodeCount = updateFeeds(context, notificationManger, now, getDefaultInterval(), refreshSource);
        } catch (Exception e) {
            e.printStackTrace();
            newEpisodeCount = 0;
        } finally {
            // Cancelled in finally, so the progress notification goes away even after an
            // exception.
            notificationManger.cancel(NOTIFICATION_ID);
        }
        // The Finished event carries the new-episode total, which is 0 when updateFeeds threw.
        EventBus.getDefault().post(new DownloadJob(0, -1, null, DownloadStatus.Finished, newEpisodeCount));
        running = false;
        return true;
    }

    public void markUpdated(String uuid) {

        // Resets the stored new-episode count to 0 and stamps the current time.
        DatabaseManager.INSTANCE.podDb.setLastUpdateAndNewCount(uuid, System.currentTimeMillis(), 0);

    }

    public boolean isRunning() {
        return running;
    }


    public int getItemCount(String uuid) {
        return DatabaseManager.INSTANCE.episodeDb.getUnplayedCountForPodcast(uuid);
    }


    /**
     * Returns the field itself, not a copy, and the next startUpdate clears it.
     */
    public Collection getPendingItems() {
        return this.pendingItems;
    }

    /**
     * Takes the smallest stored per-podcast timer, lowered to the app-wide setting when
     * hasSystemDefaultUpdateTimer reports true and that setting has fewer hours. A SYSTEM_DEFAULT
     * result becomes EVERY_THREE_HOUR. updateFeeds divides by this interval's hours to count
     * skipped runs.
     */
    public UpdateInterval getDefaultInterval() {
        UpdateInterval interval = DatabaseManager.INSTANCE.podDb.getMinFeedUpdateTimer();
        if (DatabaseManager.INSTANCE.podDb.hasSystemDefaultUpdateTimer()) {
            UpdateInterval interval2 = AppSettings.getFeedUpdateInterval();
            if (interval2.getHours() < interval.getHours()) {
                interval = interval2;
            }
        }
        if (interval == UpdateInterval.SYSTEM_DEFAULT) {
            interval =  UpdateInterval.EVERY_THREE_HOUR;
        }
        return interval;
    }

    /**
     * Reports false when the database lookup throws.
     */
    public boolean isSubscribed(String uuid) {
        boolean subscribed = false;
        try {
            subscribed = DatabaseManager.INSTANCE.podDb.isFavorite(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscribed;
    }

    /**
     * Each podcast passes through refreshItem with forceUpdate set, in subscription-list order, so
     * each may trigger an iTunes lookup and a database write.
     */
    public void refreshAll() {
        ArrayList<Podcast> categories = querySubscribedPodcasts();
        if (categories != null) {
            for (Podcast c : categories) {
                // Force-refreshes podcasts only while DownloadState.isOnWifiOrEthernet() holds,
                // stopping at the first time it does not.
                if (DownloadState.isOnWifiOrEthernet()) {
                    refreshItem(c, true);
                } else {
                    break;
                }
            }
        }
    }
}
