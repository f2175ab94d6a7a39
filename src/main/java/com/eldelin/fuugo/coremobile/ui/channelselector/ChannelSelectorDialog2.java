/*
 * Shows a full-screen translucent channel list over the hosting activity, with details of the
 * focused channel's on-air program beside it. The list is filled from the activity's MediaProvider
 * section, and the key, click and geometry listeners and three handler-posted runnables in this
 * package read and change this fragment's package-private views and fields directly. Between
 * onStart and onStop the fragment observes dataSource: onFocusedItemChanged either shows a
 * channel's programs at once or calls remove on the data source for it, and onContentChanged shows
 * them when it reports the focused channel. showChannelPrograms fills futurePrograms and calls
 * showProgramInfo, which records currentProgram; the key listener later steps through both.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.core.ui.dialogs.FragmentDismissListener;
import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.FixedFocusPointListView;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.coremobile.ui.pages.MediaProvider;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.Vector;

/**
 * Implements ContentObserver so onStart can register it with dataSource; onContentChanged reacts
 * only to the channel that has list focus.
 */
@Deprecated
public final class ChannelSelectorDialog2 extends DialogFragment implements ContentObserver {

    public static ChannelSelectorDialog2 newInstance() {
        return new ChannelSelectorDialog2();
    }

    /**
     * These views are read and changed directly by the key listener, the geometry listener and the
     * runnables, so they are null until onCreateView runs.
     */
    public FixedFocusPointListView listView;
    View programInfo, actionBar;
    TextView channelNumberBadge, startTime, startTimeTitle, programDescription;
    ImageView programImage;
    ProgressBar progressBar;
    private TextView durationTitle, duration, programTitle;
    private ImageButton epgButton, settingsButton, shareButton;
    private View arrowLeft, arrowRight;

