package com.eldelin.fuugo.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GcmIntentService, holding a wake lock until the service
 * completes the intent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent is pointed at GcmIntentService. That service must call completeWakefulIntent
		// with it, or the wake lock is held until it times out.
		intent.setComponent( new ComponentName( context, GcmIntentService.class ) );
		startWakefulService( context, intent );
		setResultCode( android.app.Activity.RESULT_OK );
	}
}
