/*
 * Dialog button handler that asks for storage permission again, but only while the activity's
 * permission counter is below 1.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Requests the permissions again while none have been requested yet.
 */
class PromptListener implements DialogInterface.OnClickListener {

    final AbstractPodcastPlayerActivity activity;

    PromptListener(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The counter is static, so it is shared by every activity instance.
        if (AbstractPodcastPlayerActivity.permissionCounter < 1) {
            PermissionHelper.requestStoragePermission(activity);
        }
    }
};
