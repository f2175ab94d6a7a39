/*
 * Holds every channel row and the days they cover. After PageLoadTask fills slots, padSlots makes
 * each slot index the same height across all rows, and insertHeaders then adds header items; both
 * change the PrimeTime item lists in place. Together they keep all rows the same length for the
 * round-robin interleave.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;

import java.util.Date;
import java.util.Vector;

final class TimetableGrid {
    final Vector<ChannelRow> rows;
    /**
     * A copy of the day list; padSlots walks these days, and they must be the same Date objects
     * the slots were built with.
     */
    private Vector<Date> dates = new Vector<Date>();

    TimetableGrid(Vector<ChannelRow> rows, Vector<Date> dates) {
        this.rows = rows;
        this.dates.addAll(dates);
    }

    /**
     * Matches by getId and returns the first matching row's slots, or null if no row matches.
     */
    public final Vector<PrimeTime> slotsFor(Content channel) {
        Vector<PrimeTime> slots = null;
        for(ChannelRow r : rows) {
            if(r.channel.getId() == channel.getId()) {
                slots = r.slots;
                break;
            }
        }
        return slots;
    }

    /**
     * Example: for one day and slot index, with rows of 3, 0 and 1 items, the largest is 3, so 3
     * and 2 placeholders are added. findSlot finds a slot for every row because all rows were
     * built from the same days and indices.
     */
    public final void padSlots() {
        for(Date d : dates) {
            for(int i = 0; i < PrimeTime.SLOT_INDICES.length; i++) {
                int index = PrimeTime.SLOT_INDICES[i];
                //find the largest slot of all channels
                int largest = 0;
                for(ChannelRow row : rows) {
                    PrimeTime slot = row.findSlot(index, d);
                    int size = slot.items.size();
                    largest = size > largest ? size : largest;
                }

                if(largest > 0) {
                    //populate other channels to same size
                    for(ChannelRow row : rows) {
                        PrimeTime slot = row.findSlot(index, d);
                        if(slot.items.size() < largest && slot.items.size() < largest) {
                            boolean fillComplete = false;
                            // Adds at least one item; the size check above guarantees the loop
                            // reaches largest.
                            while(!fillComplete) {
                                slot.items.add(new PlaceholderProgramItem());
                                fillComplete = slot.items.size() == largest;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts a DateHeaderItem before every non-empty slot except the first non-empty slot of each
     * row. Only the first row gets text such as weekday plus "3-6"; the other rows get an empty
     * title, so the rows stay equal in length. Example: slot sizes 0, 2, 0, 1 give one header, at
     * the fourth slot.
     */
    public final void insertHeaders() {
        boolean firstRow = true;
        for(ChannelRow row : rows) {
            // becomes true once an earlier slot of this row had items
            boolean firstSlot = false;
            for (PrimeTime slot : row.slots) {
                if (firstSlot) {
                    String timeHeader;
                    if (firstRow) {
                        timeHeader = new StringBuffer()
                            .append(TimetableBuilder.DAY_FORMAT.format(slot.day))
                            .append(" ")
                            .append(slot.range)
                            .toString();
                    } else {
                        timeHeader = "";
                    }
                    if (slot.items.size() > 0) {
                        slot.items.insertElementAt(new DateHeaderItem(timeHeader), 0);
                    }
                }
                // Stays true once any slot of this row has had items.
                firstSlot = slot.items.size() > 0 ? true : firstSlot;
            }
            // After the first row, every later row gets empty header titles.
            firstRow = firstRow ? false : firstRow;
        }
    }
}
