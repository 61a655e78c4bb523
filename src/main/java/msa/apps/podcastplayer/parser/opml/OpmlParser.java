/*
 * Walks the XML with a pull parser one event at a time and turns each outline start tag that has a
 * non-blank xmlUrl into a PodcastRecord. Every other element is ignored, so nesting depth and the
 * head section do not matter. The two helpers read attributes by name without regard to case, and
 * intAttribute falls back to a default when a value is missing or not a number. A read or XML
 * error anywhere discards the records gathered so far and yields null, so callers must tell null
 * (unreadable) from an empty list (no feeds).
 */
package msa.apps.podcastplayer.parser.opml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.db.entity.PodcastRecord;
import msa.apps.podcastplayer.model.AuthType;
import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Reads the podcasts of an OPML subscription list: every outline with a feed address (xmlUrl), at
 * any depth, so outlines grouped under category outlines are found too. Reads back the attributes
 * OpmlWriter writes; lists of other players give at least title, feed and web address.
 */
public class OpmlParser {

    /**
     * Returns null when the text is not well-formed XML or cannot be read.
     */
    public static List<PodcastRecord> parse(Reader reader) {
        // Outlines are added in document order with no check for duplicates, so a feed listed
        // twice, for example under two categories, yields two records.
        List<PodcastRecord> records = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Tag names are compared without case, so OUTLINE and Outline both count; end
                // tags, text and other elements are skipped.
                if (event != XmlPullParser.START_TAG || !"outline".equalsIgnoreCase(parser.getName())) {
                    continue;
                }
                String feed = attribute(parser, "xmlUrl");
                // An outline with no xmlUrl, or only spaces in it, is not a feed here and is
                // skipped; the loop still visits its child outlines.
                if (feed == null || feed.trim().length() == 0) {
                    continue;
                }
                PodcastRecord record = new PodcastRecord();
                String title = attribute(parser, "title");
                // title wins over text; when both are missing the title stays null.
                record.setTitle(title != null ? title : attribute(parser, "text"));
                String type = attribute(parser, "type");
                record.setFormat(type != null ? type : "rss");
                // Go by the setter calls, not the attribute names: the trimmed feed address goes
                // into setImageUrl, matching OpmlWriter, which writes xmlUrl from getImageUrl. The
                // other string values are stored untrimmed.
                record.setImageUrl(feed.trim());
                record.setUrl(attribute(parser, "htmlUrl"));
                record.setSubtitle(attribute(parser, "imageUrl"));
                record.setCustomTitle(attribute(parser, "imageUrlLarge"));
                record.setWebsite(attribute(parser, "description"));
                record.setAuthor(attribute(parser, "author"));
                record.setFeedUrl(attribute(parser, "collectionId"));
                // A missing or non-numeric authType, such as authType="x", falls back to the value
                // of AuthType.NONE before fromValue maps it.
                record.setDownloadType(AuthType.fromValue(intAttribute(parser, "authType", AuthType.NONE.getValue())));
                record.setDownloadLogin(attribute(parser, "user"));
                record.setDownloadPassword(attribute(parser, "password"));
                // feedType is decoded as a MediaType and mediaType as a FeedType; each falls back
                // to AutoDetect or PODCAST when it is absent or unreadable.
                record.setFeedType(MediaType.fromValue(intAttribute(parser, "feedType", MediaType.AutoDetect.getValue())));
                record.setMediaType(FeedType.fromValue(intAttribute(parser, "mediaType", FeedType.PODCAST.getValue())));
                record.setParserType(EpisodeKeySource.fromValue(intAttribute(parser, "parserType",
                        EpisodeKeySource.AutoDetect.getValue())));
                String volume = attribute(parser, "volume");
                if (volume != null) {
                    try {
                        // A bad volume such as "loud" is only logged; the record keeps whatever
                        // volume it was created with and is still added.
                        record.setVolume(Float.parseFloat(volume));
                    } catch (NumberFormatException e) {
                        Logger.warn("OPML: bad volume " + volume);
                    }
                }
                records.add(record);
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }
        return records;
    }

    /** The attribute's value, its name matched without case (some lists write xmlurl). */
    private static String attribute(XmlPullParser parser, String name) {
        // The first attribute whose name matches wins, so with both xmlUrl and xmlurl on one tag
        // only the earlier one is read; the value comes back exactly as written.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equalsIgnoreCase(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Trims before parsing, so " 2 " gives 2, while "2.5" or an empty value gives defaultValue.
     */
    private static int intAttribute(XmlPullParser parser, String name, int defaultValue) {
        String value = attribute(parser, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
