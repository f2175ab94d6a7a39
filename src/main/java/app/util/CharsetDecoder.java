/*
 * Base for decoders that read bytes from one ByteReader, and a factory that maps a charset name or
 * content type to a concrete Decoder. create normalizes the name by upper-casing it, turning '_'
 * into '-' and extracting any charset parameter, then picks a subclass. readUnit and toChar are
 * helpers for subclasses: toChar may leave a low surrogate in pendingLow for the next read. The
 * inherited strict flag chooses between substitution and DecodeException, and copyStrictTo carries
 * it over to decoders built by decoderFor.
 */
package app.util;

import java.io.UnsupportedEncodingException;

/**
 * Abstract supertype of objects capable of decoding some character set from
 * a ByteReader.
 */
public abstract class CharsetDecoder extends Decoder {
   
   /**
    * Byte source; decoderFor hands this same reader to create, so a new decoder continues where
    * this one stopped.
    */
   final ByteReader input;

   /**
    * Constructor.
    */
   protected CharsetDecoder(final ByteReader next) {
      super();
      this.input = next;
   }



   /**
    * Lookup strings indexed by table number; entry 0 is null.
    */
   static final String[] charTables = new String[] {
         null,
         "\u00A0\u00A1\u00A2\u00A3\u00A4\u00A5\u00A6\u00A7\u00A8\u00A9"
               + "\u00AA\u00AB\u00AC\u00AD\u00AE\u00AF\u00B0\u00B1\u00B2\u00B3"
               + "\u00B4\u00B5\u00B6\u00B7\u00B8\u00B9\u00BA\u00BB\u00BC\u00BD"
               + "\u00BE\u00BF\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7"
               + "\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D0\u00D1"
               + "\u00D2\u00D3\u00D4\u00D5\u00D6\u00D7\u00D8\u00D9\u00DA\u00DB"
               + "\u00DC\u00DD\u00DE\u00DF\u00E0\u00E1\u00E2\u00E3\u00E4\u00E5"
               + "\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF"
               + "\u00F0\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F7\u00F8\u00F9"
               + "\u00FA\u00FB\u00FC\u00FD\u00FE\u00FF",
         "\u00A0\u0104\u02D8\u0141\u00A4\u013D\u015A\u00A7\u00A8\u0160"
               + "\u015E\u0164\u0179\u00AD\u017D\u017B\u00B0\u0105\u02DB\u0142"
               + "\u00B4\u013E\u015B\u02C7\u00B8\u0161\u015F\u0165\u017A\u02DD"
               + "\u017E\u017C\u0154\u00C1\u00C2\u0102\u00C4\u0139\u0106\u00C7"
               + "\u010C\u00C9\u0118\u00CB\u011A\u00CD\u00CE\u010E\u0110\u0143"
               + "\u0147\u00D3\u00D4\u0150\u00D6\u00D7\u0158\u016E\u00DA\u0170"
               + "\u00DC\u00DD\u0162\u00DF\u0155\u00E1\u00E2\u0103\u00E4\u013A"
               + "\u0107\u00E7\u010D\u00E9\u0119\u00EB\u011B\u00ED\u00EE\u010F"
               + "\u0111\u0144\u0148\u00F3\u00F4\u0151\u00F6\u00F7\u0159\u016F"
               + "\u00FA\u0171\u00FC\u00FD\u0163\u02D9" };

