package app.net;

import app.util.TextAppender;

/**
 * Something with a result that can describe itself as text.
 */
public interface ResultSource {

   void describe(TextAppender appender);

   Object result();
}
