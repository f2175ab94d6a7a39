/*
 * Animation listener that, when an animation ends, opens a TypedContainer item as the catalog's
 * current section. It reveals the result frame, empties the result adapter and loads the
 * container's contents.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.view.animation.Animation;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.TypedContainer;

import java.util.Vector;

final class ResultFrameRevealListener implements Animation.AnimationListener {
    final TvCatalogPageActivity activity;
    final Content item;

    ResultFrameRevealListener( TvCatalogPageActivity activity, Content content) {
        this.activity = activity;
        this.item = content;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Items of any other type do nothing here, and the frame keeps its current visibility.
        if (this.item instanceof TypedContainer) {
            this.activity.findViewById(ResId.result_frame).setVisibility(View.VISIBLE);
            // Setting a fresh empty vector clears the previous section's results before the new
            // load fills the adapter.
            this.activity.resultAdapter.setItems(new Vector<Content>());
            // selectedSection must be set before loadContents runs, because the call reads it from
            // that field.
            this.activity.selectedSection = (TypedContainer) this.item;
            TvCatalogPageActivity.loadContents(this.activity, this.activity.selectedSection);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
