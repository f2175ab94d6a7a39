/*
 * Joins two locations under the name "first -> second"; getFile takes the second's file and falls
 * back to the first's when that is null.
 */
package app.util;

import java.io.File;

final public class CompositeLocation
extends SourceLocation
{

	public final SourceLocation first;
	public final SourceLocation second;

	public CompositeLocation
	(	final SourceLocation first
	,	final SourceLocation second
	)
	{
		super();
		this.first = first;
		this.second = second;
	}

	public final String getName ()
	{	return this.first.getName() + " -> " + this.second.getName();
	}

	public final File getFile ()
	{
		File rc = this.second.getFile();
		if (rc == null)
		{	rc = this.first.getFile();
		}
		return rc;
	}

}
