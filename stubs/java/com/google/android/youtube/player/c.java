/*
 * Stand-in for the YouTube Android Player API's initialisation result (c): a named failure that the
 * user cannot resolve, given on a device without YouTube (see l).
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class c {

    private final String name;

    c(String name) {
        this.name = name;
    }

    /** Whether the user can resolve the failure (never, here). */
    public boolean a() {
        return false;
    }

    /** A dialog telling the failure. */
    public Dialog a(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage(name).create();
    }

    @Override
    public String toString() {
        return name;
    }
}
