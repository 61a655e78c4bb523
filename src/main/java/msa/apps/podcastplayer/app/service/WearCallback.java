/*
 * Implements z by casting the received y result to com.google.android.gms.wearable.g and handing
 * it to onWearableReady, whose body is empty.
 */
package msa.apps.podcastplayer.app.service;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;

class WearCallback implements z{
    final WearService service;
    WearCallback(WearService wearService) {
        this.service = wearService;
    }
    @Override
    public void a(y result) {
        this.onWearableReady((com.google.android.gms.wearable.g) result);
    }

    public void onWearableReady(com.google.android.gms.wearable.g result) {
        // empty
    }
}
