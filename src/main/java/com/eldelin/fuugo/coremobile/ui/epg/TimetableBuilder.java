/*
 * Builds the timetable grid used by PageLoadTask and starts that task for a page. Every channel
 * gets its own list of eight consecutive three-hour PrimeTime slots per day, beginning at midnight
 * of each day in the default time zone.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public final class TimetableBuilder {

    /**
     * Short weekday name in the default locale; in header text it is followed by a space and the
     * slot range.
     */
    static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("EEE", Locale.getDefault());

    /**
     * Create the Prime Time Timetable for the given channels and dates
     */
    static TimetableGrid buildTimetable(Vector<Content> channels, Vector<Date> dates) {
        Vector<ChannelRow> rows = new Vector<ChannelRow>();
        // Each channel gets fresh PrimeTime objects, so filling one row leaves the others
        // untouched.
        for(Content c : channels) {
            Vector<PrimeTime> slots = new Vector<PrimeTime>();
            for(Date d : dates) {
                slots.addAll(buildPrimeTimes(d));
            }
            rows.add(new ChannelRow(c, slots));
        }
        return new TimetableGrid(rows, dates);
    }

    public static void loadPage(EpgPageData data, PageLoadCallback listener) {
        // AsyncTask.execute runs doInBackground on a background thread and reports to the listener
        // afterwards.
        new PageLoadTask(listener).execute(data);
    }

    /**
     * Checks if the Content is configured to list EPG days ahead.
     */
    public static boolean supportsEpgDays(Content content) {
        // A missing EPG_DAYS value defaults to 0, which gives false.
        return content.getIntMetadata(MetadataField.EPG_DAYS, 0) != 0;
    }

    private static Vector<PrimeTime> buildPrimeTimes(Date date) {
        Vector<PrimeTime> primeTimes = new Vector<PrimeTime>();
        int startHour = 0;
        StringBuffer sb = new StringBuffer();
        Date startTime = atHour(date, 0);
        Date endTime;
        // hour runs 0, 3, …, 21 over eight slots, giving ranges "0-3" up to "21-24". Each end time
        // becomes the next start, so the slots are contiguous with no gaps.
        for(int hour = 0, slotIndex = 0; slotIndex < PrimeTime.SLOT_INDICES.length; hour += 3, slotIndex++) {
            sb.append(startHour);
            sb.append("-");
            sb.append(hour + 3);
            // Holds the previous end hour for the next label.
            startHour = hour + 3;
            endTime = atHour(date, hour + 3);

            primeTimes.add(new PrimeTime(
                sb.toString(), //range
                PrimeTime.SLOT_INDICES[slotIndex], //slot
                startTime.getTime(), //slotStartMillis
                endTime.getTime(), //slotEndMillis
                date, //day
                startTime, //slotStart
                endTime //slotEnd
            ));
            sb.delete(0, sb.length());
            startTime = endTime;
        }
        return primeTimes;
    }

    /**
     * Sets the time of day on the same calendar date in the default time zone; hour 24 rolls over
     * to 00:00 of the next day because Calendar is lenient.
     */
    private static Date atHour(Date date, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
