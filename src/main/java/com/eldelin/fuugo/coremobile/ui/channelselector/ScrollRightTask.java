/*
 * When run, moves a horizontal EPG view forward by one day, if the owning key listener's dialog
 * allows scrolling right. It clears that permission before acting, so later runs do nothing until
 * canScrollRight is set again. It slides both the content and header views, and only the content
 * animation gets an EpgAnimationEndListener.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.ui.EpgAnimationEndListener;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;

final class ScrollRightTask implements Runnable {
    final EpgKeyListener    owner;

    ScrollRightTask(final EpgKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialog.canScrollRight) {
            owner.dialog.canScrollRight = false;
            final HorizontalEpgView view = owner.dialog.epgView;
            // With three days at index 1 the view moves to index 2, and at index 2 it stays. If
            // currentPage is not in days, indexOf gives -1, which passes the bound check, so the
            // first day is shown. With an empty list nothing moves.
            int index = view.days.indexOf(view.currentPage);
            if (index < view.days.size() - 1) {
                index++;
                view.currentPage = view.days.get(index);
                final Animation animation = AnimationUtils.loadAnimation(view.getContext(), AnimRes.transition_out_from_right);
                animation.setAnimationListener(new EpgAnimationEndListener(view));
                view.contentView.startAnimation(animation);
                final Animation headerAnimation = AnimationUtils.loadAnimation(view.getContext(), AnimRes.transition_out_from_right);
                view.headerView.startAnimation(headerAnimation);
            }
            owner.dialog.menuKeyPending = true;
        }
        owner.dialog.menuKeyPending = false;
    }
};
