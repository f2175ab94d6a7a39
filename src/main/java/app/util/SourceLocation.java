/*
 * Base for named positions: resolve and normalize return the location itself and getFile returns
 * null unless overridden, and toString gives the name.
 */
package app.util;

import java.io.File;

public abstract class SourceLocation
implements Describable
{

	public SourceLocation resolve ()
	{
		return this;
	}

	public final String toString ()
	{	return this.getName ();
	}

	public SourceLocation normalize ()
	{	return this.resolve ();
	}

	public File getFile ()
	{	return null;
	}

	public final SourceLocation getCursor ()
	{	return this;
	}

}