   /**
    * Create a decoder for the specified character set, which may also be a
    * content type with a charset parameter. A null name selects autodetection.
    * @throws UnsupportedEncodingException 
    */
	public static Decoder  create(final String charSet, final ByteReader lin) throws UnsupportedEncodingException {
		Decoder r;
    if (charSet != null) {
      String csUpper = null;
      // parse out autodetect
      if (charSet.indexOf(';') != -1) {
         final CharArray sb = new CharArray();
         for (int i = 0; i < charSet.length(); i++) {
            if (!Character.isSpaceChar(charSet.charAt(i)))
               sb.appendChar2(Character.toUpperCase(charSet.charAt(i)));
         }
         final String fullCharSet = sb.toString();
         final int charsetIx = fullCharSet.indexOf(";CHARSET=");
         // default for missing charset is autodetect
         csUpper = "AUTODETECT";
         if (charsetIx >= 0) {
            csUpper = fullCharSet.substring(charsetIx + 9,
                  fullCharSet.indexOf(';', charsetIx + 9) == -1 ? fullCharSet
                        .length()
                        : fullCharSet.indexOf(';',
                              charsetIx + 9)).trim();
            // Quotes are removed only when something lies between them, so a bare "" stays and
            // later fails the lookup.
            if (csUpper.length() > 2 && csUpper.charAt(0) == '"'
                  && csUpper.charAt(csUpper.length() - 1) == '"') {
               csUpper = csUpper.substring(1, csUpper.length() - 1);
            }
            csUpper = csUpper.replace('_', '-');
         }
      } else {
         // we convert this to upper case and then replace _ with -
         boolean singleCap = false;
         final String csName = charSet.trim();
         final int len = csName.length();
         for (int i = 0; i < len; i++) {
            if (Character.toUpperCase(csName.charAt(i)) != csName.charAt(i)) {
               final CharArray buffer = new CharArray(len);
               if (i > 0)
                  buffer.appendRange(csName, 0, i);
               singleCap = true;
               buffer
                     .appendChar2(Character.toUpperCase(csName.charAt(i++)));
               for (; i < len; i++)
                  buffer
                        .appendChar2(Character.toUpperCase(csName.charAt(i)));
               csUpper = buffer.toString();
               break;
            }
         }
         if (!singleCap)
            csUpper = csName;
         csUpper = csUpper.replace('_', '-');
      }
      // Matching is exact on the normalized name, so utf_16le and UTF-16LE both reach
      // Utf16LeDecoder. Any name not listed throws UnsupportedEncodingException carrying the
      // normalized form.
      if (csUpper.equals("US-ASCII"))
		       r = new AsciiDecoder(lin);
      else if (csUpper.equals("AUTODETECT"))
	       r = new AutoDetectDecoder(lin); // default
      else  if (csUpper.equals("ISO-8859-1"))
	       r = new Iso8859Decoder(1, lin);
      else  if (csUpper.equals("ISO-8859-2"))
	         r = new Iso8859Decoder(2, lin);
      else  if (csUpper.equals("UTF-8") || csUpper.equals("UTF8"))
        r =  new Utf8Reader(lin, false);
      else  if (csUpper.equals("UTF-16") || csUpper.equals("ISO-10646-UCS-2"))
	       r = new AutoDetectDecoder((byte) 3, lin);
	    
      else  if (csUpper.equals("UTF-16LE"))
	         r = new Utf16LeDecoder(lin);
	      
      else  if (csUpper.equals("UTF-16BE"))
	         r = new Utf16BeDecoder(lin);
	      
      else  if (csUpper.equals("UTF-32") || csUpper.equals("ISO-10646-UCS-4"))
	       r = new AutoDetectDecoder((byte) 4, lin);
	    
      else  if (csUpper.equals("UTF-32BE"))
	       r = new  Utf32BeDecoder(lin);
	     
      else  if (csUpper.equals("UTF-32LE"))
	       r = new EncodedCharReader( lin);
	    
      else
        throw new UnsupportedEncodingException(csUpper);
      
    } else {
      r = new AutoDetectDecoder(lin); // default when charset is null
    }
        
   
     return r;

	}

   /**
    * In strict mode the EndOfBufferException itself propagates; otherwise it becomes a plain
    * DecodeException reporting a cut-off character.
    */
   protected final int readUnit() throws DecodeException {
      try {
         return input.readByte2();
      } catch (final EndOfBufferException e) {
         if (strict)
            throw e;
         throw new  DecodeException("EOF in the middle of a character");
      }

   }
   
   /**
    * Returns its argument so the call can wrap a factory call; a null decoder is returned
    * unchanged.
    */
   Decoder copyStrictTo(final Decoder r) {
      if (r != null)
         r.strict = strict;
      return r;
   }
   
   @Override   
   @SuppressWarnings("synthetic-access")
   public final boolean hasMore()
   {
      // A low surrogate still pending is the rest of the last character read.
      return pendingLow == 0 && input.atEnd();
   }
   
  
   
  
   /**
    * Returns null unless canDecode() is true; otherwise the new decoder reads from this decoder's
    * input and gets its strict flag.
    */
   @Override
   public Decoder decoderFor(final  String charset) throws  UnsupportedEncodingException {
      return canDecode()? copyStrictTo(CharsetDecoder.create(charset, input)) : null;
   }

   /**
    * If there is any low surrogate pair required, it is saved here.
    */
    protected char pendingLow;

  
   
  

   /**
    * Convert a character code into a char or a surrogate pair. For codes outside
    * the unicode range, either cause a replacement or cause an error, depending
    * on strict mode.
    * @param code
    * @throws DecodeException 
    */
   protected final char toChar(final int code) throws DecodeException {
      // Example: 0x1F600 gives c1a 0xF600, high 0xD83D and pendingLow 0xDE00. Codes below 0x10000
      // return directly and leave pendingLow untouched. Codes at or above 0x110000 get 0xFFFD in
      // strict mode or a DecodeException otherwise.
      char high;
      if (code < 0x10000) {
         high = (char) code;
      } else if (code - 0x10000 < 0x100000) {
         final int c1a = code - 0x10000;
         high = (char)(((c1a) >> 10) | 0xD800);
         pendingLow = (char) (((c1a) & 0x3FF) | 0xDC00);
      } else
         high = replaceOrFail("Non-unicode codepoint " + code);
      return high;
   }

}
