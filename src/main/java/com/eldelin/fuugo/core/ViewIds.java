/*
 * Re-exposes dialog view ids from the generated R.id class as public constants. Other code can
 * refer to the dialog buttons, titles, bodies, details view, spacer, text input and background
 * through this one class.
 */
package com.eldelin.fuugo.core;

/**
 * View ids in the dialog layouts.
 */
public final class ViewIds {
    public static final int cancelButton = R.id.cancelButton;
    public static final int okButton = R.id.okButton;
    public static final int detailsButton = R.id.detailsButton;
    public static final int dialog_error_title = R.id.dialog_error_title;
    public static final int dialog_error_body = R.id.dialog_error_body;
    public static final int dialog_error_details = R.id.dialog_error_details;
    public static final int dialog_error_top_spacer = R.id.dialog_error_top_spacer;
    public static final int dialog_simple_title = R.id.dialog_simple_title;
    public static final int dialog_simple_body = R.id.dialog_simple_body;
    public static final int dialog_text_input = R.id.dialog_text_input;
    public static final int dialog_background = R.id.dialog_background;
}
