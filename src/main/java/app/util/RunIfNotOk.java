/*
 * Wraps an action that runs only while the given ShutdownStatus is not closed; once it is closed,
 * run does nothing.
 */
package app.util;

import app.net.ShutdownStatus;

public final class RunIfNotOk
implements Runnable
{

	private final ShutdownStatus condition;
	private final Runnable action;

	RunIfNotOk
	(	final ShutdownStatus condition
	,	final Runnable action
	)
	{
		super ();
		this.condition = condition;
		this.action = action;
	}

	public final void run ()
	{
		if (!this.condition.isClosed())
		{	this.action.run ();
		}
	}

	public final String toString ()
	{
		return "runOnNonOk " + action + " if " + condition;
	}

}