    FocusedItemRunnable selectFocusedRunnable = new FocusedItemRunnable(this);
    /**
     * Posted for 6000 ms in onStart and again after each key event that reaches the key switch;
     * any key event that gets past the action-bar focus check removes it first, so the timer
     * restarts from the last key.
     */
    AutoHideRunnable autoHideRunnable = new AutoHideRunnable(this);
    /**
     * Posted 60 s after a centre key release; it runs once and does not repost itself.
     */
    ProgressUpdateRunnable progressRunnable = new ProgressUpdateRunnable(this);
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; all three runnables share it, which lets one removeCallbacksAndMessages(null)
     * cancel them together.
     */
    Handler handler = new Handler();
    /**
     * Replaced by a new vector on each showChannelPrograms call; the left and right keys find
     * currentProgram in it and step one place.
     */
    Vector<Content> futurePrograms = new Vector<Content>();
    /**
     * Last non-null content passed to showProgramInfo; null until then.
     */
    Content currentProgram = null;
    /**
     * True after the right key expands the description to four lines; the left key resets it, and
     * while it is true a centre key does not reload the program info.
     */
    boolean descriptionExpanded = false;
    /**
     * onStart adds this fragment as its observer; onStop clears it and removes the observer.
     */
    private Navigator dataSource = new MediaItemLoader();

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style when it builds its dialog, so it is set here in
        // onCreate.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The window exists by onResume, so the dialog is stretched here to fill the screen.
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getDialog().setCanceledOnTouchOutside(true);
        // The hosting activity must implement DialogInterface.OnDismissListener, otherwise this
        // cast throws ClassCastException.
        this.getDialog().setOnDismissListener(new FragmentDismissListener((DialogInterface.OnDismissListener) getActivity(), this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(Layouts.dialog_channel_selector2, container, false);

        this.listView = (FixedFocusPointListView) result.findViewById(IdRes.channel_stuff);
        this.programInfo = result.findViewById(IdRes.program_info);
        this.programImage = (ImageView) result.findViewById(IdRes.program_image);
        // The image, the two titles and the action bar start hidden; showProgramInfo and the key
        // listener reveal them.
        this.programImage.setVisibility(View.GONE);
        this.programTitle = (TextView) result.findViewById(IdRes.program_title);
        this.programDescription = (TextView) result.findViewById(IdRes.program_description);
        this.durationTitle = (TextView) result.findViewById(IdRes.program_duration_title);
        this.durationTitle.setVisibility(View.INVISIBLE);
        this.duration = (TextView) result.findViewById(IdRes.program_duration);
        this.startTime = (TextView) result.findViewById(IdRes.program_start_time);
        this.startTimeTitle = (TextView) result.findViewById(IdRes.program_start_time_title);
        this.startTimeTitle.setVisibility(View.INVISIBLE);
        this.progressBar = (ProgressBar) result.findViewById(IdRes.program_progress);
        this.actionBar = result.findViewById(IdRes.video_player_action_bar);
        this.actionBar.setVisibility(View.INVISIBLE);
        this.arrowLeft = result.findViewById(IdRes.arrow_left);
        this.arrowRight = result.findViewById(IdRes.arrow_right);
        this.channelNumberBadge = (TextView) result.findViewById(IdRes.channel_number_badge);

        this.settingsButton = (ImageButton) result.findViewById(IdRes.settings_button);
        this.settingsButton.setOnClickListener(new SettingsClickListener(this));
        this.epgButton = (ImageButton) result.findViewById(IdRes.epg_button);
        this.epgButton.setOnClickListener(new EpgClickListener(this));
        this.shareButton = (ImageButton) result.findViewById(IdRes.video_player_share_button);
        this.shareButton.setOnClickListener(new ShareClickListener(this));

        if ( getActivity() instanceof FragmentHelper) {
            FragmentHelper helper = (FragmentHelper) getActivity();
        }

        // Without a MediaProvider activity the list is left as inflated; a null section gives an
        // empty list.
        if (getActivity() instanceof MediaProvider) {
            MediaProvider mediaProvider = (MediaProvider) getActivity();
            Section section = mediaProvider.getSection();

            if (section != null) {
                listView.setMediaItems(section.getChildren());
                final Content focusedItem = mediaProvider.getMediaItem();
                listView.setFocusToItem(focusedItem);

            } else listView.setMediaItems(new Vector<Content>());
        }

        // Keys are handled at the dialog level by ChannelSelectorKeyListener, which moves the list
        // focus itself.
        getDialog().setOnKeyListener(new ChannelSelectorKeyListener(this));
        listView.setFocusAreaGeometryListener(new ChannelSelectorGeometryListener(this));
        return result;
    }

    @Override
    public final void onStart() {
        super.onStart();
        dataSource.addObserver(this);

        // Unless a key event cancels it, the auto-hide runnable fires 6 s after the dialog starts.
        handler.postDelayed(autoHideRunnable, 6000);
        if (getActivity() instanceof MediaProvider) {
            final MediaProvider mediaProvider = (MediaProvider) getActivity();
            // Shows the badge and info for the activity's current item straight away, without
            // waiting for a key.
            onFocusedItemChanged(mediaProvider.getMediaItem());
        }
    }

    /**
     * Items that are not a Program are ignored, so the previous info stays unless the caller
     * cleared it, as the up and down keys do.
     */
    public final void onFocusedItemChanged(Content item) {
        if (item instanceof Program) {
            channelNumberBadge.setText(item.getMetadata(MetadataField.LOGICAL_NUMBER));
            Program program = (Program) item;
            // The channel is marked expanded before either branch. An enabled channel is removed
            // from dataSource if present and its info is not shown here; a disabled one has its
            // children shown directly.
            program.setExpanded(true);
            if (program.isEnabled()) {
                if (dataSource.contains(program)) dataSource.remove(program);
            } else showChannelPrograms(program);

        }
    }

    @Override
    public final void onContentChanged(ContentObserver observer, Content content, boolean hasIOError) {
        new StringBuilder().append("onLoaded() - ").append(content);
        // Reacts only when the reported content is the focused Program itself, compared by
        // reference; it is marked not expanded and its programs are shown.
        if (content instanceof Program && content == listView.getFocusedItem()) {
            Program program = (Program) content;
            program.setExpanded(false);
            showChannelPrograms(program);
        }
    }

    /**
     * Rebuilds futurePrograms starting at the on-air index from Schedules.indexOfOnAir, then shows
     * the program Schedules.findOnAir returns.
     */
    void showChannelPrograms(final Program channel) {
        new StringBuilder().append("setCurrentProgramInfo() - ").append(channel);
        final Vector<Content> upcoming = channel.getChildren();
        futurePrograms = new Vector<Content>();
        final int position = Schedules.indexOfOnAir(upcoming);
        // A negative position, when nothing is on air, leaves futurePrograms empty, so the left
        // and right keys have nothing to step through.
        if (position>=0) futurePrograms.addAll(upcoming.subList(position, upcoming.size()-1));

        new StringBuilder().append("... nro of Programs: ").append(channel.getChildren().size());
        new StringBuilder().append("... nro of future Programs: ").append(futurePrograms.size());
        // If findOnAir returns null, showProgramInfo changes nothing and currentProgram keeps its
        // old value.
        showProgramInfo(Schedules.findOnAir(channel.getChildren()));

        futurePrograms.isEmpty();
    }

    /**
     * Sets title and description for any non-null content and records it as currentProgram;
     * duration, progress or start time and the image are set only for Scheduled content. A null
     * argument is ignored.
     */
    final void showProgramInfo(final Content program) {
        if (program!=null) {
            new StringBuilder().append("setProgramInfo() - ").append(program);
            currentProgram = program;
            programTitle.setText(program.getMetadata(MetadataField.TITLE));
            programDescription.setText(program.getMetadata(MetadataField.DESCRIPTION));

            if (program instanceof Scheduled) {
                final Scheduled scheduled = (Scheduled) program;
                // getPriority feeds both the duration label and, when on air, the progress bar
                // maximum.
                final String durationInfo = DateUtils.formatMinutesLabel(scheduled.getPriority());
                duration.setText(durationInfo);
                durationTitle.setVisibility(View.VISIBLE);

                // On-air programs show elapsed progress and hide the start time; others hide the
                // bar and show their start time.
                if (Schedules.isOnAir(scheduled)) {
                    progressBar.setMax(scheduled.getPriority());
                    progressBar.setProgress( Schedules.msSinceStart(scheduled) );
                    progressBar.setVisibility(View.VISIBLE);
                    startTime.setVisibility(View.INVISIBLE);
                    startTimeTitle.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility( View.INVISIBLE );
                    startTime.setText( DateUtils.formatShortTime(scheduled.getStart()) );
                    startTime.setVisibility( View.VISIBLE );
                    startTimeTitle.setVisibility( View.VISIBLE );
                }
                // When this boolean resource is false, programImage keeps whatever it showed
                // before.
                if ( getResources().getBoolean(BoolRes.cfg_show_program_image_in_epg) ) {
                    final String url = scheduled.imageUrlOf(ImageType.PREVIEW_WIDE);
                    // The memory cache is skipped so that each program's preview image is loaded
                    // fresh. A failed load, or a program without an image, shows the default background.
                    if (url.length() > 0) {
                        Picasso.with(getActivity()).load(url).skipMemoryCache().error(DrawableRes.default_background).into(programImage);
                    } else {
                        programImage.setImageResource(DrawableRes.default_background);
                    }
                }
            }
        }
    }

    /**
     * Empties the texts and resets the bar to 0 of 0, but leaves the visibility of the bar,
     * start-time title and image unchanged; the up and down keys call it before refreshing for the
     * new focus.
     */
    public final void clearProgramInfo() {
        programTitle.setText("");
        programDescription.setText("");
        duration.setText("");
        durationTitle.setVisibility(View.INVISIBLE);
        progressBar.setMax(0);
        progressBar.setProgress(0);
        startTime.setText("");
        channelNumberBadge.setText("");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancels pending auto-hide, selection and progress runs so none fires after the fragment
        // stops.
        handler.removeCallbacksAndMessages(null);
        // The data source is cleared before the observer is removed, undoing the registration made
        // in onStart.
        dataSource.clear();
        dataSource.removeObserver(this);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancelled dialog, for example by the touch outside that onResume enables, drops
        // pending runs so auto-hide does not fire afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
