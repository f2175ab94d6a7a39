/*
 * Declares append2, which writes an object's text into the given TextAppender and returns a
 * TextAppender.
 */
package app.util;

public interface Appendable
{

	TextAppender append2 (TextAppender target);

}
