package app.util;

import app.net.Log2;

/**
 * Last step after kill: logs that the child outlived the stop wait and forces shutdown.
 */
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
		+	this.process.getProcess ()
		+	" did not seem to die after kill within "
		+	this.process.getStopWaitMillis ()
		, 	138
		, 	"pchild"
		);
		this.process.shutdown ();
	}

}
