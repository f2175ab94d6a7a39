/*
 * Decides, for each D-pad key, whether focus sits at an edge of the EPG page, and turns that
 * decision into a delayed page scroll. On key-down it stores the decision in one of the dialog's
 * canScroll flags and consumes the key when the flag is true. Any event not consumed there, such
 * as the matching key-up, clears the dialog's pending handler work and posts the matching scroll
 * task 500 ms later. The down and up tasks act only if their flag is still set, then clear it. The
 * menu key is always consumed.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;

import java.util.Iterator;

final class EpgKeyListener implements DialogInterface.OnKeyListener {

    final HorizontalEpgDialog dialog;

    EpgKeyListener(HorizontalEpgDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returning true consumes the event; the fall-through result is menuKeyPending, reset just
     * before the switch, so there only the menu key returns true.
     */
    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // With pageSize 5 and rows 0 to 4 of 12 visible, focus on row 4 sets the flag,
                // while focus on row 11, the last row, does not.
                HorizontalEpgView epg = this.dialog.epgView;
                // focus is on the last visible row and further rows exist
                this.dialog.canScrollDown = epg.focusedItem != epg.allItems.lastElement()
                        && epg.visibleItems.indexOf(epg.focusedItem) >= epg.visibleItems.size() - 1
                        && epg.allItems.size() >= epg.pageSize;
                if (this.dialog.canScrollDown) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // indexOf gives -1 when the focused item is not among the visible rows, which also
                // satisfies the row test.
                HorizontalEpgView epg = this.dialog.epgView;
                // focus is on the first visible row and earlier rows exist
                this.dialog.canScrollUp = epg.focusedItem != epg.allItems.firstElement()
                        && epg.visibleItems.indexOf(epg.focusedItem) <= 0;
                if (this.dialog.canScrollUp) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu key-down is consumed here; the menu flag itself is set on the later key-up.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                HorizontalEpgView epg = this.dialog.epgView;
                boolean nextPage;
                // No next page is offered once the current page is the last of the days.
                if (epg.currentPage != epg.days.lastElement()) {
                    View focused = epg.programGrid.findFocus();
                    if (focused instanceof TextView) {
                        TextView cell = (TextView) focused;
                        new StringBuilder("shouldShowNextPage() - ").append(cell.getText());
                        Object tag = cell.getTag();
                        new StringBuilder("... ").append(tag);
                        // A focused cell without a Scheduled tag counts as a page edge.
                        if (!(tag instanceof Scheduled)) {
                            nextPage = true;
                        } else {
                            Scheduled program = (Scheduled) tag;
                            // find the row that holds the focused program
                            View row = null;
                            // Linear search for the Program whose children contain the focused
                            // programme; that Program is the tag of its row view.
                            Iterator<Content> iterator = epg.allItems.iterator();
                            while (iterator.hasNext()) {
                                Content item = iterator.next();
                                if (!(item instanceof Program)) {
                                    continue;
                                }
                                Program entry = (Program) item;
                                if (entry.getChildren().contains(program)) {
                                    row = epg.programGrid.findViewWithTag(entry);
                                    break;
                                }
                            }
                            if (row instanceof ViewGroup) {
                                ViewGroup group = (ViewGroup) row;
                                // A row of 4 cells with focus on child index 3 gives 3 == 4 - 1,
                                // so the next page is offered.
                                nextPage = group.indexOfChild(cell) == group.getChildCount() - 1;
                            } else {
                                nextPage = false;
                            }
                        }
                    } else {
                        nextPage = false;
                    }
                } else {
                    nextPage = false;
                }
                this.dialog.canScrollRight = nextPage;
                if (this.dialog.canScrollRight) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The left-edge test is delegated to the EPG view.
                this.dialog.canScrollLeft = this.dialog.epgView.shouldShowPreviousPage();
                if (this.dialog.canScrollLeft) {
                    return true;
                }
            }
        }
        // Reached on key-up and on key-down away from an edge; the flags set above stay for the
        // posted task to read.
        this.dialog.menuKeyPending = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Removing every earlier callback debounces presses less than 500 ms apart, so
                // only the last press's scroll task runs.
                this.dialog.handler.removeCallbacksAndMessages(null);
                this.dialog.handler.postDelayed(new ScrollDownRunnable(this), 500);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                this.dialog.handler.removeCallbacksAndMessages(null);
                this.dialog.handler.postDelayed(new ScrollUpRunnable(this), 500);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.dialog.handler.removeCallbacksAndMessages(null);
                this.dialog.handler.postDelayed(new ScrollRightTask(this), 500);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.dialog.handler.removeCallbacksAndMessages(null);
                this.dialog.handler.postDelayed(new ScrollLeftTask(this), 500);
                break;
            case KeyEvent.KEYCODE_MENU:
                this.dialog.menuKeyPending = true;
                break;
            default:
                break;
        }
        return this.dialog.menuKeyPending;
    }
}
