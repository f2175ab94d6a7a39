/*
 * Queues LoadJobs for containers and runs at most maxActive (5) of them at once. Each completion
 * removes its job, appends the loaded items to the container's children, notifies every observer
 * and starts the next waiting job. Items are deduplicated by id against the queue and rejected
 * once RetryBlacklist lists them. Access to the observer list is synchronized on the list itself.
 */
package com.eldelin.fuugo.media.loader;

import android.os.Handler;

import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.callbacks.Cell;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Date;
import java.util.Vector;

public final class MediaItemLoader implements LoadCallback, Navigator {
    /**
     * Static counters shared by every loader instance; they are raised only for jobs that were
     * still active when their results arrived.
     */
    private static int       totalLoads;
    private static int       totalLoadedItems;
    private Handler    handler;
    private Vector<Cell> queue;
    /**
     * Limit on started jobs; addJob compares it with the number of queued jobs whose isSelected is
     * true.
     */
    private int          maxActive;
    private Vector<ContentObserver> listeners;
    /**
     * Time of the first activation after the loader was idle; 0 means idle, and it is reset when
     * the queue drains or on clear.
     */
    private long         activeSince;

    public MediaItemLoader() {
        queue = new Vector<>();
        maxActive = 5;
        listeners = new Vector<>();
        handler = new Handler();
        activeSince = 0L;
    }

    @Override
    public final String toString() {
        return "JceMediaItemLoader@queue=" + this.queue.size() + ", listeners=" + listeners;
    }

    @Override
    public final void addObserver(ContentObserver observer) {
        synchronized (listeners) {
            if (!this.listeners.contains(observer)) {
                this.listeners.add(observer);
            }
        }
    }

    @Override
    public final void removeObserver(ContentObserver observer) {
        synchronized (listeners) {
            this.listeners.remove(observer);
        }
    }

    @Override
    public final void remove(Content item) {
        new StringBuilder("addToLoadQueue() - ").append(item);
        if (item instanceof Section) {
            enqueuePagedItems((Section) item);
        } else if (item instanceof Program) {
            startLiveStreamLoad((Container)item, new Date());
        } else if (item instanceof Container) {
            LoadJob loadJob = new LoadJob((Container)item);
            loadJob.listener = this;
            addJob(loadJob);
        }
    }

    @Override
    public final void put(Content item, Object param) {
        new StringBuilder("addToLoadQueue() - ").append(item).append(", ").append(param);
        // Acts only when a Program comes with a Date; any other combination is ignored.
        if (item instanceof Program && param instanceof Date) {
            startLiveStreamLoad((Container)item, (Date) param);
        }
    }

    private void startLiveStreamLoad(Container item, Date start) {
        new StringBuilder("loadLiveStream() - ").append(start);
        // The date is turned into an ISO day string, which LoadTask parses back to set the
        // program's start.
        String day = DateUtils.formatIsoDate(start);
        LoadJob loadJob = new LoadJob(item, day);
        loadJob.listener = this;
        addJob(loadJob);
    }

    private void enqueuePagedItems(Section section) {
        for (Content item : section.getChildren()) {
            // A child is queued only if it is enabled and contains() accepts it, meaning it is not
            // blacklisted and no queued job has the same id.
            if (item.isEnabled() && contains(item)) {
                LoadJob loadJob = new LoadJob((Container) item);
                loadJob.listener = this;
                addJob(loadJob);
            }
        }
    }

    private void addJob(final Cell loadJob) {
        // The new job is added before counting but has not started, so it is not counted; with 4
        // started jobs activateNext2 runs, and with 5 the job waits.
        this.queue.add(loadJob);
        int activeJobs = 0;
        for (Cell cell : this.queue) {
            if (cell.isSelected()) {
                ++activeJobs;
            }
        }
        if (activeJobs < maxActive) {
            // activateNext2 starts the first unstarted job in queue order, which may be an older
            // waiting job rather than the one just added.
            activateNext2();
        } else {
            new StringBuilder("... - activate later: ").append(loadJob);
        }
    }

