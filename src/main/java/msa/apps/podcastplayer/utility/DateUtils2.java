/*
 * Turns feed date strings into epoch milliseconds by trying fixed RFC 822 and ISO 8601 style
 * patterns in turn, then FallbackDateParser. It also formats timestamps and tests whether one is
 * under a day old. The patterns are static SimpleDateFormat instances that every parseDate call
 * shares.
 */
package msa.apps.podcastplayer.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import msa.apps.podcastplayer.model2.FallbackDateParser;

public class DateUtils2
{
  private static SimpleDateFormat rfc822Offset = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

  private static SimpleDateFormat rfc822Zone = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);

  private static SimpleDateFormat isoMillisZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
  private static SimpleDateFormat isoOffset = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
  private static SimpleDateFormat isoZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);

  static {
    // a literal 'Z' suffix means UTC, not the device's zone
    isoMillisZ.setTimeZone(TimeZone.getTimeZone("UTC"));
    isoZ.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Order sets precedence: the first pattern that parses wins, and DateFormat.parse(String) can
   * succeed on just the start of the text.
   */
  private static SimpleDateFormat[] formats = { rfc822Offset, rfc822Zone, isoMillisZ, isoOffset, isoZ };

  public static long parseDate(String dateString)
  {
    if ((dateString == null) || (dateString.isEmpty())) {
      return 0L;
    }
    Date date = null;
    SimpleDateFormat[] allFormats = formats;
    int count = allFormats.length; int index = 0;
    // try each known format until one parses
    while (index < count) {
      SimpleDateFormat format = allFormats[index];
      try {
        date = format.parse(dateString);
      }
      catch (ParseException ignored)
      {
      }
      if (date != null) break;
      index++;
    }

    long result = 0L;
    if (date != null) { result = date.getTime();
    } else {
      Logger.verbose(new StringBuilder().append("Fail to parse date: ").append(dateString).toString());
    }
    // A result of 0 or less goes to the fallback, whether nothing matched or the date is at or
    // before the epoch. The fallback's exceptions are dropped, so the earlier value is kept.
    if (result <= 0L) {
      try {
        result = FallbackDateParser.parse(dateString); } catch (Exception ignored) {
      }
    }
    return result;
  }

  public static String currentTimestamp()
  {
    return formatTimestamp(System.currentTimeMillis());
  }

  /**
   * toDays truncates, so anything under 24 hours old counts as recent. A future timestamp gives a
   * negative difference and also counts as recent.
   */
  public static boolean isRecent(long timestamp) {
    if (timestamp <= 0L) return false;
    long diff = System.currentTimeMillis() - timestamp;
    long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
    return diffDays < 1L;
  }

  /**
   * Twelve digits, year to minute, in the device's default time zone, with a new formatter built
   * on each call.
   */
  public static String formatTimestamp(long timestamp)
  {
    SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmm");
    return date.format(new Date(timestamp));
  }
}
