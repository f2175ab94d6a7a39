/*
 * Runs when a child process outlives its timeout: logs platform state and a warning, destroys the
 * process, then schedules the child's exit handler after its stop-wait delay.
 */
package app.util;

import app.net.Log2;
import app.platform.Platform;

public final class ChildKillTask
implements Runnable
{

	final ChildProcess process;

	ChildKillTask (final ChildProcess process)
	{	this.process = process;
	}

	public final void run ()
	{
		Platform.current().logState();
		Log2.log
		(	"We will kill child process "
		+	ChildProcess.processOf (this.process)
		+	" because it did not die after a timeout of "
		+	ChildProcess.timeoutMillisOf (this.process)
		, 	138
		, 	"pchild"
		);
		ChildProcess.processOf (this.process).destroy ();
		this.process.timer.scheduleDelayed
		(	ChildProcess.stopWaitMillisOf (this.process)
		, 	ChildProcess.exitHandlerOf (this.process)
		);
	}

}
