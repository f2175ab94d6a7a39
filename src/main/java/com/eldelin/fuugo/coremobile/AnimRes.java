/*
 * Re-exports the app's animation resource ids as constants, each copied from the R.anim field of
 * the same name, so code in this package refers to AnimRes instead of R.
 */
package com.eldelin.fuugo.coremobile;

/**
 * Animation resources of the app, under the names this package uses (the app's R under another name).
 */
public final class AnimRes {
    /**
     * Each value is a resource id, to be passed to a call that loads the animation, not an
     * animation itself.
     */
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int transition_in_from_bottom = R.anim.transition_in_from_bottom;
    public static final int transition_in_from_left = R.anim.transition_in_from_left;
    public static final int transition_in_from_right = R.anim.transition_in_from_right;
    public static final int transition_in_from_top = R.anim.transition_in_from_top;
    public static final int transition_out_from_bottom = R.anim.transition_out_from_bottom;
    public static final int transition_out_from_left = R.anim.transition_out_from_left;
    public static final int transition_out_from_right = R.anim.transition_out_from_right;
    public static final int transition_out_from_top = R.anim.transition_out_from_top;
}
