/*
 * Gives every subclass a toString built by running its own append2 into a new CharArray.
 */
package app.util;

public abstract class AbstractAppendable
implements Appendable
{

	public final String toString ()
	{	return this.append2(new CharArray()).toString ();
	}

}
