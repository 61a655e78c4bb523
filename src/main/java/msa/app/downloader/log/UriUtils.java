package msa.app.downloader.log;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Turns a download address into a URI. Feed addresses often hold characters a URI does not allow
 * as they are (spaces, non-ASCII letters): those are quoted part by part.
 */
public class UriUtils {

    public static URI toUri(String url) throws URISyntaxException, MalformedURLException {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            URL u = new URL(url);
            return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
                    u.getQuery(), u.getRef());
        }
    }
}
