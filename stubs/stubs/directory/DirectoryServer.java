// Stand-in for the podcast directory (the iTunes Search API and its top-charts RSS generator):
// a small local HTTP server answering from data/directory/podcasts.tsv. The app reaches it when the
// system property directory.base.url holds its address (itunes/ItunesApi.directoryBaseUrl).
//   GET /search?term=..&country=..[&limit=..]           podcasts whose name or artist hold every word
//   GET [/{country}]/lookup?id=ID[,ID..]                 podcasts by directory id
//   GET /{country}/rss/toppodcasts/limit=N[/genre=G]/xml  chart of the country (and genre), by rank
//   GET /image/thumb/{id}/{size}x{size}bb.png            placeholder artwork
//   GET /feeds/{id}.rss                                  a podcast's RSS feed, episodes from episodes.tsv
// Run: java -cp <classes> stubs.directory.DirectoryServer [port, 8091] [data folder, stubs/data/directory]
package stubs.directory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubData;

public final class DirectoryServer {
    private static final Pattern LOOKUP = Pattern.compile("^(?:/([a-z]{2}))?/lookup/?$");
    private static final Pattern CHART = Pattern.compile(
            "^/([a-z]{2})/rss/toppodcasts(?:/limit=(\\d+))?(?:/genre=(-?\\d+))?/(xml|json)$");
    private static final Pattern IMAGE = Pattern.compile("^/image/thumb/(\\w+)/(\\d+)x\\d+bb\\.png$");

    private static final Pattern FEED = Pattern.compile("^/feeds/(\\w+)\\.rss$");

    private final List<Map<String, String>> podcasts;
    private final List<Map<String, String>> episodes;

    private DirectoryServer(Path dataDir) throws IOException {
        this.podcasts = StubData.readTsv(dataDir.resolve("podcasts.tsv"));
        this.episodes = StubData.readTsv(dataDir.resolve("episodes.tsv"));
    }

