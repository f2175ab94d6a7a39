/*
 * Logs that a killed child process did not seem to exit within its stop-wait time, then completes
 * the shutdown anyway through process.shutdown().
 */
package app.util;

import app.net.Log2;

public final class ChildShutdownTask
implements Runnable
{

	final ChildProcess process;

	ChildShutdownTask (final ChildProcess process)
	{	this.process = process;
	}

	public final void run ()
	{
		Log2.log
		(	"We will complete our shutdown because child process "
		+	ChildProcess.processOf (this.process)
		+	" did not seem to die after kill within "
		+	ChildProcess.stopWaitMillisOf (this.process)
		, 	138
		, 	"pchild"
		);
		this.process.shutdown ();
	}

}
