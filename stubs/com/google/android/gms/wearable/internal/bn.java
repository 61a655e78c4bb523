// Stand-in for play-services-wearable's listener stub (obfuscated name bn; not served by any
// registry): the IWearableListener binder (ac) that carries a registered listener to the wearable
// service; a() = clear, which drops the listener once it is removed. No wearable service is
// served, so the stand-in carries no listener and has nothing to drop.
package com.google.android.gms.wearable.internal;

public abstract class bn extends ac {
    public void a() {
    }
}
