/*
 * Names the four R.layout ids of the dialogs: error, input, login and simple.
 */
package com.eldelin.fuugo.core;

/**
 * Layout resources of the dialogs.
 */
public final class LayoutIds {
    public static final int dialog_error = R.layout.dialog_error;
    public static final int dialog_input = R.layout.dialog_input;
    public static final int dialog_login = R.layout.dialog_login;
    public static final int dialog_simple = R.layout.dialog_simple;
}
