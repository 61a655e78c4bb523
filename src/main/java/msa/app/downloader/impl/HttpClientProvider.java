/*
 * Lazily builds one OkHttpClient.Builder under a class lock and returns that same builder object
 * to every caller. It is preset to keep cookies only for their originating server, to use 30
 * second connect, read and write timeouts, and to follow redirects, including those between HTTP
 * and HTTPS.
 */
package msa.app.downloader.impl;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class HttpClientProvider {
    private static volatile OkHttpClient.Builder clientBuilder = null;

    public static OkHttpClient.Builder getHttpClient() {
        synchronized (HttpClientProvider.class) {
            if (clientBuilder == null) {
                // This JVM-wide system property is set once, on the first call only; later calls
                // skip this whole block.
                System.setProperty("http.maxConnections", String.valueOf(8));
                final OkHttpClient.Builder builder = new OkHttpClient.Builder();

                final CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
                builder.cookieJar(new JavaNetCookieJar(cookieManager));
                builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
                        .readTimeout(30000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30000, TimeUnit.MILLISECONDS);
                builder.followRedirects(true).followSslRedirects(true);

                clientBuilder = builder;
            }

            return clientBuilder;
        }
    }
}
