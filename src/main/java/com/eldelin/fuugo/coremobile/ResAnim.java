package com.eldelin.fuugo.coremobile;

/**
 * Animation resources of the app, under the names this package uses (the app's R under another name).
 */
public final class ResAnim {
    /**
     * Resource id only; renaming the R entry breaks compilation here, not at runtime.
     */
    public static final int transition_out_from_right = R.anim.transition_out_from_right;
}
