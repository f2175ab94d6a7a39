/*
 * One three-hour window of one day for one channel. TimetableBuilder creates eight per day,
 * PageLoadTask fills items with scheduled entries, and TimetableGrid adds placeholders and headers
 * to it.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;

import java.util.Date;
import java.util.Vector;

final class PrimeTime {

    /**
     * The indices of the defined prime times per day.
     */
    public static final int[] SLOT_INDICES = { 0, 1, 2, 3, 4, 5, 6, 7 };

    /**
     * A label such as "0-3" or "21-24", used in header text.
     */
    final String range;
    final int slot;
    @Deprecated
    private final long startMillis;
    @Deprecated
    private final long endMillis;

    /**
     * The same Date object passed to TimetableBuilder, shared by all slots of that day; findSlot
     * relies on it being equal.
     */
    final Date day;
    final Date slotStart;
    final Date slotEnd;

    /**
     * Mutable, so padding and headers change it in place.
     */
    Vector<Content> items = new Vector<Content>();

    PrimeTime(String range, int slotIndex, long startMillis, long endMillis, Date day, Date start, Date end) {
        this.range = range;
        this.slot = slotIndex;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.day = day;
        this.slotStart = start;
        this.slotEnd = end;
    }

    public final String toString() {
        return "PrimeTime@" + "day=" + day + ", range=" + range;
    }
}
