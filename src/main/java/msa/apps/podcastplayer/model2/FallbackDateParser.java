package msa.apps.podcastplayer.model2;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Looser date formats than DateUtils2's, for feeds that write dates their own way: RFC 822 without
 * seconds, day name or with a two-digit year, W3C date-times with or without a fraction and offset,
 * and bare dates. Returns epoch millis; throws ParseException when none matches.
 */
public final class FallbackDateParser {
    private static final String[] PATTERNS = {
            // "yy" takes a four-digit year as written and a two-digit one as 19xx/20xx
            "EEE, d MMM yy HH:mm:ss z", "EEE, d MMM yy HH:mm z", "d MMM yy HH:mm:ss z", "d MMM yy HH:mm z",
            "EEE, d MMM yy HH:mm:ss", "EEE, d MMM yy", "d MMM yy",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"
    };

    private FallbackDateParser() {
    }

    public static long parse(String dateString) throws ParseException {
        String text = dateString.trim().replaceAll("\\s+", " ");
        // "UT" and a trailing "Z" are RFC 822 / W3C spellings of UTC that SimpleDateFormat misses.
        if (text.endsWith(" UT")) {
            text = text + "C";
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        throw new ParseException("Unparseable date: " + dateString, 0);
    }
}
