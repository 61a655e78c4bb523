// Stand-in for YouTube's public channel and playlist feeds (https://www.youtube.com/feeds/videos.xml):
// a small local HTTP server answering from data/youtube/{channels,playlists,videos}.tsv. The app
// reaches it when the system property youtube.base.url holds its address (youtube/api/YouTubeClient).
//   GET /feeds/videos.xml?channel_id=UC..   the channel's latest 15 videos, newest first
//   GET /feeds/videos.xml?user=NAME         the same, by the channel's user name
//   GET /feeds/videos.xml?playlist_id=PL..  the playlist's videos in playlist order
//   GET /vi/{videoId}/{name}.jpg            placeholder thumbnail (a PNG)
// Unknown channels and playlists answer 404, as YouTube does.
// Run: java -cp <classes> stubs.youtube.YouTubeFeedServer [port, 8092] [data folder, stubs/data/youtube]
package stubs.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubData;

public final class YouTubeFeedServer {
    private static final Pattern THUMB = Pattern.compile("^/vi/([\\w-]+)/\\w+\\.jpg$");

    private final List<Map<String, String>> channels;
    private final List<Map<String, String>> playlists;
    private final List<Map<String, String>> videos;

    private YouTubeFeedServer(Path dataDir) throws IOException {
        channels = StubData.readTsv(dataDir.resolve("channels.tsv"));
        playlists = StubData.readTsv(dataDir.resolve("playlists.tsv"));
        videos = StubData.readTsv(dataDir.resolve("videos.tsv"));
    }

