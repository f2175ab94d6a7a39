package app.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.net.Assert;
import app.net.Log2;

/**
 * Conversions between bytes and strings, and base-N encodings
 */
public final class BaseCodec {
	/**
	 * @see #toBase64(byte[])
	 */
	public static final BaseCodec BASE64;
	/**
	 * @see #toHex(byte[])
	 */
	public static final BaseCodec HEX;
	public static final BaseCodec DOT_DASH;
	private final int bitsPerChar;
	private final int mask;
	private final char[] alphabet;
	private final byte[] lookup;
	private final char padChar;
	private final int blockLength;

	static {
		BASE64 = new BaseCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
		// HEX pads with '=', but four bits per char splits every byte evenly, so no padding is
		// added.
		HEX = new BaseCodec("0123456789ABCDEF", '=');
		// accept lower-case hex digits too
		for (int i = 'a'; i <= 'z'; ++i) {
			if (i < HEX.lookup.length && HEX.lookup[i] < 0) {
				HEX.lookup[i] = HEX.lookup[i - 32];
			}
		}
		DOT_DASH = new BaseCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-", '\uffff');
	}

	/**
	 * Every field between colons must parse as hex within 0..255, or the whole result is null.
	 */
	private static byte[] parseColonHex(final String s) {
		if (s != null) {
			final String[] elements = TextUtils2.splitString(s, ':', false);
			final byte[] hex = new byte[elements.length];
			for (int i = 0; i < elements.length; ++i) {
				try {
					final int octet = Integer.parseInt(elements[i], 16);
					if (octet >= 0 && octet <= 255) {
						hex[i] = (byte) octet;
						continue;
					}
				} catch (NumberFormatException ex) {
				}
				return null;
			}
			return hex;
		}
		return null;
	}

	private BaseCodec(final String alphabet, final char padChar) {
		// The alphabet length must be a power of two; that is checked just below.
		this.bitsPerChar = BitUtil.highestBitIndex(alphabet.length());
		this.mask = (1 << this.bitsPerChar) - 1;
		if (alphabet.length() != 1 << this.bitsPerChar) {
			Assert.fail("mediacore.util.misc.StringCodec.java(StringCodec.java:83)");
		}
		this.alphabet = alphabet.toCharArray();
		// -1 marks an ASCII char that is not in the alphabet; a repeated char or one of code 128
		// or more fails the check.
		Arrays.fill(this.lookup = new byte[128], (byte) (-1));
		for (int i = 0; i < this.alphabet.length; ++i) {
			final char c = this.alphabet[i];
			if (c >= this.lookup.length || this.lookup[c] != -1) {
				Assert.fail("mediacore.util.misc.StringCodec.java(StringCodec.java:91)");
			}
			this.lookup[c] = (byte) i;
		}
		if ((this.padChar = padChar) == '\uffff') {
			this.blockLength = 0;
		} else if ((this.bitsPerChar & this.bitsPerChar - 1) == 0) {
			this.blockLength = 0;
		} else if (this.bitsPerChar == 6) {
			// Base64 output is padded to a multiple of 4 chars, which covers 3 bytes.
			this.blockLength = 4;
		} else {
			this.blockLength = 8;
		}
	}

	/**
	 * Converts byte array into string. Optimized for simple case where the
	 * text consists wholly of ASCII
	 * 
	 * @param range
	 *            byte array. Note, that doesn't copy
	 * @param offset
	 *            offset to start reading from
	 * @param toWrite
	 *            number of bytes to read
	 * @return US-ASCII or UTF8 string
	 */
	public static String toStringRange(final byte[] range, final int offset, final int toWrite) {
		int i;
		if (toWrite != 0) {
			for (i = offset; i < offset + toWrite; ++i) {
				try {
					// One negative (non-ASCII) byte anywhere switches to decoding the whole range
					// as UTF-8.
					if (range[i] < 0) {
						return new String(range, offset, toWrite, TextUtils2.ENCODING_UTF8);
					}
					continue;
				} catch (UnsupportedEncodingException e) {
					Log2.log(e, "Cannot convert string from " + TextUtils2.ENCODING_UTF8, 5, "StringMisc");
				}
				break;
			}
		} else {
			return "";
		}
		// All-ASCII path: each byte becomes one char with a zero high byte.
		return new String(range, 0, offset, toWrite);
	}

	private String encodeBlocks(final byte[] src, final int beginIndex) {
		if (beginIndex < 0 || beginIndex > src.length) {
			throw new IllegalArgumentException("Illegal beginIndex or endIndex");
		}
		// skip = 0
		int outputSize = (8 * (beginIndex + 0) + (this.bitsPerChar - 1)) / this.bitsPerChar;
		if (this.blockLength != 0) {
			final int mod = outputSize % this.blockLength;
			if (mod != 0) {
				outputSize += this.blockLength - mod;
			}
		}
		final char[] dst = new char[outputSize];
		int bits = 0;
		int bitCount = 0;
		int dstIndex = -1;
		int k;
		for (k = 0; k < beginIndex; ++k) {
			bits = (bits << 8 | (src[k] & 0xFF));
			for (bitCount += 8; bitCount >= this.bitsPerChar; bitCount -= this.bitsPerChar) {
				dst[++dstIndex] = this.alphabet[bits >> bitCount - this.bitsPerChar & this.mask];
			}
		}
		if (bitCount != 0) {
			// Leftover bits are shifted to the top of one last char and the low end is filled with
			// zeros.
			dst[++dstIndex] = this.alphabet[bits << this.bitsPerChar - bitCount & this.mask];
		}
		while (++dstIndex != dst.length) {
			dst[dstIndex] = this.padChar;
		}
		return new String(dst);
	}

	/**
	 * Converts string into byte array. Optimized for simple case of
	 * ASCII-only chars
	 * 
	 * @param input
	 * @return ASCII bytes, or UTF-8 bytes when the string has non-ASCII chars
	 */
	public static byte[] toBytes(final String input) {
		try {
			final int strLength;
			for (int length = strLength = input.length(), i = 0; i < length; ++i) {
				if (input.charAt(i) > '\u007f') {
					return input.getBytes(TextUtils2.ENCODING_UTF8);
				}
			}
			final byte[] bytes = new byte[strLength];
			// Every char is ASCII here, so keeping the low byte of each char is exact.
			input.getBytes(0, strLength, bytes, 0);
			return bytes;
		} catch (UnsupportedEncodingException e) {

			Log2.log(e, "Cannot convert string to " + TextUtils2.ENCODING_UTF8, 5, "StringMisc");
			return input.getBytes();
		}
	}

	public static String toText(final byte[] range) {
		return toStringRange(range, 0, range.length);
	}

	/**
	 * Hex-encodes data passed.
	 * 
	 * @param data
	 *            to convert
	 * @return null if data==null, hex encoded data otherwise
	 */
	public static String toHex(final byte[] data) {
		return (data == null) ? null : HEX.encodeBlocks(data, data.length);
	}

	/**
	 * Take a String that contains a colon-encoded array of bytes and returns it
	 * as a byte array. The colon encoding represents each byte as as a pair of
	 * hex digits separated from each other with colons, for example:
	 * <pre>
	 *   1A:FF:E4
	 * </pre>
	 * Hex encoding is case-insensitive
	 * 
	 * @return null if <code>s</code> is null or malformed
	 * @see #toHex(byte[])
	 */
	public static byte[] fromHex(final String s) {
		return parseColonHex(s);
	}

	/**
	 * Converts a byte array into the base64 format.
	 */
	public static String toBase64(final byte[] data) {
		return BaseCodec.BASE64.encodeBlocks(data, data.length);
	}
}
