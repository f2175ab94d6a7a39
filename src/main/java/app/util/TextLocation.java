/*
 * Location named by a fixed text, with no file.
 */
package app.util;

final public class TextLocation
extends SourceLocation
{

	public final String text;

	public TextLocation (final String text)
	{	super ();
		this.text = text;
	}

	public final String getName ()
	{	return text;
	}

}
