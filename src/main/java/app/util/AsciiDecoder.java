/*
 * Decodes one byte per character: values below 128 become chars directly, while higher values pass
 * through in strict mode and raise a DecodeException otherwise.
 */
package app.util;

/**
 * Decoder for US-ASCII.
 */
public final class AsciiDecoder extends CharsetDecoder  
{
  
   
   @Override
   public final char readChar() throws DecodeException 
   {
     final int unit = input.readByte2();
     return unit < 128 ? (char)unit : passOrFail((char)unit, "Not 7-bit ASCII: " + unit);
     
   }
   
 
   
   /**
    * Constructor.
    */
   public AsciiDecoder(final ByteReader next) {
      super(next);
   }



}
