/*
 * Settings for LoginDialog. The defaults are size 0, the login layout, the banner icon and a
 * visible icon.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import com.eldelin.fuugo.core.LayoutIds;
import com.eldelin.fuugo.core.PaywallProvider;

public final class LoginDialogConfig {

    public int size;
    int layoutRes, iconRes;
    boolean showIcon;

    public LoginDialogConfig() {
        this.size = 0;
        this.layoutRes = LayoutIds.dialog_login;
        this.iconRes = PaywallProvider.banner;
        this.showIcon = true;
    }

}
