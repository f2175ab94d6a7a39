/*
 * Mutable request object whose public fields describe a simple dialog. createDialog copies them
 * into a fragment arguments Bundle via SimpleDialog.buildArguments. Changes made after that call
 * do not reach the dialog.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import com.eldelin.fuugo.core.LayoutIds;
import com.eldelin.fuugo.core.PaywallProvider;

public class DialogRequest {

    public String header, body;
    public boolean enableRejectButton;
    public String acceptButtonText, rejectButtonText;
    /**
     * Read by SimpleDialog.onResume: 0 gives the standard size, 1 the large size, any other value
     * the screen size, and 2 also pads the body.
     */
    public int size;
    /**
     * Package-private, so only code in this package can swap the layout; the default is the simple
     * dialog layout.
     */
    int layoutRes;
    public int iconRes;
    public boolean showIcon;

    public DialogRequest() {
        this.header = null;
        this.body = null;

        this.enableRejectButton = false;
        this.acceptButtonText = null;
        this.rejectButtonText = null;

        this.size = 0;
        this.layoutRes = LayoutIds.dialog_simple;
        this.iconRes = PaywallProvider.icon_info;
        this.showIcon = true;
    }

    /**
     * PasswordRequest overrides this to return an InputDialog.
     */
    public SimpleDialog createDialog() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setArguments(SimpleDialog.buildArguments(this));
        return dialog;
    }

}
