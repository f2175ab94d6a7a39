/*
 * Holds strings in items[0..size), starting with 64 slots; toString formats only that prefix, and
 * clear nulls the used slots before resetting size.
 */
package app.util;

public final class StringStack
{

	public String[] items;
	public int size;

	private StringStack ()
	{	super();
		this.size = 0;
		this.items = new String[64];
	}

	public StringStack (final byte ignored)
	{	this();
	}

	public final String toString ()
	{	return TextUtils2.formatArrayPrefix (this.items, this.size);
	}

	public final boolean isEmpty ()
	{	return this.size == 0;
	}

	public final void clear ()
	{
		final int nn = this.size;
		for (int idx = 0; idx < nn; idx++)
		{	this.items [idx] = null;
		}
		this.size = 0;
	}

}
