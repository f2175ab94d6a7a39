/*
 * Adapts an Executable to Runnable: run calls execute, and toString names the task.
 */
package app.util;

import app.net.Executable;

public final class StartTask
implements Runnable
{

	private final Executable task;

	StartTask (final Executable task)
	{	this.task = task;
	}

	public final void run ()
	{	this.task.execute();
	}

	public final String toString ()
	{	return "arStart of " + this.task;
	}

}
