/*
 * Turns user-entered YouTube links or ids into prefixed source ids and fetches the matching Atom
 * feed, returning either one entry describing the channel or playlist or the list of its videos.
 * normalizeUrl decides the category and id; fetchChannel and fetchPlaylists strip the prefix
 * again, build the feed query and wrap the feed's title, author and id in one VideoEntry. Every
 * fetch goes through fetchFeedOrThrow, which makes a blocking HTTP GET, maps 404 to NotFound and
 * parses the body with FeedHandler.
 */
package msa.apps.podcastplayer.youtube.api;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import msa.apps.podcastplayer.utility.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads YouTube channels and playlists from their public Atom feeds
 * (/feeds/videos.xml?channel_id=, ?user=, ?playlist_id=).
 */
public final class YouTubeClient {

    /**
     * The feeds' host; the system property youtube.base.url points it elsewhere (such as the
     * stand-in server in stubs/).
     */
    static String baseUrl() {
        // Read on every call, so a property set at runtime applies to the next request.
        return System.getProperty("youtube.base.url", "https://www.youtube.com");
    }

    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/v/)([\\w-]+)");
    /**
     * UC plus exactly 22 word characters or hyphens; it is used with matches(), so the whole
     * string must be 24 characters.
     */
    private static final Pattern CHANNEL_ID = Pattern.compile("UC[\\w-]{22}");
    /**
     * One of these two-letter prefixes followed by at least ten id characters.
     */
    private static final Pattern PLAYLIST_ID = Pattern.compile("(PL|UU|OL|FL|LL)[\\w-]{10,}");
    /**
     * Bare ids only: a slash, colon or query character means the input is not a bare id.
     */
    private static final Pattern BARE_ID = Pattern.compile("[\\w.-]+");

    private YouTubeClient() {
    }

    /**
     * The video id of a watch, short or embed link; a link without one comes back unchanged.
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = VIDEO_ID.matcher(url);
        // Falling back to the input lets a bare video id pass through.
        return m.find() ? m.group(1) : url;
    }

    /**
     * Turns a channel or playlist link, feed URL or bare id into a FeedCategory prefix followed by
     * the id (a channel id or user name for channels). Returns null when nothing is recognized.
     */
    public static String normalizeUrl(String source) {
        if (source == null) {
            return null;
        }
        String s = source.trim();
        if (s.isEmpty()) {
            return null;
        }
        // Already normalized input is returned as is, so normalizing twice gives the same result.
        for (FeedCategory c : FeedCategory.values()) {
            if (s.startsWith(c.getPrefix())) {
                return s;
            }
        }
        // Playlist keys are tried before channel keys, so a link carrying both channel_id and list
        // becomes a playlist. E.g. .../playlist?list=PLabc gives [@ytp]PLabc.
        String id = queryValue(s, "playlist_id");
        if (id == null) id = queryValue(s, "list");
        if (id == null) id = pathValue(s, "playlists");
        if (id != null) {
            return FeedCategory.Playlists.getPrefix() + id;
        }
        id = queryValue(s, "channel_id");
        if (id == null) id = queryValue(s, "user");
        if (id == null) id = pathValue(s, "channel");
        if (id == null) id = pathValue(s, "user");
        if (id == null) id = pathValue(s, "users");
        if (id != null) {
            return FeedCategory.Channels.getPrefix() + id;
        }
        // Last resort for a bare id: a playlist-shaped id such as PL followed by ten or more
        // characters is a playlist; anything else, including UC ids and user names, counts as a
        // channel.
        if (BARE_ID.matcher(s).matches()) {
            if (PLAYLIST_ID.matcher(s).matches()) {
                return FeedCategory.Playlists.getPrefix() + s;
            }
            return FeedCategory.Channels.getPrefix() + s;
        }
        return null;
    }

    private static String queryValue(String url, String key) {
        // Needs ? or & before the key, so list= does not match inside playlist_id=; the value ends
        // at the next & or #.
        Matcher m = Pattern.compile("[?&]" + key + "=([^&#]+)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    private static String pathValue(String url, String segment) {
        // Takes the segment after /name/, ending at /, ?, & or #; /user/ and /users/ are tried
        // separately because neither pattern matches the other.
        Matcher m = Pattern.compile("/" + segment + "/([^/?&#]+)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    private static String stripPrefix(String id) {
        for (FeedCategory c : FeedCategory.values()) {
            if (id.startsWith(c.getPrefix())) {
                // Removes the first prefix found; input without a prefix comes back unchanged.
                return id.substring(c.getPrefix().length());
            }
        }
        return id;
    }

    /**
     * The channel (id or user name) as one entry whose id is the normalized channel source.
     * Empty when the channel is not found, null on other failures.
     */
    public static List<VideoEntry> fetchChannel(String channel) {
        String normalized = normalizeUrl(channel);
        if (normalized == null) {
            return null;
        }
        // The prefix is removed so the feed query carries the bare channel id or user name.
        return fetchSource(channelQuery(stripPrefix(normalized)), FeedCategory.Channels);
    }

    /**
     * The playlist as one entry whose id is the normalized playlist source. Empty when the
     * playlist is not found, null on other failures.
     */
    public static List<VideoEntry> fetchPlaylists(String playlist) {
        String normalized = normalizeUrl(playlist);
        if (normalized == null) {
            return null;
        }
        return fetchSource("playlist_id=" + encode(stripPrefix(normalized)), FeedCategory.Playlists);
    }

    /**
     * The channel's videos, newest first as the feed lists them; null on failure.
     */
    public static List<VideoEntry> fetchChannelItems(String channelId) {
        // Unlike fetchChannel, takes the id as given without normalizing, and a 404 gives null
        // rather than an empty list.
        FeedHandler feed = fetchFeed(channelQuery(channelId));
        return feed == null ? null : feed.entries;
    }

    /**
     * The playlist's videos in playlist order; null on failure.
     */
    public static List<VideoEntry> fetchPlaylistItems(String playlistId) {
        FeedHandler feed = fetchFeed("playlist_id=" + encode(playlistId));
        return feed == null ? null : feed.entries;
    }

    private static String channelQuery(String channel) {
        // Channel ids are UC plus 22 characters; anything else is a (legacy) user name.
        if (CHANNEL_ID.matcher(channel).matches()) {
            return "channel_id=" + encode(channel);
        }
        return "user=" + encode(channel);
    }

    private static String encode(String s) {
        try {
            // Spaces become + and reserved characters percent escapes, e.g. a b&c gives a+b%26c.
            // The raw text is returned only if encoding throws.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static List<VideoEntry> fetchSource(String query, FeedCategory category) {
        List<VideoEntry> list = new ArrayList<>();
        FeedHandler feed;
        try {
            feed = fetchFeedOrThrow(query);
        } catch (NotFound e) {
            // Not found is an expected outcome and yields an empty list, so callers can tell it
            // from failure, which yields null.
            return list;
        } catch (Exception e) {
            Logger.error("YouTube feed failed: " + query);
            e.printStackTrace();
            return null;
        }
        VideoEntry source = new VideoEntry();
        // Prefers the id the feed reports at feed level, so a user-name query can come back with
        // the channel id.
        String id = category == FeedCategory.Playlists ? feed.playlistId : feed.channelId;
        if (id == null) {
            // Otherwise takes the text after the first = in the query, which is the URL-encoded
            // id, e.g. user=a+b gives a+b.
            id = stripPrefix(query.substring(query.indexOf('=') + 1));
        }
        source.setVideoId(category.getPrefix() + id);
        source.setTitle(feed.title);
        source.setDescription(feed.author);
        source.setPublished(feed.published);
        if (!feed.entries.isEmpty()) {
            // The first video's thumbnail is used as the source's image; an empty feed leaves it
            // null.
            source.setThumbnailUrl(feed.entries.get(0).getThumbnailUrl());
        }
        list.add(source);
        return list;
    }

    private static FeedHandler fetchFeed(String query) {
        try {
            return fetchFeedOrThrow(query);
        } catch (Exception e) {
            Logger.error("YouTube feed failed: " + query);
            e.printStackTrace();
            return null;
        }
    }

    private static final class NotFound extends Exception {
    }

    private static FeedHandler fetchFeedOrThrow(String query) throws Exception {
        // execute() blocks until the response arrives, so callers need to be off the main thread.
        String url = baseUrl() + "/feeds/videos.xml?" + query;
        Request request = new Request.Builder().url(url).build();
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            // 404 is singled out so fetchSource can return an empty list rather than null.
            if (response.code() == 404) {
                throw new NotFound();
            }
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " for " + url);
            }
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness fills localName, which FeedHandler matches on, and the uri it
            // uses to pick Atom titles.
            factory.setNamespaceAware(true);
            FeedHandler handler = new FeedHandler();
            InputStream in = response.body().byteStream();
            factory.newSAXParser().parse(in, handler);
            return handler;
        } finally {
            // Closes the response on every path, including NotFound and parse errors.
            response.close();
        }
    }

    /**
     * Reads the feed's title, author, dates and ids, and each entry's video id, title, date,
     * description and thumbnail.
     */
    private static final class FeedHandler extends DefaultHandler {
        /**
         * Only entries that had a videoId.
         */
        final List<VideoEntry> entries = new ArrayList<>();
        /**
         * Feed-level values, set only from elements outside any entry.
         */
        String title;
        String author;
        String published;
        String channelId;
        String playlistId;
        private VideoEntry entry;
        /**
         * True while inside an author element, so its name child goes to author.
         */
        private boolean inAuthor;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Resets the buffer so text read before this element does not leak into its value.
            text.setLength(0);
            if (localName.equals("entry")) {
                entry = new VideoEntry();
            } else if (localName.equals("author")) {
                inAuthor = true;
            } else if (localName.equals("thumbnail") && entry != null) {
                // Thumbnails come from the url attribute, not element text, and are kept only
                // inside an entry.
                entry.setThumbnailUrl(attributes.getValue("url"));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may deliver one element's text in several chunks, so they are appended.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String value = text.toString().trim();
            if (localName.equals("entry")) {
                // Entries with no videoId are dropped.
                if (entry.getVideoId() != null) {
                    entries.add(entry);
                }
                entry = null;
            } else if (localName.equals("author")) {
                inAuthor = false;
            } else if (entry != null) {
                if (localName.equals("videoId")) {
                    entry.setVideoId(value);
                } else if (localName.equals("title") && uri.endsWith("Atom")) {
                    entry.setTitle(value);
                } else if (localName.equals("published")) {
                    entry.setPublished(value);
                } else if (localName.equals("description")) {
                    entry.setDescription(value);
                }
            } else if (inAuthor) {
                if (localName.equals("name")) {
                    author = value;
                }
            } else if (localName.equals("title")) {
                title = value;
            } else if (localName.equals("published")) {
                published = value;
            } else if (localName.equals("channelId")) {
                channelId = value;
            } else if (localName.equals("playlistId")) {
                playlistId = value;
            }
            // Cleared again so a parent's closing tag does not pick up this child's text.
            text.setLength(0);
        }
    }
}
