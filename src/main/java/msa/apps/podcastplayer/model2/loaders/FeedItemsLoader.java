/*
 * Tells a media stream's container from its first bytes and collects its chapter marks. An ID3v2.3
 * or v2.4 tag is buffered whole and walked frame by frame for CHAP frames. An Ogg stream is read
 * page by page until its second packet, the comment header, is complete, and CHAPTERxxx pairs are
 * taken from it. Both paths build each chapter through makeChapter. The two public entry points
 * differ only in the stream's source, a file path or an HTTP URL; each catches every exception,
 * prints it, returns null, and closes what it opened. ID3 chapters come back in tag order, Vorbis
 * ones in no set order.
 */
package msa.apps.podcastplayer.model2.loaders;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.model2.chapters.Id3Chapter;
import msa.apps.podcastplayer.model2.chapters.VorbisCommentChapter;

/**
 * Reads the chapter marks a media file carries: ID3v2 CHAP frames (MP3) or CHAPTERxxx Vorbis
 * comments (Ogg Vorbis/Opus). Returns null when the media has no chapters or cannot be read.
 */
public class FeedItemsLoader {
    /** Ogg pages read at most while looking for the comment header. */
    private static final int MAX_OGG_PAGES = 64;

    public static List<Chapter> loadFromLocalPath(String path) {
        if (path == null)
            return null;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            // A file too short for the magic bytes makes readFully throw EOFException, which the
            // catch turns into null.
            return readChapters(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path; close accepts null when the FileInputStream constructor threw.
            close(in);
        }
    }

    public static List<Chapter> loadFromStreamUrl(String url) {
        if (url == null)
            return null;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            // Integer division keeps only 2xx responses: 404 / 100 = 4, so a missing file gives
            // null without reading the body.
            if (connection.getResponseCode() / 100 != 2)
                return null;
            in = new BufferedInputStream(connection.getInputStream());
            return readChapters(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            // The stream is closed first and the connection released after it, on success and
            // failure alike.
            if (connection != null)
                connection.disconnect();
        }
    }

    static List<Chapter> readChapters(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        byte[] magic = new byte[4];
        // Reads three bytes first because readId3Chapters expects the stream right after "ID3";
        // the fourth byte is read only for the Ogg test, so readVorbisChapters starts right after
        // "OggS".
        in.readFully(magic, 0, 3);
        if (magic[0] == 'I' && magic[1] == 'D' && magic[2] == '3')
            return readId3Chapters(in);
        in.readFully(magic, 3, 1);
        if (magic[0] == 'O' && magic[1] == 'g' && magic[2] == 'g' && magic[3] == 'S')
            return readVorbisChapters(in);
        return null;
    }

    // ---- ID3v2 ----

    /** The stream is positioned right after "ID3". */
    private static List<Chapter> readId3Chapters(DataInputStream in) throws IOException {
        int major = in.readUnsignedByte();
        in.readUnsignedByte(); // revision
        int flags = in.readUnsignedByte();
        // The header is major version, revision, flags, then a 4-byte syncsafe size that counts
        // the tag body after the 10-byte header.
        int tagSize = readSyncsafe(in);
        // Other versions are rejected only after the header is consumed; the body is never read.
        if (major < 3 || major > 4)
            return null;
        // Each syncsafe byte carries 7 bits, so tagSize is at most 2^28 - 1 = 268435455 bytes.
        byte[] tag = new byte[tagSize];
        in.readFully(tag);

        int pos = 0;
        if ((flags & 0x40) != 0) {
            // extended header: v3 size excludes its own 4 bytes, v4 size includes them
            int extSize = major == 3 ? readInt(tag, 0) + 4 : syncsafe(tag, 0);
            pos = extSize;
        }
        List<Chapter> chapters = new ArrayList<>();
        // A frame header is a 4-byte id, a 4-byte size and 2 flag bytes; the walk stops once no
        // full header fits.
        while (pos + 10 <= tagSize) {
            if (tag[pos] == 0)
                break; // padding
            String id = new String(tag, pos, 4, Charset.forName("ISO-8859-1"));
            // Sizes are syncsafe in v2.4 and plain big-endian in v2.3.
            int size = major == 4 ? syncsafe(tag, pos + 4) : readInt(tag, pos + 4);
            int body = pos + 10;
            // A zero size, a negative one (high bit set in readInt) or one running past the tag
            // ends the walk; chapters found so far are kept.
            if (size <= 0 || body + size > tagSize)
                break;
            if (id.equals("CHAP")) {
                Chapter chapter = parseChapFrame(tag, body, size, major);
                if (chapter != null)
                    chapters.add(chapter);
            }
            pos = body + size;
        }
        return chapters.isEmpty() ? null : chapters;
    }

