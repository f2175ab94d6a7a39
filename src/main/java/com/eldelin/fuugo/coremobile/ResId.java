package com.eldelin.fuugo.coremobile;

/**
 * View ids of the app, under the names this package uses (the app's R under another name).
 */
public final class ResId {
    /**
     * View id for findViewById; the same int as R.id.result_frame.
     */
    public static final int result_frame = R.id.result_frame;
}
