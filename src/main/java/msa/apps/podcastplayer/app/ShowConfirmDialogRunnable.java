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
        // Built and shown in one call; OK asks for the storage permission again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.clear_local_storage)
                .setMessage(R.string.clear_local_storage_msg)
                .setPositiveButton(R.string.ok, new PromptListener(activity))
                .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                .show();

    }
}
