package app.net;

import app.util.TextAppender;

/**
 * Something with a result that can describe itself as text.
 */
public interface ResultSource {

   void writeTo(TextAppender appender);

   /**
    * The object this result wraps.
    */
   Object inner();
}
