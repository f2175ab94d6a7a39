package app.util;

import java.io.UnsupportedEncodingException;

/**
 * Abstract supertype of objects that decode Unicode text from a byte stream.
 * 
 */
public abstract class Decoder {

   /**
    * Read the next character, throwing a DecodeException in case of error.
    */
   public abstract char readChar() throws DecodeException;

   /**
    * Reports whether input remains to decode.
    */
   public abstract boolean hasMore();

   /**
    * Report true if decoderFor can create a decoder for another character set.
    */
   public boolean canDecode() {
      // The default is false. Subclasses that can switch character sets override this and
      // decoderFor together.
      return false;
   }
   
   /**
    * Return a decoder for the given character set, or null if this decoder
    * cannot provide one.
    * @param charSet
    * @throws UnsupportedEncodingException
    */
   public Decoder decoderFor(final String charSet) throws UnsupportedEncodingException {
      return null;
   }
   
   protected final char passOrFail(final char ch, final String errorMsg) throws DecodeException {
      if (strict)
         return ch;
      throw new DecodeException(errorMsg);
   }
   
   protected final char replaceOrFail(final String errorMsg) throws DecodeException {
      if (strict)
         return 0xFFFD;

      throw new DecodeException(errorMsg);
   }
   
   /**
    * Error handling flag. When false, anything that would otherwise cause a
    * replacement instead throws a DecodeException with the given detail message.
    */
   @SuppressWarnings("javadoc")
   public boolean strict;

}
