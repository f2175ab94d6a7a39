/*
 * Delayed task that pages the EPG up by one page when the key listener has flagged the top edge.
 * It starts matching slide-out animations on the channel column and the programme grid; the column
 * animation's listener receives the new row range.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.ui.EpgScrollRightAnimationListener;
import com.eldelin.fuugo.coremobile.ui.EpgScrollUpListener;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;

final class ScrollUpRunnable implements Runnable {

    final EpgKeyListener owner;

    ScrollUpRunnable(EpgKeyListener owner) {
        this.owner = owner;
    }

    @Override public void run() {
        if (owner.dialog.canScrollUp) {
            // Clearing the flag first means a repeated run of this task does nothing.
            owner.dialog.canScrollUp = false;
            HorizontalEpgView epg = owner.dialog.epgView;
            /**
             * Prevent overlapping scroll-animations.
             */
            if (!epg.animating && epg.visibleItems.size() > 0) {
                epg.animating = true;

                int start = epg.allItems.indexOf(epg.visibleItems.firstElement()) - epg.pageSize;
                // With the first visible row at index 3 and pageSize 5, start is -2, clamped to 0,
                // giving start 0 and end 5.
                if (start < 0) start = 0;
                int end = start + epg.pageSize;

                Animation animation = AnimationUtils.loadAnimation(epg.getContext(), AnimRes.transition_out_from_top);
                animation.setAnimationListener(new EpgScrollUpListener(epg, start, end));
                epg.channelColumn.startAnimation(animation);

                Animation reflowAnim = AnimationUtils.loadAnimation(epg.getContext(), AnimRes.transition_out_from_top);
                reflowAnim.setAnimationListener(new EpgScrollRightAnimationListener(epg));
                epg.programGrid.startAnimation(reflowAnim);
            }
            owner.dialog.menuKeyPending = true;
        }
    }
}