    /**
     * Cancels every queued job, resets the timer and drops all observers, so later results notify
     * no one.
     */
    @Override
    public final void clear() {
        new StringBuilder("stop() - ").append(this);

        cancelAll();

        activeSince = 0L;

        this.listeners.removeAllElements();
    }

    /**
     * Starts at most one job per call; when the queue is empty it resets activeSince to 0.
     */
    private void activateNext2() {
        if (!queue.isEmpty()) {
            if (activeSince == 0L) {
                activeSince = System.currentTimeMillis();
            }
            Cell freeJob = null;
            for (Cell cell : queue) {
                if (!cell.isSelected()) {
                    freeJob = cell;
                    break;
                }
            }
            if (null != freeJob) {
                new StringBuilder("activate() - ").append(freeJob).append(", jobs: ").append(queue.size());
                // isFocused marks the job as started and sends its query.
                boolean ignored = freeJob.isFocused();
            } else {
                new StringBuilder("activateNext() - waiting for last load jobs to finish: ").append(queue.size());
            }
        } else if (this.queue.size() == 0) {
            new StringBuilder("activateNext() - no more items to load! Finished on time: ").append(System.currentTimeMillis() - activeSince).append(" ms");
            activeSince = 0L;
        }
    }

    private void removeJob(Cell job) {
        new StringBuilder("removeLoadJob() - ").append(job);
        {
            // Refreshing before removal clears the job's listener, so any late callback for it is
            // dropped.
            job.refresh();
            this.queue.remove(job);
        }
    }

    private void cancelAll() {
        // Every job is refreshed before the queue is cleared, so responses still in flight find no
        // listener; pending Handler callbacks are also removed.
        for (Cell job : this.queue) {
            job.refresh();
        }
        queue.clear();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean contains(Content item) {
        // Returns true when the item may be queued: if id 7 is blacklisted or already has a queued
        // job, the result is false.
        boolean ignored;
        if (!RetryBlacklist.isBlacklisted(item.getId())) {
            ignored = false;
            for (Cell cell : this.queue) {
                if (cell.getPosition() != item.getId()) {
                    continue;
                }
                ignored = true;
                break;
            }
        } else {
            new StringBuilder("accepts() - REJECTED - item has been added to black list: ").append(item);
            ignored = true;
        }
        return !ignored;
    }

    @Override
    public final void onLoaded2(Cell job, Vector<Content> items) {
        new StringBuilder("onLoaded() - ").append(job).append(", items found: ").append(items.size());
        // Results are handled only for jobs still marked as started.
        if (job.isSelected()) {
            totalLoads++;
            totalLoadedItems = totalLoadedItems + items.size();

            new StringBuilder("... total loads: ").append(totalLoads).append(", total loaded items: ").append(totalLoadedItems);

            // An empty result counts as a failure in RetryBlacklist, which rejects the id after
            // repeated empty loads.
            if (items.size() == 0) {
                RetryBlacklist.recordFailure(job.getPosition());
            }
            removeJob(job);

            Container playlist = (Container) job.getContent();

            // The loaded items are appended to the container's existing children rather than
            // replacing them.
            playlist.getChildren().addAll(items);

            synchronized (this.listeners) {
                for (ContentObserver o : listeners) {
                    // Each observer is passed itself, the container and true for success.
                    o.onContentChanged(o, playlist, true);
                }
            }
            activateNext2();
        }
    }

    @Override
    public final void onLoadFailed2(Cell job) {
        new StringBuilder("onLoadFailed() - ERROR - ").append(job);
        if (job.isSelected()) {
            // A failed load is removed without being recorded in RetryBlacklist.
            removeJob(job);
            synchronized (this.listeners) {
                for (ContentObserver o : listeners) {
                    o.onContentChanged(o, job.getContent(), false);
                }
            }
            activateNext2();
        }
    }

}
