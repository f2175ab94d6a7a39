package app.util;

/** A character buffer that can write itself into a TextAppender. */
public interface CharAppendable extends Appendable {
}
