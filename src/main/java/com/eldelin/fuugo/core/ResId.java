package com.eldelin.fuugo.core;

/**
 * View ids under the name coremobile's login chooser uses (the app's R under another name).
 */
public final class ResId {
    /**
     * This id must exist in the app's layouts under exactly this name.
     */
    public static final int login_chooser_dock = R.id.login_chooser_dock;
}
