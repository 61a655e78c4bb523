package msa.apps.podcastplayer.app;

import android.app.AlertDialog;

/**
 * Runnable to show confirm dialog.
 */

class ShowConfirmDialogRunnable implements Runnable {
    final AbstractPodcastPlayerActivity activity;

    ShowConfirmDialogRunnable(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Built and shown in one call; both buttons get listeners created with this runnable.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.clear_local_storage)
                .setMessage(R.string.clear_local_storage_msg)
                .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                .show();

    }
}
