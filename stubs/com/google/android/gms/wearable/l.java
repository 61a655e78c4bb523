// Stand-in for play-services-wearable DataItemAsset (obfuscated name l; not served by any
// registry): a() = freeze, b() = getId, c() = getDataItemKey.
package com.google.android.gms.wearable;

public interface l {
    Object a();

    String b();

    String c();
}
