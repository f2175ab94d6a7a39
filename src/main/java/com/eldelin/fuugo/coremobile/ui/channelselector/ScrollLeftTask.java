/*
 * When run, moves a horizontal EPG view back by one day, if the owning key listener's dialog
 * allows scrolling left. It clears that permission before acting, so later runs do nothing until
 * canScrollLeft is set again. It starts the same slide animation on the content and header views,
 * and only the content animation gets an EpgAnimationEndListener.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.ui.EpgAnimationEndListener;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;

final class ScrollLeftTask implements Runnable {
    final EpgKeyListener    owner;

    ScrollLeftTask(final EpgKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialog.canScrollLeft) {
            owner.dialog.canScrollLeft = false;
            final HorizontalEpgView view = owner.dialog.epgView;
            // If currentPage is not in days, indexOf gives -1 and nothing moves. At index 0 the
            // first day is already showing.
            int index = view.days.indexOf(view.currentPage);
            if (index > 0) {
                index--;
                view.currentPage = view.days.get(index);
                final Animation animation = AnimationUtils.loadAnimation(view.getContext(), AnimRes.transition_out_from_left);
                animation.setAnimationListener(new EpgAnimationEndListener(view));
                view.contentView.startAnimation(animation);
                final Animation headerAnimation = AnimationUtils.loadAnimation(view.getContext(), AnimRes.transition_out_from_left);
                view.headerView.startAnimation(headerAnimation);
            }
            owner.dialog.menuKeyPending = true;
        }
        owner.dialog.menuKeyPending = false;
    }
};
