package app.util;

import app.net.Log2;

/**
 * First stage: unless the child is already closed, gives it the timeout to exit before the kill
 * task runs.
 */
public final class ChildWaitTask
implements Runnable
{

	final ChildProcess process;

	ChildWaitTask (final ChildProcess process)
	{	this.process = process;
	}

	public final void run()
	{	if (! this.process.isClosed ())
		{
			Log2.log
			(	"We will wait for "
			+	this.process.getTimeoutMillis ()
			+	" ms for child process "
			+	this.process.getProcess()
			+ 	" to terminate by itself"
			, 	15
			, 	"pchild"
			);
			this.process.timer.schedule
			(	this.process.getTimeoutMillis ()
			, 	this.process.getKillTask ()
			);
		}
	}

}
