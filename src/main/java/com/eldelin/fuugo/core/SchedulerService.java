package com.eldelin.fuugo.core;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import java.util.Calendar;

/**
 * The SchedulerService runs the user update and program monitor tasks on a background Handler thread, outside of the Activities.
 */
public class SchedulerService extends Service
{
    /** The Handler executing all the tasks for this Service. */
    private Handler handler;
    
    /** The Looper that starts handling all the tasks. */
    private Looper looper;
    
    /** The task responsible for updating the user. */
    UserUpdateTask updateUserTask;
    
    /** The task responsible for monitoring the current program. */
    ProgramMonitorTask programMonitorTask;
    
    /** The delay before running the program monitor task. */
    private static int monitorIntervalMs = 60000;
    
    /**
     * Creates a new IntentFilter for the update user and verify age actions.
     * 
     * @return A valid IntentFilter with the receiving actions already bound.
     */
    public static IntentFilter createIntentFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.eldelin.fuugo.core.update.user.now" );
        filter.addAction( "com.eldelin.fuugo.core.verify.age.now" );
        
        return filter;
    }
    
    @Override
    public void onCreate()
    {
        // Start up the thread running the service (the main thread cannot be used for heavy tasks)
        HandlerThread thread = new HandlerThread( "ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND );
        thread.start();
      
        looper = thread.getLooper();
        handler = new Handler( looper );
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        // Only handle the command if the Intent is valid (must have a task ID)
        if( intent != null && intent.hasExtra( "com.eldelin.fuugo.core.task.id" ) )
        {
            String taskId = intent.getStringExtra( "com.eldelin.fuugo.core.task.id" );
            
            if( taskId.equals( "com.eldelin.fuugo.core.task.update.user" ) )
            {
                // Extract Intent data
                int videoId = intent.getIntExtra( "com.eldelin.fuugo.core.video.id", -1 );
                // If the extra is missing, the interval is -1, so the task runs almost immediately
                // and the shown date is one millisecond in the past.
                int interval = intent.getIntExtra( "com.eldelin.fuugo.core.next.update.interval", -1 );
                // For example, an interval of 300000 schedules the next update five minutes from
                // now.
                long nextUpdateTime = System.currentTimeMillis() + interval;
                
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis( nextUpdateTime );
                String dateText = calendar.getTime().toString();
                
                // Only one update task is pending at a time. The old one is removed, and its start
                // id is stopped before replacing it.
                if( updateUserTask != null ) cancelTask( updateUserTask );
                
                // Create and run a new update task once after the delay
                updateUserTask = new UserUpdateTask( this, startId, interval, dateText, videoId, (byte) 0 );
                handler.postDelayed( updateUserTask, interval );
                new StringBuilder( "startUpdateUserTask() - " ).append( updateUserTask );
            }
            else if( taskId.equals( "com.eldelin.fuugo.core.task.program.monitor" ) )
            {
                // Extract Intent data
                int programId = intent.getIntExtra( "com.eldelin.fuugo.core.video.id", -1 );
                
                // This replaces any pending monitor task so that a single program is watched. The
                // programId reuses the video id extra.
                if( programMonitorTask != null ) cancelTask( programMonitorTask );
                
                // Create and run a new monitor task after the delay
                programMonitorTask = new ProgramMonitorTask( this, startId, programId, (byte) 0 );
                // The monitor always waits the fixed 60000 ms, whatever the Intent carries.
                handler.postDelayed( programMonitorTask, monitorIntervalMs );
                new StringBuilder( "startProgramMonitorTask() - " ).append( programMonitorTask );
            }
            else if( taskId.equals( "com.eldelin.fuugo.core.task.cancel" ) )
            {
                // Cancel all callbacks from the Handler first
                handler.removeCallbacksAndMessages( null );
                
                if( updateUserTask != null )
                {
                    // stopSelf(startId) stops the service only if this is the latest start id, so
                    // a later command keeps it alive.
                    stopSelf( updateUserTask.startId );
                    updateUserTask = null;
                }
                
                if( programMonitorTask != null )
                {
                    stopSelf( programMonitorTask.startId );
                    programMonitorTask = null;
                }
            }
        }
        
        // The service is not restarted after being killed, so pending tasks are lost and must be
        // rescheduled by a new command.
        return START_NOT_STICKY;
    }
    
    /**
     * Cancels a given task and its callbacks from the Handler.
     * 
     * @param task The task to cancel.
     */
    private void cancelTask (SchedulerTask task)
    {
        if( task != null )
        {
            new StringBuilder( "cancel() - " ).append( task );
            handler.removeCallbacks( task );
            stopSelf( task.startId );
        }
    }
    
    @Override
    public IBinder onBind (Intent intent)
    {
        return null;
    }
    
    @Override
    public void onDestroy()
    {
        // Pending tasks are dropped and the HandlerThread's looper is quit here.
        handler.removeCallbacksAndMessages( null );
        looper.quit();
        super.onDestroy();
    }
}
