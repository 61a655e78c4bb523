package msa.apps.podcastplayer.app.service;

import android.app.IntentService;

/**
 * Base class for a service.
 */
public abstract class WakefulIntentService extends IntentService {

    /**
     * IntentService uses the name for its worker thread.
     */
    protected WakefulIntentService(String name) {
        super(name);
    }
}
