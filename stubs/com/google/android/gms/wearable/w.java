// Stand-in for play-services-wearable Wearable (obfuscated name w; not served by any registry):
// a = DataApi, c = MessageApi, d = NodeApi, l = API; all talk to the stand-in watch.
package com.google.android.gms.wearable;

public final class w {
    public static final com.google.android.gms.common.api.a l = new com.google.android.gms.common.api.a("Wearable.API");
    public static final d a = new d();
    public static final o c = new StandInMessageApi();
    public static final t d = new StandInNodeApi();

    private w() {
    }
}
