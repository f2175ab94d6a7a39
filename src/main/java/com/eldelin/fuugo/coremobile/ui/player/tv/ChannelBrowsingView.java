/*
 * Shows a section's channels in a GridView backed by a LiveEpgAdapter, optionally laid out as an
 * EPG table with channel, now and next columns. setSection must run after inflation and before
 * start or setData, because it sets the adapter metric and the showHeaders flag that
 * buildItemsWithHeaders reads. start pushes the section's children to the adapter and registers
 * it; showControls unregisters it and hideControls turns its refresh off. The view also acts as
 * the adapter's loader listener, and onContentChanged rewrites a program's two schedule cells when
 * it is called with this view as observer.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.ui.adapter.LiveEpgAdapter;
import com.eldelin.fuugo.coremobile.ui.epg.DateHeaderItem;
import com.eldelin.fuugo.coremobile.ui.epg.PlaceholderProgramItem;
import com.eldelin.fuugo.coremobile.ui.player.PlayerControls;
import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.sections.Section;

import java.util.Vector;

/**
 * This view shows TV channels for broadcasting. Controls the state of the adapter
 */
@Deprecated
public class ChannelBrowsingView extends FrameLayout implements PlayerControls, ContentObserver {

    /**
     * Null until setSection is called; start and setFocusToItem do nothing while it is null.
     */
    public Section section = null;
    /**
     * Assigned in onFinishInflate, so setSection, setFocusToItem and setMediaItemSelectionListener
     * need the view to be inflated first.
     */
    public GridView gridView;
    public LiveEpgAdapter liveContentAdapter;
    /**
     * Set only by setSection, and only for a LiveSection, from its hasEpg flag; other sections
     * leave the previous value in place.
     */
    private boolean showHeaders = false;

    public ChannelBrowsingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The adapter is created here, before inflation, so onFinishInflate can attach it to the
        // grid; this view is passed as its external loader listener and refresh starts enabled.
        liveContentAdapter = new LiveEpgAdapter(context);
        liveContentAdapter.setExternalLoaderListener(this);
        liveContentAdapter.setRefreshEnabled(true);
    }

    public void setBackgroundSelector(int backgroundId) {
        liveContentAdapter.setItemBackground(backgroundId);
    }

    @Override
    public String toString() {
        return "ChannelBrowsingView@Section=" + section;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (GridView) findViewById(IdRes.video_selector_list);

        View empty = findViewById(IdRes.empty_view);
        // The grid shows this view in place of the list while the adapter has no items.
        gridView.setEmptyView(empty);
        gridView.setAdapter(liveContentAdapter);
    }

    @Override
    public final void start() {
        new StringBuilder("start() - ").append(this);

        if (section != null) {

            Vector<Content> vector = section.getChildren();
            liveContentAdapter.setItems(buildItemsWithHeaders(vector));
            // Registration happens after the items are set; showControls undoes it with
            // unregister.
            liveContentAdapter.register();
        }
    }

    public void setData(Vector<Content> vector) {
        liveContentAdapter.setItems(buildItemsWithHeaders(vector));
    }

    /**
     * Without headers the given vector itself is returned, not a copy. With headers the result is
     * a flat table three cells wide: three header cells, then for each Program the program, its
     * next item and its previous item, with a placeholder wherever either is null. Entries that
     * are not Programs are dropped. Example: two programs, the first with both neighbours and the
     * second with neither, give 3 + 3 + 3 = 9 cells, the last two being placeholders.
     */
    public final Vector<Content> buildItemsWithHeaders(Vector<Content> original) {
        if (!showHeaders) {
            return original;
        }

        Vector<Content> vector = new Vector<>();
        vector.add(new DateHeaderItem("Channel"));
        vector.add(new DateHeaderItem("Now"));
        vector.add(new DateHeaderItem("Next"));

        for (Content content : original) {
            if (content instanceof Program) {
                Program program = (Program) content;
                vector.add(program);

                Scheduled next = program.getNext();
                if (next != null) {
                    vector.add(next);
                } else {
                    // A missing neighbour marks the program expanded; onContentChanged later
                    // clears the flag and replaces both of its cells.
                    program.setExpanded(true);
                    vector.add(new PlaceholderProgramItem());
                }

                Scheduled afterNext = program.getPrevious();
                if (afterNext != null) {
                    vector.add(afterNext);
                } else {
                    program.setExpanded(true);
                    vector.add(new PlaceholderProgramItem());
                }
            }
        }
        return vector;
    }

    @Override public final void showControls() {
        liveContentAdapter.unregister();
    }

    @Override public void setSection(Section section) {
        this.section = section;

        if (this.section != null) {
            // The metric for the section's layout type is handed to the adapter before the header
            // mode is decided.
            Metric metric = MetricManager.getInstance().
                    getMetric(getContext(), this.section.layoutType, null);

            new StringBuilder("updateWidth() - ").append(metric);
            liveContentAdapter.setSection(metric);
        }
        if (section instanceof LiveSection) {
            showHeaders = ((LiveSection) section).hasEpg;

            // Without an EPG the grid is set to one column with stretch mode 2, so each row holds
            // a single channel.
            if (!showHeaders) {
                gridView.setNumColumns(1);
                gridView.setStretchMode(2);
            }
        }
    }

    @Override public void setFocusToItem(Content content) {
        if (section != null) {

            new StringBuilder("setFocusToItem() - ").append(content).append(", ").append(liveContentAdapter.indexOfItem(content));
            // The adapter's index of the item picks the grid position; the grid then takes focus
            // and the adapter highlights the item.
            gridView.setSelection(liveContentAdapter.indexOfItem(content));
            gridView.requestFocus();
            liveContentAdapter.setHighlighted(content);
        }
    }

    @Override public void setVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so a hidden view takes no layout space.
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override public void setMediaItemSelectionListener(MediaItemSelectionListener listener) {
        // Replaces any earlier item click listener on the grid.
        gridView.setOnItemClickListener(new ChannelBrowsingItemClickListener(this, listener));
    }

    @Override public void setMediaItemFocusListener(ItemChangeListener itemChangeListener) {
    }

    @Override public void setCallbackDuringFling(boolean enable) {
    }

    /**
     * Hiding the controls only stops adapter refresh; it does not unregister the adapter.
     */
    @Override public final void hideControls() {
        liveContentAdapter.setRefreshEnabled(false);
    }

    @Override public Content getSelectedMediaItem() {
        return null;
    }

    @Override public final void startAnimation2(Animation anim) {
        startAnimation(anim);
    }

    @Override public final void onContentChanged(ContentObserver observer, Content content, boolean added) {
        // Only calls that name this view as the observer are handled; any other observer is
        // ignored.
        if (observer == this) {
            new StringBuilder("onLoaded() - ").append(content).append(", success: ").append(added);

            if (content instanceof Program) {

                Program program = (Program) content;
                // Clears the expanded flag set by buildItemsWithHeaders, swaps the program's next
                // and previous items into its two cells, then asks the adapter to redraw.
                program.setExpanded(false);

                liveContentAdapter.replaceNext(program, program.getNext());
                liveContentAdapter.replaceAfterNext(program, program.getPrevious());
                liveContentAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setActivationTextColor(int color) {
        // Writes the adapter's public highlight color field directly.
        liveContentAdapter.highlightColor = color;
    }
}
