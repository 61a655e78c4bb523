/*
 * Gives the event bus a prebuilt table of the app's screens and services and their event handlers,
 * keyed by subscriber class. A static block builds one SimpleSubscriberInfo per class and stores
 * it through addSubscriberInfo, and getSubscriberInfo later answers the bus's lookups from that
 * map. Each handler entry names a method, the event type it takes and the thread it runs on.
 * Entries built with the extra arguments 0 and true keep the default priority and are sticky, so
 * on registration they also receive the last sticky event of their type.
 */
package com.bravilin.app;

import java.util.HashMap;
import java.util.Map;

import msa.app.downloader.event.DownloadEvent;
import msa.app.downloader.event.DownloadItemEvent;
import msa.app.downloader.event.QueueEmptyEvent;
import msa.apps.podcastplayer.app.AbstractPodcastPlayerActivity;
import msa.apps.podcastplayer.app.AbstractPodPlayerTabFragment;
import msa.apps.podcastplayer.app.CarModeActivity;
import msa.apps.podcastplayer.app.CategoryFragment;
import msa.apps.podcastplayer.app.ChaptersFragment;
import msa.apps.podcastplayer.app.BasePodcastFragment;
import msa.apps.podcastplayer.app.DownloadListFragment;
import msa.apps.podcastplayer.app.DrawMenuFragment;
import msa.apps.podcastplayer.app.EpisodeInfoFragment;
import msa.apps.podcastplayer.app.EpisodeListFragment;
import msa.apps.podcastplayer.app.HistoryFragment;
import msa.apps.podcastplayer.app.InfoPageFragment;
import msa.apps.podcastplayer.app.MiniPlayerFragment;
import msa.apps.podcastplayer.app.PlaylistFragment;
import msa.apps.podcastplayer.app.PodPlayerControlFragment;
import msa.apps.podcastplayer.app.PodPlayerFragment;
import msa.apps.podcastplayer.app.PodcastInfoActivity;
import msa.apps.podcastplayer.app.PodcastSettingsFragment;
import msa.apps.podcastplayer.app.PodcastSubscriptionsFragment;
import msa.apps.podcastplayer.app.RefreshingProgressFragment;
import msa.apps.podcastplayer.app.UpNextPageFragment;
import msa.apps.podcastplayer.app.UserEpisodeFilterActivity;
import msa.apps.podcastplayer.app.VideoPlayerActivity;
import msa.apps.podcastplayer.app.YoutubePlayerActivity;
import msa.apps.podcastplayer.app.service.WearService;
import msa.apps.podcastplayer.f.ArgumentsHolder;
import msa.apps.podcastplayer.f.CollectionResult;
import msa.apps.podcastplayer.f.EmptyMarker;
import msa.apps.podcastplayer.f.EmptyNotice;
import msa.apps.podcastplayer.f.EmptyPayload;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.f.EntityHolder;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.events.EpisodeListEvent;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;
import msa.apps.podcastplayer.f.DownloadJob;
import msa.apps.podcastplayer.f.ItemEvent;
import msa.apps.podcastplayer.f.ItemHolder;
import msa.apps.podcastplayer.f.NamedList;
import msa.apps.podcastplayer.f.PlaybackProgress;
import msa.apps.podcastplayer.f.PodcastSettings;
import msa.apps.podcastplayer.f.PodcastUpdate;
import msa.apps.podcastplayer.f.ResultHolder;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.f.StatusCount;
import msa.apps.podcastplayer.f.StringPair;
import msa.apps.podcastplayer.f.Toggle;
import msa.apps.podcastplayer.f.ValuesHolder;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.cast.events.CastSessionInfo;
import msa.apps.podcastplayer.player.events.ExtendedMediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaCommandRequest;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaMarker;
import msa.apps.podcastplayer.player.events.MediaPosition;
import msa.apps.podcastplayer.player.events.MediaSessionStub;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.events.PlaybackStateEvent;
import msa.apps.podcastplayer.sync.dropboxv2.DbxSyncActivity;
import msa.apps.podcastplayer.sync.events.SyncFinishedEvent;
import msa.apps.podcastplayer.sync.events.SyncInfoEvent;
import msa.apps.podcastplayer.sync.events.SyncProgressEvent;
import msa.apps.podcastplayer.sync.events.SyncStartedEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to its event handler methods for the event bus. */
public class PodcastPlayerSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Filled once while the class initializes and only read afterwards. Each class gets one entry,
     * since a second put for the same class would replace the first.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {

        SUBSCRIBER_INDEX = new HashMap<>();

        // Three-argument entries default to priority 0 and are not sticky, so they only see events
        // posted after the activity registers. PlaybackProgress is sticky here, so one sent
        // earlier with postSticky arrives at once. Handlers are matched by method name and
        // parameter type, so renaming a method or changing its parameter means editing its entry.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoPlayerActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", PlaybackProgress.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", ResultRecord.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaCommandRequest.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", CastSessionInfo.class, ThreadMode.MAIN),
                }));

        // MediaItemInfo appears in many entries of this table. One post reaches every registered
        // subscriber, each on the thread its own entry names.
        addSubscriberInfo(new SimpleSubscriberInfo(HistoryFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                }));

        // StartupActivity, which extends this class, has no entry of its own. EmptyToken runs
        // under BACKGROUND: a post from the main thread is handed to a background thread, while a
        // post from any other thread runs directly on that thread.
        addSubscriberInfo(new SimpleSubscriberInfo(AbstractPodcastPlayerActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventBackgroundThread", EmptyToken.class, ThreadMode.BACKGROUND),
                        new SubscriberMethodInfo("onEventMainThread", ResultHolder.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", ResultRecord.class, ThreadMode.MAIN),
                }));

        // The download screen takes queue-level events from the downloader package (DownloadEvent,
        // DownloadItemEvent, QueueEmptyEvent) along with app-level counts and item changes. It
        // takes all of them on the main thread, where Android views may be touched.
        addSubscriberInfo(new SimpleSubscriberInfo(DownloadListFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", StatusCount.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", DownloadItemEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", DownloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", QueueEmptyEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", ValuesHolder.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", EmptyMarker.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                }));

        // PlaybackSnapshot is sticky in every entry that takes it. A player view created
        // mid-playback therefore gets the latest sticky snapshot as soon as it registers.
        addSubscriberInfo(new SimpleSubscriberInfo(MiniPlayerFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", PlaybackSnapshot.class, ThreadMode.MAIN, 0, true),
                }));

        // PodcastSettings is not sticky here but is sticky for EpisodeListFragment, so only the
        // episode list is handed a settings event that was posted sticky before it registered.
        addSubscriberInfo(new SimpleSubscriberInfo(PodcastInfoActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", PodcastSettings.class, ThreadMode.MAIN),
                }));

        // StatusCount, DownloadItemEvent and DownloadEvent are also listed for
        // DownloadListFragment, so both screens react to the same posts.
        addSubscriberInfo(new SimpleSubscriberInfo(PlaylistFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", StatusCount.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", DownloadItemEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", DownloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", ArgumentsHolder.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", EmptyNotice.class, ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(PodcastSettingsFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", ItemHolder.class, ThreadMode.MAIN),
                }));

        // PodcastUpdate is sticky, so a tab that registers after the update was posted with
        // postSticky still receives it.
        addSubscriberInfo(new SimpleSubscriberInfo(AbstractPodPlayerTabFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", PodcastUpdate.class, ThreadMode.MAIN, 0, true),
                }));

        // MediaPosition is sticky here but not in the CarModeActivity or PodPlayerControlFragment
        // entries. Only this fragment is handed the last stored position on registration.
        addSubscriberInfo(new SimpleSubscriberInfo(PodPlayerFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", MediaPosition.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", PlaybackSnapshot.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", CastSessionInfo.class, ThreadMode.MAIN),
                }));

        // Sync progress comes as four separate event types, each with its own overload of
        // onEventMainThread. ResultRecord is also handled by VideoPlayerActivity and
        // AbstractPodcastPlayerActivity.
        addSubscriberInfo(new SimpleSubscriberInfo(DbxSyncActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", SyncStartedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", SyncProgressEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", SyncFinishedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", SyncInfoEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", ResultRecord.class, ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(RefreshingProgressFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", DownloadJob.class, ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(InfoPageFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", StringPair.class, ThreadMode.MAIN),
                }));

        // DownloadEvent here is the downloader package's type imported at the top, not the one
        // EpisodeListFragment uses.
        addSubscriberInfo(new SimpleSubscriberInfo(UpNextPageFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", DownloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", ArgumentsHolder.class, ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChaptersFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", NamedList.class, ThreadMode.MAIN),
                }));

        // The service takes item and session events under BACKGROUND, so a post from the main
        // thread is queued rather than run inline, while MediaMarker runs on the main thread. One
        // MediaItemInfo post therefore reaches this service and the fragments on different
        // threads.
        addSubscriberInfo(new SimpleSubscriberInfo(PlaybackService.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventBackgroundThread", MediaItemInfo.class, ThreadMode.BACKGROUND),
                        new SubscriberMethodInfo("onEventBackgroundThread", ExtendedMediaItemInfo.class, ThreadMode.BACKGROUND),
                        new SubscriberMethodInfo("onEventBackgroundThread", MediaSessionStub.class, ThreadMode.BACKGROUND),
                        new SubscriberMethodInfo("onEventMainThread", MediaMarker.class, ThreadMode.MAIN),
                }));

        // Because the true flag sends the bus on to superclass entries, a subclass with its own
        // entry also gets this sticky PlaybackSnapshot handler.
        addSubscriberInfo(new SimpleSubscriberInfo(BasePodcastFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", PlaybackSnapshot.class, ThreadMode.MAIN, 0, true),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(CarModeActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", MediaPosition.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", PlaybackSnapshot.class, ThreadMode.MAIN, 0, true),
                }));

        // Sticky entry: the fragment receives the last EmptyPayload posted with postSticky when it
        // registers, even if that post came first.
        addSubscriberInfo(new SimpleSubscriberInfo(CategoryFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", EmptyPayload.class,
                        ThreadMode.MAIN, 0, true),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(PodcastSubscriptionsFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", StatusCount.class, ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(DrawMenuFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", ItemEvent.class, ThreadMode.MAIN),
                }));

        // Nine handlers, the most of any entry, and two of them (PodcastSettings and EntityHolder)
        // are sticky. Its DownloadEvent is written as msa.apps.podcastplayer.f.DownloadEvent
        // because the simple name already means the downloader's imported type. The two are
        // different classes, and each handler is matched to its own parameter type.
        addSubscriberInfo(new SimpleSubscriberInfo(EpisodeListFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", EpisodeChangedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", DownloadItemEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", msa.apps.podcastplayer.f.DownloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", ValuesHolder.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", PodcastSettings.class,
                                ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", EntityHolder.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", EpisodeRemovedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", EpisodeListEvent.class, ThreadMode.MAIN),
                }));

        // Toggle, PlaybackProgress and PlaybackSnapshot are sticky, so the controls receive the
        // latest of each when they register. MediaPosition and the rest arrive only when posted
        // later.
        addSubscriberInfo(new SimpleSubscriberInfo(PodPlayerControlFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", Toggle.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", PlaybackProgress.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", EpisodeChangedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaPosition.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", PlaybackSnapshot.class, ThreadMode.MAIN, 0, true),
                }));

        // MediaCommandRequest also goes to VideoPlayerActivity, so a command posted while both are
        // registered reaches both.
        addSubscriberInfo(new SimpleSubscriberInfo(YoutubePlayerActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", MediaCommandRequest.class, ThreadMode.MAIN),
                }));

        // The handler is named onEventBackgroundThread but runs under ASYNC, which gives each
        // event a pooled thread apart from the poster. The thread mode in the entry decides where
        // it runs, not the method name. Being sticky, it also receives the last sticky
        // PlaybackStateEvent on registration.
        addSubscriberInfo(new SimpleSubscriberInfo(WearService.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventBackgroundThread", PlaybackStateEvent.class, ThreadMode.ASYNC, 0, true),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(UserEpisodeFilterActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", CollectionResult.class, ThreadMode.MAIN),
                }));

        // Shares StringPair with InfoPageFragment, and EpisodeChangedEvent with the episode list
        // and the player controls.
        addSubscriberInfo(new SimpleSubscriberInfo(EpisodeInfoFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventMainThread", EpisodeChangedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", DownloadItemEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", MediaItemInfo.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onEventMainThread", PlaybackSnapshot.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onEventMainThread", StringPair.class, ThreadMode.MAIN),
                }));

    }

    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        // Keys by the info's own subscriber class, so the class given to SimpleSubscriberInfo is
        // exactly the one the bus must later ask for.
        SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This is an exact-class lookup. A class without its own entry, such as a subclass of an
        // indexed class, gets null here, and this method does no superclass search.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