    private static Chapter parseChapFrame(byte[] tag, int start, int size, int major) {
        int end = start + size;
        int p = start;
        while (p < end && tag[p] != 0)
            p++; // element id
        // Steps over the element id's terminating zero.
        p++;
        // The four 4-byte times and offsets must fit inside the frame, or the frame gives no
        // chapter.
        if (p + 16 > end)
            return null;
        // The start time is an unsigned 32-bit millisecond count; the mask keeps a high bit set
        // from turning it negative.
        long startMs = readInt(tag, p) & 0xffffffffL;
        p += 16; // start time, end time, start offset, end offset
        String title = null;
        while (p + 10 <= end) {
            String id = new String(tag, p, 4, Charset.forName("ISO-8859-1"));
            // Embedded sub-frames follow the same header layout and size rules as top-level
            // frames.
            int subSize = major == 4 ? syncsafe(tag, p + 4) : readInt(tag, p + 4);
            int body = p + 10;
            if (subSize <= 0 || body + subSize > end)
                break;
            // Only TIT2 supplies the title, and a later TIT2 overrides an earlier one; without
            // any, the title stays null.
            if (id.equals("TIT2"))
                title = decodeText(tag, body, subSize);
            p = body + subSize;
        }
        return makeChapter(new Id3Chapter(), startMs, title);
    }

    private static String decodeText(byte[] data, int start, int size) {
        if (size < 1)
            return null;
        // The first byte selects the text encoding: 1 is UTF-16 with its byte-order mark, 2 is
        // UTF-16BE, 3 is UTF-8, and anything else falls back to ISO-8859-1.
        int encoding = data[start];
        String charset;
        switch (encoding) {
            case 1:
                charset = "UTF-16";
                break;
            case 2:
                charset = "UTF-16BE";
                break;
            case 3:
                charset = "UTF-8";
                break;
            default:
                charset = "ISO-8859-1";
                break;
        }
        String text = new String(data, start + 1, size - 1, Charset.forName(charset));
        // Cuts at the first NUL, which drops a terminator and anything after it.
        int zero = text.indexOf('\0');
        return zero >= 0 ? text.substring(0, zero) : text;
    }

    private static int readSyncsafe(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return syncsafe(b, 0);
    }

    private static int syncsafe(byte[] b, int p) {
        // Drops each byte's top bit: bytes 00 00 02 01 give (2 << 7) | 1 = 257.
        return ((b[p] & 0x7f) << 21) | ((b[p + 1] & 0x7f) << 14) | ((b[p + 2] & 0x7f) << 7) | (b[p + 3] & 0x7f);
    }

    private static int readInt(byte[] b, int p) {
        // Big-endian and signed: a set top bit in the first byte gives a negative int.
        return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }

    // ---- Ogg Vorbis / Opus comments ----

    /** The stream is positioned right after the first "OggS". */
    private static List<Chapter> readVorbisChapters(DataInputStream in) throws IOException {
        // Collects only the data of packet 1, the comment header; packet 0 is the identification
        // header and is skipped.
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int packetIndex = 0;
        // The first page's "OggS" was already consumed by readChapters.
        boolean first = true;
        // Gives up with null if the comment packet is not complete within MAX_OGG_PAGES pages.
        for (int page = 0; page < MAX_OGG_PAGES; page++) {
            if (!first) {
                byte[] magic = new byte[4];
                try {
                    in.readFully(magic);
                } catch (EOFException e) {
                    return null;
                }
                if (magic[0] != 'O' || magic[1] != 'g' || magic[2] != 'g' || magic[3] != 'S')
                    return null;
            }
            first = false;
            // 1 + 1 + 8 + 4 + 4 + 4 = 22 bytes.
            in.skipBytes(22); // version, header type, granule, serial, sequence, crc
            int segments = in.readUnsignedByte();
            int[] lacing = new int[segments];
            for (int i = 0; i < segments; i++)
                lacing[i] = in.readUnsignedByte();
            for (int i = 0; i < segments; i++) {
                byte[] data = new byte[lacing[i]];
                in.readFully(data);
                if (packetIndex == 1)
                    packet.write(data);
                // A lacing value below 255 ends a packet, and 255 continues it into the next
                // segment, even on the next page. For example, 255, 255, 10 form one 520-byte
                // packet.
                if (lacing[i] < 255) {
                    if (packetIndex == 1)
                        return parseCommentPacket(packet.toByteArray());
                    packetIndex++;
                }
            }
        }
        return null;
    }

