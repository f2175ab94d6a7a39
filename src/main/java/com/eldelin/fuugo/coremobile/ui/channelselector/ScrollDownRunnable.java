package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.ui.EpgScrollDownListener;
import com.eldelin.fuugo.coremobile.ui.EpgScrollLeftAnimationListener;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;

final class ScrollDownRunnable implements Runnable {

    final EpgKeyListener owner;

    ScrollDownRunnable(EpgKeyListener owner) {
        this.owner = owner;
    }

    /**
     * Runs 500 ms after the last D-pad event; a false flag means the last press could not scroll.
     */
    @Override public void run() {
        if (owner.dialog.canScrollDown) {
            owner.dialog.canScrollDown = false;

            HorizontalEpgView epg = owner.dialog.epgView;
            /**
             * Prevent overlapping scroll-animations.
             */
            if (!epg.animating && epg.visibleItems.size() > 0) {
                epg.animating = true;

                // Moves forward one page, and end is clamped to the list size. For example, with
                // the first visible item at index 5, pageSize 5 and 12 items, the range is 10 to
                // 12. When no further page exists, start stays at the first visible item.
                int start = epg.allItems.indexOf(epg.visibleItems.firstElement()) + epg.pageSize;
                int size = epg.allItems.size();
                if (start >= size) start -= epg.pageSize;
                int end = start + epg.pageSize;
                if (end >= size) end = size;

                Animation animation = AnimationUtils.loadAnimation(epg.getContext(), AnimRes.transition_out_from_bottom);
                animation.setAnimationListener(new EpgScrollDownListener(epg, start, end));
                epg.channelColumn.startAnimation(animation);

                Animation reflowAnim = AnimationUtils.loadAnimation(epg.getContext(), AnimRes.transition_out_from_bottom);
                reflowAnim.setAnimationListener(new EpgScrollLeftAnimationListener(epg));
                // The program grid runs the same exit animation with its own listener, alongside
                // the channel column.
                epg.programGrid.startAnimation(reflowAnim);
            }
            // Set even when an animation is already running, so the next key event is consumed
            // until onKey resets the flag.
            owner.dialog.menuKeyPending = true;
        }
    }
}
