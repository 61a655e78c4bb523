/*
 * Builds the settings screen as a list of headers, each opening one preference fragment, and
 * limits which fragment classes the activity may load to the same ten classes. onBuildHeaders
 * supplies the headers in display order, and isValidFragment is the check the framework runs on a
 * fragment name before creating it, so the two lists must be kept in step. restartMainActivity is
 * a static helper that relaunches StartupActivity in a fresh task.
 */
package msa.apps.podcastplayer.app.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPreferencesActivity extends HeaderPreferenceActivity {

    /**
     * NEW_TASK together with CLEAR_TASK discards the current task's activities, this settings
     * screen included, and starts StartupActivity as the new root; a Context that is not an
     * Activity needs NEW_TASK anyway to start an activity.
     */
    public static void restartMainActivity(Context context) {
        final Intent intent = new Intent(context, StartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected boolean isValidFragment(String fragmentName) {
        final boolean fragmentValid;
        if (PrefsUIFragment.class.getName().equals(fragmentName) ||
                PrefsFeedFragment.class.getName().equals(fragmentName) ||
                PrefsMediaPlayerFragment.class.getName().equals(fragmentName) ||
                PrefsDownloadsFragment.class.getName().equals(fragmentName) ||
                PrefsDataWifiFragment.class.getName().equals(fragmentName) ||
                PrefsBackupRestoreFragment.class.getName().equals(fragmentName) ||
                PrefsAboutFragment.class.getName().equals(fragmentName) ||
                PrefsNotificationFragment.class.getName().equals(fragmentName) ||
                prefCarModeFragment.class.getName().equals(fragmentName) ||
                PrefsPlaylistsFragment.class.getName().equals(fragmentName)) {
            fragmentValid = true;
        }
        else {
            fragmentValid = false;
        }
        return fragmentValid;
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        List<Header> list = new ArrayList<>(Arrays.asList(
                new Header(R.string.eye, R.drawable.ic_visibility_white_24px,
                        PrefsUIFragment.class.getName()),
                new Header(R.string.feed,
                        R.drawable.ic_signal_wifi_4_bar_white_24dp, PrefsFeedFragment.class.getName()),
                new Header(R.string.media_player, R.drawable.ic_speaker_phone_white_24px,
                        PrefsMediaPlayerFragment.class.getName()),
                new Header(R.string.playlists, R.drawable.ic_playlist_play_white_24dp, PrefsPlaylistsFragment.class.getName()),
                new Header(R.string.downloads, R.drawable.ic_queue_white_24px,
                        PrefsDownloadsFragment.class.getName()),
                new Header(R.string.data_plans, R.drawable.ic_perm_data_setting_white_24dp,
                        PrefsDataWifiFragment.class.getName()),
                new Header(R.string.notification, R.drawable.ic_notifications_white_24px, PrefsNotificationFragment.class.getName()),
                new Header(R.string.backup_restore, R.drawable.ic_backup_restore_white_24dp, PrefsBackupRestoreFragment.class.getName())
        ));
        target.addAll(list);

        list = new ArrayList<>(Arrays.asList(
                new Header(R.string.car_mode, R.drawable.ic_drive_eta_white_24px,
                        prefCarModeFragment.class.getName()),
                new Header(R.string.about, R.drawable.ic_whatshot_white_24dp, PrefsAboutFragment.class.getName())
        ));
        target.addAll(list);
    }
}
