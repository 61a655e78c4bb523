/*
 * Serves a 16×16 single-colour PNG from a JDK HttpServer on the loopback address and loads it
 * through ImageLoaderBuilder, which hands the result to a callback. A second test leaves the URL
 * out and checks that the placeholder is set on the view and no bitmap is delivered.
 */
package msa.apps.podcastplayer.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    private String baseUrl;

    @Before
    public void serveArtwork() throws Exception {
        Bitmap art = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Every pixel has the same colour, so whatever size the loader scales the image to, the
        // centre pixel keeps that colour.
        art.eraseColor(0xff3395d7);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();

        // Binding port 0 takes a free port, which is read back from the server address for
        // baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/art.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The content length is fixed to the PNG's byte count, and closing the body stream in
            // the try block ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void artworkUrlIsFetchedAndHandedToTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = baseUrl + "/art.png";
        // The lambda can only capture effectively final locals, so it writes into an array: slot 0
        // gets the URL and slot 1 the bitmap.
        final Object[] result = new Object[2];
        ImageLoaderBuilder.create(context).setWidth(8).setHeight(8).setUrl(url)
                .setCallback((loadedUrl, bitmap) -> {
                    result[0] = loadedUrl;
                    result[1] = bitmap;
                }).build().load(null);

        long deadline = System.currentTimeMillis() + 10000;
        // The load does not finish within the call, so the loop idles the main looper to let
        // posted work run, stopping once a bitmap arrives or after 10 s.
        while (result[1] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(url, result[0]);
        Bitmap bitmap = (Bitmap) result[1];
        assertNotNull(bitmap);
        assertEquals(0xff3395d7, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void noUrlGivesThePlaceholderWithoutALoad() {
        Context context = RuntimeEnvironment.getApplication();
        android.widget.ImageView view = new android.widget.ImageView(context);
        final Object[] result = new Object[1];
        ImageLoaderBuilder.create(context).setPlaceholder(android.R.drawable.ic_menu_gallery)
                .setCallback((loadedUrl, bitmap) -> result[0] = bitmap).build().load(view);
        // The shadow records which resource the view's drawable was made from, which shows that
        // the placeholder was applied.
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertNull(result[0]);
    }
}
