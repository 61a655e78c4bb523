/*
 * Drives the player's widget, car mode, chapters and info screens from a started app, with one
 * audio episode, e1, playing through Robolectric's MediaPlayer shadow. Each test calls
 * startAndPlay first, and setUp and tearDown rebuild and stop the shared playback controller
 * around it. The local waitFor wraps ListsData.waitFor. It starts the widget services the app
 * asked for and counts their queued intents down on each service's worker looper. A condition is
 * checked only once that count is zero, so widget views and the database reflect every update
 * already sent. Helpers swipe the full player's pager, seek, tap, and compare positions within two
 * seconds.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.bravilin.app.AppStarter;
import com.bravilin.app.Networks;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import msa.apps.podcastplayer.app.service.UpdateFavoriteService;
import msa.apps.podcastplayer.app.service.UpdateWidgetService;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.model2.chapters.UserChapter;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.types.PauseReason;
import msa.apps.podcastplayer.player.types.StopReason;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J22 home-screen widget and favourite button, J23 car mode and a screen opened during playback, J24
 * chapters in the full player; from the app's start, with an audio episode playing (Robolectric's
 * MediaPlayer shadow plays it).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensJobsTest {

    /**
     * The controller is a singleton shared by every test, so tearDown must stop playback or the
     * next test starts mid-episode.
     */
    private final PlaybackController2 controller = PlaybackController2.getInstance();
    /**
     * One ServiceController per service class name, built on first start and reused for later
     * intents, then destroyed in tearDown.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Increasing start id handed to each startCommand, as Android numbers repeated starts of a
     * running service.
     */
    private int startId;
    /**
     * Intents handed to a service worker whose marker has not yet run; waitFor accepts a condition
     * only at zero.
     */
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The database is rebuilt for each test, then one podcast with no generated episodes is
        // added so the single audio episode below is the only one.
        ListsData.freshDatabase();
        ListsData.podcastWithEpisodes(0);
        PodcastItem item = new PodcastItem();
        item.setTitle("Episode 1");
        item.setMediaType("e1");
        item.setUrl(ListsData.POD_UUID);
        item.setGuidLink("http://127.0.0.1/e1.mp3");
        item.setItemStatus(MediaType.AUDIO);
        DatabaseManager.INSTANCE.episodeDb.insertEpisodes(Collections.singletonList(item), ListsData.POD_UUID);
        // The shadow needs media info registered for the URL before playback or the player cannot
        // prepare it; 600_000 gives a ten-minute duration and 0 no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/e1.mp3"),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Networks.wifi();
    }

    @After
    public void tearDown() throws Exception {
        // Stops asynchronously and waits until local playback has ended, so services are destroyed
        // only after the player stops posting to them.
        controller.setStateAsync(StopReason.STOP_REQUESTED);
        ListsData.waitFor(() -> !controller.isLocalPlaying());
        services.values().forEach(ServiceController::destroy);
    }

    /** Starts the app and plays the episode as the lists' play action does. */
    private void startAndPlay() {
        activity = AppStarter.start();
        // Plays by episode id, then waits until audio is running and the full player has picked up
        // the episode, so tabs opened next have data.
        controller.playEpisodeAsync("e1");
        waitFor(() -> controller.isActivelyPlaying() && PodPlayerFragment.getCurrentEpisode() != null);
    }

    /**
     * Reads IntentService's private worker looper by reflection; a missing field fails the test
     * with an AssertionError rather than returning null.
     */
    private static Looper workerLooper(Service service) {
        try {
            java.lang.reflect.Field looper = IntentService.class.getDeclaredField("mServiceLooper");
            looper.setAccessible(true);
            return (Looper) looper.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** As ListsData.waitFor, starting the widget services the app asked for, as Android would. */
    private void waitFor(BooleanSupplier condition) {
        // Each poll first drains every service start the app recorded, so widget updates sent
        // while waiting are also delivered.
        ListsData.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // A start intent without a component gets an empty name and is ignored, as is any
                // service other than the two widget services.
                String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                Class<? extends Service> type = name.equals(UpdateWidgetService.class.getName()) ? UpdateWidgetService.class
                        : name.equals(UpdateFavoriteService.class.getName()) ? UpdateFavoriteService.class : null;
                if (type != null) {
                    Service service = services.computeIfAbsent(name, n -> Robolectric.buildService(type).create())
                            .withIntent(intent).startCommand(0, ++startId).get();
                    // done once the service's worker has handled the intent
                    pending.incrementAndGet();
                    // The marker is posted after startCommand queued the intent on the same
                    // looper, so it runs only after the worker finished that intent.
                    new Handler(workerLooper(service)).post(pending::decrementAndGet);
                }
            }
            // Checking pending before the condition keeps a half-finished widget update from
            // satisfying it.
            return pending.get() == 0 && condition.getAsBoolean();
        });
    }

    /** Swipes the full player's pager to the tab. */
    private <T extends Fragment> T playerTab(PodPlayerTab tab, Class<T> type) {
        PodPlayerFragment player = ListsData.fragment(activity, PodPlayerFragment.class);
        ((ViewPager) player.getView().findViewById(R.id.pager)).setCurrentItem(tab.getIndex());
        // Idling lets the pager attach the tab's fragment before the child fragments are searched;
        // a tab with no fragment of the type fails the test.
        AppStarter.idle(Duration.ofMillis(500));
        for (Fragment f : player.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + tab + " tab");
    }

    /**
     * Chapters as stored in the database, not as the list shows them.
     */
    private static List<Chapter> stored() {
        return DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1").getUserChapters();
    }

    /** Seeks as the player's seek bar does while playing; the MediaPlayer seeks on the main looper. */
    private void seek(int position) {
        controller.setAudioStream(position);
        AppStarter.idle(Duration.ofMillis(100));
    }

    private static void tap(View view) {
        view.performClick();
        AppStarter.idle(Duration.ofMillis(100));
    }

    /**
     * Accepts a difference under two seconds, for example 60_000 against 61_500, but not 62_000.
     */
    private static void near(long expected, long actual) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 2_000);
    }

    @Test
    public void chapterAddedInThePlayerIsListedStoredSeekedToAndRemoved() {
        startAndPlay();
        ChaptersFragment tab = playerTab(PodPlayerTab.CHAPTERS, ChaptersFragment.class);
        ListView list = (ListView) tab.getView().findViewById(R.id.list_chapters);
        // The chapter is added at the current position, so seeking first fixes where it lands.
        seek(60_000);
        tab.getView().findViewById(R.id.button_add).performClick();
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Chapter added = (Chapter) list.getAdapter().getItem(0);
        assertEquals("Chapter #1", added.getTitle());
        near(60_000, added.getPosition());
        // The listed chapter and the stored one must agree exactly, not just approximately.
        assertEquals(added.getPosition(), stored().get(0).getPosition());

        // Moving to 300 s first means the position can drop below 200 s only because the chapter
        // tap seeked back.
        seek(300_000);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> controller.getCurrentPosition() < 200_000);
        near(added.getPosition(), controller.getCurrentPosition());

        // Each getView call inflates a fresh row bound to item 0, so its delete button acts on the
        // added chapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void storedChapterIsListedAndTappingItWhilePausedResumesThere() {
        PodcastItem item = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1");
        // The chapter is written before the app starts, so the tab must load it from storage.
        item.setUserChapters(new java.util.LinkedList<>(Collections.singletonList(new UserChapter(120_000, "Intro"))));
        DatabaseManager.INSTANCE.episodeDb.updateChapterMarkers("e1", item.getChaptersJson());
        startAndPlay();
        ChaptersFragment tab = playerTab(PodPlayerTab.CHAPTERS, ChaptersFragment.class);
        ListView list = (ListView) tab.getView().findViewById(R.id.list_chapters);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Intro", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.episode_title)).getText().toString());

        seek(300_000);
        controller.requestPause(PauseReason.PAUSED_BY_USER); // as car mode's play button pauses
        waitFor(() -> !controller.isActivelyPlaying());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping a chapter while paused must both resume and seek; both are awaited together.
        waitFor(() -> controller.isActivelyPlaying() && controller.getCurrentPosition() < 200_000);
        near(120_000, controller.getCurrentPosition());
    }

    /** The widget host as Android keeps it: an update replaces the views, a partial update adds to them. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply runs the partial RemoteViews' actions on the view the shadow already holds
            // for the widget, so earlier content stays.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsThePlayingEpisodeAndItsFavouriteButtonMarksItFavourite() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("widgetButtons", "0, 1, 2, 5, 6").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Full updates rebuild the widget's views from scratch, so a full update sent after the
        // favourite change would wipe it; the later assertions rely on this.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // The 4x1 widget is created before the app starts, so the first playback update must reach
        // it.
        int id = shadowOf(manager).createWidget(PodcastWidgetProvider4x1.class, R.layout.appwidget_4x1);
        startAndPlay();
        waitFor(() -> "Episode 1".contentEquals(((TextView) widget(manager, id, R.id.buttonss_title1)).getText())
                && icon(widget(manager, id, R.id.buttonss_play_pause)) == R.drawable.ic_widget_stop);
        assertEquals(R.drawable.ic_widget_favorite_border, icon(widget(manager, id, R.id.buttonss_favorite)));
        // With the first button list the widget hides its next button; the second list below makes
        // it visible.
        assertEquals(View.GONE, widget(manager, id, R.id.buttonss_next).getVisibility());

        // paused, so no progress update redraws the widget after the favourite button's update
        controller.requestPause(PauseReason.PAUSED_BY_USER);
        waitFor(() -> icon(widget(manager, id, R.id.buttonss_play_pause)) == R.drawable.ic_widget_play);
        // The click runs the widget button's pending intent, which the app handles through the
        // favourite service drained by waitFor.
        widget(manager, id, R.id.buttonss_favorite).performClick();
        waitFor(() -> DatabaseManager.INSTANCE.episodeDb.isFavorite("e1")
                && icon(widget(manager, id, R.id.buttonss_favorite)) == R.drawable.ic_widget_favorite);
        // Title and play icon must survive the favourite button's partial update.
        assertEquals("Episode 1", ((TextView) widget(manager, id, R.id.buttonss_title1)).getText().toString());
        assertEquals(R.drawable.ic_widget_play, icon(widget(manager, id, R.id.buttonss_play_pause)));

        // the widget settings page's new buttons reach the widget, which keeps what it shows
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("widgetButtons", "0, 1, 2, 3, 4").commit();
        // Started directly as the settings page would; waitFor then hands the intent to the widget
        // service.
        app.startService(new Intent(app, UpdateWidgetService.class).setAction("msa.app.action.set_widget_buttons")
                .putExtra("widgetButtons", "0, 1, 2, 3, 4"));
        waitFor(() -> widget(manager, id, R.id.buttonss_next).getVisibility() == View.VISIBLE);
        assertEquals("Episode 1", ((TextView) widget(manager, id, R.id.buttonss_title1)).getText().toString());
    }

    /**
     * Finds a view inside the widget the shadow inflated for this id.
     */
    private static View widget(AppWidgetManager manager, int id, int viewId) {
        return shadowOf(manager).getViewFor(id).findViewById(viewId);
    }

    /**
     * Resolves which drawable resource an icon was created from, or 0 when the view shows none.
     */
    private static int icon(View view) {
        android.graphics.drawable.Drawable drawable = ((ImageView) view).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private CarModeActivity carMode() {
        ListsData.openDrawerItem(activity, "Car mode");
        // Opens the next activity the main one started and waits half a second for it to come up.
        return (CarModeActivity) AppStarter.startNext(activity, Duration.ofMillis(500));
    }

    @Test
    public void carModeButtonsSkipForwardAndBackPauseAndResume() {
        startAndPlay();
        CarModeActivity car = carMode();
        assertEquals("Episode 1", ((TextView) car.findViewById(R.id.episode_title)).getText().toString());
        seek(100_000);
        tap(car.findViewById(R.id.back_btn));
        // The back_btn tap is expected to move forward by the fast-forward setting; for example
        // with 30 s the expected position is 130_000.
        near(100_000 + AppSettings.getFastForwardSeconds() * 1000, controller.getCurrentPosition());
        tap(car.findViewById(R.id.toggle_btn));
        // toggle_btn then steps back by the rewind setting from that point; the two-second
        // tolerance absorbs playback time between taps.
        near(100_000 + (AppSettings.getFastForwardSeconds() - AppSettings.getFastRewindSeconds()) * 1000,
                controller.getCurrentPosition());

        tap(car.findViewById(R.id.play));
        waitFor(() -> !controller.isActivelyPlaying());
        // A user pause must leave pause flags set, not a stop.
        assertTrue(controller.hasPauseFlags());
        tap(car.findViewById(R.id.play));
        waitFor(controller::isActivelyPlaying);
    }

    @Test
    public void carModePlayButtonStartsTheCurrentEpisodeWhenStopped() {
        startAndPlay();
        // Playback is stopped, not paused, so the play button must restart the episode remembered
        // as current.
        controller.setStateAsync(StopReason.STOP_REQUESTED);
        waitFor(() -> !controller.isLocalPlaying());
        CarModeActivity car = carMode();
        tap(car.findViewById(R.id.play));
        waitFor(controller::isActivelyPlaying);
        assertEquals("e1", controller.getCurrentEpisode().getUuid());
    }

    @Test
    public void carModeDimmedScreenGetsItsBrightnessBackWhenDimmingIsTurnedOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keepCarModeScreenOn", true).commit();
        startAndPlay();
        ListsData.openDrawerItem(activity, "Car mode");
        // Built here instead of through carMode so the test holds the controller and can pause and
        // resume the activity.
        ActivityController<CarModeActivity> car = Robolectric.buildActivity(CarModeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // With the keep-screen-on setting the car screen dims to brightness 0.
        waitFor(() -> car.get().getWindow().getAttributes().screenBrightness == 0f);

        // dimming turned off on the car mode settings page, then back in car mode
        car.pause();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keepCarModeScreenOn", false).commit();
        car.resume();
        // Resume must reread the setting and hand brightness back to the system.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                car.get().getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void episodeDetailsOpenedDuringPlaybackShowItPlaying() {
        // frames only as time passes: else the playing row's endless animation runs the clock to the end
        ShadowChoreographer.setPaused(true);
        startAndPlay();
        ListsData.openDrawerItem(activity, "History");
        HistoryFragment history = ListsData.fragment(activity, HistoryFragment.class);
        // The played episode is the single history entry.
        waitFor(() -> history.adapter != null && history.adapter.getItemCount() == 1);
        ListsData.tapInRow(history.recyclerView, 0, R.id.item_container);
        EpisodeInfoBottomSheet sheet = ListsData.fragment(activity, EpisodeInfoBottomSheet.class);
        // The sheet's first child fragment holds the episode details view.
        View details = sheet.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("Episode 1", ((TextView) details.findViewById(R.id.episode_title)).getText().toString());
        // the last playback state reaches a screen opened after it (a sticky event)
        assertEquals(R.drawable.ic_pause_white_24dp, icon(details.findViewById(R.id.episode_play)));
    }

    @Test
    public void episodeRenamedFromThePlayersInfoPageShowsItsNewTitle() {
        startAndPlay();
        InfoPageFragment info = playerTab(PodPlayerTab.INFO, InfoPageFragment.class);
        TextView rename = (TextView) info.getView().findViewById(R.id.button);
        // The info tab's button must be in its rename role before it is pressed.
        assertEquals(info.getString(R.string.rename_), rename.getText().toString());
        rename.performClick();
        AppStarter.idle(Duration.ofMillis(200));
        ((android.widget.EditText) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.dialog_editbox_edittext)).setText("Episode 1, retold");
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Episode 1, retold", DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1").getTitle());
        // Both the stored title and the open info page must show the new name.
        assertEquals("Episode 1, retold", info.titleView.getText().toString());
    }
}