    private static List<Chapter> parseCommentPacket(byte[] p) {
        int pos;
        // A Vorbis comment header starts with type byte 3 and "vorbis" (7 bytes); an Opus one
        // starts with "OpusTags" (8 bytes).
        if (p.length > 7 && p[0] == 3 && new String(p, 1, 6, Charset.forName("ISO-8859-1")).equals("vorbis"))
            pos = 7;
        else if (p.length > 8 && new String(p, 0, 8, Charset.forName("ISO-8859-1")).equals("OpusTags"))
            pos = 8;
        else
            return null;
        Charset utf8 = Charset.forName("UTF-8");
        // Skips the vendor string; readIntLE gives 0 past the end, so a truncated packet reads as
        // no comments.
        int vendorLength = readIntLE(p, pos);
        pos += 4 + vendorLength;
        int count = readIntLE(p, pos);
        pos += 4;
        Map<String, String> times = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        // Stops at the declared count or when no length field fits, whichever comes first.
        for (int i = 0; i < count && pos + 4 <= p.length; i++) {
            int length = readIntLE(p, pos);
            pos += 4;
            if (length < 0 || pos + length > p.length)
                break;
            String comment = new String(p, pos, length, utf8);
            pos += length;
            int eq = comment.indexOf('=');
            if (eq < 0)
                continue;
            String key = comment.substring(0, eq).toUpperCase(Locale.US);
            String value = comment.substring(eq + 1);
            if (!key.startsWith("CHAPTER"))
                continue;
            // Keys are upper-cased, so CHAPTER001NAME, in any case, is stored under CHAPTER001 and
            // pairs with the CHAPTER001 time. A repeated key keeps its last value.
            if (key.endsWith("NAME"))
                names.put(key.substring(0, key.length() - 4), value);
            else if (key.length() > 7 && Character.isDigit(key.charAt(key.length() - 1)))
                times.put(key, value);
        }
        List<Chapter> chapters = new ArrayList<>();
        // A time without a matching name gives a chapter with a null title.
        for (Map.Entry<String, String> entry : times.entrySet()) {
            long startMs = parseTimestamp(entry.getValue());
            if (startMs < 0)
                continue;
            Chapter chapter = makeChapter(new VorbisCommentChapter(), startMs, names.get(entry.getKey()));
            if (chapter != null)
                chapters.add(chapter);
        }
        return chapters.isEmpty() ? null : chapters;
    }

    /** "HH:MM:SS.mmm" (hours and fraction optional) in milliseconds; -1 when malformed. */
    static long parseTimestamp(String value) {
        try {
            // Parts are folded base 60: "01:02:03.5" gives (1 * 60 + 2) * 60 + 3.5 = 3723.5 s, or
            // 3723500 ms, and "90" gives 90000. A leading minus yields a negative result, which
            // callers skip like -1.
            String[] parts = value.trim().split(":");
            double seconds = 0;
            for (String part : parts)
                seconds = seconds * 60 + Double.parseDouble(part);
            return Math.round(seconds * 1000);
        } catch (Exception e) {
            // Covers non-numeric parts and a null value alike.
            return -1;
        }
    }

    private static int readIntLE(byte[] b, int p) {
        // Returns 0 instead of reading past the array.
        if (p + 4 > b.length)
            return 0;
        return (b[p] & 0xff) | ((b[p + 1] & 0xff) << 8) | ((b[p + 2] & 0xff) << 16) | ((b[p + 3] & 0xff) << 24);
    }

    /**
     * Fills the chapter through parseJson because Chapter has no setters for title or position.
     * Putting a null title removes the key, so parseJson reads null.
     */
    private static Chapter makeChapter(Chapter chapter, long startMs, String title) {
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("start", startMs);
            chapter.parseJson(json);
            return chapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void close(InputStream in) {
        if (in == null)
            return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
