package msa.apps.podcastplayer.app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import msa.apps.podcastplayer.R;

/**
 * The settings pages' files store each value with the type the app reads it with (AppSettings
 * reads some list keys with getInt and parses others from strings; a mismatch throws when the
 * settings load).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFilesTest {

    @Test
    public void theDefaultsAreStoredAsTheAppReadsThem() {
        Context context = RuntimeEnvironment.getApplication();
        int[] pages = {R.xml.prefs_ui, R.xml.prefs_feeds, R.xml.pref_media_player, R.xml.prefs_playlists,
                R.xml.prefs_downloads, R.xml.prefs_data_wifi, R.xml.prefs_notification,
                R.xml.pref_backup_restore, R.xml.prefs_carmode, R.xml.prefs_widget, R.xml.prefs_about};
        for (int page : pages)
            PreferenceManager.setDefaultValues(context, page, true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Read with getInt (AppSettings, CarModeActivity, UpdateWidgetService).
        assertEquals(3, prefs.getInt("globalCheckFeedUpdate", -1));
        assertEquals(0, prefs.getInt("playMode", -1));
        assertEquals(0, prefs.getInt("episodeClickAction", -1));
        assertEquals(50, prefs.getInt("gestureSensitivityLevel", -1));
        assertEquals(50, prefs.getInt("widgetTransparency", -1));
        // Parsed from strings with Integer.parseInt.
        for (String key : new String[]{"whenipressskip", "whenlostaudiofocus", "whenHeadsetDisconnected",
                "downloadlistdeleteoption", "playlistDeleteOption", "episodeListDeleteOption",
                "whenStorageQuotaReached"})
            Integer.parseInt(prefs.getString(key, "not stored"));
        assertEquals("1", prefs.getString("playlistDeleteOption", null));
        assertEquals("0, 1, 2, 3, 4", prefs.getString("widgetButtons", null));
        assertEquals("us", prefs.getString("rss_country", null));
        assertTrue(prefs.getBoolean("downloadWIFIOnly", false));
        assertTrue(prefs.getBoolean("autoBackup", false));
    }
}
