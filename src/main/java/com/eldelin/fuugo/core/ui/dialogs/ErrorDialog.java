/*
 * Builds and shows an error message dialog from either one Error or a Vector of them. Each factory
 * flattens the errors into strings in the arguments Bundle, and the lifecycle methods read only
 * from that Bundle. onCreate picks the style, onCreateView fills the text and wires the buttons,
 * and onResume sizes the window. onStart attaches the dismiss listener. Button clicks go to
 * actionCallback, while any dismissal goes to dismissCallback through ErrorDismissListener.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldelin.fuugo.core.DimenRes;
import com.eldelin.fuugo.core.LayoutIds;
import com.eldelin.fuugo.core.ViewIds;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

public final class ErrorDialog extends DialogFragment {

    /**
     * Both callbacks live only in fields, not in the arguments, and are null unless the caller
     * sets them after creation.
     */
    public DialogCallback actionCallback = null;
    public DialogCallback2 dismissCallback = null;

    public static ErrorDialog createWithErrors(String header, String body, Vector<Error> errors) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("body", body);
        // The details text is built once here. For example, two errors become
        // "[0]\nmsg\n(extra)\n\n[1]\nmsg\n(extra)".
        args.putString("details", formatErrors(errors));
        args.putBoolean("isFullscreen", false);
        dialog.setArguments(args);
        return dialog;
    }

    public static ErrorDialog createWithError(Error error) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        // For a single error the code becomes the header and the message becomes the body, so the
        // details hold only the details text and the extra value.
        args.putString("header", error.code);
        args.putString("body", error.message);
        args.putString("details", formatError(error));
        args.putBoolean("isFullscreen", false);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Optional details line, then the extra value in parentheses. Details "timeout" with extra 42
     * gives "timeout\n(42)", and no details gives "(42)".
     */
    private static String formatError(Error error) {
        StringBuffer builder = new StringBuffer();
        if (error.hasDetails()) {
            builder.append(error.details);
            builder.append("\n");
        }
        builder.append("(").append(error.extra).append(")");
        return builder.toString();
    }

    private static String formatErrors(Vector<Error> errors) {
        // A single error goes through formatError, so it has no "[0]" index and no message line.
        // An empty Vector skips the loop and yields "".
        if (errors.size() == 1) {
            return formatError(errors.firstElement());
        }
        StringBuffer extra = new StringBuffer();
        for (Error error : errors) {
            extra.append("[");
            extra.append(errors.indexOf(error));
            extra.append("]");
            extra.append("\n");
            extra.append(error.message);
            extra.append("\n");
            if (error.hasDetails()) {
                extra.append(error.details);
                extra.append("\n");
            }
            extra.append("(");
            extra.append(error.extra);
            extra.append(")");
            // This is a reference comparison against the last element, so the blank-line separator
            // goes between entries and not after the final one.
            if (error != errors.lastElement()) {
                extra.append("\n");
                extra.append("\n");
            }
        }
        return extra.toString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories store false, so these dialogs take the frameless branch and the large
        // fixed size in onResume.
        if (getArguments().getBoolean("isFullscreen", false)) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getArguments().getBoolean("isFullscreen", false)) {
            // Window sizing is done here rather than in onCreate, because the dialog window is set
            // up only after creation.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(DimenRes.dialog_large_width),
                    getResources().getDimensionPixelSize(DimenRes.dialog_large_height));
        }
        // Touching outside does not close the dialog; only the buttons, back or code do.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(LayoutIds.dialog_error, container);

        Button cancelButton = (Button) frame.findViewById(ViewIds.cancelButton);
        // The cancel button is optional in the layout. Unlike the OK button, it is shown only when
        // the "enableCancel" argument is true.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new ErrorCancelListener(this));
            if (getArguments().getBoolean("enableCancel", false)) {
                cancelButton.setVisibility(View.VISIBLE);
            }
            String rejectButtonText = getArguments().getString("rejectButtonText");
            if (rejectButtonText != null) {
                cancelButton.setText(rejectButtonText);
            }
        }
        Button okButton = (Button) frame.findViewById(ViewIds.okButton);
        okButton.setOnClickListener(new ErrorOkListener(this));
        String acceptButtonText = getArguments().getString("acceptButtonText");
        if (acceptButtonText != null) {
            okButton.setText(acceptButtonText);
        }
        // Focus goes to OK, so the default key action accepts.
        okButton.requestFocus();

        String header = getArguments().getString("header");
        // A null header leaves whatever title text the layout defines.
        if (header != null) {
            TextView dialogTitle = (TextView) frame.findViewById(ViewIds.dialog_error_title);
            dialogTitle.setText(header);
        }

        TextView dialogBody = (TextView) frame.findViewById(ViewIds.dialog_error_body);
        dialogBody.setText(getArguments().getString("body"));

        TextView details = (TextView) frame.findViewById(ViewIds.dialog_error_details);
        details.setText(getArguments().getString("details"));

        Button detailsButton = (Button) frame.findViewById(ViewIds.detailsButton);
        View topSpacer = frame.findViewById(ViewIds.dialog_error_top_spacer);
        // The details and spacer views are handed to the listener, which flips their visibility on
        // each click.
        detailsButton.setOnClickListener(new DetailsToggleListener(this, details, topSpacer));

        return frame;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set in onStart, after the fragment has attached the dialog. It is wrapped in
        // FragmentDismissListener together with this fragment and an ErrorDismissListener.
        getDialog().setOnDismissListener(new FragmentDismissListener(new ErrorDismissListener(this), this));
    }

}
