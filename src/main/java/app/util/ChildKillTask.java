package app.util;

import app.net.Log2;
import app.platform.Platform;

/**
 * Second stage after a stop timeout: destroys the child, then schedules the exit handler after the
 * stop wait.
 */
public final class ChildKillTask
implements Runnable
{

	final ChildProcess process;

	ChildKillTask (final ChildProcess process)
	{	this.process = process;
	}

	public final void run ()
	{
		// The platform hook runs before destroy so it can act while the child is still alive.
		Platform.current().beforeChildKill();
		Log2.log
		(	"We will kill child process "
		+	this.process.getProcess ()
		+	" because it did not die after a timeout of "
		+	this.process.getTimeoutMillis ()
		, 	138
		, 	"pchild"
		);
		this.process.getProcess ().destroy ();
		this.process.timer.schedule
		(	this.process.getStopWaitMillis ()
		, 	this.process.getExitHandler ()
		);
	}

}