    /** Starts the server on the given port of 127.0.0.1 (0 for any free port). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        YouTubeFeedServer youtube = new YouTubeFeedServer(dataDir);
        return StubData.serve(port, youtube::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/youtube");
        HttpServer server = start(port, data);
        System.out.println("YouTube feed stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + " (run the app with -Dyoutube.base.url=http://127.0.0.1:" + server.getAddress().getPort() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m;
        if (path.equals("/feeds/videos.xml")) {
            Map<String, String> query = StubData.query(exchange);
            if (query.containsKey("playlist_id")) {
                playlistFeed(exchange, query.get("playlist_id"));
            } else if (query.containsKey("channel_id")) {
                channelFeed(exchange, find(channels, "channelId", query.get("channel_id")));
            } else if (query.containsKey("user")) {
                channelFeed(exchange, find(channels, "user", query.get("user")));
            } else {
                StubData.send(exchange, 400, "text/plain", "channel_id, user or playlist_id required");
            }
        } else if ((m = THUMB.matcher(path)).matches()) {
            StubData.send(exchange, 200, "image/png", StubData.placeholderPng(m.group(1), 120));
        } else {
            StubData.send(exchange, 404, "text/plain", "not found");
        }
    }

    private void channelFeed(HttpExchange exchange, Map<String, String> channel) throws IOException {
        if (channel == null) {
            StubData.send(exchange, 404, "text/plain", "no such channel");
            return;
        }
        String id = channel.get("channelId");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> v : videos) {
            if (v.get("channelId").equals(id)) {
                list.add(v);
            }
        }
        // ISO dates sort as text: newest first, at most 15, as YouTube's feed gives them.
        list.sort((a, b) -> b.get("published").compareTo(a.get("published")));
        String base = StubData.base(exchange);
        StringBuilder b = head(base, "channel_id=" + id, "yt:channel:" + id);
        b.append("<yt:channelId>").append(id).append("</yt:channelId>\n");
        feedInfo(b, base, channel.get("title"), channel, base + "/channel/" + id);
        entries(b, base, list.subList(0, Math.min(15, list.size())));
        send(exchange, b);
    }

    private void playlistFeed(HttpExchange exchange, String playlistId) throws IOException {
        Map<String, String> playlist = find(playlists, "playlistId", playlistId);
        Map<String, String> channel = playlist == null ? null : find(channels, "channelId", playlist.get("channelId"));
        if (channel == null) {
            StubData.send(exchange, 404, "text/plain", "no such playlist");
            return;
        }
        // Matching videos keep the row order of videos.tsv; no separate playlist position is read.
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> v : videos) {
            if (Arrays.asList(v.get("playlistIds").split(",")).contains(playlistId)) {
                list.add(v);
            }
        }
        String base = StubData.base(exchange);
        StringBuilder b = head(base, "playlist_id=" + playlistId, "yt:playlist:" + playlistId);
        b.append("<yt:playlistId>").append(playlistId).append("</yt:playlistId>\n")
                .append("<yt:channelId>").append(channel.get("channelId")).append("</yt:channelId>\n");
        feedInfo(b, base, playlist.get("title"), channel, base + "/playlist?list=" + playlistId);
        entries(b, base, list.subList(0, Math.min(15, list.size())));
        send(exchange, b);
    }

    private static StringBuilder head(String base, String query, String id) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns=\"http://www.w3.org/2005/Atom\">\n")
                .append("<link rel=\"self\" href=\"").append(StubData.xml(base + "/feeds/videos.xml?" + query)).append("\"/>\n")
                .append("<id>").append(StubData.xml(id)).append("</id>\n");
    }

    private static void feedInfo(StringBuilder b, String base, String title, Map<String, String> channel, String link) {
        String channelUrl = base + "/channel/" + channel.get("channelId");
        b.append("<title>").append(StubData.xml(title)).append("</title>\n")
                .append("<link rel=\"alternate\" href=\"").append(StubData.xml(link)).append("\"/>\n")
                .append("<author><name>").append(StubData.xml(channel.get("title"))).append("</name><uri>")
                .append(StubData.xml(channelUrl)).append("</uri></author>\n")
                .append("<published>").append(channel.get("published")).append("</published>\n");
    }

    private void entries(StringBuilder b, String base, List<Map<String, String>> list) {
        for (Map<String, String> v : list) {
            String id = v.get("videoId");
            Map<String, String> channel = find(channels, "channelId", v.get("channelId"));
            String channelTitle = channel == null ? "" : channel.get("title");
            // Each entry's <updated> repeats its published date and the entry has no
            // <media:community> block with rating and view counts, unlike YouTube's feed, where
            // updated can be later than published and those statistics are included.
            b.append("<entry>\n<id>yt:video:").append(id).append("</id>\n")
                    .append("<yt:videoId>").append(id).append("</yt:videoId>\n")
                    .append("<yt:channelId>").append(v.get("channelId")).append("</yt:channelId>\n")
                    .append("<title>").append(StubData.xml(v.get("title"))).append("</title>\n")
                    .append("<link rel=\"alternate\" href=\"").append(StubData.xml(base + "/watch?v=" + id)).append("\"/>\n")
                    .append("<author><name>").append(StubData.xml(channelTitle)).append("</name><uri>")
                    .append(StubData.xml(base + "/channel/" + v.get("channelId"))).append("</uri></author>\n")
                    .append("<published>").append(v.get("published")).append("</published>\n")
                    .append("<updated>").append(v.get("published")).append("</updated>\n")
                    .append("<media:group>\n<media:title>").append(StubData.xml(v.get("title"))).append("</media:title>\n")
                    .append("<media:content url=\"").append(StubData.xml(base + "/v/" + id + "?version=3"))
                    .append("\" type=\"application/x-shockwave-flash\" width=\"640\" height=\"390\"/>\n")
                    .append("<media:thumbnail url=\"").append(StubData.xml(base + "/vi/" + id + "/hqdefault.jpg"))
                    .append("\" width=\"480\" height=\"360\"/>\n")
                    .append("<media:description>").append(StubData.xml(v.get("description"))).append("</media:description>\n")
                    .append("</media:group>\n</entry>\n");
        }
    }

    private static void send(HttpExchange exchange, StringBuilder b) throws IOException {
        b.append("</feed>\n");
        StubData.send(exchange, 200, "text/xml; charset=UTF-8", b.toString());
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, String> row : rows) {
            if (value.equalsIgnoreCase(row.get(column))) {
                return row;
            }
        }
        return null;
    }
}
