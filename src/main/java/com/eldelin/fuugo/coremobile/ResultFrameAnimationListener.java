/*
 * Second-stage animation listener created by SlideOutAnimationListener, which reads the activity
 * and item through its parent. When the animation ends and the item is a TypedContainer, it shows
 * the result frame, empties the result list, makes the item the selected section and loads that
 * section's contents.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.view.animation.Animation;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.TypedContainer;

import java.util.Vector;

final class ResultFrameAnimationListener implements Animation.AnimationListener {
    final SlideOutAnimationListener parent;

    ResultFrameAnimationListener( SlideOutAnimationListener slideOutAnimationListener) {
        parent = slideOutAnimationListener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Any other content type leaves the frame, the result list and the selection untouched.
        if (parent.item instanceof TypedContainer) {
            parent.activity.findViewById(ResId.result_frame).setVisibility(View.VISIBLE);
            parent.activity.resultAdapter.setItems(new Vector<Content>());
            parent.activity.selectedSection = (TypedContainer) parent.item;
            TvCatalogPageActivity.loadContents(parent.activity, parent.activity.selectedSection);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
