/*
 * Turns incoming GCM push intents into a single status-bar notification that opens the app's
 * launcher activity when tapped. onHandleIntent reads the message type and the optional title and
 * message extras, picks the notification text by type, and passes it to sendNotification, which
 * builds a launcher PendingIntent and posts the notification. The wakeful intent is released at
 * the end of each handled intent, whether or not a notification was shown.
 */
package com.eldelin.fuugo.core;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Receives GCM messages and handles them accordingly. Each received message is shown as a notification, then the wakeful Intent is
 * completed through the GcmBroadcastReceiver.
 */
public class GcmIntentService extends IntentService
{
    private NotificationManager notificationManager;
    
	public GcmIntentService()
	{
		super( "GcmIntentService" );
		new StringBuilder( "GcmIntentService created: " ).append( this );
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		new StringBuilder( "onHandleIntent() - " ).append( intent );
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance( this );
		String messageType = gcm.getMessageType( intent );

		// Notifications are only posted for intents that carry extras; an empty bundle skips
		// straight to releasing the wakeful intent.
		if( !extras.isEmpty() )
		{
		    // Missing keys become empty strings rather than null, so sendNotification can swap an
		    // empty title for the app name.
		    String title = extras.containsKey( "title" ) ? extras.getString( "title" ) : "";
		    String message = extras.containsKey( "message" ) ? extras.getString( "message" ) : "";
		    
		    // Error and deleted types show the whole extras bundle as text, while normal messages
		    // and send events show the title and message fields; any other type posts nothing.
		    if( GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals( messageType ) )
			{
				sendNotification( "Error", "Send error: " + extras.toString() );
			}
			else if( GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals( messageType ) )
			{
			    // The server deleted some unsent messages
				sendNotification( "Server says", "Deleted messages on server: " + extras.toString() );
			}
			else if( GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals( messageType )
			        || GoogleCloudMessaging.MESSAGE_TYPE_SEND_EVENT.equals( messageType ) )
			{
			    sendNotification( title, message );
			}
		}
		
		// Placed after all branches so the wake lock held for this intent is released even when
		// nothing was shown.
		GcmBroadcastReceiver.completeWakefulIntent( intent );
	}
	
	private void sendNotification (String title, String message)
	{
	    new StringBuilder( "sendNotification() - " ).append( title ).append( ", " ).append( message );
	    
	    // Re-fetched on every call, so the field always holds the manager used by the latest
	    // notification.
	    notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
	    
	    String pkg = getPackageName();
        PackageManager pm = getPackageManager();
        Intent launcherIntent  = pm.getLaunchIntentForPackage( pkg );
        // Action and category are set on the launch intent so tapping the notification behaves
        // like opening the app from the launcher.
        launcherIntent.setAction( Intent.ACTION_MAIN );
        launcherIntent.addCategory( Intent.CATEGORY_LAUNCHER );
        PendingIntent intent = PendingIntent.getActivity( getApplicationContext(), 0, launcherIntent, 0 );
	    
	    // For example an empty title from a data message without "title" is shown as the app name.
	    String newTitle = title.equals( "" ) ? getString( AppStringIds.app_name ) : title;
	    
	    NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder( this )
                        .setSmallIcon( AppDrawableIds.ic_launcher )
                        .setContentTitle( newTitle )
                        .setAutoCancel( true ) // Dismiss upon access
                        .setStyle( new NotificationCompat.BigTextStyle().bigText( message ) )
                        .setContentText( message );
	    
	    mBuilder.setContentIntent( intent );
        // The fixed id 1 means each new notification replaces the previous one still on screen
        // instead of stacking.
        notificationManager.notify( 1, mBuilder.build() );
	}
}
