/*
 * Broadcast receiver that routes system and app events to one BaseActivity. Screen off and on set
 * the static BaseActivity.initialized flag, and connectivity changes drive the activity's online
 * and offline handlers. The app's setup, playback and authentication broadcasts each call a
 * matching activity method, several with an Error read from the intent's extras. Unrecognized
 * actions are ignored.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.NetworkUtils;
import com.eldelin.fuugo.auth.api.AuthorizationState;

/*package-private*/ final class SystemMonitorReceiver extends BroadcastReceiver
{
    /**
     * The activity every event is routed to; toString also includes it.
     */
    final BaseActivity activity;

    /*package*/ SystemMonitorReceiver(final BaseActivity baseActivity)
    {
        super();
        this.activity = baseActivity;
    }

    @Override
    public final String toString()
    {
        return "SystemMonitor@" + activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();

        new StringBuilder("onReceive() - ").append(action).append(", ").append(activity);

        if (action.equals(Intent.ACTION_SCREEN_OFF))
        {
            // initialized is static, so this value is shared by every BaseActivity instance, not
            // only this receiver's activity.
            BaseActivity.initialized = false;

            if (activity.started)
            {

            }
        }
        else if (action.equals(Intent.ACTION_SCREEN_ON))
        {
            BaseActivity.initialized = true;

            if (activity.started)
            {

            }
        }
        else if (action.equals(Intent.ACTION_BATTERY_LOW))
        {

        }
        else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            // pendingFlag holds the last connectivity state handled, and null means none has been
            // handled yet. The null check comes first because comparing with a null Boolean would
            // unbox it and throw NullPointerException. For example, a first broadcast while online
            // sets it to true and calls onSessionEnded. A second online broadcast then does
            // nothing until the connection drops.
            if (activity.pendingFlag == null || NetworkUtils.isConnected(activity) != activity.pendingFlag)
            {
                if (NetworkUtils.isConnected(activity))
                {
                    activity.pendingFlag = true;
                    activity.onSessionEnded();
                }
                else
                {
                    activity.pendingFlag = false;
                    activity.onNoInternet();
                }
            }
        }
        else if (action.equals("com.eldelin.fuugo.core.event.ready"))
        {
            activity.onReady();
        }
        else if (action.equals("com.eldelin.fuugo.core.event.video.frontends.started"))
        {
            activity.onContentAvailable();
        }
        else if (action.equals("com.eldelin.fuugo.core.error.video.frontend.failed.to.start"))
        {
            final Bundle receivedExtras = intent.getExtras();
            // Each error branch reads the Error parcelable under the startup error key;
            // getParcelable returns null when that key is missing.
            final Error error = (Error) receivedExtras.getParcelable("com.eldelin.fuugo.extras.id.startup.error");
            activity.onVideoFrontEndFailedToStart(error);
        }
        else if (action.equals("com.eldelin.fuugo.core.error.failed.to.load.homescreen"))
        {
            final Bundle receivedExtras = intent.getExtras();
            receivedExtras.getParcelable("com.eldelin.fuugo.extras.id.startup.error");
            activity.onResumeContent();
        }
        else if (action.equals("com.eldelin.fuugo.core.event.setup.user.not.registered"))
        {
            activity.onSetupComplete();
        }
        else if (action.equals("com.eldelin.fuugo.core.error.setup.user.authentication.failed"))
        {
            final Bundle receivedExtras = intent.getExtras();
            final Error error = (Error) receivedExtras.getParcelable("com.eldelin.fuugo.extras.id.startup.error");
            activity.onSetupFailed(error);
        }
        else if (action.equals("com.eldelin.fuugo.core.event.setup.user.authenticated"))
        {
            activity.restartApplication();
        }
        else if (action.equals("com.eldelin.fuugo.core.event.trial.check.required"))
        {
            activity.onInternetRestored();
        }
        else if (action.equals("com.eldelin.fuugo.adobepass.api.error.setup.failed.to.identify.requestor"))
        {
            final Bundle receivedExtras = intent.getExtras();
            final Error error = (Error) receivedExtras.getParcelable("com.eldelin.fuugo.extras.id.startup.error");
            activity.onError(error);
        }
        else if (action.equals("com.eldelin.fuugo.adobepass.api.event.startup.completed"))
        {
            activity.onAuthContinue();
        }
        else if (action.equals("com.eldelin.fuugo.adobepass.api.event.select.mvpd"))
        {
            // The MVPD list arrives as a nested Bundle and is passed whole to
            // handleAdobePassEvent.
            final Bundle receivedExtras = intent.getBundleExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpds");
            BaseActivity.handleAdobePassEvent(activity, receivedExtras);
        }
        else if (action.equals("com.eldelin.fuugo.adobepass.api.event.authn.completed"))
        {
            BaseActivity.authorizeCurrentItem(activity);
        }
        else if (action.equals("com.eldelin.fuugo.core.event.interrupt.playback"))
        {
            // The video id falls back to -1 when the extra is absent. The status is read as a
            // serialized AuthorizationState and is null when missing.
            final int videoId = intent.getIntExtra("com.eldelin.fuugo.core.video.id", -1);
            final AuthorizationState playbackStatus = (AuthorizationState) intent.getSerializableExtra("com.eldelin.fuugo.core.video.status");
            activity.onAuthorizationResult(videoId, playbackStatus);
        }
    }


}
