package app.net;

import app.util.TextAppender;

/**
 * Holds a payload and can describe itself.
 */
public interface PayloadHolder
{
   /**
    * The payload as held; its type is up to the implementor.
    */
   Object getPayload();

   void writeTo(TextAppender out);
}
