/*
 * Scrolling programme guide for one channel at a time. bindMediaItem records the channel Program
 * and, only while the active flag is set, either shows its children at once or asks the loader for
 * data; loaded content comes back through onContentChanged, which rebuilds the list. Rows are the
 * channel's scheduled entries with date headers between days, the entry on air is highlighted, and
 * a Handler timer moves the highlight when the next entry starts. Reaching the end of the list, by
 * scrolling or by the timer, requests the following day until the channel's EPG day count is used
 * up, and deactivate tears all of this down.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.EndlessScrollListener;
import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;
import com.eldelin.fuugo.coremobile.ui.adapter.ProgramAdapter;
import com.eldelin.fuugo.coremobile.ui.epg.DateHeaderItem;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class MiniEpgView extends FrameLayout implements CurtainView, ContentObserver {

    /**
     * Drives endless scrolling: its callback calls requestUpdate, and this class switches its
     * enabled and loading flags to stop or pause further loads.
     */
    private EndlessScrollListener scrollHelper;
    public ListView epgList;
    ProgramAdapter adapter;
    /**
     * Schedule source; put asks it for a channel from a given date, and this view registers as its
     * observer in activate, so loaded content arrives through onContentChanged.
     */
    private Navigator epgSource = new MediaItemLoader();
    /**
     * Every Program bound since the last deactivate, kept without duplicates so deactivate can
     * collapse each one again.
     */
    private Vector<Program> containers = new Vector<Program>();

    /**
     * Static and never filled in this class, so handing it to the adapter clears the rows; it is
     * shared by all instances.
     */
    private static final Vector<Content> pendingItems = new Vector<Content>();

    /*package*/ CurtainListener curtainListener;
    /**
     * Channel currently shown; null before the first bind and after deactivate, and dereferenced
     * by hasMoreDays and setPrograms.
     */
    private Program liveContainer;
    /**
     * Handler bound to the thread that builds the view; it runs the timer that advances the on-air
     * highlight.
     */
    private Handler handler = new Handler();
    private boolean active = false;
    /**
     * Set by requestUpdate so that the next onContentChanged keeps the scroll position and
     * releases the scroll helper's loading flag.
     */
    private boolean refreshing = false;

    public MiniEpgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        epgList = (ListView) findViewById(IdRes.epg_list);
        adapter = new ProgramAdapter(getContext());
        adapter.progressEnabled = true;
        epgList.setAdapter(adapter);
        // The ListView shows this view whenever the adapter has no rows, for example right after
        // the pending vector is set.
        epgList.setEmptyView(findViewById(IdRes.epg_empty_view));

        Animation anim = AnimationUtils.loadAnimation(epgList.getContext(), AnimRes.fade_in);
        LayoutAnimationController controller = new LayoutAnimationController(anim);
        epgList.setLayoutAnimation(controller);

        // When the scroll helper decides more rows are needed, it asks for the next day through
        // requestUpdate.
        scrollHelper = new EndlessScrollListener(epgList, new LoadMoreCallback() {
            @Override
            public final void loadMore() {
                requestUpdate();
            }
        });
        epgList.setOnScrollListener(scrollHelper);
        // On touch down the list stops its parent from intercepting the gesture, so vertical drags
        // scroll the list; touch up hands control back. Returning false lets the list handle the
        // event as usual.
        epgList.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    public final void bindMediaItem(final Content item) {
        // Only Program items change the view; any other content leaves it as it is.
        if (item instanceof Program) {
            if (!containers.contains(item)) {
                containers.add((Program) item);
            }
            // The latest bound Program becomes the live channel even while inactive, but nothing
            // is loaded or shown until activate has set the flag.
            liveContainer = (Program) item;
            if (active) {
                liveContainer.setExpanded(true);

                // Refresh is needed when the channel start falls on an earlier day of the year
                // than today: a start on day 120 with today on day 121 gives true. A null start
                // never triggers a refresh.
                final boolean refreshNeeded;
                if (item instanceof Program) {
                    final Date start = ((Program) item).getStart();
                    if (start != null) {
                        final Calendar now = Calendar.getInstance();

                        final Calendar cal = Calendar.getInstance();
                        cal.setTime(start);

                        refreshNeeded = (now.get(Calendar.DAY_OF_YEAR) > cal.get(Calendar.DAY_OF_YEAR));
                    } else {
                        refreshNeeded = false;
                    }
                } else {
                    refreshNeeded = false;
                }

                if (!refreshNeeded) {
                    // An enabled channel empties the list and, per the comment below, is handed
                    // back to the loader; its rows are not built here.
                    if (liveContainer.isEnabled()) {
                        adapter.setItems(pendingItems);
                        new StringBuilder("loadData() - ").append(liveContainer);
                        // An enabled container that the loader accepts (contains) is queued on it (remove).
                        if (liveContainer.isEnabled() && epgSource.contains(liveContainer)) {
                            epgSource.remove(liveContainer);
                        }
                    } else {
                        // A disabled channel already carries its children, so they are flattened
                        // and shown at once, scrolled to the programme on air.
                        final Vector<Content> programs = buildProgramList(item);
                        setPrograms(programs);
                        showPrograms(programs, true);

                        //Disable scroll listener
                        if (!hasMoreDays()) {
                            // On the last EPG day endless scrolling is switched off; nothing in
                            // this class turns it back on.
                            scrollHelper.enabled = false;
                        }
                    }
                } else {
                    // Stale data asks for the day after the channel start through requestUpdate.
                    requestUpdate();
                }
            }
        } else {
            new StringBuilder("update() - ERROR - LiveContainer expected, got: ").append(item);
        }
    }

    @Override
    public final void onContentChanged(final ContentObserver sender, final Content item, final boolean visible) {
            new StringBuilder("onLoaded() - ").append(item);
            final Vector<Content> programs = buildProgramList(item);
            if (refreshing) {
                refreshing = false;
                scrollHelper.loading = false;
                setPrograms(programs);
                showPrograms(programs, false);
            } else {
                setPrograms(programs);
                showPrograms(programs, true);
            }

            //Disable scroll listener
            if (!hasMoreDays()) {
                scrollHelper.enabled = false;
            }
    }

    /**
     * Compares the days between now and the channel start with EPG_DAYS minus one: with EPG_DAYS
     * 7, a daysBetween2 result of 6 returns false and any other result returns true. A missing
     * EPG_DAYS reads as 0, making the target -1.
     */
    private boolean hasMoreDays() {
        final int epg_days = liveContainer.getIntMetadata(MetadataField.EPG_DAYS,0);
        return (DateUtils.daysBetween2(Calendar.getInstance().getTime(), liveContainer.getStart()) != epg_days - 1);
    }

    /**
     * Flattens a container's children into rows, keeping only Scheduled items and inserting a
     * DateHeaderItem with the compact date whenever the day of year differs from the previous kept
     * item. Entries on days 100, 100, 101 give header, entry, entry, header, entry; non-container
     * input gives an empty vector.
     */
    private static Vector<Content> buildProgramList(final Content entries) {
        final Vector<Content> ret;

        if (entries instanceof Container) {
            final Vector<Content> programs = ((Container) entries).getChildren();
            ret = new Vector<Content>();

            final Calendar cal = Calendar.getInstance();
            int lastDay = -1;
            for (Content item : programs) {
                if (item instanceof Scheduled) {
                    cal.setTime(((Scheduled) item).getStart());
                    final int day = cal.get(Calendar.DAY_OF_YEAR);
                    if (lastDay != day) {
                        final String d = DateUtils.formatCompactDate(cal);
                        ret.add(new DateHeaderItem(d));
                        lastDay = day;
                    }
                    ret.add(item);
                }
            }
        } else {
            ret = new Vector<Content>();
        }

        return ret;
    }

    /**
     * Points the adapter at the live channel and uses its NDVR_BUFFER_SIZE as airing window, 0
     * when absent. The click listener captures this same vector, so positions match the rows
     * shown; header rows are skipped and only Scheduled rows reach the listener.
     */
    private void setPrograms(final Vector<Content> programs) {
        adapter.channel = liveContainer;

        adapter.airingWindow = adapter.channel.getIntMetadata(MetadataField.NDVR_BUFFER_SIZE, 0);

        adapter.setItems(programs);
        epgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> av, final View v, final int position, final long id) {
                if (curtainListener != null) {
                    final Content selected = programs.get(position);
                    if (selected instanceof Scheduled) {
                        curtainListener.onItemSelected(selected);
                    }
                }
            }
        });
    }

    /**
     * Finds the on-air row with Schedules, highlights it when found, scrolls to it when asked,
     * then arms the timer for the following entry.
     */
    private void showPrograms(final Vector<Content> programs, final boolean scrollToCurrentProgram) {
        final int index = Schedules.indexOfOnAir(programs);
        if (index != -1) {
            final Scheduled current = (Scheduled) programs.get(index);
            adapter.highlightProgram(current);
        }

        if (scrollToCurrentProgram) {
            epgList.setSelection(index);
        }

        scheduleNextProgram(index, programs);
    }

    /**
     * Looks at the row after index, stepping over one date header, and posts a highlight change
     * for when that programme starts; the delay is its start minus now in milliseconds, so a start
     * 90 seconds away gives 90000. The runnable highlights, refreshes the rows and schedules again
     * from index plus one. At the last row no timer is set: scroll loads are blocked and the next
     * day is requested if one remains.
     */
    private void scheduleNextProgram(final int index, final Vector<Content> programs) {
        if (programs.size() > 0) {
            if (index < programs.size() - 1) {
                Content next = programs.get(index + 1);
                if (next instanceof DateHeaderItem) {
                    next = programs.get(index + 2);
                }
                if (next instanceof Scheduled) {
                    final Scheduled nextProgram = (Scheduled) next;

                    final Calendar cal = Calendar.getInstance();

                    final long now = cal.getTimeInMillis();
                    cal.setTime(nextProgram.getStart());
                    final long when = cal.getTimeInMillis() - now;

                    new StringBuilder("... next program: ").append(nextProgram);
                    new StringBuilder("... starts in: ").append(when).append(" ms (").append(DateUtils.formatUtcTime(when)).append(")");

                    // Keeps one pending highlight at a time by dropping earlier callbacks before
                    // posting.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            adapter.highlightProgram(nextProgram);
                            adapter.notifyDataSetChanged();
                            scheduleNextProgram(index + 1, programs);
                        }
                    }, when);
                }
            } else {
                //Prevent other loads from the scroll listener
                scrollHelper.loading = true;
                //Load the next day if there are more days
                if (hasMoreDays()) {
                    requestUpdate();
                }
            }
        }
    }

    /**
     * Acts only when a live channel is set and the loader holds it: shows an updating toast, marks
     * refreshing, and asks for the day after the channel start, or for the current time when the
     * start is null. A start on day of year 64 is requested as day 65.
     */
    final void requestUpdate() {
        if ((liveContainer != null) && epgSource.contains(liveContainer)) {
            final Toast toast = Toast.makeText(getContext(), getResources().getString(StringIds.updating), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            refreshing = true;
            final Calendar cal = Calendar.getInstance();

            Date newStart = liveContainer.getStart();
            final boolean fetchNewDay = (newStart != null);
            if (!fetchNewDay) {
                newStart = new Date();
            }
            cal.setTime(newStart);
            if (fetchNewDay) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            epgSource.put(liveContainer, cal.getTime());
        }
    }

    @Override
    public final void activate() {
        // Registers for loader results and lets the adapter register; bindMediaItem does nothing
        // until this runs.
        active = true;
        epgSource.addObserver(this);
        adapter.register();
    }

    @Override
    public final void deactivate() {
        // Collapses each tracked channel, forgets the live one, unregisters adapter and observer,
        // clears the loader and cancels the highlight timer, so a later activate starts with
        // nothing bound.
        active = false;
        for (Program container : containers) {
            container.setExpanded(false);
        }
        containers.clear();
        liveContainer = null;
        adapter.unregister();
        epgSource.clear();
        epgSource.removeObserver(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void bindProgramInfo(MediaItem programInfo) {
        //Nothing to do
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean isSticky() {
        return false;
    }

    @Override
    public void setCurtainEventListener(final CurtainListener listener) {
        // Receives programme selections from list clicks; when it is null, clicks are ignored.
        curtainListener = listener;
    }

    @Override
    public final void reset() {
    }
}
