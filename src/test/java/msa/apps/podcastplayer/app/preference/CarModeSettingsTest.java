/*
 * The car mode page is driven as a user would drive it: rows are tapped through the page's list
 * adapter, or its seek bar is moved, and the default shared preferences are then read to see what
 * was stored. A one-header HeaderPreferenceActivity subclass checks three things: choosing a
 * header swaps the list for its page, back returns to the list, and a page the activity does not
 * accept is refused. After each action the tests idle the main looper so that posted fragment
 * transactions and clicks have run.
 */
package msa.apps.podcastplayer.app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.R;

/**
 * The car mode settings page (CarModeSettingsActivity), and the header list that hosts the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CarModeSettingsTest {

    /** A header list with the car mode page only. */
    public static class CarModeHeaders extends HeaderPreferenceActivity {
        /**
         * Adding a single header is why the header list below holds exactly one row.
         */
        @Override
        public void onBuildHeaders(List<Header> target) {
            target.add(new Header(R.string.car_mode, R.drawable.ic_drive_eta_white_24px,
                    prefCarModeFragment.class.getName()));
        }

        @Override
        protected boolean isValidFragment(String fragmentName) {
            // Only the car mode page passes; any other class name returns false, which openHeader
            // is expected to turn into an IllegalArgumentException.
            return prefCarModeFragment.class.getName().equals(fragmentName);
        }
    }

    private static PreferenceFragment page(Activity activity) {
        // Idling first lets the transaction that places the page in the content container finish,
        // so findFragmentById can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the preference under key, as the user does. */
    private static void tap(PreferenceFragment page, String key) {
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are compared by identity with the Preference object, so only the row
            // bound to that exact preference matches. Clicking position i goes through the list's
            // item click handling, which toggles a two-state preference.
            if (adapter.getItem(i) == page.findPreference(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // Reaching this line means no row of the list is bound to that preference.
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void theTwoScreenOnOptionsExcludeEachOther() {
        Activity activity = Robolectric.setupActivity(CarModeSettingsActivity.class);
        PreferenceFragment page = page(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        tap(page, "carModeScreenAlwaysOn");
        assertTrue(prefs.getBoolean("carModeScreenAlwaysOn", false));

        tap(page, "keepCarModeScreenOn");
        assertTrue(prefs.getBoolean("keepCarModeScreenOn", false));
        // Defaulting to true makes the check fail if the key were missing, rather than passing as
        // if it were stored false.
        assertFalse(prefs.getBoolean("carModeScreenAlwaysOn", true));
        assertFalse(((TwoStatePreference) page.findPreference("carModeScreenAlwaysOn")).isChecked());

        // Switching one off leaves the other off too.
        tap(page, "keepCarModeScreenOn");
        assertFalse(prefs.getBoolean("keepCarModeScreenOn", true));
        assertFalse(prefs.getBoolean("carModeScreenAlwaysOn", true));
    }

    @Test
    public void theGestureSensitivityIsStoredAsTheIntCarModeReads() {
        Activity activity = Robolectric.setupActivity(CarModeSettingsActivity.class);
        PreferenceFragment page = page(activity);
        // getInt throws ClassCastException when a value was stored under another type, so the read
        // below also checks that the default was stored as an int.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The page's default before any change.
        assertEquals(50, prefs.getInt("gestureSensitivityLevel", -1));

        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        PreferenceScreen screen = page.getPreferenceScreen();
        // The preference's order is used as its row position in the adapter.
        int row = screen.findPreference("gestureSensitivityLevel").getOrder();
        // Asking the adapter for the row with no view to reuse binds a fresh row, whose seek bar
        // shows the stored value.
        View view = list.getAdapter().getView(row, null, list);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seekbar_preference_bar);
        assertEquals(50, bar.getProgress());
        // A progress set from code is reported with fromUser false, yet the page must still store
        // 80 as an int at once.
        bar.setProgress(80);
        assertEquals(80, prefs.getInt("gestureSensitivityLevel", -1));
    }

    private static ListView findList(View view) {
        // The search is depth-first and returns the first ListView in the tree, the view itself
        // included, or null when there is none.
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        }
        return null;
    }

    @Test
    public void aHeaderOpensItsPageAndBackReturnsToTheList() {
        CarModeHeaders activity = Robolectric.setupActivity(CarModeHeaders.class);
        ListView headers = findList(activity.findViewById(android.R.id.content));
        assertEquals(1, headers.getAdapter().getCount());

        // Position 0 is the car mode header, the list's only row.
        headers.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, headers.getVisibility());
        assertEquals(activity.getString(R.string.car_mode), activity.getSupportActionBar().getTitle());
        // The page is placed in the container that holds the header list, found through the id of
        // the list's parent.
        assertTrue(activity.getFragmentManager().findFragmentById(((View) headers.getParent()).getId())
                instanceof prefCarModeFragment);

        // Back must pop the page rather than finish the activity, leaving an empty back stack and
        // the header list visible again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, headers.getVisibility());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPageTheActivityDoesNotAllowIsRefused() {
        CarModeHeaders activity = Robolectric.setupActivity(CarModeHeaders.class);
        // PrefsAboutFragment is not the car mode page, so isValidFragment rejects it and
        // openHeader throws.
        activity.openHeader(new HeaderPreferenceActivity.Header(R.string.car_mode, 0,
                PrefsAboutFragment.class.getName()));
    }
}
