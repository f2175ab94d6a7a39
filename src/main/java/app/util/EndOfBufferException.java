/*
 * DecodeException for running out of input; CharsetDecoder.readUnit catches it around readByte2.
 */
package app.util;

public final class EndOfBufferException extends DecodeException
{
   public EndOfBufferException()
   {
      super("End of buffer");
   }

   public EndOfBufferException(final String string) {
      super(string);
   }
   
}
