/*
 * Formats the current date and time using a calendar fixed to GMT+8:00, independent of the
 * device's default zone.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public final class DateTimeFormatter {
   public SimpleGame game;
   public Vector entries;

   public DateTimeFormatter(SimpleGame game) {
      this.entries = new Vector();
      this.game = game;
   }

   public static String getDate() {
      Calendar calendar;
      // MONTH counts from zero, hence the +1; month index 2 prints as 3.
      return (calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"))).get(1) + "." + (calendar.get(2) + 1) + "." + calendar.get(5) + ".";
   }

   public static String getTime() {
      Calendar calendar;
      int minute = (calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"))).get(12);
      String separator = ":";
      // minutes below ten get a leading zero
      if(minute < 10) {
         separator = separator + 0;
      }

      // Field 10 is the 12-hour HOUR, so 15:07 prints as 3:07.
      return calendar.get(10) + separator + minute;
   }
}
