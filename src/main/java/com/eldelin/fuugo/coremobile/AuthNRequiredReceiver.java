/*
 * Bridges a broadcast to the UI. Each received intent makes the held activity show its
 * authorization-required dialog, whatever the intent's action or extras.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthNRequiredReceiver
        extends BroadcastReceiver {

        final BaseActivity activity;

        AuthNRequiredReceiver(BaseActivity act) {
            this.activity = act;
        }

        @Override
        public final String toString() {
            // Identifies the receiver by its activity, so two receivers for the same activity
            // print alike.
            return "AdobeAuthNRequiredReceiver@" + this.activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            BaseActivity.showAuthorizationRequiredDialog(this.activity);
        }
    }
