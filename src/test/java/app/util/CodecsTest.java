/*
 * Checks the app.util codecs against the JDK. Each charset decoder, fed from a byte buffer, must
 * give back the text the JDK encoded. The percent encoder must produce what URLDecoder reverses,
 * BaseCodec must round-trip hex, Base64 and UTF-8, and ValueParser must reject decimal numbers too
 * big for their type. decodeAll is the shared driver: it pulls characters one at a time until the
 * decoder reports its input is done.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.URLDecoder;

import org.junit.Test;

public class CodecsTest {

    /**
     * Mixes ASCII, markup characters and characters that take two, three and four bytes in UTF-8,
     * the last a surrogate pair, so each decoder must join multi-byte sequences correctly.
     */
    private static final String TEXT = "h\u00e9llo \u20ac <&> \ud83d\ude00";

    private static String decodeAll(String charset, byte[] bytes) throws Exception {
        Decoder decoder = CharsetDecoder.create(charset, new ByteArrayBuffer(bytes));
        StringBuilder out = new StringBuilder();
        // hasMore() is true once the input is used up
        while (!decoder.hasMore()) {
            out.append(decoder.readChar());
        }
        return out.toString();
    }

    @Test
    public void decodersRoundTrip() throws Exception {
        String[] charsets = {"UTF-8", "utf_8", "UTF-16LE", "UTF-16BE", "UTF-32BE", "UTF-32LE"};
        for (String cs : charsets) {
            // The JDK gets the dashed form of each name while the decoder gets the name as
            // written, so the underscore spelling exercises only the decoder's reading of charset
            // names.
            assertEquals(cs, TEXT, decodeAll(cs, TEXT.getBytes(cs.replace('_', '-'))));
        }
        assertEquals("h\u00e9llo", decodeAll("ISO-8859-1", "h\u00e9llo".getBytes("ISO-8859-1")));
        // A content-type value with a quoted charset parameter is accepted in place of a bare
        // charset name.
        assertEquals("ascii", decodeAll("text/xml; charset=\"us-ascii\"", "ascii".getBytes("US-ASCII")));
        // with no charset the byte order mark picks the decoder
        assertEquals(TEXT, decodeAll(null, TEXT.getBytes("UTF-16")));
    }

    @Test(expected = java.io.UnsupportedEncodingException.class)
    public void unknownCharsetIsRefused() throws Exception {
        decodeAll("EBCDIC", new byte[1]);
    }

    @Test
    public void percentEncoderRoundTrips() throws Exception {
        CharArray out = new CharArray();
        PercentEncoder.DEFAULT.encode(out, "a b&c=d/\u00e9.x_y-z*");
        // Space becomes '+', the reserved '&', '=' and '/' become %XX escapes, é becomes its two
        // UTF-8 bytes, and '.', '_', '-' and '*' stay as they are.
        assertEquals("a+b%26c%3Dd%2F%C3%A9.x_y-z*", out.toString());
        assertEquals("a b&c=d/\u00e9.x_y-z*", URLDecoder.decode(out.toString(), "UTF-8"));

        CharArray plain = new CharArray();
        PercentEncoder.DEFAULT.encode(plain, "Safe-text_1");
        assertEquals("Safe-text_1", plain.toString());
        // without a buffer of its own the caller gets a new one
        assertEquals("a+b%26c", PercentEncoder.DEFAULT.encode(null, "a b&c").toString());
        assertEquals("caf%C3%A9", PercentEncoder.DEFAULT.encode(null, "caf\u00e9").toString());
    }

    /** toHex writes plain hex; fromHex reads the colon form of the same digits, in either case. */
    @Test
    public void baseCodecHexAndTextRoundTrip() throws Exception {
        byte[] data = {0x1a, (byte) 0xff, 0, 5, (byte) 0x80};
        String hex = BaseCodec.toHex(data);
        assertEquals("1AFF000580", hex);
        // The regex puts a colon after every pair except the last, so "1AFF000580" becomes
        // "1a:ff:00:05:80" once lowered, and fromHex must still give back the five bytes.
        assertArrayEquals(data, BaseCodec.fromHex(hex.replaceAll("(..)(?!$)", "$1:").toLowerCase()));
        // A pair that is not hex makes fromHex return null rather than throw.
        assertEquals(null, BaseCodec.fromHex("1A:GG"));
        assertEquals("aGVsbG8gd29ybGQ=", BaseCodec.toBase64("hello world".getBytes("US-ASCII")));

        byte[] utf8 = BaseCodec.toBytes(TEXT);
        assertArrayEquals(TEXT.getBytes("UTF-8"), utf8);
        assertEquals(TEXT, BaseCodec.toText(utf8));
        assertEquals("plain", BaseCodec.toText(BaseCodec.toBytes("plain")));
    }

    /** A decimal number past 64 (or 32) bits is refused, not wrapped round to a small value. */
    @Test
    public void parseRefusesNumbersThatWrapRound() throws Exception {
        assertEquals(Long.MAX_VALUE, ValueParser.parseLong("9223372036854775807"));
        try {
            // If parseLong returns, fail throws an AssertionError, which the catch does not take,
            // so only a DecodeException lets the test go on; 18446744073709551616 is 2^64, which a
            // 64-bit wrap would turn into 0.
            fail("accepted as " + ValueParser.parseLong("18446744073709551616"));
        } catch (DecodeException expected) {
        }
        assertEquals(Integer.MAX_VALUE, ValueParser.parseInt("2147483647"));
        try {
            // 4294967296 is 2^32, the int counterpart that would wrap to 0.
            fail("accepted as " + ValueParser.parseInt("4294967296"));
        } catch (DecodeException expected) {
        }
    }
}
