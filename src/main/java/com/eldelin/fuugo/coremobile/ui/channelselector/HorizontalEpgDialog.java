/*
 * Shows the EPG grid full-screen with a side panel describing whichever item has focus. Views are
 * inflated in onCreateView, where the grid is filled from the host's Section when the host is a
 * MediaProvider and the key listener is attached; onResume then sizes the window. Focus changes
 * fill the panel in onItemFocused, and clicks open a detail dialog in onItemClicked. The handler,
 * the scroll flags and menuKeyPending are package-private state shared with the key listener and
 * the scroll tasks it posts. The grid's ticker listens only between onStart and onStop.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.core.ui.dialogs.FragmentDismissListener;
import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.EpgItemActionListener;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.coremobile.ui.pages.MediaProvider;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.utils.DateUtils;
import com.squareup.picasso.Picasso;

/**
 * Full-screen dialog showing the EPG in a horizontal layout.
 */
@Deprecated
public final class HorizontalEpgDialog extends DialogFragment implements EpgItemActionListener {

    /**
     * Package-private so the key listener and scroll tasks can read its focus, rows and pages.
     */
    HorizontalEpgView epgView;
    private View programInfo;
    private TextView programTitle;
    private TextView programDescription;
    private TextView programDurationTitle;
    private TextView programDuration;
    private TextView programStartTimeTitle;
    private TextView programStartTime;
    private ImageView programImage;
    private View epgHeader;
    private View actionBar;

    /**
     * Bound to the looper of the constructing thread; the key listener cancels and posts delayed
     * scroll tasks on it.
     */
    final Handler handler = new Handler();
    /**
     * Set by the menu key or by a scroll task that ran; the key listener returns it as its consume
     * result.
     */
    boolean menuKeyPending = false;

    /**
     * Each flag is set by the key listener on key-down at a page edge and read by the matching
     * delayed scroll task.
     */
    boolean canScrollDown = false;
    boolean canScrollUp = false;
    boolean canScrollRight = false;
    boolean canScrollLeft = false;

    public static HorizontalEpgDialog newInstance() {
        return new HorizontalEpgDialog();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent, title-less full-screen theme so the EPG covers the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override public void onResume() {
        super.onResume();
        doSetSize();
    }

    private void doSetSize() {
        // Called from onResume, when getDialog() is available, so the window is stretched to
        // MATCH_PARENT in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);

        // The cast requires the hosting activity to implement DialogInterface.OnDismissListener,
        // otherwise a ClassCastException is thrown.
        getDialog().setOnDismissListener(new FragmentDismissListener((DialogInterface.OnDismissListener) getActivity(), this));
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.dialog_horizontal_epg, container, false);
        epgView = (HorizontalEpgView) view.findViewById(IdRes.horizontal_epg_view);
        epgView.setGeometryListener(new EpgGeometryListener(this));
        epgView.setMediaItemFocusListener(this);

        if (getActivity() instanceof FragmentHelper) {
            getActivity();
        }

        if (getActivity() instanceof MediaProvider) {
            MediaProvider activity = (MediaProvider) getActivity();
            Section section = activity.getSection();
            // Grid rows are the children of the host's current Section; a host that is not a
            // MediaProvider supplies no items here.
            epgView.setMediaItems(section.getChildren());
            activity.getMediaItem();
        }

        programInfo = view.findViewById(IdRes.program_info);
        programTitle = (TextView) view.findViewById(IdRes.program_title);
        programDescription = (TextView) view.findViewById(IdRes.program_description);
        programDurationTitle = (TextView) view.findViewById(IdRes.program_duration_title);
        // Duration and start-time titles stay hidden until a scheduled programme gains focus.
        programDurationTitle.setVisibility(View.INVISIBLE);
        programDuration = (TextView) view.findViewById(IdRes.program_duration);
        programStartTime = (TextView) view.findViewById(IdRes.program_start_time);
        programStartTimeTitle = (TextView) view.findViewById(IdRes.program_start_time_title);
        programStartTimeTitle.setVisibility(View.INVISIBLE);
        programImage = (ImageView) view.findViewById(IdRes.program_image);
        actionBar = view.findViewById(IdRes.action_bar);
        epgHeader = view.findViewById(IdRes.horizontal_epg_header);

        // The image view is removed from layout when the configuration disables programme images;
        // onItemFocused checks the same flag before showing it.
        if (!getResources().getBoolean(BoolRes.cfg_show_program_image_in_epg))
            programImage.setVisibility(View.GONE);

        // Dialog key events go to EpgKeyListener, which drives paging through the shared flags and
        // handler.
        getDialog().setOnKeyListener(new EpgKeyListener(this));
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // The ticker listener is registered only while started; onStop cancels the ticker and
        // removes it.
        epgView.ticker.addListener(epgView);
    }

