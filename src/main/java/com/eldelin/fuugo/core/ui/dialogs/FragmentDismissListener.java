package com.eldelin.fuugo.core.ui.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * Dismiss listener of a dialog fragment's window: tells the given listener, then the fragment
 * itself, whose own listener this one replaces, so a dialog closed by cancel leaves its activity
 * and does not come back when the activity is recreated.
 */
public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    private final DialogInterface.OnDismissListener host;
    private final DialogFragment fragment;

    public FragmentDismissListener(DialogInterface.OnDismissListener host, DialogFragment fragment) {
        this.host = host;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host is told first, before the fragment's own dismiss handling runs.
        host.onDismiss(dialog);
        // This replaces the fragment's own listener. Without this call, the fragment would stay
        // attached after a cancel.
        fragment.onDismiss(dialog);
    }
}
