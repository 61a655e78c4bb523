// Stand-in (not served by any registry) for the play-services-wearable interface that
// wearable/internal/be.java implements; it declares no members there.
package com.google.android.gms.wearable;

public interface aw {
}
