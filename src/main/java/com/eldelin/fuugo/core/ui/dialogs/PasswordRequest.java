/*
 * DialogRequest that yields an InputDialog, with an optional numeric password mode for the field.
 */
package com.eldelin.fuugo.core.ui.dialogs;

public final class PasswordRequest extends DialogRequest {

    public boolean isPassword;

    public PasswordRequest() {
        super();

        this.isPassword = false;
    }

    @Override
    public final SimpleDialog createDialog() {
        return InputDialog.newInstance(this);
    }

}
