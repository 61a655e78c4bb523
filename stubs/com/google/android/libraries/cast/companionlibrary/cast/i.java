// Stand-in for the Cast Companion Library's CastConfiguration.Builder (obfuscated name i; the
// library is not served by any registry). The feature switches (notification, lock screen,
// reconnection, caption and debug options, notification actions) have no effect on the stand-in
// device; a() builds the configuration.
package com.google.android.libraries.cast.companionlibrary.cast;

public final class i {
    private final String applicationId;

    public i(String applicationId) {
        this.applicationId = applicationId;
    }

    public i b() {
        return this;
    }

    public i c() {
        return this;
    }

    public i d() {
        return this;
    }

    public i e() {
        return this;
    }

    public i f() {
        return this;
    }

    public i g() {
        return this;
    }

    public i a(int policy) {
        return this;
    }

    public i a(int actionType, boolean showInCompactView) {
        return this;
    }

    public i a(boolean value) {
        return this;
    }

    public g a() {
        return new g(applicationId);
    }
}
