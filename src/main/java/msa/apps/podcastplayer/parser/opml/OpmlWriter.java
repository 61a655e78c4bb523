package msa.apps.podcastplayer.parser.opml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import msa.apps.podcastplayer.db.entity.PodcastRecord;

/**
 * Writes podcasts as an OPML 1.0 subscription list, one outline per podcast. The standard
 * attributes (text, title, type, xmlUrl, htmlUrl) are there for other players; the others carry
 * the rest of the record so that OpmlParser gives it back whole.
 */
public class OpmlWriter {

    /**
     * Writes the whole document and flushes the writer; the writer stays open.
     */
    public static void write(List<PodcastRecord> records, Writer writer) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", null);
        xml.startTag(null, "opml");
        xml.attribute(null, "version", "1.0");
        xml.startTag(null, "head");
        xml.startTag(null, "title");
        xml.text("Podcast subscriptions");
        xml.endTag(null, "title");
        xml.endTag(null, "head");
        xml.startTag(null, "body");
        for (PodcastRecord record : records) {
            xml.startTag(null, "outline");
            attribute(xml, "text", record.getTitle());
            attribute(xml, "title", record.getTitle());
            attribute(xml, "type", record.getFormat() != null ? record.getFormat() : "rss");
            attribute(xml, "xmlUrl", record.getImageUrl());
            attribute(xml, "htmlUrl", record.getUrl());
            attribute(xml, "imageUrl", record.getSubtitle());
            attribute(xml, "imageUrlLarge", record.getCustomTitle());
            attribute(xml, "description", record.getWebsite());
            attribute(xml, "author", record.getAuthor());
            attribute(xml, "collectionId", record.getFeedUrl());
            if (record.getDownloadType() != null)
                attribute(xml, "authType", String.valueOf(record.getDownloadType().getValue()));
            attribute(xml, "user", record.getDownloadUser());
            attribute(xml, "password", record.getDownloadPassword());
            if (record.getFeedType() != null)
                attribute(xml, "feedType", String.valueOf(record.getFeedType().getValue()));
            if (record.getMediaType() != null)
                attribute(xml, "mediaType", String.valueOf(record.getMediaType().getValue()));
            if (record.getParserType() != null)
                attribute(xml, "parserType", String.valueOf(record.getParserType().getValue()));
            attribute(xml, "volume", String.valueOf(record.getVolume()));
            xml.endTag(null, "outline");
        }
        xml.endTag(null, "body");
        xml.endTag(null, "opml");
        xml.endDocument();
        writer.flush();
    }

    /** Absent values get no attribute. */
    private static void attribute(XmlSerializer xml, String name, String value) throws IOException {
        if (value != null) {
            xml.attribute(null, name, value);
        }
    }
}
