/*
 * Carries a cast session's application metadata, its session id and whether it was a reconnection,
 * all three set once by the constructor into final fields.
 */
package msa.apps.podcastplayer.player.cast.events;

import com.google.android.gms.cast.ApplicationMetadata;

public class CastSessionInfo {
    private final ApplicationMetadata applicationMetadata;
    private final String sessionId;
    private final boolean reconnected;

    public CastSessionInfo(ApplicationMetadata applicationMetadata, String sessionId, boolean reconnected) {
        this.applicationMetadata = applicationMetadata;
        this.sessionId = sessionId;
        this.reconnected = reconnected;
    }
}
