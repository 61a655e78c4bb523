package msa.apps.podcastplayer.player.browser;

import android.content.Context;
import android.os.Process;

/**
 * Decides which media browser clients may browse the app's content: the app itself, the system,
 * and the Google media hosts (Android Auto, the Wear companion, the Google app's assistant).
 */
public class MediaSessionHelper {
    private static final String[] TRUSTED_PACKAGES = {
            "com.google.android.projection.gearhead",
            "com.google.android.wearable.app",
            "com.google.android.googlequicksearchbox",
            "com.google.android.autosimulator"
    };

    private final Context context;

    public MediaSessionHelper(Context context) {
        this.context = context;
    }

    public boolean isTrusted(Context context, String callingPackage, int callingUid) {
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID)
            return true;
        if (callingPackage == null)
            return false;
        if (callingPackage.equals(context.getPackageName()))
            return true;
        for (String trusted : TRUSTED_PACKAGES) {
            if (trusted.equals(callingPackage))
                return true;
        }
        return false;
    }
}
