// Stand-in for play-services-cast MediaQueueItem (not served by any registry). The stand-in cast
// device keeps no queue, so no item is ever made.
package com.google.android.gms.cast;

public final class MediaQueueItem {
}
