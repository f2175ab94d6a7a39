/*
 * Starts MvpdLoginActivity when the picker receives the login broadcast with a login URL. It uses
 * startActivityForResult, so MvpdPickerActivity gets the login outcome back under request code
 * 290. A broadcast without the URL extra is only logged.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.adobepass.accessenabler.utils.Log;

final class MvpdLoginReceiver extends BroadcastReceiver {

    final MvpdPickerActivity activity;

    MvpdLoginReceiver(MvpdPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
        Log.i("MvpdPickerActivity", "onReceive() - " + action);
    			 
        if (action.equals("com.eldelin.fuugo.adobepass.api.action.mvpd.login")) {
            if (intent.hasExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url")) {
                String url = intent.getStringExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url");

                Intent loginIntent = new Intent(activity, MvpdLoginActivity.class);
                loginIntent.putExtra("url", url);
                // No "login" extra is set, so MvpdLoginActivity runs in its default login mode.
                activity.startActivityForResult(loginIntent, 290);
            } else {
    			Log.e("MvpdPickerActivity", "onReceive() - ERROR - required param not found!");
            }
        }
    }
}
