package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * @return true if any permissions should show a rationale
     */
    public static boolean anyShouldShowRationale(Activity activity, String... permissions) {
        // With no permissions passed, the loop never runs and the result is false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the Context has access to all given permissions.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. An empty list counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if all permissions are granted
     */
    public static boolean allGranted(int... grantResults) {
        // An empty results array returns true.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
