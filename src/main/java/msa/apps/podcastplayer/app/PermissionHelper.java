/*
 * Drives the storage-permission flow. requestStoragePermission applies loading flags at once when
 * write access is already held; otherwise it asks the system with request code 0. The answer must
 * then be passed to onRequestPermissionsResult, which applies or clears those flags.
 */
package msa.apps.podcastplayer.app;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

public final class PermissionHelper {
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestStoragePermission(AbstractPodcastPlayerActivity activity) {
        if (PermissionUtils.hasAllPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.applyLoadingFlags();
        } else {
            if (PermissionUtils.anyShouldShowRationale(activity,
                    STORAGE_PERMISSIONS)) {
                // confirmAction runs first when a rationale should be shown, but the request is
                // made either way.
                activity.confirmAction();

            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }
    }

    public static void onRequestPermissionsResult(
            AbstractPodcastPlayerActivity activity, int requestCode,
            int[] grantResults) {
        // Only request code 0, the code used above, is handled; other codes are ignored.
        switch (requestCode) {
            case 0:
                if (PermissionUtils.allGranted(grantResults)) {
                    activity.applyLoadingFlags();
                } else {
                    activity.clearLoadingFlags();
                }
        }
    }
}
