/*
 * Unless the child process is already closed, logs the wait and schedules the child's kill task to
 * run after its timeout; a closed child gets nothing scheduled.
 */
package app.util;

import app.net.Log2;

public final class ChildWaitTask
implements Runnable
{

	final ChildProcess process;

	ChildWaitTask (final ChildProcess process)
	{	this.process = process;
	}

	public final void run()
	{	if (! ChildProcess.isClosed (this.process))
		{
			Log2.log
			(	"We will wait for "
			+	ChildProcess.timeoutMillisOf (this.process)
			+	" ms for child process "
			+	ChildProcess.processOf (this.process)
			+ 	" to terminate by itself"
			, 	15
			, 	"pchild"
			);
			this.process.timer.scheduleDelayed
			(	ChildProcess.timeoutMillisOf (this.process)
			, 	ChildProcess.killTaskOf (this.process)
			);
		}
	}

}
