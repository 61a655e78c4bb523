package msa.apps.podcastplayer.sync.dropboxv2;

import com.dropbox.core.v2.DbxClientV2;

/**
 * A Dropbox account as the sync code knows it: its access token, null when no account is linked,
 * and the SDK client for it.
 */
public class DropboxClient {
    private final String accessToken;
    private DbxClientV2 dbxClient;

    DropboxClient(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The SDK client, made on first use; null without a token.
     */
    synchronized DbxClientV2 getDbxClient() {
        if (dbxClient == null && accessToken != null) {
            dbxClient = new DbxClientV2(DropboxClientProvider.requestConfig(), accessToken);
        }
        return dbxClient;
    }
}
