/*
 * Downloads a top-chart feed with OkHttp and turns it into Podcast objects with a namespace-aware
 * SAX parse. loadTopPodcasts builds the URL, rejects unsuccessful status codes and runs
 * ChartHandler over the body. It closes the response whether parsing succeeds or throws.
 * ChartHandler works as a small state machine: a feed element marks the document as a chart, and
 * each entry starts a Podcast that collects fields until its end tag. Its text buffer is cleared
 * at every start and end tag, so an end tag sees only its element's own text.
 */
package msa.apps.podcastplayer.catalog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import msa.apps.podcastplayer.feed.FeedException;
import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.itunes.TopChart;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.DateUtils2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The directory's top charts by country and genre, read from its chart feed
 * (base/{country}/rss/toppodcasts/limit={n}/genre={id}/xml, an Atom feed with im: fields).
 */
public enum PodcastCatalog {
    /**
     * A single-value enum used as a singleton; it holds no state, and each call makes its own
     * client and handler.
     */
    Instance;

    /**
     * Chart entries as podcasts, mapped as ItunesApi maps search results: page URL in url,
     * directory id in feedUrl, 60px artwork in subtitle, the largest artwork in customTitle. The
     * feed URL (imageUrl) is not in the chart; a directory lookup fills it later.
     *
     * @throws FileNotFoundException when the directory answers with an HTTP error
     * @throws FeedException when the answer is not a chart feed
     */
    public List<Podcast> loadTopPodcasts(String country, TopChart chart, int limit, PodcastGenre genre)
            throws IOException, FeedException {
        // The parts are joined as strings in the order of the pattern above: country, chart path,
        // limit, then the genre path last.
        String url = ItunesApi.directoryBaseUrl() + "/" + country + chart.getPath()
                + "/limit=" + limit + genre.getFeedPath();
        Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread until the response arrives; failures in the network
        // call come out as IOException.
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                // An HTTP error leaves as FileNotFoundException, an IOException, so it fits the
                // declared throws clause.
                throw new FileNotFoundException("HTTP " + response.code() + " for " + url);
            }
            ChartHandler handler = new ChartHandler();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // The handler matches on localName and on the namespace uri to find im: elements;
                // without namespace awareness these would not be filled in.
                factory.setNamespaceAware(true);
                InputStream in = response.body().byteStream();
                factory.newSAXParser().parse(in, handler);
            } catch (FeedException e) {
                throw e;
            } catch (SAXException | javax.xml.parsers.ParserConfigurationException e) {
                // Malformed XML and parser setup failures both become FeedException(0), the same
                // as a well-formed document that is not a chart.
                throw new FeedException(0);
            }
            // A document that parses but has no feed element is not taken as a chart.
            if (!handler.isFeed) {
                throw new FeedException(0);
            }
            return handler.podcasts;
        } finally {
            // Closing here releases the connection on every path, including the thrown ones.
            response.close();
        }
    }

    private static final class ChartHandler extends DefaultHandler {
        final List<Podcast> podcasts = new ArrayList<>();
        boolean isFeed;
        /**
         * Null outside an entry, so the feed's own elements before the first entry are ignored by
         * both callbacks.
         */
        private Podcast current;
        /**
         * The height attribute of the latest image start tag, read when that image's end tag
         * arrives.
         */
        private int imageHeight;
        /**
         * Reset at each entry start, so the largest artwork is chosen within one entry only.
         */
        private int largestImage;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Clearing here drops text that came before this element, such as whitespace or a
            // parent's text.
            text.setLength(0);
            if (localName.equals("feed")) {
                isFeed = true;
            } else if (localName.equals("entry")) {
                current = new Podcast();
                largestImage = 0;
            } else if (current == null) {
                return;
            } else if (localName.equals("id")) {
                // The directory id is the im:id attribute on the id element, not the element's
                // text.
                String id = attributes.getValue("http://itunes.apple.com/rss", "id");
                if (id != null) {
                    current.setFeedUrl(id);
                }
            } else if (localName.equals("link")) {
                String href = attributes.getValue("href");
                // Only the first link with an href is kept for an entry.
                if (href != null && current.getUrl() == null) {
                    current.setUrl(href);
                }
            } else if (localName.equals("image")) {
                String height = attributes.getValue("height");
                try {
                    // A missing or non-numeric height counts as 0.
                    imageHeight = height == null ? 0 : Integer.parseInt(height.trim());
                } catch (NumberFormatException e) {
                    imageHeight = 0;
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (current == null) {
                return;
            }
            String value = text.toString().trim();
            boolean im = "http://itunes.apple.com/rss".equals(uri);
            if (localName.equals("entry")) {
                // An entry lacking a title or a feed identifier is dropped.
                if (current.getTitle() != null && current.getFeedIdentifier() != null) {
                    podcasts.add(current);
                }
                current = null;
            } else if (im && localName.equals("name")) {
                current.setTitle(value);
            } else if (im && localName.equals("artist")) {
                current.setAuthor(value);
            } else if (im && localName.equals("image")) {
                // A 60px image always sets the subtitle; otherwise the first image under 100px
                // fills an empty one. For heights 55, 60 and 170: 55 sets it, 60 replaces it and
                // 170 leaves it.
                if (imageHeight == 60 || (current.getSubtitle() == null && imageHeight < 100)) {
                    current.setSubtitle(value);
                }
                // With >= a tie goes to the later image, and even a 0-height first image sets
                // customTitle. For 55, 60 and 170 it ends as the 170 image.
                if (imageHeight >= largestImage) {
                    largestImage = imageHeight;
                    current.setCustomTitle(value);
                }
            } else if (im && localName.equals("releaseDate")) {
                current.setLastEpisodeDate(DateUtils2.parseDate(value));
            }
            // Cleared so the parent's end tag does not see this child's text.
            text.setLength(0);
        }
    }
}
