/*
 * Builds and shows a feedback dialog on the given activity with a settings button and a close
 * button; both button listeners receive this runnable rather than the activity.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;

class ShowConfirmDialogRunnable2 implements Runnable {
    final AbstractPodcastPlayerActivity activity;

    ShowConfirmDialogRunnable2(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.feedback)
                .setMessage(R.string.send_feedback_for_awesome_app)
                .setPositiveButton(R.string.settings, new OpenPreferencesListener(this))
                .setNegativeButton(R.string.close, new DismissDialogListener3(this))
                .show();
    }
}
