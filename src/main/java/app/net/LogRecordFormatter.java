package app.net;

import app.util.CharArray;

/**
 * Turns one log record into text.
 */
public interface LogRecordFormatter
{
   /**
    * Writes into out; a formatter may append no text at all.
    */
   void format(Renderer renderer, CharArray out, ValueSource record);
}
