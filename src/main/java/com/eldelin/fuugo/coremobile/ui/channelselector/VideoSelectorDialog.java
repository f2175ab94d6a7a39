/*
 * Shows a borderless, full-width gallery of the host activity's section as a dialog. Its title and
 * description text follow the focused item. onCreateView inflates the gallery and connects it to
 * whichever of MediaProvider, MediaItemSelectionListener and LoadMoreCallback the activity
 * implements. onStart starts the gallery and focuses the current item, and onStop shows the
 * gallery controls. The host must implement FragmentHelper and DialogInterface.OnDismissListener,
 * or onAttach or onResume throws ClassCastException.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.StyleRes;
import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.coremobile.ui.pages.MediaProvider;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;

public final class VideoSelectorDialog extends DialogFragment {

    private GallerySectionLayout gallery = null;
    /**
     * Package-private so that MediaItemFocusListener can write the focused item's text. Both views
     * are assigned in onCreateView.
     */
    TextView titleView;
    TextView descriptionView;
    
    private FragmentHelper       helper    = null;

    public static VideoSelectorDialog newInstance() {
        final VideoSelectorDialog f = new VideoSelectorDialog();
        return f;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            helper = (FragmentHelper) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentHelper");
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses no title and the borderless dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.dialog_borderless);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Applied again on each resume: full width, height fitted to the content, and dismissal on
        // a touch outside.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnDismissListener((DialogInterface.OnDismissListener) getActivity());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View root = inflater.inflate(Layouts.dialog_video_selector, container);
        gallery = (GallerySectionLayout) root.findViewById(IdRes.video_selector);
        gallery.hideTitle();

        if (getActivity() instanceof MediaProvider) {
            final MediaProvider provider = (MediaProvider) getActivity();
            gallery.setSection(provider.getSection());
        }

        if (getActivity() instanceof MediaItemSelectionListener) {
            final MediaItemSelectionListener listener = (MediaItemSelectionListener) getActivity();
            gallery.setMediaItemSelectionListener(listener);
            // The focus listener is installed only together with the selection listener, so
            // without one the title and description never change.
            gallery.setMediaItemFocusListener(new MediaItemFocusListener(this));
        }

        // A host without LoadMoreCallback gives the gallery no load-more listener.
        if (getActivity() instanceof LoadMoreCallback) {
            final LoadMoreCallback listener = (LoadMoreCallback) getActivity();
            gallery.setLoadMoreListener(listener);
        }

        titleView = (TextView) root.findViewById(IdRes.video_title);
        descriptionView = (TextView) root.findViewById(IdRes.video_description);
        
        // Shifts the window 300 down from its gravity position and leaves it horizontally
        // unshifted.
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 300;
        window.setAttributes(params);
        
        return root;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // gallery is set in onCreateView, which the lifecycle runs before onStart.
        gallery.start();

        if (getActivity() instanceof MediaProvider) {
            final MediaProvider provider = (MediaProvider) getActivity();
            // Focus moves to the activity's current item only after the gallery has started.
            gallery.setFocusToItem(provider.getMediaItem());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        gallery.showControls();
    }
}
