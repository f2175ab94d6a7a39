/*
 * Shows a fixed-size detail popup for one content item. newInstance flattens the item into bundle
 * arguments: the title and description and, for scheduled items, a time range, the start and end
 * instants and flags that choose which play buttons apply. onCreateView reads only that bundle.
 * While a program is on air, a progress bar shows the elapsed time, and the handler and
 * ProgressUpdater refresh it once a minute until onDismiss clears the handler. A play button
 * appears only when its flag is set and its public listener was assigned, and any visible play
 * button hides OK.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public final class DetailDialog extends DialogFragment {

    /**
     * Posts ProgressUpdater runs to the thread that created the dialog. scheduleProgressUpdate
     * uses it, and onDismiss clears it.
     */
    private Handler handler = new Handler();


    public static DetailDialog newInstance(final DetailArgs detailArgs) {
        final DetailDialog f = new DetailDialog();

        Bundle args = new Bundle();
        final Content item = detailArgs.item;

        args.putString("header", item.getMetadata(MetadataField.TITLE));
        // Non-scheduled items get no subheader, times or flags, so the dialog shows only the
        // title, the body and OK.
        if (item instanceof Scheduled) {
            final Scheduled scheduled = (Scheduled) item;
            args.putString("subheader", DateUtils.formatShortTime(scheduled.getStart()) + " - "
                    + DateUtils.formatShortTime(scheduled.getEnd()));
            args.putLong("program-start-time", scheduled.getStart().getTime());
            args.putLong("program-end-time", scheduled.getEnd().getTime());
            args.putBoolean("clickable-epg-enabled", detailArgs.clickableEpgEnabled);

            if (detailArgs.clickableEpgEnabled) {
                if (Schedules.isOnAir(scheduled)) {
                    // On air
                    args.putBoolean("show-play-live-button", true);
                    args.putBoolean("show-play-from-beginning-button", true);
                    
                } else if (Schedules.hasEnded(scheduled)) {
                    // Ended
                    final Calendar now = Calendar.getInstance();
                    // historicalLimit is now minus the live window. For example, a window of
                    // 7,200,000 ms at 20:00 gives a limit of 18:00.
                    now.add(Calendar.MILLISECOND, -detailArgs.liveWindowMs);
                    final Date historicalLimit = now.getTime();
                    
                    // With that limit, a program that started at 18:30 can be played from the
                    // beginning. One that started at 17:00 gets a VOD button, but only if the item
                    // is live. A start exactly at the limit is neither after nor before it, so it
                    // gets no button.
                    if (scheduled.getStart().after(historicalLimit)) {
                        // Within live window
                        args.putBoolean("show-play-from-beginning-button", true);

                    } else if (scheduled.getStart().before(historicalLimit) && item.isLive()) {
                        // Outside live window
                        args.putBoolean("show-play-vod-button", true);
                    }
                }
            }
        }
        args.putString("body", item.getMetadata(MetadataField.DESCRIPTION));
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME with theme 0 keeps the default theme and draws no frame around the
        // content.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The size comes from dimension resources and is applied again on every resume.
        getDialog().getWindow().setLayout(this.getResources().getDimensionPixelSize(DimenRes.dialog_large_width),
                this.getResources().getDimensionPixelSize(DimenRes.dialog_large_height));
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes pending ProgressUpdater posts, so no update runs after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(Layouts.dialog_media_item_info, container);

        final Button button = (Button) root.findViewById(IdRes.okButton);
        button.setOnClickListener(new OkClickListener(this));
        button.requestFocus();

        final Bundle bundle = getArguments();
        final TextView header = (TextView) root.findViewById(IdRes.dialog_header);
        header.setText(bundle.getString("header"));
        final TextView subheader = (TextView) root.findViewById(IdRes.dialog_subheader);
        subheader.setText(bundle.getString("subheader"));

        // -1 marks a missing time. newInstance leaves both times out for non-scheduled items.
        final long programStart = bundle.getLong("program-start-time", -1);
        final long programEnd = bundle.getLong("program-end-time", -1);
        if ((programStart != -1) && (programEnd != -1)) {
            // The bar appears only if the program is on air when the view is built. For example, a
            // 90-minute program gives a max of 5,400,000, and the progress counts milliseconds
            // since its start.
            if (Schedules.isBetween(programStart, programEnd)) {
                final ProgressBar pb = (ProgressBar) root.findViewById(IdRes.dialog_program_progress);
                pb.setVisibility(View.VISIBLE);
                pb.setMax((int) (programEnd - programStart));
                pb.setProgress(Schedules.msSince(programStart));
                
                scheduleProgressUpdate(pb, programStart, programEnd);
            }
        }

        final TextView body = (TextView) root.findViewById(IdRes.dialog_body);
        body.setText(bundle.getString("body"));

        // With clickable EPG off, none of the play flags are read and OK always stays visible.
        if (bundle.getBoolean("clickable-epg-enabled")) {
            boolean showOkButton = true;
            
            if (bundle.getBoolean("show-play-live-button", false) && playLiveListener != null) {
                final Button playButton = (Button) root.findViewById(IdRes.playButton);
                playButton.setVisibility(View.VISIBLE);
                // These listeners are public fields. Ones left null keep their buttons hidden,
                // and they are not restored from the bundle.
                playButton.setOnClickListener(playLiveListener);
                showOkButton = false;
            }
            
            if (bundle.getBoolean("show-play-from-beginning-button", false) && playFromBeginningListener != null) {
                final Button playFromBeginningButton = (Button) root.findViewById(IdRes.playFromBeginningButton);
                playFromBeginningButton.setVisibility(View.VISIBLE);
                playFromBeginningButton.setOnClickListener(playFromBeginningListener);
                showOkButton = false;
            }
            
            if (bundle.getBoolean("show-play-vod-button", false) && playVodListener != null) {
                final Button playVodButton = (Button) root.findViewById(IdRes.playVodButton);
                playVodButton.setVisibility(View.VISIBLE);
                playVodButton.setOnClickListener(playVodListener);
                showOkButton = false;
            }
            
            if (!showOkButton) {
                button.setVisibility(View.GONE);
            }
        }

        return root;
    }
    
    /**
     * Each call posts one ProgressUpdater after 60,000 ms. The updater calls back here while the
     * program is still on air, which makes a once-a-minute loop.
     */
    final void scheduleProgressUpdate(final ProgressBar pb, final long programStart, final long programEnd) {
        handler.postDelayed(new ProgressUpdater(this, programStart, programEnd, pb), 60000);
    }

    /**
     * Must be assigned before the view is created, because onCreateView reads these fields only
     * once.
     */
    public View.OnClickListener playLiveListener;

    public View.OnClickListener playFromBeginningListener;

    public View.OnClickListener playVodListener;
}
