/*
 * Handles remote-control keys for the channel selector dialog and drives most of its state. While
 * the action bar holds focus only MENU passes through; otherwise each event first cancels all
 * pending handler runs, and auto-hide is posted again once the switch has run. Digits feed a
 * channel-jumping child fragment found or created by tag; MENU toggles the action bar; centre
 * shows the focused channel's programs and schedules selection and a progress refresh; left and
 * right collapse, expand or step through futurePrograms; up and down move the list focus and
 * refresh the program info.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.ui.FixedFocusPointListView;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumpingFragment;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;

/**
 * Set on the dialog in onCreateView; returning true consumes an event, false lets the dialog pass
 * it on.
 */
final class ChannelSelectorKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Every view, field and runnable used here belongs to this dialog; nothing is cached between
     * events.
     */
    final ChannelSelectorDialog2 dialog;

    ChannelSelectorKeyListener(ChannelSelectorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // While the action bar has focus it gets the keys: a press returns true only for MENU, and
        // a release of any other key returns false so the focused buttons handle it. A MENU
        // release falls through to close the bar.
        if ( dialog.actionBar.hasFocus() ) {
            if ( keyEvent.getAction()==KeyEvent.ACTION_DOWN) {
                return keyCode==KeyEvent.KEYCODE_MENU;

            } else {
                if ( keyCode != KeyEvent.KEYCODE_MENU ) return false;
            }
        }

        // Every event reaching this point cancels pending auto-hide, selection and progress runs.
        // A press of a handled key is then consumed without reposting auto-hide, so the timer is
        // held while the key is down and restarts from its release.
        dialog.handler.removeCallbacksAndMessages(null);

        // key presses of handled keys are consumed; the action runs when the key is released
        if ((keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_UP &&
                keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_CENTER &&
                keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_0 && keyCode != KeyEvent.KEYCODE_1 &&
                keyCode != KeyEvent.KEYCODE_2 && keyCode != KeyEvent.KEYCODE_3 &&
                keyCode != KeyEvent.KEYCODE_4 && keyCode != KeyEvent.KEYCODE_5 &&
                keyCode != KeyEvent.KEYCODE_6 && keyCode != KeyEvent.KEYCODE_7 &&
                keyCode != KeyEvent.KEYCODE_8 && keyCode != KeyEvent.KEYCODE_9)
                && ( !dialog.actionBar.isShown() || keyCode == KeyEvent.KEYCODE_MENU ||
                    keyCode == KeyEvent.KEYCODE_DPAD_CENTER )) {
            // Reached for releases and for presses of unhandled keys, but only while the action
            // bar is hidden or the key is MENU or centre; with the bar shown, other keys are
            // consumed with no action. For example, a left release with the bar visible returns
            // true and does nothing.
            boolean handled = false;
            // handled stays false for the default branch and for a centre release while the action
            // bar is shown, so those events are passed on.
            switch (keyCode) {
                // Each digit case looks up the channel-jumping fragment by tag in the child
                // fragment manager: if one is attached the digit is appended to it, otherwise a
                // new one is created with that digit and added over the channel_selector_root
                // view. Pressing 4 then 2 thus creates the badge with 4 and then appends 2.
                case KeyEvent.KEYCODE_0: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    // instanceof is false for null, so a missing fragment takes the creation
                    // branch.
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(0);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(0);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        // Fade animations are set for enter, exit, pop-enter and pop-exit, in that
                        // order.
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        // The tag given here is the one looked up above, so later digits reach
                        // this same instance once the transaction has run.
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        // commit schedules the transaction on the main thread rather than running
                        // it at once.
                        transaction.commit();
                    }
                    // Digits count as handled whether they updated or created the badge.
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 1.
                case KeyEvent.KEYCODE_1: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(1);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(1);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 2.
                case KeyEvent.KEYCODE_2: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(2);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(2);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 3.
                case KeyEvent.KEYCODE_3: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(3);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(3);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 4.
                case KeyEvent.KEYCODE_4: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                            jumpingFragment.appendDigit(4);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(4);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 5.
                case KeyEvent.KEYCODE_5: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(5);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(5);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 6.
                case KeyEvent.KEYCODE_6: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(6);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(6);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 7.
                case KeyEvent.KEYCODE_7: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(7);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(7);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 8.
                case KeyEvent.KEYCODE_8: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(8);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(8);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }
                // Same as the 0 case, with digit 9.
                case KeyEvent.KEYCODE_9: {
                    final Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
                    new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);
                    if (fragment instanceof ChannelJumpingFragment) {
                        ChannelJumpingFragment jumpingFragment = (ChannelJumpingFragment) fragment;
                        jumpingFragment.appendDigit(9);

                    } else {
                        ChannelJumpingFragment jumpingFragment = ChannelJumpingFragment.newInstance(9);
                        final FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
                        transaction.add(IdRes.channel_selector_root, jumpingFragment,"com.eldelin.fuugo.core.tag.channel.jumping.badge");
                        transaction.show(jumpingFragment);
                        transaction.commit();
                    }
                    handled = true;
                    break;
                }

                // MENU toggles the action bar. Showing it dims the list and info panel to 40
                // percent opacity, hides the badge and gives the bar focus, so later keys go
                // through the focus check at the top; hiding it restores full opacity and the
                // badge and clears the bar's focus.
                case KeyEvent.KEYCODE_MENU: {
                    if (!dialog.actionBar.isShown()) {
                        dialog.actionBar.setVisibility(View.VISIBLE);
                        dialog.listView.setAlpha(0.4f); // ... fade out list
                        dialog.programInfo.setAlpha(0.4f);
                        dialog.channelNumberBadge.setVisibility(View.INVISIBLE);
                        dialog.actionBar.requestFocus();

                    } else {
                        dialog.actionBar.setVisibility(View.INVISIBLE);
                        dialog.listView.setAlpha(1f);
                        dialog.programInfo.setAlpha(1f);
                        dialog.channelNumberBadge.setVisibility(View.VISIBLE);
                        dialog.actionBar.clearFocus();
                    }
                    handled = true;
                    break;
                }

                // Centre acts only while the action bar is hidden. If the description is collapsed
                // the focused channel's programs are reloaded and the info panel shown; an
                // expanded description is left as it is.
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if (!dialog.actionBar.isShown()) {
                        if (!dialog.descriptionExpanded) {
                            final Content focused = dialog.listView.getFocusedItem();
                            if (focused instanceof Program) dialog.showChannelPrograms((Program) focused);
                            dialog.programInfo.setVisibility(View.VISIBLE);
                        }
                        // Clears again so that, with the auto-hide posted after the switch, only
                        // these runs are pending: selection of the focused item at 650 ms and one
                        // progress refresh at 60 s.
                        dialog.handler.removeCallbacksAndMessages(null);
                        dialog.handler.postDelayed(dialog.selectFocusedRunnable, 650);
                        dialog.handler.postDelayed(dialog.progressRunnable, 60000); // refresh the progress bar after 60 seconds
                        handled = true;
                    }
                    break;
                }

                // Left acts only while the info panel is on screen with an expanded description.
                // At the first upcoming program, or with none, it collapses the description to one
                // ellipsized line and hides start time and image; otherwise it steps back one
                // program. Example: futurePrograms [A,B,C] with currentProgram C shows B.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (dialog.programInfo.isShown() && dialog.descriptionExpanded) {
                        boolean atStart = true;
                        // The first element is compared by reference with currentProgram, which
                        // showProgramInfo set.
                        if (!dialog.futurePrograms.isEmpty())
                            atStart = dialog.futurePrograms.firstElement() == dialog.currentProgram;
                        if (atStart) {
                            dialog.descriptionExpanded = false;
                            dialog.programDescription.setLines(1);
                            dialog.programDescription.setEllipsize(TextUtils.TruncateAt.END);
                            dialog.startTime.setVisibility(View.INVISIBLE);
                            dialog.startTimeTitle.setVisibility(View.INVISIBLE);
                            dialog.programImage.setVisibility(View.GONE);

                        } else if (!dialog.futurePrograms.isEmpty() && dialog.futurePrograms.firstElement() != dialog.currentProgram) {
                            final int position = dialog.futurePrograms.indexOf(dialog.currentProgram) - 1;
                            dialog.showProgramInfo(dialog.futurePrograms.get(position));
                        }
                    }
                    // Left and right report handled even when they change nothing, so the dialog
                    // does not pass them on.
                    handled = true;
                    break;
                }

                // Right acts while the info panel is on screen: the first press expands the
                // description to four unellipsized lines and may show the image; later presses
                // step forward until the last upcoming program. Example: [A,B,C] with
                // currentProgram A shows B, then C, then stays on C.
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (dialog.programInfo.isShown()) {
                        if (!dialog.descriptionExpanded) {
                            dialog.descriptionExpanded = true;
                            dialog.programDescription.setLines(4);
                            dialog.programDescription.setEllipsize(null);

                            // Shown only when the same boolean resource that gates image loading
                            // in showProgramInfo is true.
                            if ( dialog.getResources().getBoolean(BoolRes.cfg_show_program_image_in_epg) )
                                dialog.programImage.setVisibility(View.VISIBLE);

                        } else if (!dialog.futurePrograms.isEmpty() && dialog.futurePrograms.lastElement() != dialog.currentProgram) {
                            // The lastElement check above keeps index plus one inside the vector.
                            final int position = dialog.futurePrograms.indexOf(dialog.currentProgram) + 1;
                            dialog.showProgramInfo(dialog.futurePrograms.get(position));
                            dialog.futurePrograms.size();
                        }
                    }
                    handled = true;
                    break;
                }

                // Down moves focus to the next item in mediaItems, found by indexOf on the focused
                // item. An empty list gives -1, which equals size minus one, so it counts as last
                // and nothing moves; a focused item missing from a non-empty list also gives -1
                // and is skipped by the check below.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    FixedFocusPointListView listView1 = dialog.listView;
                    boolean isLast = listView1.mediaItems.indexOf(listView1.focusedItem) == listView1.mediaItems.size() - 1;
                    if (!isLast) {
                        final int oldPosition = listView1.mediaItems.indexOf(listView1.focusedItem);
                        if (oldPosition != -1)  listView1.setFocusToItem(listView1.mediaItems.get(oldPosition+1));
                    }
                    // Info is cleared before onFocusedItemChanged so a non-Program item, which
                    // that method ignores, leaves no stale details; this runs even when focus did
                    // not move.
                    dialog.clearProgramInfo();
                    dialog.onFocusedItemChanged(dialog.listView.getFocusedItem());
                    handled = true;
                    break;
                }

                // Up mirrors down: index 0 stays put, and a focused item not in mediaItems gives
                // -1, which is not first but is skipped by the -1 check.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    FixedFocusPointListView listView1 = dialog.listView;
                    boolean isFirst = listView1.mediaItems.indexOf(listView1.focusedItem) == 0;
                    if (!isFirst) {
                        final int oldPosition = listView1.mediaItems.indexOf(listView1.focusedItem);
                        if (oldPosition != -1) listView1.setFocusToItem(listView1.mediaItems.get(oldPosition-1));
                    }
                    dialog.clearProgramInfo();
                    dialog.onFocusedItemChanged(dialog.listView.getFocusedItem());
                    handled = true;
                    break;
                }

                // Other keys get here only while the action bar is hidden; they return false after
                // auto-hide is reposted.
                default:
                    break;
            }
            // The Runnable will run in 6000ms (on UI thread)
            dialog.handler.postDelayed(dialog.autoHideRunnable, 6000);
            // Auto-hide is reposted for every event that reached the switch, handled or not,
            // because the clear above removed it.
            return handled;

        } else return true;
    }
}
