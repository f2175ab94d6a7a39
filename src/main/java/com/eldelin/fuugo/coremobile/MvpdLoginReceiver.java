/*
 * Listens for the MVPD login broadcast and passes the login URL from its extras to the web view
 * manager's controller, which launches the login for the settings screen.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MvpdLoginReceiver extends BroadcastReceiver
{
    final SettingsActivity activity;

    /*package*/ MvpdLoginReceiver(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();

        if (action.equals("com.eldelin.fuugo.adobepass.api.action.mvpd.login"))
        {
            // getStringExtra yields null when the extra is absent, and that null is passed on as
            // the URL.
            final String loginUrl = intent.getStringExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url");
            activity.getWebViewManager().adobePassController.launchMvpdLogin(activity, 30, loginUrl);
        }
    }


}
