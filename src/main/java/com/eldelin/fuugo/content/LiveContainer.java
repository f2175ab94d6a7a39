/*
 * Media container for a channel schedule whose children are treated as scheduled programs. It
 * answers which children start in a time window, which child is on air and which follows it. It
 * keeps a start date and an air date, and falls back to ContentParser's default rating system when
 * the container has none of its own.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.model.Scheduled;

import java.util.Date;
import java.util.Vector;

/**
 * <p>EPG media container.</p>
 */
final class LiveContainer extends MediaContainer implements Program {

    private Date start = null;

    boolean featured = false;

    String epgId = null;
    boolean hasEpg = false;
    private Date airDate = null;

    LiveContainer() {
    }


    /**
     * @return a "<tt>JceLiveContainer@&lt;type&gt;, title=&lt;label&gt;</tt>" formatted string.
     */
    @Override
    public String toString() {
        return "JceLiveContainer@" + type + ", title=" + getMetadata(MetadataField.TITLE);
    }


    //
    // From Program
    //
    @Override
    public void setStart(Date start) {
        this.start = start;
    }

    @Override
    public Date getStart() {
        return start;
    }


    /**
     * Returns the scheduled children starting exactly at {@code start} or strictly between
     * {@code start} and {@code end}.
     */
    @Override
    public Vector<Scheduled> findBetween(Date start, Date end) {
        Vector<Scheduled> programs = new Vector<Scheduled>();

        new StringBuilder("getPrograms() - ").append(this);
        new StringBuilder("... time slot start: ").append(start);
        new StringBuilder("... time slot end: ").append(end);

        for (Content c : contents) {
            if (c instanceof Scheduled) {
                Scheduled program = (Scheduled) c;
                Date d = program.getStart();
                // Start is inclusive and end is exclusive. For a window from 10:00 to 11:00,
                // children starting at 10:00 and 10:30 are kept, while ones at 9:59 or 11:00 are
                // not; the equals test is needed because after is strict. Children that are not
                // Scheduled are skipped, and every Scheduled child must return a non-null start,
                // since d is dereferenced.
                if (d.equals(start) || (d.before(end) && d.after(start))) {
                    programs.add(program);
                }
            }
        }

        if (!programs.isEmpty()) {
            new StringBuilder("... selected ").append(programs.size()).append(" items");
            new StringBuilder("... first: ").append(programs.firstElement());
            new StringBuilder("... last: ").append(programs.lastElement());
        }

        return programs;
    }


    @Override
    public boolean isFeatured() {
        return featured;
    }

    @Override
    public String getSubtitle() {
        return epgId;
    }


    /**
     * <p>Channels are <em>enabled</em> if they have EPG "features" but no items.</p>
     *
     * @return <tt>true</tt> if this container is expandable, has EPG days and no children
     */
    @Override
    public boolean isEnabled() {
        // Example: an expandable container with EPG_DAYS metadata of 7 and no children gives true.
        // Once a child is added, or when EPG_DAYS is absent and the default 0 applies, it gives
        // false.
        return expandable
                && getIntMetadata(MetadataField.EPG_DAYS, 0) > 0
                && contents.size() == 0;
    }

    @Override
    public Scheduled getNext() {
        return Schedules.findOnAir(contents);
    }


    // Returns the child following the one currently on air, if any.
    @Override
    public Scheduled getPrevious() {
        Vector<Content> contents = this.contents;
        int index = Schedules.indexOfOnAir(contents);
        // index is the position of the on-air child. With three children, an on-air index of 1
        // returns the child at index 2, while index 2 or a negative index (nothing on air) returns
        // null. The cast assumes that following child is Scheduled.
        if (index < 0 || index >= contents.size() - 1) {
            return null;
        }

        return (Scheduled) contents.get(++index);
    }


    @Override
    public ParentalRatingSystem getRatingSystem() {
        ParentalRatingSystem system = super.getRatingSystem();
        return system == null ? ContentParser.getDefaultRatingSystem() : system;
    }

    @Override
    public void setEnd(Date airDate) {
        this.airDate = airDate;
    }

    @Override
    public Date getAirDate() {
        return airDate;
    }
}
