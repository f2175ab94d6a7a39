/*
 * Renders an EPG listing in which date header items become separator rows and Scheduled programs
 * become rows with a title, a time range, a description and an optional progress bar. When
 * progressEnabled is set, register starts a one-minute refresh that repeats itself, and unregister
 * cancels it through the shared handler. The highlightedPrograms vector decides which rows are
 * activated and show progress. A program row also gets a play icon when its start falls inside the
 * recent airing window. Hidden programs keep their row space but show no content.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.epg.DateHeaderItem;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Vector;

/**
 * Adapter used for showing EPG listings.
 */
public final class ProgramAdapter extends MediaAdapter {

    /**
     * Show airing icon in EPG
     */
    private static boolean airingIconEnabled = false;

    /**
     * Use listing refreshing for the selected scheduled programs (true/false)?
     */
    public boolean progressEnabled = false;

    /**
     * Programs shown as currently playing.
     */
    public Vector<Content> highlightedPrograms = new Vector<Content>();

    /**
     * Handler for refreshing the listing periodically.
     */
    private Handler handler = new Handler();

    /**
     * Show (true) or hide (false) program description in the listing?
     */
    public boolean showDescription = true;

    /**
     * Channel of this listing.
     */
    public Program channel = null;

    /**
     * The time we use to decide if item is shown airing or not.
     */
    public int airingWindow = 0;

    /**
     * Constructor.
     *
     * @param context context needed by super
     */
    public ProgramAdapter(Context context) {
        // Only stores the context; progressEnabled, showDescription and airingWindow are public
        // fields that the caller sets afterwards.
        super(context);
    }

    /**
     * Request Adapter to show airing icon.
     */
    public static void enableAiringIcon() {
        // The flag is static, so enabling it affects every ProgramAdapter in the process, and
        // nothing in this class turns it off again.
        airingIconEnabled = true;
    }

    /**
     * Set given program to be highlighted.
     *
     * @param program to highlight
     */
    public final void highlightProgram(Scheduled program) {
        // Clearing first keeps at most one program highlighted. No notifyDataSetChanged follows,
        // so the rows change only at the next redraw or refresh.
        highlightedPrograms.clear();
        highlightedPrograms.add(program);
    }

    /** Register local resources used by the adapter. */
    @Override
    public final void register() {
        super.register();
        // This is the only place the refresh starts, so progressEnabled must be set before
        // register. getView also reads the flag on each bind.
        if (progressEnabled) {
            scheduleRefresh();
        }
    }

    /**
     * Refresh listing after a minute, e.g. to update progressbar.
     */
    final void scheduleRefresh() {
        // Each ProgramRefreshTask refreshes the list and then calls back here, so one register
        // yields a chain that repeats every 60 000 ms on the handler's looper.
        handler.postDelayed(new ProgramRefreshTask(this), 60 * 1000);
    }

    /** Unregister local resources used by the adapter. */
    @Override
    public final void unregister() {
        super.unregister();
        // Passing null removes every pending callback on this handler, which ends the refresh
        // chain started in register.
        handler.removeCallbacksAndMessages(null);
    }

    // -----------------------------------------------------------------------------------------
    // Start of adapter overrides
    // -----------------------------------------------------------------------------------------

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        Content content = items.get(position);
        // The two view types let the list recycle header views and program views separately, so
        // the tag cast on a reused convertView finds the holder type it expects. Any item that is
        // not a DateHeaderItem counts as type 1.
        return (content instanceof DateHeaderItem ? 0 : 1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        /** If item is date header */
        View view = null;
        Content content = items.get(position);
        if (content instanceof DateHeaderItem) {
            HeaderHolder headerHolder;
            view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(Layouts.adapter_separator, null);
                headerHolder = new HeaderHolder();
                headerHolder.title = (TextView) view.findViewById(IdRes.adapter_separator_title);
                view.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) view.getTag();
            }
            headerHolder.title.setText(content.getMetadata(MetadataField.TITLE));

            /** Else if content is program */
        } else if (content instanceof Scheduled) {
            Scheduled program = (Scheduled) content;
            ItemViewHolder viewHolder;
            view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Program rows use the EPG layout rather than MediaItemViewFactory, so the section
                // metric does not shape them.
                view = vi.inflate(Layouts.adapter_epg, null);
                viewHolder = new ItemViewHolder();
                viewHolder.root = view;
                viewHolder.titleView = (TextView) view.findViewById(IdRes.adapter_media_item_primary_text);
                viewHolder.subtitleView = (TextView) view.findViewById(IdRes.adapter_media_item_secondary_text);
                viewHolder.detailView = (TextView) view.findViewById(IdRes.adapter_media_item_tertiary_text);
                // The progress bar is looked up by its own EPG id and is used below without a null
                // check, so the EPG layout must contain it.
                viewHolder.progressBar = (ProgressBar) view.findViewById(IdRes.adapter_epg_program_progress);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }

            /** Mark highlighted programs with progress */
            if (progressEnabled && highlightedPrograms.contains(program)) {
                // Activation and progress visibility are set in both branches, so a recycled row
                // drops the state of the program it showed before.
                viewHolder.root.setActivated(true);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // The bar's maximum comes from the program's priority and its value from
                // Schedules.msSinceStart. For example, a priority of 3 600 000 with 900 000
                // elapsed fills a quarter of the bar.
                viewHolder.progressBar.setMax(program.getPriority());
                viewHolder.progressBar.setProgress(Schedules.msSinceStart(program));
            } else {
                viewHolder.root.setActivated(false);
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            viewHolder.titleView.setText(program.getMetadata(MetadataField.TITLE));
            viewHolder.subtitleView.setText(DateUtils.formatShortTime(program.getStart()) + " - " + DateUtils.formatShortTime(program.getEnd()));
            viewHolder.detailView.setText(program.getMetadata(MetadataField.DESCRIPTION));
            /** Show program information unless it is hidden */
            if (!program.isHiddenFlag()) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                // In visible rows, the description is collapsed with GONE when showDescription is
                // false, which also removes its space.
                if (showDescription) {
                    viewHolder.detailView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.detailView.setVisibility(View.GONE);
                }
                //only show airing icon if set
                if (airingWindow > 0 && airingIconEnabled) {
                    long now = Calendar.getInstance().getTimeInMillis();
                    long start = program.getStart().getTime();
                    // The window is compared against epoch milliseconds, so it is in milliseconds.
                    // With airingWindow 600 000 and now at 20:00, a start at 19:55 gets the play
                    // icon, while a start at 19:45 or 20:05 does not.
                    if (start >= now - airingWindow && start < now) {
                        viewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.icon_play, 0, 0, 0);
                    } else {
                        viewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            } else {
                // Hidden rows use INVISIBLE rather than GONE, so they keep their measured height
                // and the list does not shift. Their background is also made transparent.
                viewHolder.root.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.titleView.setVisibility(View.INVISIBLE);
                viewHolder.subtitleView.setVisibility(View.INVISIBLE);
                if (showDescription) {
                    viewHolder.detailView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.detailView.setVisibility(View.GONE);
                }
                /** Placeholder text while the row is hidden */
                viewHolder.titleView.setText("bogus");
                viewHolder.detailView.setText("bogus");
                viewHolder.subtitleView.setText("bogus");
            }
        }
        return view;
    }
}
