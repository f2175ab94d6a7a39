/*
 * Loads one more day of timetable when the grid is scrolled to its end. It bumps the page's day
 * count and queues each programme the loader accepts with the day after its start. It also marks
 * the refresh as pending, so the page reloads and releases the scroll listener once the loader
 * drains.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.widget.Toast;

import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;
import com.eldelin.fuugo.coremobile.ui.epg.EpgPageData;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

final class PageRefreshListener implements LoadMoreCallback {
    final EpgPage page;

    PageRefreshListener(EpgPage page1) {
        page = page1;
    }

    @Override
    public final void loadMore() {
        // Clearing first empties the loader's queue, so its contains check below accepts every
        // program that is not blacklisted.
        page.collector.clear();
        int delay = Toast.LENGTH_SHORT;
        String message = page.getResources().getString(StringIds.updating);
        Toast toast = Toast.makeText(page.getActivity(), message, delay);
        toast.setGravity(17, 0, 0);
        toast.show();
        EpgPageData column = page.column;
        // dayCount grows on every call, even when no programme is queued.
        column.dayCount++;
        Content content;
        for(Iterator iterator = page.column.items.iterator(); iterator.hasNext(); ) {
            content = (Content)iterator.next();
            if(!(content instanceof Program)) {
                continue;
            }
            Program program = (Program)content;
            if(!page.collector.contains(content)) {
                continue;
            }
            page.pendingRefresh = true;
            // Field 6 is Calendar.DAY_OF_YEAR, so a start of 20:00 is queued as 20:00 the next
            // day; a programme without a start is queued at the current time, unshifted.
            Calendar calendar = Calendar.getInstance();
            Date date = program.getStart();
            boolean nextDay = true;
            if(date == null) {
                date = new Date();
                nextDay = false;
            }
            calendar.setTime(date);
            if(nextDay) {
                calendar.add(6, 1);
            }
            page.collector.put(program, calendar.getTime());
        }

    }
}
