/*
 * Builds one EPG page on a background thread. It pads the channel list up to the page size, gives
 * every channel eight three-hour slots per day, and fills each Program's slots with its scheduled
 * entries. When any entry was found, it pads slots to equal height across channels, inserts time
 * headers, and interleaves the rows into one flat list. Between steps, a cancelled task returns an
 * empty vector. The result reaches the callback in onPostExecute.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import android.os.AsyncTask;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

final class PageLoadTask extends AsyncTask<EpgPageData, Void, Vector<Content>> {

    /**
     * A weak reference lets the callback be collected while the task runs; if that happens, the
     * result is dropped.
     */
    private final WeakReference<PageLoadCallback> listener;

    public PageLoadTask(PageLoadCallback callback) {
        this.listener = new WeakReference<PageLoadCallback>(callback);
    }

    @Override
    protected final Vector<Content> doInBackground(EpgPageData[] dataArray) {
        long time = System.currentTimeMillis();
        // Only the first argument is used, so execute needs at least one EpgPageData.
        EpgPageData data = dataArray[0];
        int p = data.pageNumber;

        Vector<Content> transition = new Vector<Content>();
        // The items are copied into a new vector, so padding here leaves data.items unchanged.
        transition.addAll(data.items);

        //if the dataset has less items than the page size:
        if(transition.size() < data.pageSize) {
            //get the size difference
            int diff = data.pageSize - transition.size();
            //add a placeholder for every missing item!
            for(int i = 0; i < diff; i++) {
                // Example: a pageSize of 5 with 3 items adds 2 placeholders, giving 5 grid rows.
                transition.add(new LivestreamItem());
            }
        }

        //step 1: create Prime Time Timetable
        new StringBuilder()
            .append("page: ").append(p).append(" - step 1: create Prime Timetable");

        Vector<Date> days = new Vector<Date>();
        // The first day starts at the current moment; atHour later moves each slot boundary onto
        // whole hours of that day.
        Date d = new Date(System.currentTimeMillis());
        days.add(d);

        //add requested number of days
        for(int i = 0; i < data.dayCount - 1; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // The default Calendar is lenient, so day 31 plus one rolls over to the first day of
            // the next month.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
            d = cal.getTime();
            days.add(d);
        }

        // The grid rows follow the order of transition, and that order becomes the column order of
        // the output.
        TimetableGrid grid = TimetableBuilder.buildTimetable(transition, days);
        if(isCancelled()) {
            return new Vector<Content>();
        }

        //step 2: for every Channel, get the corresponding Programs and populate the corresponding Prime Time slot
        new StringBuilder()
            .append("page: ").append(p).append(" - step 2: get Programs for each Prime Time slot");

        boolean moreThanOneProgramFound = false;

        for(Content channel : transition) {
            new StringBuilder()
                .append("page: ").append(p).append(" ... processing: ").append(channel.getMetadata(MetadataField.TITLE));

            // The row is found by channel id; the result is only used for Program channels.
            Vector<PrimeTime> primeTimes = grid.slotsFor(channel);
            if(channel instanceof Program) {
                Program prog = (Program)channel;

                for(PrimeTime primeTime : primeTimes) {
                    // Items come back for the slot's start and end Dates and are appended in the
                    // order returned.
                    Vector<Scheduled> scheduled = prog.findBetween(primeTime.slotStart, primeTime.slotEnd);
                    new StringBuilder()
                        .append("page: ").append(p).append(" ... ... prime time: ").append(primeTime)
                        .append(" has ").append(scheduled.size()).append(" programs");

                    if(scheduled.size() > 0) {
                        // Despite the name, a single item in any slot sets this.
                        moreThanOneProgramFound = true;
                    }
                    for(int i = 0; i < scheduled.size(); i++) {
                        Content c = scheduled.get(i);
                        primeTime.items.add(c);
                    }
                }
            } else {
                new StringBuilder()
                    .append("page: ").append(p).append(" ... ... livestream placeholder!");
            }
        }
        if(isCancelled()) {
            return new Vector<Content>();
        }

        // When no channel had any item, padding and headers are skipped and the result stays
        // empty.
        if(moreThanOneProgramFound) {
            //step 3: for every Prime Time, fill "empty" Channels with Placeholders
            new StringBuilder()
                .append("page: ").append(p).append(" - step 3: add placeholders");

            grid.padSlots();
            if(isCancelled()) {
                return new Vector<Content>();
            }

            //step 4: configure the Prime Time Line
            new StringBuilder()
                .append("page: ").append(p).append(" - step 4: configure Prime Time Line");

            grid.insertHeaders();
            if(isCancelled()) {
                return new Vector<Content>();
            }

        } else {
            //skip step 3 and 4
            new StringBuilder()
                .append("page: ").append(p).append(" - step 3: didn't find any programs, skipping");
        }
        if(isCancelled()) {
            return new Vector<Content>();
        }

        Vector<Content> newDataset = new Vector<Content>();
        if(moreThanOneProgramFound) {
            //step 6: rearrange program items
            new StringBuilder()
                .append("page: ").append(p).append(" - step 6: rearrange ProgramItems");
            Vector<ChannelRow> rows = grid.rows;
            for(ChannelRow row : rows) {
                // Each row is flattened after padding and headers, so every row has the same
                // length here.
                row.assemble();
            }
            boolean noMoreElements = false;
            // Round-robin: each pass takes the head of every row in order, and the loop ends after
            // the first pass in which some row is empty. Example: three rows [a1,a2], [b1,b2],
            // [c1,c2] give a1 b1 c1 a2 b2 c2, and a third pass then finds every row empty.
            while(!noMoreElements) {
                for(ChannelRow row : rows) {
                    if(row.assembled == null)
                        throw new IllegalStateException("You must assemble Programs first!");

                    boolean hasMore = !row.assembled.isEmpty();
                    if(hasMore) {
                        if(row.assembled == null)
                            throw new IllegalStateException("You must assemble Programs first!");

                        Content c = row.assembled.firstElement();
                        row.assembled.remove(0);
                        newDataset.add(c);
                    } else {
                        noMoreElements = true;
                    }
                }
            }
        }
        if(isCancelled()) {
            return new Vector<Content>();
        }

        long newTime = System.currentTimeMillis();
        new StringBuilder()
            .append("page: ").append(p).append(" - task took: ").append(newTime - time).append("ms");

        return newDataset;
    }

    /**
     * Cancellation does not call the callback, so a cancelled page produces no onPageLoaded.
     */
    protected final void onCancelled(Vector<Content> result) {
        if(listener.get() != null) {
            listener.get();
        }
    }

    /**
     * Runs on the UI thread after doInBackground and hands over the flat list, which may be empty.
     */
    protected final void onPostExecute(Vector<Content> items) {
        if(listener.get() != null) {
            listener.get().onPageLoaded(items);
        }
    }
}
