/*
 * One load request for a container. MediaItemLoader creates it and sets the listener, and
 * isFocused marks it started and sends the HTTP query. The response goes through LoadJobCallback
 * and LoadTask back to the listener. refresh clears the started flag and the listener, so results
 * that arrive after cancellation reach no one.
 */
package com.eldelin.fuugo.media.loader;

import com.eldelin.fuugo.callbacks.Cell;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.utils.http.GetQuery;

public final class LoadJob implements Cell {
        /**
         * Set by isFocused and cleared by refresh; isSelected reports it, and the loader uses it
         * to count active jobs.
         */
        private boolean                   started;
        /**
         * Assigned by MediaItemLoader; refresh sets it to null, and every callback checks for null
         * before using it.
         */
        LoadCallback  listener;
    /**
     * ISO date string, set only for live-stream jobs; it is sent as the "day" parameter and parsed
     * back by LoadTask.
     */
    String day;
        final Container         item;

    LoadJob(Container item) {
        this.started = false;
        this.day = null;
        this.item = item;
    }

    LoadJob(Container item, String day) {
        this.started = false;
        this.day = null;
        this.item = item;
        this.day = day;
    }

    @Override
    public final String toString() {
        return day == null ? "JceLoadJob@" + this.item : "JceLoadJob@" + this.item + ", day=" + day;
    }

    /**
     * The loader finds duplicate jobs by comparing this value with item ids.
     */
    @Override
    public final int getPosition() {
        return this.item.getId();
    }

    @Override
    public final Content getContent() {
        return this.item;
    }

    @Override
    public final boolean isSelected() {
        return this.started;
    }

    @Override
    public final boolean isFocused() {
        this.started = true;

        // The container's title is used as the query target; Program items also send the day and
        // their subtitle as epg_id.
        GetQuery query = new GetQuery(this.item.getTitle());
        if (this.item instanceof Program) {
            Program program = (Program) this.item;

            query.addParam("day", this.day);
            query.addParam("epg_id", program.getSubtitle());
        }
        query.send(new LoadJobCallback(this));
        // Always returns false; callers use it only for its side effect of starting the load.
        return false;
    }

    @Override
    public final void refresh() {
        this.started = false;

        this.listener = null;
    }

}
