/*
 * Static helpers that compare the current clock with Scheduled start and end times. Windows are
 * half-open: an item is on air from its start, inclusive, until its end, exclusive. The list scans
 * skip entries that are not Scheduled and those whose hidden flag is set. indexOfOnAir, findOnAir
 * and onAirItems share one test against now, findAt applies the same test to any given date, and
 * countDays measures how many calendar days ahead of today programme starts reach.
 */
package com.eldelin.fuugo.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class Schedules {
    /**
     * Gives now minus start: positive once started, negative before. The int
     * cast overflows past about 24.8 days.
     */
    public static int msSinceStart(final Scheduled item) {
        final Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.setTime(item.getStart());
        long start = calendar.getTimeInMillis();
        return (int)(now - start);
    }

    /**
     * Computes the same difference as msSinceStart but against a raw epoch-millisecond value; a
     * future value gives a negative result, and the int cast limits the usable range in both
     * directions.
     */
    public static int msSince(final long value) {
        final Calendar calendar = Calendar.getInstance();
        final long now = calendar.getTimeInMillis();
        return (int)(now - value);
    }

    /**
     * Strictly after the end, so at the exact end instant this is false; isOnAir is also false
     * there, because the end is excluded.
     */
    public static boolean hasEnded(final Scheduled item) {
        return new Date().compareTo(item.getEnd()) > 0;
    }

    /**
     * Half-open window: with a start of 10:00 and an end of 11:00, this gives true at 10:00 and
     * false at 11:00.
     */
    public static boolean isOnAir(final Scheduled item) {
        final Date now = new Date();
        return (now.compareTo(item.getStart()) >= 0) && (now.compareTo(item.getEnd()) < 0);
    }

    /**
     * Applies the same half-open test to epoch milliseconds, without needing a Scheduled object.
     */
    public static boolean isBetween(final long startDate, final long endDate) {
        final Date now = new Date();
        final long value = now.getTime();
        return (value >= startDate) && (value < endDate);
    }

    /**
     * Returns the position of the first visible on-air Scheduled, or -1 if there is none;
     * non-Scheduled entries are skipped but still count toward positions.
     */
    public static int indexOfOnAir(final Vector<Content> items) {
        int i = -1;
        final Date now = new Date();

        for (final Content content : items) {
            if (content instanceof Scheduled) {
                final Scheduled scheduled = (Scheduled)content;
                if (
                    (!scheduled.isHiddenFlag())
                    && (now.compareTo(scheduled.getStart()) >= 0)
                    && (now.compareTo(scheduled.getEnd()) < 0)
                ) {
                    // Finds the index with equals rather than a running counter, so the result is
                    // the first position holding an element equal to this one.
                    i = items.indexOf(content);
                    break;
                }
            }
        }

        return i;
    }

    /**
     * The cast holds because indexOfOnAir only returns positions of Scheduled entries; a null
     * result means nothing visible is on air now.
     */
    public static Scheduled findOnAir(final Vector<Content> items) {
        final int i = indexOfOnAir(items);
        return (i >= 0) ? (Scheduled)items.get(i) : null;
    }

    /**
     * Returns the number of days from today to the latest programme start, counting today. For
     * example, if today is day 360 of a 365-day year and a start falls on day 2 of the next year,
     * the offset is 2 - 360 + 365 = 7, so the result is 8.
     */
    public static int countDays(final Vector<Program> programmes) {
        int firstDay = -1;
        int firstYear = 0;
        int result = 0;

        for (final Program program : programmes) {
            final Date date = program.getStart();
            int offset = 0;

            if (date != null) {
                final Calendar calendar = Calendar.getInstance();
                // Today's day and year are read once, from the fresh instance before setTime
                // overwrites it; every later programme is measured against these values.
                if (firstDay == -1) {
                    firstDay = calendar.get(Calendar.DAY_OF_YEAR);
                    firstYear = calendar.get(Calendar.YEAR);
                }

                calendar.setTime(date);
                // Day-of-year difference, corrected by the length of each year in between.
                offset = calendar.get(Calendar.DAY_OF_YEAR) - firstDay;
                // For a start in a later year, adds the length of each year from firstYear to the
                // year before the start. Setting YEAR on each step leaves the calendar at
                // firstYear, so the loop below then does nothing.
                for (int year = calendar.get(Calendar.YEAR) - 1; year >= firstYear; year--) {
                    calendar.set(Calendar.YEAR, year);
                    offset += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                // For a start in an earlier year, subtracts the length of each year from the start
                // year to the year before firstYear.
                for (int year = calendar.get(Calendar.YEAR); year < firstYear; year++) {
                    calendar.set(Calendar.YEAR, year);
                    offset -= calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
            }

            // Keeps only the largest forward offset; null dates and past starts yield 0 or less,
            // so they never raise result above its initial 0.
            if (offset > result) {
                result = offset;
            }
        }

        // Counts today itself, so an empty vector, or one holding only past starts, gives 1.
        return result + 1;
    }

    /**
     * Collects every visible on-air Scheduled in input order, using the same test as indexOfOnAir;
     * it returns an empty vector when nothing matches.
     */
    public static Vector<Content> onAirItems(final Vector<Content> items) {
        final Vector<Content> result = new Vector<>();
        final Date now = new Date();

        for (final Content content : items) {
            if (content instanceof Scheduled) {
                final Scheduled scheduled = (Scheduled)content;

                if (
                    (!scheduled.isHiddenFlag())
                    && (now.compareTo(scheduled.getStart()) >= 0)
                    && (now.compareTo(scheduled.getEnd()) < 0)
                ) {
                    result.add(scheduled);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first visible Scheduled whose window contains the given date, or null; unlike
     * the other scans, it tests a caller-supplied date rather than now.
     */
    public static Scheduled findAt(final Vector<Content> input, final Date date) {
        for (final Content content : input) {
            if (!(content instanceof Scheduled)) {
                continue;
            }

            final Scheduled scheduled = (Scheduled)content;
            if (scheduled.isHiddenFlag()) {
                continue;
            }

            final Date start = scheduled.getStart();
            final Date end = scheduled.getEnd();

            // The first half means start is at or before date, and end.after excludes the end
            // instant, which matches the half-open window used by isOnAir.
            if (
                (start.equals(date) || start.before(date))
                && (end.after(date))
            ) {
                return scheduled;
            }
        }

        return null;
    }

}
