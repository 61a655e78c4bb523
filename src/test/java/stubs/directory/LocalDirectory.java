package stubs.directory;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.file.Paths;
import org.junit.rules.ExternalResource;

/**
 * The directory stand-in on a free local port, with the app's directory base URL pointed at it:
 * for each test as a rule, or for one test in a try-with-resources block.
 */
public class LocalDirectory extends ExternalResource implements AutoCloseable {
    private HttpServer server;
    private String baseUrl;

    /** Starts the server on stubs/data/directory and points directory.base.url at it. */
    public LocalDirectory open() throws IOException {
        server = DirectoryServer.start(0, Paths.get("stubs/data/directory"));
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("directory.base.url", baseUrl);
        return this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    @Override
    public void close() {
        System.clearProperty("directory.base.url");
        server.stop(0);
    }

    @Override
    protected void before() throws IOException {
        open();
    }

    @Override
    protected void after() {
        close();
    }
}
