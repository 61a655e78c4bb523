// Stand-in for play-services-wearable WearableStatusCodes (obfuscated name an; not served by any
// registry): b(code) = getStatusCodeString.
package com.google.android.gms.wearable;

public final class an {
    private an() {
    }

    public static String b(int code) {
        switch (code) {
            case 0:
                return "SUCCESS";
            case 4000:
                return "TARGET_NODE_NOT_CONNECTED";
            case 4001:
                return "DUPLICATE_LISTENER";
            case 4002:
                return "UNKNOWN_LISTENER";
            case 4003:
                return "DATA_ITEM_TOO_LARGE";
            case 4004:
                return "INVALID_TARGET_NODE";
            case 4005:
                return "ASSET_UNAVAILABLE";
            // Codes other than those listed all get the unknown text in this stub, whereas the
            // library names common ones through CommonStatusCodes.
            default:
                return "unknown status code: " + code;
        }
    }
}