    @Override public void onStop() {
        super.onStop();
        epgView.ticker.cancel();
        epgView.ticker.removeListener(epgView);
    }

    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, by back key or outside touch, passes this fragment's tag to a FragmentHelper
        // host's selectTweet.
        if (getActivity() instanceof FragmentHelper) ((FragmentHelper) getActivity()).selectTweet(getTag());
    }

    @Override
    public void onItemFocused(Content from, Content to) {
        new StringBuilder("onFocusGained() - ").append(from).append(", ").append(to);
        epgView.setFocusToItem(from);
        // A null target hides the panel, and the image too when images are enabled; INVISIBLE
        // keeps their layout space.
        if (to == null) {
            programInfo.setVisibility(View.INVISIBLE);
            if (getResources().getBoolean(BoolRes.cfg_show_program_image_in_epg))
                programImage.setVisibility(View.INVISIBLE);
        } else {
            programInfo.setVisibility(View.VISIBLE);
            programTitle.setText(to.getMetadata(MetadataField.TITLE));
            programDescription.setText(to.getMetadata(MetadataField.DESCRIPTION));

            // Duration and start time are updated only for Scheduled items; other content leaves
            // these views as they were.
            if (to instanceof Scheduled) {
                Scheduled program = (Scheduled) to;
                new StringBuilder("setProgramInfo() - ").append(to).append(", ends: ").append(program.getEnd());
                // The duration label is formatted from getPriority(), the programme's length in ms.
                String value = DateUtils.formatMinutesLabel(program.getPriority());
                programDuration.setText(value);
                programDurationTitle.setVisibility(View.VISIBLE);

                // A start time is shown only for programmes that have not begun; on-air and ended
                // programmes both hide it.
                if (Schedules.isOnAir(program)) {
                    programStartTime.setVisibility(View.INVISIBLE);
                    programStartTimeTitle.setVisibility(View.INVISIBLE);
                } else if (Schedules.hasEnded(program)) {
                    programStartTime.setVisibility(View.INVISIBLE);
                    programStartTimeTitle.setVisibility(View.INVISIBLE);
                } else {
                    value = DateUtils.formatMinutesLabel(program.getStart());
                    programStartTime.setText(value);
                    programStartTime.setVisibility(View.VISIBLE);
                    programStartTimeTitle.setVisibility(View.VISIBLE);
                }
            }
            if (getResources().getBoolean(BoolRes.cfg_show_program_image_in_epg)) {
                programImage.setVisibility(View.VISIBLE);
                String imageUrl = to.imageUrlOf(ImageType.PREVIEW_WIDE);

                // An empty URL skips the load; skipMemoryCache keeps Picasso from reading or
                // storing this image in its memory cache, and a failed load shows the default
                // background.
                if (imageUrl.length() > 0) Picasso.with(getActivity()).load(imageUrl)
                        .skipMemoryCache()
                        .error(DrawableRes.default_background)
                        .into(programImage);
            }
        }
    }

    @Override public void onItemClicked(Content from, Content to) {
        new StringBuilder("onSelected() - ").append(from).append(", ").append(to);
        // Shown with the child fragment manager, so the detail dialog belongs to this dialog
        // fragment.
        DetailDialog.newInstance(new DetailArgs(to)).show(getChildFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
    }
}
