/*
 * Checks that the static AppSettings accessors write to the app's default shared preferences and
 * that loadSettings reads values put there directly, under the keys and value types the preference
 * screens use.
 */
package msa.apps.podcastplayer.changelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import msa.apps.podcastplayer.download.PlaylistDeleteOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void settingsAreStoredInThePreferencesAndReadBackFromThem() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        AppSettings.setPlaybackSpeed(1.5f, context);
        // The option is passed as its getValue code rather than as the enum.
        AppSettings.setDownloadListDeleteOption(PlaylistDeleteOption.KEEP_IN_PLAYLIST.getValue(), context);
        assertEquals(1.5f, prefs.getFloat("variablePlaybackSpeed", 0f), 0f);
        // a list setting is kept as text, as its preference screen keeps it
        assertEquals("1", prefs.getString("downloadlistdeleteoption", null));

        // commit writes synchronously, so loadSettings on the next line sees these values; the
        // text "0" must come back as DELETE_IN_PLAYLIST.
        prefs.edit().putFloat("variablePlaybackSpeed", 0.8f).putString("downloadlistdeleteoption", "0")
                .putBoolean("backgroundplay", false).commit();
        AppSettings.loadSettings(context);
        assertEquals(0.8f, AppSettings.getPlaybackSpeed(), 0f);
        assertEquals(PlaylistDeleteOption.DELETE_IN_PLAYLIST, AppSettings.getDownloadListDeleteOption());
        assertFalse(AppSettings.getBackgroundPlay());
    }
}
