package com.eldelin.fuugo.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and formatting. Server dates are ISO 8601 with an offset
 * ("2015-03-01T20:15:00+01:00"); EPG days are "yyyy-MM-dd".
 */
public final class DateUtils {

    /**
     * XXX reads an offset such as "+01:00", and also "Z" for UTC.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String ISO_DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Static and process-wide. Nothing in this class turns it off again.
     */
    private static boolean compactDates = false;

    public static void enableCompactDates() {
        compactDates = true;
    }

    /**
     * Returns null for a text that is not a server date.
     */
    public static Date parseDate(String text) {
        return parse(SERVER_FORMAT, text);
    }

    public static String formatIsoDate(Date date) {
        // A new format on each call because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII whatever the device locale.
        return new SimpleDateFormat(ISO_DAY_FORMAT, Locale.US).format(date);
    }

    public static Date parseIsoDate(String text) {
        return parse(ISO_DAY_FORMAT, text);
    }

    public static String formatShortTime(Date date) {
        // EPG padding items have no times; they show none.
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    public static String formatLongDate(Date date) {
        // Uses the device locale and time zone, so the text differs between devices.
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    /**
     * A day label for EPG lists: "d.M." once compact dates are on, else with the weekday.
     */
    public static String formatCompactDate(Calendar calendar) {
        String pattern = compactDates ? "d.M." : "EEE d.M.";
        // The default locale is used because the weekday name is shown to the user.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * A span of milliseconds as "HH:mm:ss", counted in UTC so no time zone shifts it.
     */
    public static String formatUtcTime(long ms) {
        // Only the hour of the day is shown, so 3,725,000 ms gives "01:02:05" and spans of 24 h or
        // more wrap back to "00".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    /**
     * A span of milliseconds as "m:ss", or "h:mm:ss" from one hour up.
     */
    public static String formatDuration(long ms) {
        // Leftover milliseconds are dropped. 3,725,000 ms gives "1:02:05" and 65,000 ms gives
        // "1:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long rest = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    public static String formatUnixSeconds(long seconds) {
        // The multiplication is done in long, so seconds past the int range do not overflow.
        return formatUnixSeconds(new Date(seconds * 1000L));
    }

    public static String formatUnixSeconds(Date date) {
        // Formatted in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }

    /**
     * A span of milliseconds as whole minutes, e.g. "45 min".
     */
    public static String formatMinutesLabel(int ms) {
        // Integer division truncates, so 119,999 ms gives "1 min".
        return (ms / 60000) + " min";
    }

    public static String formatMinutesLabel(Date date) {
        return formatShortTime(date);
    }

    /**
     * Calendar days from the first date to the second; negative when the second is earlier.
     */
    public static int daysBetween2(Date from, Date to) {
        // Rounded, so a day made shorter or longer by daylight saving still counts as one.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24.0 * 60 * 60 * 1000));
    }

    public static int minutesBetween2(Date from, Date to) {
        // Truncates toward zero: 90 s gives 1 and -90 s gives -1.
        return (int) ((to.getTime() - from.getTime()) / 60000L);
    }

    private static long startOfDay(Date date) {
        // Midnight of that day in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static Date parse(String pattern, String text) {
        // A null text gives null instead of an exception.
        if (text == null) {
            return null;
        }
        try {
            // Trimming lets surrounding whitespace through. parse reads only a prefix, so trailing
            // text is ignored. The format is lenient, so "2015-02-30" rolls over to 2 March.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
