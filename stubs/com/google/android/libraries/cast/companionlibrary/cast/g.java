// Stand-in for the Cast Companion Library's CastConfiguration (obfuscated name g; the library is
// not served by any registry). Built by i; the stand-in device only keeps the application id.
package com.google.android.libraries.cast.companionlibrary.cast;

public final class g {
    private final String applicationId;

    g(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
