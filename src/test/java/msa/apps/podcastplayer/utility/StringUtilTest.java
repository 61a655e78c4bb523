/*
 * Tests StringUtil's helpers: XML encoding detection from a byte-order mark or a declaration, size
 * and elapsed-time formatting, digit parsing, literal case-insensitive search, SHA-1 hex and
 * linkify. The encoding cases also read the rest of the stream after detection, to check where
 * detection leaves it.
 */
package msa.apps.podcastplayer.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /**
     * Decodes one char at a time, starting wherever the stream now stands, until read returns -1.
     * Each test's text therefore shows exactly which bytes detectXmlEncoding consumed.
     */
    private static String readAll(InputStream is, String encoding) throws Exception {
        Reader reader = new InputStreamReader(is, encoding);
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    @Test
    public void xmlEncodingComesFromTheBomOrTheDeclaration() throws Exception {
        // UTF-8 BOM: skipped, so a reader starts at '<'
        byte[] bom = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, '<', 'r', '/', '>'};
        // BufferedInputStream supports mark and reset, so detection can look ahead and still leave
        // the following bytes unread.
        InputStream is = new BufferedInputStream(new ByteArrayInputStream(bom));
        assertEquals("UTF8", StringUtil.detectXmlEncoding(is));
        assertEquals("<r/>", readAll(is, "UTF8"));

        // declaration without BOM: the declared name, and the stream back at its start
        String xml = "<?xml version='1.0' encoding='ISO-8859-1'?><r>\u00e9</r>";
        is = new BufferedInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1)));
        String encoding = StringUtil.detectXmlEncoding(is);
        assertEquals("ISO-8859-1", encoding);
        assertEquals(xml, readAll(is, encoding));

        // UTF-16 little endian BOM
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xff);
        out.write(0xfe);
        out.write("<r>\u00e9</r>".getBytes(StandardCharsets.UTF_16LE));
        is = new BufferedInputStream(new ByteArrayInputStream(out.toByteArray()));
        encoding = StringUtil.detectXmlEncoding(is);
        // Only the decoded text is asserted here, not the returned name, and that text must not
        // start with a U+FEFF character.
        assertEquals("<r>\u00e9</r>", readAll(is, encoding));
    }

    @Test
    public void sizesAndDigitsAreFormattedAndParsed() {
        assertEquals("512B", StringUtil.formatSize(512));
        // 38113 / 1024 = 37.219..., shown with two decimals as 37.22. 512 is below 1024, so it
        // stays in bytes with no decimals, and 1048576 is exactly 1.00MiB.
        assertEquals("37.22KiB", StringUtil.formatSize(38113));
        assertEquals("1.00MiB", StringUtil.formatSize(1024 * 1024));
        assertEquals("--", StringUtil.formatSize(0));
        // 61999 ms is 61.999 s, and the fraction is dropped rather than rounded up to 62, which
        // gives one minute and one second.
        assertEquals("01:01", StringUtil.formatElapsed(61999));

        // Only the digit characters 1 and 2 are kept and read together as 12. Text with no digits,
        // or null, gives -1.
        assertEquals(12L, StringUtil.parseDigits("1.2chan"));
        assertEquals(-1L, StringUtil.parseDigits("no digits"));
        assertEquals(-1L, StringUtil.parseDigits(null));
    }

    @Test
    public void searchHashAndLinks() throws Exception {
        // The first argument is the keyword and the second is the text searched, with case ignored
        // on both.
        assertTrue(StringUtil.containsIgnoreCase("A.B", "xa.bx"));
        // the keyword is literal, not a pattern
        assertFalse(StringUtil.containsIgnoreCase("a.b", "axb"));
        assertFalse(StringUtil.containsIgnoreCase(null, "x"));

        // The digest is written as lowercase hex, two digits for each of its 20 bytes.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", StringUtil.sha1("abc"));

        // The double space collapses to one, the newline becomes a space, a space is added after
        // the last word, and the URL is wrapped in an anchor whose text is the URL itself.
        assertEquals("see <a href=\"http://example.com/a?b=1\">http://example.com/a?b=1</a> now ",
                StringUtil.linkify("see  http://example.com/a?b=1\nnow"));
    }
}
