/*
 * Shows the error dialog inside a Robolectric fragment activity and checks what it renders and
 * what its buttons report. The show helper builds the dialog from an Error and wires a callback
 * that appends "accept" or "reject" to the shared calls list. It then shows the dialog under the
 * "error" tag and flushes pending transactions, so that getView returns the dialog's view. The
 * first test shows two dialogs in turn on one activity, so the order of entries in calls matches
 * the order of the clicks.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.eldelin.fuugo.core.ViewIds;
import com.eldelin.fuugo.utils.Error;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorDialogTest {

    /**
     * Every dialog that show wires up in one test writes here. JUnit makes a new test instance per
     * test method, so the list starts empty for each test.
     */
    private final List<String> calls = new ArrayList<String>();

    private View show(FragmentActivity activity, Error error) {
        ErrorDialog dialog = ErrorDialog.createWithError(error);
        dialog.actionCallback = new DialogCallback() {
            @Override
            public void onAccept() {
                calls.add("accept");
            }

            @Override
            public void onReject() {
                calls.add("reject");
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "error");
        // The dialog's view only exists once the show transaction has run, so without this flush
        // the text lookups below would have no view to search.
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog.getView();
    }

    private static String text(View frame, int id) {
        // The id must name a TextView in the dialog's layout, or the cast or lookup throws and the
        // test fails here.
        return ((TextView) frame.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheErrorsTextsAndItsButtonsReachTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        View frame = show(activity, new Error("Playback failed", "The stream ended.", "read timed out", 3013));
        assertEquals("Playback failed", text(frame, ViewIds.dialog_error_title));
        assertEquals("The stream ended.", text(frame, ViewIds.dialog_error_body));
        // The details line is the third constructor argument, then a line break, then the code in
        // brackets. With no detail text, as in the three-argument Error below, only "(1000)" is
        // left.
        assertEquals("read timed out\n(3013)", text(frame, ViewIds.dialog_error_details));
        frame.findViewById(ViewIds.okButton).performClick();

        frame = show(activity, new Error("Login failed", "Network error", 1000));
        assertEquals("(1000)", text(frame, ViewIds.dialog_error_details));
        frame.findViewById(ViewIds.cancelButton).performClick();

        // The first dialog's OK gives accept and the second dialog's cancel gives reject, in click
        // order.
        assertEquals("[accept, reject]", calls.toString());
    }

    @Test
    public void aClosedErrorDialogIsRemovedFromItsActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        View frame = show(activity, new Error("Login failed", "Network error", 1000));
        frame.findViewById(ViewIds.cancelButton).performClick();
        // Runs what the click posted to the main looper, then flushes the fragment transaction
        // this queues. Only after both steps is the "error" tag gone from the manager.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("error"));
    }
}
