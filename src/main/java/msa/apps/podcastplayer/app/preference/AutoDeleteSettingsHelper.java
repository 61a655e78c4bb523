/*
 * Shows a dialog with three on/off settings for what happens to played episodes, keeping the
 * switches, the stored preferences and the caller's Callback in step. The switches start from the
 * default shared preferences, and each change, whether from a switch or from tapping its row, is
 * written through AppSettings and reported with an AutoDeleteType. Changes take effect at once;
 * the OK button only closes the dialog.
 */
package msa.apps.podcastplayer.app.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.bravilin.app.R;

import msa.apps.podcastplayer.changelog.AppSettings;

public class AutoDeleteSettingsHelper {

    public static void showAutoDeleteOptionsDialog(final Activity activity, final Callback callback) {
        // Inflated without a parent because the dialog supplies the container through setView.
        final View content = activity.getLayoutInflater().inflate(R.layout.autodelete_settings, null);

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity.getApplication());
        // The defaults matter when a key was never written: the first two settings then start off
        // and the playlist one starts on.
        final boolean autoDeletePodcasts = prefs.getBoolean("autoRemoveOnMarkedAsPlayed", false);
        final boolean autoDeleteDownloads = prefs.getBoolean("autoDeletePlayed", false);
        final boolean autoDeletePlaylists = prefs.getBoolean("moveToPlayedPlaylist", true);

        final SwitchCompat autodeletePodcastsSwitch = (SwitchCompat) content
                .findViewById(R.id.switch1);
        final SwitchCompat autodeleteDownloadsSwitch = (SwitchCompat) content
                .findViewById(R.id.sw_auto_delete_downloads);
        final SwitchCompat autodeletePlaylistsSwitch = (SwitchCompat) content
                .findViewById(R.id.switch2);

        autodeletePodcastsSwitch.setChecked(autoDeletePodcasts);
        autodeleteDownloadsSwitch.setChecked(autoDeleteDownloads);
        autodeletePlaylistsSwitch.setChecked(autoDeletePlaylists);

        // Runs for direct toggles and also when a row click below calls setChecked, since a switch
        // fires this listener whenever its state changes.
        autodeletePodcastsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton v, final boolean b) {
                AppSettings.setAutoRemoveOnMarkedAsPlayed(activity, b);
                callback.onAutoDeleteUpdated(AutoDeleteType.Podcast, b);
            }
        });

        autodeleteDownloadsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton v, final boolean b) {
                AppSettings.setAutoDeletePlayed(activity, b);
                callback.onAutoDeleteUpdated(AutoDeleteType.Downloads, b);
            }
        });

        autodeletePlaylistsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton v, final boolean b) {
                AppSettings.setMoveToPlayedPlaylist(activity, b);
                callback.onAutoDeleteUpdated(AutoDeleteType.Playlists, b);
            }

        });

        content.findViewById(R.id.settings_item_auto_delete).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        boolean newSetting = false;
                        // Inverts the current switch state, so a checked switch gives false;
                        // setChecked then changes the state, which also triggers the switch
                        // listener above, so the setting is stored and the callback told twice
                        // with the same value.
                        if (!autodeletePodcastsSwitch
                                .isChecked()) {
                            newSetting = true;
                        }
                        AppSettings.setAutoRemoveOnMarkedAsPlayed(activity, newSetting);
                        autodeletePodcastsSwitch
                                .setChecked(newSetting);
                        callback.onAutoDeleteUpdated(AutoDeleteType.Podcast, newSetting);
                    }
                });
        content.findViewById(R.id.settings_item_auto_delete_downloads).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        boolean newSetting = false;
                        // Same row toggle as above, for the downloads switch and its setting.
                        if (!autodeleteDownloadsSwitch
                                .isChecked()) {
                            newSetting = true;
                        }
                        AppSettings.setAutoDeletePlayed(activity, newSetting);
                        autodeleteDownloadsSwitch
                                .setChecked(newSetting);
                        callback.onAutoDeleteUpdated(AutoDeleteType.Downloads, newSetting);
                    }
                });
        content.findViewById(R.id.settings_item_auto_delete_playlists).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        boolean newSetting = false;
                        // Same toggle for the playlists switch; its listener likewise fires again
                        // on setChecked.
                        if (!autodeletePlaylistsSwitch.isChecked()) {
                            newSetting = true;
                        }
                        AppSettings.setMoveToPlayedPlaylist(activity, newSetting);
                        autodeletePlaylistsSwitch.setChecked(newSetting);
                        callback.onAutoDeleteUpdated(AutoDeleteType.Playlists, newSetting);
                    }
                });

        // No negative button or cancel handling is set, because each change has already been saved
        // when it was made.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        builder.setTitle(R.string.auto_delete);
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tells the callback which switch changed: Podcast for the mark-as-played removal switch,
     * Downloads for the downloads switch, Playlists for the played-playlist switch.
     */
    public enum AutoDeleteType {
        Podcast,
        Downloads,
        Playlists
    }

    /**
     * Receives each change with its new value; it can be called more than once for a single row
     * tap, so handlers should tolerate repeats.
     */
    public interface Callback {
        void onAutoDeleteUpdated(AutoDeleteType type, boolean autoDelete);
    }
}
