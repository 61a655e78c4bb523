/*
 * Builds the speed dialog in code on each show call: a label, a seek bar and a checkbox inside a
 * framework alert dialog. toProgress and toSpeed convert between bar steps and speeds, so each
 * step is one tenth and the bar spans 0 to 25. The only state kept across calls is the callback
 * field. It is read at event time, when the bar moves or OK is pressed, so a callback set after
 * show still gets later events.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import msa.apps.podcastplayer.R;

/**
 * Lets the user pick the playback speed (0.5x to 3.0x in steps of 0.1) and switch the
 * variable-speed player on or off. Speed changes reach the callback at once; the toggle is passed
 * on when the dialog is confirmed.
 */
public class PlaybackSpeedDialog {
    static final float MIN_SPEED = 0.5f;
    static final float MAX_SPEED = 3.0f;

    private PlaybackSpeedCallback callback;

    public void setCallback(PlaybackSpeedCallback callback) {
        this.callback = callback;
    }

    /** Speed to seek-bar steps: 0.5 gives 0, 1.0 gives 5, 3.0 gives 25. */
    static int toProgress(float speed) {
        if (speed < MIN_SPEED)
            speed = MIN_SPEED;
        if (speed > MAX_SPEED)
            speed = MAX_SPEED;
        // Rounding absorbs float error: 1.3 gives (1.3 - 0.5) * 10, about 8.0, which rounds to 8.
        return Math.round((speed - MIN_SPEED) * 10);
    }

    static float toSpeed(int progress) {
        // Dividing by 10.0f keeps the tenths; step 8 gives 0.5 + 0.8 = 1.3, where int division
        // would give 0.5.
        return MIN_SPEED + progress / 10.0f;
    }

    public void show(Context context, float speed, final boolean variableSpeed) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final TextView speedText = new TextView(context);
        speedText.setText(String.format("%.1fx", speed));
        content.addView(speedText);

        SeekBar seekBar = new SeekBar(context);
        // The max comes from the same conversion (25), so the bar's ends match MIN_SPEED and
        // MAX_SPEED.
        seekBar.setMax(toProgress(MAX_SPEED));
        // This runs before the listener is attached, so the starting position fires no callback;
        // out-of-range speeds are clamped to an end.
        seekBar.setProgress(toProgress(speed));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                float newSpeed = toSpeed(progress);
                speedText.setText(String.format("%.1fx", newSpeed));
                // The label follows every change, but only user moves are passed to the callback.
                if (fromUser && callback != null)
                    callback.onPlaybackSpeedChanged(newSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        content.addView(seekBar);

        final CheckBox toggle = new CheckBox(context);
        toggle.setText(R.string.variable_playback_speed);
        toggle.setChecked(variableSpeed);
        content.addView(toggle);

        new AlertDialog.Builder(context)
                .setTitle(R.string.playback_speed)
                .setView(content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // oldChoice is the value passed to show, not read again, so the callback
                        // can compare it with the checkbox's final state.
                        if (callback != null)
                            callback.onDialogConfirm(dialog, variableSpeed, toggle.isChecked());
                    }
                })
                .create().show();
    }
}
