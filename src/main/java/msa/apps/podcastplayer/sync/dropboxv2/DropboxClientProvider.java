package msa.apps.podcastplayer.sync.dropboxv2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.OkHttp3Requestor;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the client of the linked Dropbox account for the transfer tasks.
 *
 * The system property dropbox.base.url (e.g. http://127.0.0.1:8093) sends every Dropbox API call
 * to that address instead of api.dropboxapi.com and content.dropboxapi.com: the local stand-in
 * server (stubs.dropbox.DropboxServer). Sign-in then needs no Dropbox page: the stand-in hands
 * back STAND_IN_TOKEN.
 */
public final class DropboxClientProvider {
    /** The token the sign-in stand-in hands back; the stand-in server takes any token. */
    public static final String STAND_IN_TOKEN = "stand-in-access-token";

    private static DropboxClient client = new DropboxClient(null);

    private DropboxClientProvider() {
    }

    /**
     * A null token unlinks: the client then reports no token and its transfers fail.
     */
    public static synchronized void setAccessToken(String accessToken) {
        if (accessToken == null ? client.getAccessToken() != null : !accessToken.equals(client.getAccessToken())) {
            client = new DropboxClient(accessToken);
        }
    }

    public static synchronized DropboxClient getClient() {
        return client;
    }

    /** The stand-in server's address, or null for the real Dropbox. */
    public static String getStandInBaseUrl() {
        return System.getProperty("dropbox.base.url");
    }

    static DbxRequestConfig requestConfig() {
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(HttpRequestor.DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(HttpRequestor.DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(HttpRequestor.DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        String standIn = getStandInBaseUrl();
        if (standIn != null) {
            final HttpUrl base = HttpUrl.get(standIn);
            http.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                Response response = chain.proceed(request.newBuilder().url(url).build());
                // Dropbox answers over HTTP/2, whose header names are lower case, and the SDK
                // looks them up so (dropbox-api-result); the local server's are not.
                Headers.Builder headers = new Headers.Builder();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(response.headers().name(i).toLowerCase(Locale.US), response.headers().value(i));
                }
                return response.newBuilder().headers(headers.build()).build();
            });
        }
        return DbxRequestConfig.newBuilder("PodcastPlayer")
                .withHttpRequestor(new OkHttp3Requestor(http.build()))
                .build();
    }
}
