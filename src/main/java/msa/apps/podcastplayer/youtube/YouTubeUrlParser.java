package msa.apps.podcastplayer.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads ids out of YouTube links: list= for playlists, /user/NAME for users and /channel/ID for
 * channels. Each returns null when the link holds no such part.
 */
public final class YouTubeUrlParser {
    private static final Pattern PLAYLIST = Pattern.compile("[?&](?:list|playlist_id)=([^&#]+)");
    private static final Pattern USER = Pattern.compile("/user/([^/?&#]+)|[?&]user=([^&#]+)");
    private static final Pattern CHANNEL = Pattern.compile("/channel/([^/?&#]+)|[?&]channel_id=([^&#]+)");

    private YouTubeUrlParser() {
    }

    public static String extractPlaylistId(String url) {
        return find(PLAYLIST, url);
    }

    public static String extractUserId(String url) {
        return find(USER, url);
    }

    public static String extractChannelId(String url) {
        return find(CHANNEL, url);
    }

    private static String find(Pattern pattern, String url) {
        if (url == null) {
            return null;
        }
        Matcher m = pattern.matcher(url);
        if (!m.find()) {
            return null;
        }
        for (int i = 1; i <= m.groupCount(); i++) {
            if (m.group(i) != null) {
                return m.group(i);
            }
        }
        return null;
    }
}
