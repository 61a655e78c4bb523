package msa.apps.podcastplayer.feed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * Test rule: a local HTTP server for the feed tests, started before each test and stopped after
 * it. Each routed path answers as given; any other path answers 404.
 */
public class FeedServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Function<RecordedRequest, MockResponse>> routes = new HashMap<>();

    /** Serves the text that the supplier gives at the time of each request. */
    public FeedServer feed(String path, Supplier<String> body) {
        return route(path, request -> new MockResponse().setBody(body.get()));
    }

    public FeedServer route(String path, Function<RecordedRequest, MockResponse> answer) {
        routes.put(path, answer);
        return this;
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Function<RecordedRequest, MockResponse> answer = routes.get(request.getPath());
                return answer != null ? answer.apply(request) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
