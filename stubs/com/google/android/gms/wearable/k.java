// Stand-in for play-services-wearable DataItem (obfuscated name k; not served by any registry):
// b() = getUri.
package com.google.android.gms.wearable;

import android.net.Uri;

public class k {
    private final Uri uri;
    private final m dataMap;

    k(Uri uri, m dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri b() {
        return uri;
    }

    m getDataMap() {
        return dataMap;
    }
}
