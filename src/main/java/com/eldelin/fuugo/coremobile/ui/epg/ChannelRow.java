/*
 * Holds one channel's prime-time slots across every requested day and flattens their items, slot
 * by slot in vector order, into one list that PageLoadTask interleaves with the other rows.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;

import java.util.Date;
import java.util.Vector;

final class ChannelRow {
    public final Content channel;
    public final Vector<PrimeTime> slots;
    public Vector<Content> assembled;

    public ChannelRow(Content channel, Vector<PrimeTime> slots) {
        this.channel = channel;
        this.slots = slots;
    }

    /**
     * Returns the first slot whose day is an equal Date (same millisecond) and whose index
     * matches, or null when none does.
     */
    public final PrimeTime findSlot(int slotIndex, Date day) {
        PrimeTime matchedSlot = null;
        for(PrimeTime t : slots) {
            if(t.day.equals(day) && t.slot == slotIndex) {
                matchedSlot = t;
                break;
            }
        }
        return matchedSlot;
    }

    /**
     * Replaces any earlier list, so slots must already be padded and headed before this runs.
     */
    public final void assemble() {
        assembled = new Vector<Content>();
        for(PrimeTime slot : slots) {
            assembled.addAll(slot.items);
        }
    }
}
