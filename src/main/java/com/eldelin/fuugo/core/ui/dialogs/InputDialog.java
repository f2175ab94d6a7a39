/*
 * SimpleDialog variant that adds a single text field. newInstance builds the shared arguments and
 * adds an "isPassword" flag only for a PasswordRequest. setupViews runs the base wiring first and
 * then configures the field. Callers read the entered value with getText, typically from the
 * accept callback.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldelin.fuugo.core.LayoutIds;
import com.eldelin.fuugo.core.ViewIds;

public final class InputDialog extends SimpleDialog {

    /**
     * Assigned in setupViews, so getText works only after the view has been created.
     */
    private EditText input;

    public static InputDialog newInstance(DialogRequest request) {
        InputDialog dialog = new InputDialog();

        Bundle content = buildArguments(request);
        // Other request types never get the key, and getBoolean then reads false.
        if (request instanceof PasswordRequest) {
            content.putBoolean("isPassword", ((PasswordRequest) request).isPassword);
        }

        dialog.setArguments(content);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This always inflates the input layout and ignores the "resid" argument that the base
        // class would use.
        View frame = inflater.inflate(LayoutIds.dialog_input, container);
        this.setupViews(frame);
        return frame;
    }

    @Override
    protected final void setupViews(View frame) {
        super.setupViews(frame);

        this.input = (EditText) frame.findViewById(ViewIds.dialog_text_input);

        Bundle arguments = getArguments();
        boolean isPassword = arguments.getBoolean("isPassword");
        if (isPassword) {
            // Number class with password variation: digits only, masked as they are typed.
            this.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // The keyboard's Done action accepts the dialog the same way the OK button does.
        this.input.setOnEditorActionListener(new InputEditorActionListener(this));
        this.input.requestFocus();
    }

    public final String getText() {
        return this.input.getText().toString();
    }

}
