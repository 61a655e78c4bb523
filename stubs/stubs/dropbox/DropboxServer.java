// Stand-in for the Dropbox API v2 (api.dropboxapi.com and content.dropboxapi.com): a small local
// HTTP server keeping the files of one account in a local folder. The app reaches it when the
// system property dropbox.base.url holds its address (sync/dropboxv2/DropboxClientProvider), and
// sign-in then hands back a fixed token; any bearer token is taken.
//   POST /2/files/upload        Dropbox-API-Arg {"path":..}, the file as body: stores it (always
//                               overwriting) and answers its metadata
//   POST /2/files/download      Dropbox-API-Arg {"path":..}: the file, its metadata in the
//                               Dropbox-API-Result header
//   POST /2/files/get_metadata  {"path":..}: metadata of a file or folder
//   POST /2/files/list_folder   {"path":..} ("" is the root): the folder's entries, in one page
// Paths are case-insensitive as in Dropbox: files are kept under their lower-case path. A missing
// path answers 409 path/not_found, a missing token 401 invalid_access_token.
// Run: java -cp <classes> stubs.dropbox.DropboxServer [port, 8093] [folder, <tmp>/dropbox-stand-in]
package stubs.dropbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Locale;

import stubs.StubData;

public final class DropboxServer {
    private static final String NOT_FOUND =
            "{\"error_summary\": \"path/not_found/.\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"not_found\"}}}";

    private final Path root;

    private DropboxServer(Path root) {
        this.root = root;
    }

    /** Starts the server on the given port of 127.0.0.1 (0 for any free port), files in root. */
    public static HttpServer start(int port, Path root) throws IOException {
        Files.createDirectories(root);
        DropboxServer dropbox = new DropboxServer(root);
        return StubData.serve(port, dropbox::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        Path folder = args.length > 1 ? Paths.get(args[1])
                : Paths.get(System.getProperty("java.io.tmpdir"), "dropbox-stand-in");
        HttpServer server = start(port, folder);
        System.out.println("Dropbox stand-in on http://127.0.0.1:" + server.getAddress().getPort() + ", files in "
                + folder.toAbsolutePath() + " (run the app with -Ddropbox.base.url=http://127.0.0.1:"
                + server.getAddress().getPort() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            StubData.send(exchange, 401, "application/json",
                    "{\"error_summary\": \"invalid_access_token/.\", \"error\": {\".tag\": \"invalid_access_token\"}}");
            return;
        }
        String endpoint = exchange.getRequestURI().getPath();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String arg = endpoint.equals("/2/files/upload") || endpoint.equals("/2/files/download")
                ? exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")
                : new String(body, StandardCharsets.UTF_8);
        String path = arg == null ? null : jsonString(arg, "path");
        if (!"POST".equals(exchange.getRequestMethod()) || path == null) {
            StubData.send(exchange, 400, "text/plain", "Error in call to API function \"" + endpoint + "\"");
            return;
        }
        Path file = resolve(path);
        if (file == null) {
            StubData.send(exchange, 400, "text/plain", "Error in call to API function \"" + endpoint + "\": bad path");
            return;
        }
        switch (endpoint) {
            case "/2/files/upload":
                Files.createDirectories(file.getParent());
                Path part = file.resolveSibling(file.getFileName() + ".part");
                Files.write(part, body);
                Files.move(part, file, StandardCopyOption.REPLACE_EXISTING);
                StubData.send(exchange, 200, "application/json", metadata(file, path));
                break;
            case "/2/files/download":
                if (!Files.isRegularFile(file)) {
                    StubData.send(exchange, 409, "application/json", NOT_FOUND);
                    break;
                }
                exchange.getResponseHeaders().set("Dropbox-API-Result", ascii(metadata(file, path)));
                StubData.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                break;
            case "/2/files/get_metadata":
                if (!Files.exists(file) || file.equals(root)) {
                    StubData.send(exchange, 409, "application/json", NOT_FOUND);
                    break;
                }
                StubData.send(exchange, 200, "application/json", metadata(file, path));
                break;
            case "/2/files/list_folder":
                if (!Files.isDirectory(file)) {
                    StubData.send(exchange, 409, "application/json", NOT_FOUND);
                    break;
                }
                StringBuilder entries = new StringBuilder();
                File[] children = file.toFile().listFiles((dir, name) -> !name.endsWith(".part"));
                Arrays.sort(children);
                for (File child : children) {
                    if (entries.length() > 0) {
                        entries.append(", ");
                    }
                    entries.append(metadata(child.toPath(), path + "/" + child.getName()));
                }
                StubData.send(exchange, 200, "application/json",
                        "{\"entries\": [" + entries + "], \"cursor\": \"stand-in\", \"has_more\": false}");
                break;
            default:
                StubData.send(exchange, 400, "text/plain", "Unknown API function: \"" + endpoint + "\"");
        }
    }

    /** The local file of a Dropbox path, or null for a path leaving the folder. */
    private Path resolve(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        while (lower.startsWith("/")) {
            lower = lower.substring(1);
        }
        Path file = root.resolve(lower).normalize();
        return file.startsWith(root.normalize()) ? file : null;
    }

    /** The file's or folder's metadata as the API gives it. */
    private String metadata(Path file, String path) throws IOException {
        String display = path.startsWith("/") ? path : "/" + path;
        String name = display.substring(display.lastIndexOf('/') + 1);
        String common = "\"name\": " + StubData.json(name)
                + ", \"id\": \"id:" + Integer.toHexString(display.toLowerCase(Locale.ROOT).hashCode()) + "\""
                + ", \"path_lower\": " + StubData.json(display.toLowerCase(Locale.ROOT))
                + ", \"path_display\": " + StubData.json(display);
        if (Files.isDirectory(file)) {
            return "{\".tag\": \"folder\", " + common + "}";
        }
        long modified = Files.getLastModifiedTime(file).toMillis();
        String time = Instant.ofEpochMilli(modified).truncatedTo(ChronoUnit.SECONDS).toString();
        return "{\".tag\": \"file\", " + common
                + ", \"client_modified\": \"" + time + "\", \"server_modified\": \"" + time + "\""
                + ", \"rev\": \"" + String.format(Locale.ROOT, "%012x", modified) + "\""
                + ", \"size\": " + Files.size(file) + "}";
    }

    /** A header carries ASCII only: other characters are escaped as JSON allows. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                b.append(c);
            } else {
                b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    /** The string value of a key of a flat JSON object, unescaped; null when it has none. */
    static String jsonString(String json, String key) {
        int at = json.indexOf("\"" + key + "\"");
        if (at < 0) {
            return null;
        }
        int i = json.indexOf(':', at + key.length() + 2);
        if (i < 0) {
            return null;
        }
        i++;
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        if (i >= json.length() || json.charAt(i) != '"') {
            return null;
        }
        StringBuilder value = new StringBuilder();
        for (i++; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                return value.toString();
            }
            if (c == '\\' && i + 1 < json.length()) {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n': value.append('\n'); break;
                    case 't': value.append('\t'); break;
                    case 'r': value.append('\r'); break;
                    case 'b': value.append('\b'); break;
                    case 'f': value.append('\f'); break;
                    case 'u':
                        value.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    default: value.append(e);
                }
            } else {
                value.append(c);
            }
        }
        return null;
    }
}
