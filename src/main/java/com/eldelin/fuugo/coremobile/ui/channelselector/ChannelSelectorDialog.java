/*
 * Shows a full-height, left-aligned channel selector in a translucent dialog and connects it to
 * the host activity. onCreateView inflates the selector and passes it the activity's address,
 * section and item-selection listener when the activity offers them. onStart then fills or starts
 * the browsing view and focuses the activity's current item, and onStop shows the browsing
 * controls again. Key events on the dialog go to a NumberKeyListener, and
 * updateChannelJumpingBadge shows typed digits in a child badge fragment. The host must implement
 * FragmentHelper and DialogInterface.OnDismissListener.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.coremobile.ui.pages.MediaProvider;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelBrowsingView;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumpingFragment;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelSelector;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

@SuppressWarnings("deprecation")
@Deprecated
public final class ChannelSelectorDialog extends DialogFragment {

    /**
     * Set in onCreateView. onStart and onStop need it non-null, which the fragment lifecycle order
     * ensures.
     */
    private ChannelSelector     channelSelector  = null;

    private FragmentHelper      helper    = null;

    // Shows the typed channel number in a badge, reusing the badge fragment if it is already attached
    void updateChannelJumpingBadge(final int channelNumber) {
        // The same tag string is used below to add the badge, so the lookup and the add must keep
        // it identical. Otherwise each digit would add a new badge instead of extending the
        // existing one.
        final Fragment fragment = getChildFragmentManager()
                .findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
        new StringBuilder("updateChannelJumpingBadge() - ").append(fragment);
        if (fragment instanceof ChannelJumpingFragment) {
            ((ChannelJumpingFragment) fragment).appendDigit(channelNumber);
        } else {
            // For the first digit, a badge is created with it and added over the selector root,
            // with fades for enter, exit, pop-enter and pop-exit.
            final ChannelJumpingFragment badge = ChannelJumpingFragment.newInstance(channelNumber);
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
            transaction.add(IdRes.channel_selector_root, badge, "com.eldelin.fuugo.core.tag.channel.jumping.badge");
            transaction.show(badge);
            transaction.commit();
        }
    }

    public static ChannelSelectorDialog newInstance() {
        final ChannelSelectorDialog f = new ChannelSelectorDialog();
        return f;
    }

    /**
     * If the host is not a FragmentHelper, this fails at once with a ClassCastException that names
     * the activity.
     */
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

        // Uses the translucent, full-screen theme without a title bar. onResume then narrows the
        // window to the content's width.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so the size and listeners are applied again. The dismiss-listener
        // cast throws ClassCastException unless the activity implements
        // DialogInterface.OnDismissListener.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnDismissListener((DialogInterface.OnDismissListener) getActivity());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View root = inflater.inflate(Layouts.dialog_channel_selector, container, false);
        channelSelector = (ChannelSelector) root.findViewById(IdRes.channel_selector);

        // Both hooks are optional. Without them the selector gets no address, no section and no
        // selection listener.
        if (getActivity() instanceof MediaProvider) {
            final MediaProvider provider = (MediaProvider) getActivity();
            channelSelector.setAddress(provider.getAddress());
            channelSelector.setSection(provider.getSection());
        }

        if (getActivity() instanceof MediaItemSelectionListener) {
            final MediaItemSelectionListener listener = (MediaItemSelectionListener) getActivity();
            channelSelector.setMediaItemSelectionListener(listener);
        }

        getDialog().setOnKeyListener(new NumberKeyListener(this));
        // The top-left anchor matches the full-height, content-width window set in onResume.
        getDialog().getWindow().setGravity(Gravity.LEFT | Gravity.TOP);

        return root;
    }

    @Override
    public final void onStart() {
        super.onStart();

        final ChannelSelector selector = this.channelSelector;
        // When a genre was already chosen, its channels are rebuilt into the adapter with headers
        // and the adapter is registered again, instead of restarting the browsing view. This step
        // is skipped when the grid view does not exist.
        if (selector.selectedGenre != null) {
            final ChannelBrowsingView browsingView = selector.browsingView;
            final Vector<Content> channels = selector.selectedGenre.channels;
            new StringBuilder("start() - ").append(browsingView).append(", ").append(channels);
            if (browsingView.gridView != null) {
                browsingView.liveContentAdapter.setItems(browsingView.buildItemsWithHeaders(channels));
                browsingView.liveContentAdapter.register();
            }

        } else {
            selector.browsingView.start();
        }

        if (getActivity() instanceof MediaProvider) {
            final MediaProvider provider = (MediaProvider) getActivity();
            // Focus is set after the list has been filled or started, and only for a MediaProvider
            // host.
            channelSelector.setFocusToItem(provider.getMediaItem());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Brings the browsing view's controls back each time the dialog stops.
        channelSelector.browsingView.showControls();
    }
}
