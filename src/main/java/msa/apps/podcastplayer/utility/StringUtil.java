package msa.apps.podcastplayer.utility;

import android.text.format.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {

    /**
     * Used to build output as Hex
     */
    private static final byte[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Matches a web or ftp address.
     */
    private static final Pattern URL_PATTERN = Pattern
            .compile(
                    "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                            + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                            + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * Milliseconds are truncated to whole seconds, so 61999 ms becomes 61 s and is shown as
     * "01:01".
     */
    public static String formatElapsed(long durationMs) {
        return DateUtils.formatElapsedTime(durationMs / 1000);
    }

    // Detects the character encoding of an XML stream from its BOM or declaration,
    // leaving the stream positioned after any BOM.
    public static String detectXmlEncoding(InputStream is) throws IOException {
        String encoding = "UTF8";

        // Look for BOMs first.....
        // EF BB BF UTF-8

        byte[] buff = new byte[400];
        int skipNum = 0;
        boolean checkHeader = false;

        // The stream must support mark/reset. The 400-byte limit covers the 4 BOM bytes plus the
        // at most 396 declaration bytes read below, so reset still returns to the start.
        is.mark(buff.length);
        // A short stream can fill fewer than 4 bytes; the unfilled slots stay 0 and take part in
        // the matching below.
        is.read(buff, 0, 4);

        // ------------------
        // Detecting BOMS:
        // ------------------
        switch (buff[0]) {
            case 0x00:
                if (buff[1] == 0x00) {
                    if (buff[2] == (byte) 0xfe && buff[3] == (byte) 0xff) {
                        // UCS-4, big-endian machine (1234 order)
                        encoding = "UTF_32BE";
                        checkHeader = false;
                        skipNum = 4;
                    } else if (buff[2] == 0x00 && buff[3] == 0x3c) {
                        // UCS-4, big-endian machine (1234 order), no BOM
                        encoding = "UTF_32BE";
                        checkHeader = true;
                    }
                } else if (buff[1] == 0x3c) {
                    if (buff[2] == 0x00 && buff[3] == 0x3f) {
                        // UCS-2, big endian, no BOM
                        encoding = "UnicodeBigUnmarked";
                        checkHeader = true;
                    }
                }
                break;

            // checkHeader stays true in this case even when no pattern below matches, and then the
            // declaration is read as UTF8.
            case 0x3c:
                // Starts with '<': always read the declaration
                checkHeader = true;
                if (buff[1] == 0x00) {
                    if (buff[2] == 0x00 && buff[3] == 0x00) {
                        // UCS-4, little-endian machine (4321)
                        encoding = "UTF_32LE";
                        checkHeader = true;
                    } else if (buff[2] == 0x3f && buff[3] == 0x00) {
                        // UCS-2, little endian
                        encoding = "UnicodeLittleUnmarked";
                        checkHeader = true;
                    }
                }

                else if (buff[1] == 0x3f && buff[2] == 0x78 && buff[3] == 0x6d) {
                    // UTF-8, ISO 646, ASCII
                    encoding = "UTF8";
                    checkHeader = true;
                }
                break;

            case 0x4c:
                if (buff[1] == 0x6f && buff[2] == (byte) 0xa7 && buff[3] == (byte) 0x94) {
                    // EBCDIC
                    encoding = "CP037";
                    checkHeader = false;
                }
                break;
            case (byte) 0xef:
                if (buff[1] == (byte) 0xbb && buff[2] == (byte) 0xbf) {
                    // UTF-8, ISO 646, ASCII
                    encoding = "UTF8";
                    checkHeader = false;
                    skipNum = 3;
                }
                break;
            case (byte) 0xfe:
                if (buff[1] == (byte) 0xff) {
                    // UCS-2, big-endian machine (1234 order)
                    encoding = "UnicodeBigUnmarked";
                    checkHeader = false;
                    skipNum = 2;
                }
                break;
            case (byte) 0xff:
                if (buff[1] == (byte) 0xfe) {

                    if (buff[2] == 0x00 && buff[3] == 0x00) {
                        // UCS-4, little endian machine (4321 order)
                        encoding = "UTF_32LE";
                        checkHeader = false;
                        skipNum = 4;
                    } else {
                        // UCS-2, little endian machine
                        encoding = "UnicodeLittleUnmarked";
                        checkHeader = false;
                        skipNum = 2;
                    }
                }
                break;

            default:
                encoding = "UTF8";
                checkHeader = false;
                skipNum = 0;

        }
        // ------------------
        // Done Detecting BOMS:
        // ------------------

        if (checkHeader) {
            // This reads at most 396 more bytes, so the total stays within the mark limit.
            int numRead = is.read(buff, 4, buff.length - 4);
            // Only the bytes after the first 4 are decoded, using the encoding guessed so far.
            // These names go to Charset.forName, so they must be Java charset names.
            String xmlSubstr = new String(buff, 4, Math.max(numRead, 0), Charset.forName(encoding));
            int cStart = xmlSubstr.indexOf("encoding");
            if (cStart != -1) {
                char punc;
                // Whichever quote comes first after "encoding" is taken as the delimiter.
                int sting = xmlSubstr.indexOf(punc = '\'', cStart);
                int dqPos = xmlSubstr.indexOf('\"', cStart);
                if (sting == -1 || (dqPos != -1 && dqPos < sting)) {
                    sting = xmlSubstr.indexOf(punc = '\"', cStart);
                }
                if (sting != -1) {
                    int cEnd = xmlSubstr.indexOf(punc, sting + 1);
                    if (cEnd != -1) {
                        // The declared name is returned as written in the file, e.g.
                        // encoding='ISO-8859-1' gives "ISO-8859-1".
                        encoding = xmlSubstr.substring(sting + 1, cEnd);
                    }
                }
            }
        }
        // Rewinding and then skipping only the BOM leaves a caller's reader on the first
        // character. When there is no BOM, the declaration stays in the stream.
        is.reset();

        // Skip header/BOM if necessary
        while (skipNum > 0) {
            is.read();
            skipNum--;
        }

        return encoding;
    }

    // Converts bytes to a lower-case hex string
    public static String toHex(final byte[] input) {
        final StringBuilder sb = new StringBuilder(input.length * 2);

        for (byte b : input) {
            // & 0xFF returns int
            int i = b & 0xFF;
            // The high nibble comes first and then the low one, so -1 (255) gives "ff" and 10
            // gives "0a".
            sb.append((char) HEX_CHARS[(i >> 4)]);
            sb.append((char) HEX_CHARS[(i & 0xf)]);
        }

        return sb.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    // Case-insensitive search for keyword in target
    public static boolean containsIgnoreCase(String keyword, String target) {
        // Compile regular expression
        Pattern p = null;
        try {
            // Pattern.quote makes the keyword literal, so "a.b" matches only a real dot. A null
            // keyword yields false.
            if (keyword != null)
                p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return false;
        }

        if (p != null) {
            Matcher m = p.matcher(target);
            return m.find();
        }
        return (false);
    }

    /**
     * Returns relative time span string.
     */
    public static CharSequence relativeTime(long when) {
        // A zero or negative timestamp is treated as unknown and gives an empty string.
        if (when <= 0)
            return "";

        long now = System.currentTimeMillis();
        // With minute resolution, spans shorter than a minute are not reported in seconds.
        long minResolution = DateUtils.MINUTE_IN_MILLIS;
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(
                when, now, minResolution);
        return relativeTimeSpanString;
    }

    public static boolean isNumeric(String str) {
        // Only one or more ASCII digits pass; a sign, a decimal point or "" gives false.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Formats the file size in bytes (1024 bytes = 1KiB) into a human readable
     * String, e.g. 37.22KiB. Returns "--" for sizes of zero or less.
     */
    public static String formatSize(long size) {
        if (size > 0) {
            if (size < 1024) {
                return size + "B";
            }
            // unit is the floor of log base 1024 of size. For example, 38113 gives unit 1, and
            // 38113/1024 prints as "37.22KiB". The format uses the default locale, so the decimal
            // separator may be a comma.
            int unit = (int) (Math.log(size) / Math.log(1024));
            String prefix = "KMGTPE".charAt(unit - 1) + "";
            return String.format("%.2f%siB", size / Math.pow(1024, unit), prefix);
        }
        return "--";
    }

    public static boolean isAlpha(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /**
     * Parses a long from a string by removing all non-digits (including decimals). For example: 1.23 (123), 1.2chan (12), 2e1 (21)
     */
    public static long parseDigits(String str) {
        if (str == null) return -1;

        try {
            // A sign is dropped, so "-5" gives 5. A string with no digits, or more than 19 digits,
            // fails to parse and gives -1.
            String cleaned = str.replaceAll("[^0-9]", "");
            return Long.valueOf(cleaned);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Build SHA-1 hash from `SourceString`
     *
     * @param SourceString
     * @return String -> Hash from source string
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */

    public static String sha1(String SourceString) throws IOException, NoSuchAlgorithmException {

        // The UTF-8 bytes are digested in 1024-byte chunks, and the result is 40 lowercase hex
        // characters.
        ByteArrayInputStream bais = new ByteArrayInputStream(SourceString.getBytes("UTF-8"));
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] buffer = new byte[1024];
        while (true) {

            int bytesRead = bais.read(buffer);

            if (bytesRead != -1) {
                md.update(buffer, 0, bytesRead);
            } else break;

        }
        byte[] buildDigest = md.digest();

        // Hashed ByteArray to String....
        String returnVal = "";
        returnVal = toHex(buildDigest);
        return (returnVal);

    }

    public static String linkify(String text) {
        // Runs of whitespace, including line breaks, become single spaces. The output always ends
        // with a space, and leading whitespace yields a leading empty word.
        String[] words = text.split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            // The whole word must match, so a URL with text glued around it stays unlinked.
            if (URL_PATTERN.matcher(word).matches()) {
                sb.append("<a href=\"" + word + "\">" + word + "</a> ");
            } else {
                sb.append(word + " ");
            }

        }
        return sb.toString();
    }
}
