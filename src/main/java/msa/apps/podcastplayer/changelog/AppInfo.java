/*
 * Reads the app's name and website from string resources and its version name from the package
 * manager, once at construction; if the package lookup throws, the version stays as the empty
 * string.
 */
package msa.apps.podcastplayer.changelog;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's name, version and web address, as the share footer shows them.
 */
class AppInfo {
    final String appName;
    final String appVersion;
    final String appUrl;

    AppInfo(Context context) {
        appName = context.getString(R.string.app_name);
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = version;
        appUrl = context.getString(R.string.app_website);
    }
}
