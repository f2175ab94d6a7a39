/*
 * Closes the login screen when an authentication-completed broadcast arrives, giving RESULT_OK
 * with an empty intent to the activity that started MvpdLoginActivity. Other actions are only
 * logged.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.adobepass.accessenabler.utils.Log;

final class LoginCompletedReceiver extends BroadcastReceiver {

    final MvpdLoginActivity activity;
    
    LoginCompletedReceiver(MvpdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	Log.i("MvpdLoginActivity", "onReceive() - " + action);
    			 
        // This string must match the filter that MvpdLoginActivity.onCreate registers, or the
        // receiver never sees the event.
        if (action.equals("com.eldelin.fuugo.adobepass.api.event.authn.completed")) {
        	Log.i("MvpdLoginActivity", "onAuthNTokenRetrieved()");

    		Intent result = new Intent();
    		activity.setResult(Activity.RESULT_OK, result); 
            activity.finish();
        }
    }
}
