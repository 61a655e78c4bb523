package com.bravilin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.player.PlaybackController2;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would (as StartAppTest does): the activity that an intent resolves to
 * (the launcher intent by default) is created, started and resumed, then the main looper is idled.
 */
public final class AppStarter {

    private AppStarter() {
    }

    /** The launcher intent of the app. */
    public static Intent launcherIntent() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return launcher.setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the app by its launcher intent and idles the main looper for two seconds. */
    public static Activity start() {
        return start(launcherIntent(), Duration.ofSeconds(2));
    }

    /** Starts the activity that the intent resolves to and idles the main looper for the given time. */
    public static Activity start(Intent intent, Duration idle) {
        return controller(intent, idle).get();
    }

    /**
     * As start(intent, idle), but returns the activity's controller (for newIntent, pause, destroy,
     * recreate ...).
     */
    public static ActivityController<? extends Activity> controller(Intent intent, Duration idle) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no activity for " + intent);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // flags a new process starts with, which earlier tests in this JVM may have left set
        AppSettings.setShowPlayerFlag(false);
        AppSettings.setAutoRestoreFlag(false);
        AppSettings.setShowAdsFlag(false);
        AppSettings.setDbMigrated(false);
        unregisterEarlierComponents();
        // the downloader's singletons keep the context (and so the network and files) of the test
        // that first asked for them
        resetStatic(msa.app.downloader.impl.NetworkMonitor.class, "instance");
        resetStatic(msa.app.downloader.impl.DownloadDatabase.class, "instance");
        // the player's episode of earlier tests (a new process reads the now-playing episode from
        // its database)
        resetStatic(msa.apps.podcastplayer.model2.Episode.class, "instance");
        resetStatic(msa.apps.podcastplayer.app.PodPlayerFragment.class, "currentPodcast");
        resetStatic(msa.apps.podcastplayer.app.PodPlayerFragment.class, "currentEpisode");
        try {
            Field current = PlaybackController2.class.getDeclaredField("currentEpisode");
            current.setAccessible(true);
            current.set(PlaybackController2.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle(idle);
        return controller;
    }

    /**
     * The event bus is process-wide: the activities, fragments and services of earlier tests stay
     * registered on it, with their sticky events (a new process starts without them), and would
     * answer this test's events.
     */
    private static void unregisterEarlierComponents() {
        EventBus bus = EventBus.getDefault();
        bus.removeAllStickyEvents();
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(bus)).keySet())) {
                if (subscriber instanceof Activity || subscriber instanceof Service
                        || subscriber instanceof android.support.v4.app.Fragment) {
                    bus.unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper has queued within the given time. */
    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * As idle(time), then draws the activity's window once (Robolectric draws no frames of its
     * own, and views such as DrawerLayout and SlidingUpPanelLayout move their panels only while
     * drawn), then runs what that queued.
     */
    public static void settle(Activity activity, Duration time) {
        idle(time);
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle(time);
    }

    /**
     * Starts the activity that the last started activity asked for (startActivity), if any, as
     * Android would, and idles the main looper for the given time; null when none was asked for.
     */
    public static Activity startNext(Activity from, Duration idle) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() == null) {
            return start(next, idle);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle(idle);
        return activity;
    }
}
