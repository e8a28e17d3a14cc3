/*
 * Turns date or date-time text into a zoned value and prints it back in a pattern. parse chooses
 * its reading by the text's length and by what follows the time of day, which zoneStart finds.
 * Every java.time failure surfaces as a ServiceException.
 */
package LorreVio;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A point in time read from a date or date-time literal, written back in any pattern.
 */
final class DateValue
{
  private final ZonedDateTime value;

  private DateValue(ZonedDateTime value)
  {
    this.value = value;
  }

  /**
   * Reads yyyy-MM-dd, and when withTime is set also yyyy-MM-dd HH:mm[:ss[.fff]] (or with T),
   * optionally followed by Z, an offset (+hh:mm) or a zone id. A value without zone is in UTC when
   * utc is set, else in this machine's zone.
   */
  public static DateValue parse(String text, boolean utc, boolean withTime)
    throws ServiceException
  {
    // Null is read as empty text, which then fails like any other malformed value.
    String s = (text == null) ? "" : text.trim();
    ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
    try
    {
      // Text of ten characters or fewer is read as a bare date at midnight. Longer text with
      // withTime unset falls through to the final throw.
      if (s.length() <= 10) {
        return new DateValue(LocalDate.parse(s).atStartOfDay(zone));
      }
      if (withTime)
      {
        int zoneStart = zoneStart(s);
        // A space between date and time becomes T, so the ISO parsers accept both forms.
        String local = ((zoneStart < 0) ? s : s.substring(0, zoneStart)).trim().replace(' ', 'T');
        if (zoneStart < 0) {
          return new DateValue(LocalDateTime.parse(local).atZone(zone));
        }
        String zonePart = s.substring(zoneStart).trim();
        // A sign or Z marks a fixed offset parsed together with the time. Any other suffix is
        // looked up as a zone id, with ZoneId.SHORT_IDS admitting short names.
        if ((zonePart.startsWith("+")) || (zonePart.startsWith("-")) || (zonePart.equals("Z"))) {
          return new DateValue(OffsetDateTime.parse(local + zonePart).toZonedDateTime());
        }
        return new DateValue(LocalDateTime.parse(local).atZone(ZoneId.of(zonePart, ZoneId.SHORT_IDS)));
      }
    }
    catch (java.time.DateTimeException ex)
    {
      throw new ServiceException("DateException", "Invalid date value [" + text + "].");
    }
    throw new ServiceException("DateException", "Invalid date value [" + text + "].");
  }

  /**
   * Where a zone or offset follows the time of day, -1 when none does.
   */
  private static int zoneStart(String s)
  {
    // The scan starts at 16, just past yyyy-MM-ddTHH:mm. For text shaped like yyyy-MM-dd
    // HH:mm:ss+hh:mm it stops at 19, the sign. A space or letter before a zone id also ends the
    // scan.
    for (int i = 16; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if ((c != ':') && (c != '.') && (!Character.isDigit(c))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The value in a java.time pattern (yyyy-MM-dd HH:mm:ss and so on), in the value's own zone.
   */
  public String format(String pattern)
  {
    return value.format(DateTimeFormatter.ofPattern(pattern));
  }
}
