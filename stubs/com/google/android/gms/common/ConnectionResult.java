// Stand-in for play-services-base ConnectionResult (not served by any registry). The stand-in
// client never fails to connect, so none is ever reported.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
