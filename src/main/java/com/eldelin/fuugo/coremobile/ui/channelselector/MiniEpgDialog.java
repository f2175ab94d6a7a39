/*
 * Shows a dimmed mini programme guide in a right-aligned dialog that sits below any overlaid
 * action bar. It pages through one EPG curtain for each Program found in the live sections of the
 * host's pages. onAttach requires the host to implement FragmentHelper, whose getSources supplies
 * those pages. onCreateView positions the window, builds the ViewPager with a CurtainPagerAdapter
 * and sets the curtains, and onStart sizes and dims the window.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.StyleRes;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainData;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainPagerAdapter;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainType;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.utils.DeviceUtils;

import java.util.Vector;

public final class MiniEpgDialog extends DialogFragment {

    private ViewPager           pager;
    private CurtainPagerAdapter pagerAdapter;
    private FragmentHelper      helper = null;

    public static MiniEpgDialog newInstance() {
        final MiniEpgDialog f = new MiniEpgDialog();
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

        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.dialog_dim);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The height is the full screen height, less the action bar height when the action bar
        // overlays the content. For example, a screen height of 1920 with a bar of 168 gives 1752.
        int height = MetricManager.getScreenSize(getActivity()).height;
        if (MetricManager.hasActionBarOverlay(getActivity())) {
            height -= DeviceUtils.getActionBarHeight(getActivity());
        }
                
        // The width comes from a dimension resource.
        getDialog().getWindow().setLayout(this.getResources().getDimensionPixelSize(DimenRes.mini_epg_width), height);
        getDialog().setCanceledOnTouchOutside(true);
        
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog by half.
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);
        
        // Make the window background transparent
        window.setBackgroundDrawableResource(android.R.color.transparent);        
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {  
        final Window window = getDialog().getWindow();
        // With TOP gravity, params.y counts from the top edge. In the overlay case the dialog
        // therefore moves down by the same action bar height that onStart subtracts from its
        // height.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        final WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        if (MetricManager.hasActionBarOverlay(getActivity())) {
            params.y = DeviceUtils.getActionBarHeight(getActivity());
        } else {
            params.y = 0;
        }
        window.setAttributes(params);
        
        final View root = inflater.inflate(Layouts.dialog_mini_epg, container);
        pager = (ViewPager) root.findViewById(IdRes.pager);
        // Uses the child fragment manager, so the curtain pages belong to this dialog.
        pagerAdapter = new CurtainPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        
        final Vector<CurtainData> items = new Vector<CurtainData>();
        for (final Content content : getAllLiveStreams2()) {
            // Only Program items become curtains and other live children are skipped. If none are
            // found, the pager has no pages.
            if (content instanceof Program) {
                items.add(new CurtainData(CurtainType.EPG, content, content.getMetadata(MetadataField.TITLE)));    
            }
        }
        
        pagerAdapter.setCurtains(items);
        return root;
    }
    
    /**
     * Collects the children of every LiveSection across all of the helper's pages, in page and
     * section order. helper is set in onAttach, which runs before onCreateView.
     */
    private Vector<Content> getAllLiveStreams2() {
        final Vector<Content> liveStreams = new Vector<Content>();

        for (final Page page : helper.getSources()) {
            for (final Section section : page.sections) {
                if (section instanceof LiveSection) {
                    liveStreams.addAll(section.getChildren());
                }
            }
        }
        new StringBuilder("getAllLiveStreams() - ").append(liveStreams.size()).append(" live streams available");
        return liveStreams;
    }
}
