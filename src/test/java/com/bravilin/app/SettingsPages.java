package com.bravilin.app;

import android.app.Activity;
import android.app.Fragment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import msa.apps.podcastplayer.app.preference.HeaderPreferenceActivity;

/**
 * Reaches the settings pages the app's own way: the drawer's settings button, a section header,
 * then a tap on a preference's row.
 */
public final class SettingsPages {

    private SettingsPages() {
    }

    /** Starts the app, taps the drawer's settings button and starts the settings screen. */
    public static Activity openSettings() {
        Activity main = AppStarter.start();
        main.findViewById(msa.apps.podcastplayer.R.id.imageButton_drawer_settings2).performClick();
        Activity settings = AppStarter.startNext(main, Duration.ofSeconds(1));
        if (!(settings instanceof HeaderPreferenceActivity)) {
            throw new AssertionError("settings did not open: " + settings);
        }
        return settings;
    }

    /** Taps the section header whose page is the given fragment class and returns the page. */
    public static <T extends PreferenceFragment> T openPage(Activity settings, Class<T> page) {
        ListView headers = findListView(settings.getWindow().getDecorView());
        ListAdapter adapter = headers.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            HeaderPreferenceActivity.Header header = (HeaderPreferenceActivity.Header) adapter.getItem(i);
            if (page.getName().equals(header.fragment)) {
                headers.performItemClick(adapter.getView(i, null, headers), i, adapter.getItemId(i));
                AppStarter.idle(Duration.ofSeconds(1));
                List<Fragment> shown = settings.getFragmentManager().getFragments();
                return page.cast(shown.get(shown.size() - 1));
            }
        }
        throw new AssertionError("no header for " + page.getName());
    }

    /** Taps the row of the preference with the given key, as the page's list does. */
    public static void clickPreference(PreferenceFragment page, String key) {
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                AppStarter.idle(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            AppStarter.idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
