package com.eldelin.fuugo.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * UpdateReceiver is a BroadcastReceiver for the core services. Each Intent action will be handled by a different CoreApplication method.
 */
final class UpdateReceiver extends BroadcastReceiver
{
    final CoreApplication application;
    
    UpdateReceiver(CoreApplication app)
    {
        application = app;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // If the extra is missing, -1 is passed on as the video id.
        int videoId = intent.getIntExtra( "com.eldelin.fuugo.core.video.id", -1 );

        // A null action would throw. Actions other than the two in
        // SchedulerService.createIntentFilter are ignored.
        if( action.equals( "com.eldelin.fuugo.core.update.user.now" ) )
        {
            CoreApplication.updateUser( application, videoId );
        }
        else if( action.equals( "com.eldelin.fuugo.core.verify.age.now" ) )
        {
            CoreApplication.verifyAge( application, videoId );
        }
    }
}