    /** Starts the server on the given port of 127.0.0.1 (0 for any free port). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        DirectoryServer directory = new DirectoryServer(dataDir);
        return StubData.serve(port, directory::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/directory");
        HttpServer server = start(port, data);
        System.out.println("directory stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + " (run the app with -Ddirectory.base.url=http://127.0.0.1:" + server.getAddress().getPort() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubData.query(exchange);
        Matcher m;
        if (path.equals("/search")) {
            search(exchange, query);
        } else if ((m = LOOKUP.matcher(path)).matches()) {
            lookup(exchange, query, m.group(1));
        } else if ((m = CHART.matcher(path)).matches()) {
            chart(exchange, m.group(1), m.group(2), m.group(3), m.group(4));
        } else if ((m = IMAGE.matcher(path)).matches()) {
            StubData.send(exchange, 200, "image/png", StubData.placeholderPng(m.group(1), Integer.parseInt(m.group(2))));
        } else if ((m = FEED.matcher(path)).matches()) {
            feed(exchange, m.group(1));
        } else {
            StubData.send(exchange, 404, "text/plain", "not found");
        }
    }

    // iTunes Search API: term words must all appear in the name or the artist; the storefront
    // (country, us by default) must carry the podcast.
    private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String country = query.getOrDefault("country", "us").toLowerCase(Locale.ROOT);
        List<String> words = words(query.getOrDefault("term", ""));
        int limit = parseInt(query.get("limit"), 50);
        List<Map<String, String>> found = new ArrayList<>();
        if (!words.isEmpty()) {
            for (Map<String, String> p : byRank()) {
                String text = (p.get("name") + " " + p.get("artist")).toLowerCase(Locale.ROOT);
                if (inCountry(p, country) && words.stream().allMatch(text::contains)) {
                    found.add(p);
                }
            }
        }
        sendResults(exchange, found.subList(0, Math.min(limit, found.size())), country);
    }

    private void lookup(HttpExchange exchange, Map<String, String> query, String country) throws IOException {
        List<String> ids = Arrays.asList(query.getOrDefault("id", "").split(","));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : podcasts) {
            if (ids.contains(p.get("id")) && (country == null || inCountry(p, country))) {
                found.add(p);
            }
        }
        sendResults(exchange, found, country == null ? "us" : country);
    }

    private void sendResults(HttpExchange exchange, List<Map<String, String>> found, String country) throws IOException {
        String base = StubData.base(exchange);
        StringBuilder b = new StringBuilder();
        b.append("{\n \"resultCount\":").append(found.size()).append(",\n \"results\": [");
        for (int i = 0; i < found.size(); i++) {
            Map<String, String> p = found.get(i);
            String id = p.get("id");
            b.append(i == 0 ? "\n" : ",\n").append("{\"wrapperType\":\"track\", \"kind\":\"podcast\"")
                    .append(", \"collectionId\":").append(id).append(", \"trackId\":").append(id)
                    .append(", \"artistName\":").append(StubData.json(p.get("artist")))
                    .append(", \"collectionName\":").append(StubData.json(p.get("name")))
                    .append(", \"trackName\":").append(StubData.json(p.get("name")))
                    .append(", \"collectionViewUrl\":").append(StubData.json(pageUrl(base, country, p)))
                    .append(", \"feedUrl\":").append(StubData.json(p.get("feedUrl").replace("{base}", base)))
                    .append(", \"trackViewUrl\":").append(StubData.json(pageUrl(base, country, p)))
                    .append(", \"artworkUrl30\":").append(StubData.json(artwork(base, id, 30)))
                    .append(", \"artworkUrl60\":").append(StubData.json(artwork(base, id, 60)))
                    .append(", \"artworkUrl100\":").append(StubData.json(artwork(base, id, 100)))
                    .append(", \"artworkUrl600\":").append(StubData.json(artwork(base, id, 600)))
                    .append(", \"releaseDate\":").append(StubData.json(p.get("releaseDate")))
                    .append(", \"country\":").append(StubData.json(country.toUpperCase(Locale.ROOT)))
                    .append(", \"primaryGenreName\":").append(StubData.json(p.get("genreName")))
                    .append(", \"genreIds\":[");
            String[] genres = p.get("genreIds").split(",");
            for (int g = 0; g < genres.length; g++) {
                b.append(g == 0 ? "" : ",").append(StubData.json(genres[g].trim()));
            }
            b.append("]}");
        }
        b.append("]\n}\n");
        StubData.send(exchange, 200, "text/javascript; charset=utf-8", b.toString());
    }

    // The old iTunes RSS generator: an Atom feed whose entries carry im: fields, best rank first.
    private void chart(HttpExchange exchange, String country, String limitText, String genre, String format)
            throws IOException {
        if (!format.equals("xml")) {
            StubData.send(exchange, 404, "text/plain", "only the xml chart is served");
            return;
        }
        int limit = Math.max(1, Math.min(parseInt(limitText, 10), 200));
        String base = StubData.base(exchange);
        String self = base + exchange.getRequestURI().getPath();
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<feed xmlns:im=\"http://itunes.apple.com/rss\" xmlns=\"http://www.w3.org/2005/Atom\" xml:lang=\"en\">\n")
                .append("<id>").append(StubData.xml(self)).append("</id>")
                .append("<title>iTunes Store: Top Podcasts</title>")
                .append("<updated>2024-01-01T00:00:00-07:00</updated>")
                .append("<link rel=\"self\" href=\"").append(StubData.xml(self)).append("\"/>\n");
        int count = 0;
        for (Map<String, String> p : byRank()) {
            if (count >= limit) {
                break;
            }
            if (!inCountry(p, country) || (genre != null && !inGenre(p, genre))) {
                continue;
            }
            count++;
            String id = p.get("id");
            String page = pageUrl(base, country, p);
            b.append("<entry><updated>2024-01-01T00:00:00-07:00</updated>")
                    .append("<id im:id=\"").append(id).append("\">").append(StubData.xml(page)).append("</id>")
                    .append("<title>").append(StubData.xml(p.get("name") + " - " + p.get("artist"))).append("</title>")
                    .append("<summary>").append(StubData.xml(p.get("summary"))).append("</summary>")
                    .append("<im:name>").append(StubData.xml(p.get("name"))).append("</im:name>")
                    .append("<link rel=\"alternate\" type=\"text/html\" href=\"").append(StubData.xml(page)).append("\"/>")
                    .append("<im:contentType term=\"Podcast\" label=\"Podcast\"/>")
                    .append("<category im:id=\"").append(p.get("genreIds").split(",")[0].trim())
                    .append("\" term=\"").append(StubData.xml(p.get("genreName")))
                    .append("\" label=\"").append(StubData.xml(p.get("genreName"))).append("\"/>")
                    .append("<im:artist>").append(StubData.xml(p.get("artist"))).append("</im:artist>")
                    .append("<im:price amount=\"0.00000\" currency=\"USD\">Get</im:price>");
            for (int size : new int[] {55, 60, 170}) {
                b.append("<im:image height=\"").append(size).append("\">")
                        .append(StubData.xml(artwork(base, id, size))).append("</im:image>");
            }
            b.append("<rights>").append(StubData.xml("\u00a9 " + p.get("artist"))).append("</rights>")
                    .append("<im:releaseDate label=\"").append(StubData.xml(p.get("releaseDate"))).append("\">")
                    .append(StubData.xml(p.get("releaseDate"))).append("</im:releaseDate></entry>\n");
        }
        b.append("</feed>\n");
        StubData.send(exchange, 200, "application/xml; charset=utf-8", b.toString());
    }

    // A plain podcast RSS feed (with itunes: tags) of one directory entry and its episodes.
    private void feed(HttpExchange exchange, String id) throws IOException {
        Map<String, String> p = null;
        for (Map<String, String> row : podcasts) {
            if (row.get("id").equals(id)) {
                p = row;
            }
        }
        if (p == null) {
            StubData.send(exchange, 404, "text/plain", "no such feed");
            return;
        }
        String base = StubData.base(exchange);
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n")
                .append("<title>").append(StubData.xml(p.get("name"))).append("</title>\n")
                .append("<link>").append(StubData.xml(pageUrl(base, "us", p))).append("</link>\n")
                .append("<description>").append(StubData.xml(p.get("summary"))).append("</description>\n")
                .append("<itunes:author>").append(StubData.xml(p.get("artist"))).append("</itunes:author>\n")
                .append("<itunes:image href=\"").append(StubData.xml(artwork(base, id, 600))).append("\"/>\n");
        for (Map<String, String> e : episodes) {
            if (!e.get("podcastId").equals(id)) {
                continue;
            }
            b.append("<item><title>").append(StubData.xml(e.get("title"))).append("</title>")
                    .append("<description>").append(StubData.xml(e.get("description"))).append("</description>")
                    .append("<pubDate>").append(StubData.xml(e.get("pubDate"))).append("</pubDate>")
                    .append("<guid isPermaLink=\"false\">").append(StubData.xml(e.get("guid"))).append("</guid>")
                    .append("<itunes:duration>").append(StubData.xml(e.get("duration"))).append("</itunes:duration>")
                    .append("<enclosure url=\"").append(StubData.xml(e.get("mediaUrl").replace("{base}", base)))
                    .append("\" length=\"").append(e.get("length")).append("\" type=\"").append(e.get("type"))
                    .append("\"/></item>\n");
        }
        b.append("</channel>\n</rss>\n");
        StubData.send(exchange, 200, "application/rss+xml; charset=utf-8", b.toString());
    }

    private List<Map<String, String>> byRank() {
        List<Map<String, String>> sorted = new ArrayList<>(podcasts);
        sorted.sort(Comparator.comparingInt(p -> parseInt(p.get("rank"), Integer.MAX_VALUE)));
        return sorted;
    }

    private static boolean inCountry(Map<String, String> p, String country) {
        return Arrays.asList(p.get("countries").toLowerCase(Locale.ROOT).split(",")).contains(country.toLowerCase(Locale.ROOT));
    }

    private static boolean inGenre(Map<String, String> p, String genre) {
        for (String g : p.get("genreIds").split(",")) {
            if (g.trim().equals(genre)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> words(String term) {
        List<String> words = new ArrayList<>();
        for (String w : term.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    private static String pageUrl(String base, String country, Map<String, String> p) {
        String slug = p.get("name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return base + "/" + country + "/podcast/" + slug + "/id" + p.get("id");
    }

    private static String artwork(String base, String id, int size) {
        return base + "/image/thumb/" + id + "/" + size + "x" + size + "bb.png";
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
