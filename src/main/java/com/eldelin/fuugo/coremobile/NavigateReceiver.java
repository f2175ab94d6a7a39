/*
 * Broadcast receiver that acts only on the navigate action when it carries a login-URL extra,
 * passing that URL to the activity's login starter.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NavigateReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    NavigateReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final String toString() {
        return "AdobeAuthNCheckReceiver@" + this.activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both conditions must hold. An intent with the right action but no URL extra is ignored,
        // and so is any other action.
        if (intent.getAction().equals("com.eldelin.fuugo.adobepass.api.action.navigate.to") && intent.hasExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url")) {
            BaseActivity.startAdobePassLogin(this.activity, intent.getStringExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url"));
        }
    }
}
