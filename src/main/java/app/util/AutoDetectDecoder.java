package app.util;

import java.io.UnsupportedEncodingException;

/**
 * Decoder which detects the character encoding from the first bytes of its input
 */
public class AutoDetectDecoder extends CharsetDecoder {

	byte state;
	private Decoder delegate;

	/**
	 * Internal use
	 *
	 * @param state  internal use
	 * @param input   input data source
	 */
	AutoDetectDecoder(byte state, ByteReader input) {
		super(input);
		this.state = state;
	}

	/**
	 * Read a character
	 *
	 * @return the character
	 * @throws DecodeException if it cannot be decoded
	 */
	@Override
	public final char readChar() throws DecodeException {
		// Once detection has settled on a decoder, every later read goes straight to it.
		if (delegate != null) {
			onDelegateSet(delegate);
			return delegate.readChar();
		}
		int i = input.readByte2();
		switch (state) {
		case 0:
			// A leading zero byte means a big-endian wide form. A second nonzero byte gives UTF-16
			// BE; otherwise UTF-32 BE is assumed.
			if (i == 0) {
				// Determine type of UTF-16 or UTF-32. Two variants will pass through here.
				i = readUnit();
				if (i != 0)
					return decodeWith((char) i, new Utf16BeDecoder(input));
				i = readUnit();
				// Builds the low 16 bits of the UTF-32 unit from its last two bytes, e.g. 00 00 FE
				// FF gives 0xfeff.
				char c = (char) ((i << 8) + readUnit());
				return decodeWith(c, new Utf32BeDecoder(input));
			} else if (i < 0x80) {
				// Assume UTF-8 if ASCII
				state = 1;
				return (char) i;
			} else if (i == 0xfe) {
				// Must be UTF-16
				i = readUnit();
				if (i == 0xff)
					return decodeWith('\ufeff', new Utf16BeDecoder(input));
				throw new DecodeException("Unrecognized byte-order mark");
			} else if (i == 0xff) {
				// Must be UTF-16
				i = readUnit();
				if (i == 0xfe) {
					return readUtf16Le();
				}
				throw new DecodeException("Unrecognized byte-order mark");
			} else {
				// Assume UTF-8
				Utf8Reader d = new Utf8Reader(input, false);
				char c = d.decodeUtf8(i);
				return decodeWith(c, d);
			}
		case 1:
			// A zero byte after ASCII means the earlier byte was the low half of a UTF-16 LE unit.
			if (i == 0)
				return readUtf16Le();
			Utf8Reader d = new Utf8Reader(input, true);
			copyStrictTo(d);
			return i < 0x80 ? (char) i : d.decodeUtf8(i);
		case 3:
			if (i == 0)
				return decodeWith((char) readUnit(), new Utf16BeDecoder(input));

			// Detect LE or BE
			i |= readUnit() << 8;
			char c;
			// A value below 0x100 or a swapped BOM reading as 0xfeff decides little-endian order.
			if (i < 0x100 || i == 0xfeff) {
				c = (char) i;
				return decodeWith(c, new Utf16LeDecoder(input));
			} else if (i == 0xfffe) {
				c = '\ufeff';
			} else {
				throw new DecodeException("Cannot detect UTF-16 byte order");
			}
			return decodeWith(c, new Utf16BeDecoder(input));
		case 4:
			i |= readUnit() << 8;
			if (i == 0) {
				i = readUnit() << 8;
				c = (char) (i | readUnit()); // Assume UTF-32 BE
				return decodeWith(c, new Utf32BeDecoder(input));
			}
			// In UTF-32 LE the two high bytes must both be zero.
			if (readUnit() != 0 || readUnit() != 0)
				throw new DecodeException("Cannot detect UTF-32 byte order");
			return decodeWith((char) i, new EncodedCharReader(input));
		}
		throw new RuntimeException("Stange autodetector state " + state);
	}

	private char decodeWith(char c, Decoder d) throws DecodeException {
		copyStrictTo(d);
		// A leading BOM is consumed and not returned, so the caller gets the first real character.
		return c == 0xfeff ? d.readChar() : c;
	}

	/**
	 * Public constructor with encoding auto detection.
	 *
	 * @param input input data source
	 */
	public AutoDetectDecoder(ByteReader input) {
		super(input);
		state = 0;
	}

	/**
	 * Hook providing access to the decoder upon autodetection
	 *
	 * @param decoder the decoder having been auto detected
	 */
	protected void onDelegateSet(Decoder decoder) {
	}

	/**
	 * Look up a {@link Decoder} from its name
	 *
	 * @param name   name of the decoder
	 * @return this decoder if the name selects auto detection, null if auto detection was already narrowed, or the decoder for the specified name
	 */
	@Override
	public final Decoder decoderFor(String name) throws UnsupportedEncodingException {
		if (delegate != null)
			return copyStrictTo(delegate.decoderFor(name));
		Decoder other = create(name, input);
		if (other instanceof AutoDetectDecoder) {
			// Only an undecided decoder adopts the requested auto-detect state. Once narrowed,
			// null is returned.
			if (state == 0) {
				state = ((AutoDetectDecoder) other).state;
				other = this;
			} else
				other = null;
		} else {
			other = copyStrictTo(other);
		}
		return other;
	}

	protected AutoDetectDecoder(AutoDetectDecoder other) {
		super(other.input);
		this.state = other.state;
		this.delegate = other.delegate;
	}

	@Override
	final Decoder copyStrictTo(Decoder other) {
		if (other != null) {
			// Every chosen delegate passes through here, so the hook sees it and the strict
			// setting is carried over.
			delegate = super.copyStrictTo(other);
			onDelegateSet(delegate);
		}
		return delegate;
	}

	private char readUtf16Le() throws DecodeException {
		Utf16LeDecoder d = new Utf16LeDecoder(input);
		char c = d.readChar();
		// A zero character after FF FE means the mark was the UTF-32 LE form FF FE 00 00.
		if (c == 0) {
			c = decodeWith('\ufeff', new EncodedCharReader(input));
		} else {
			copyStrictTo(d);
		}
		return c;
	}

	@Override
	public final boolean canDecode() {
		// Before detection the decoder reports that it can decode.
		return delegate == null || delegate.canDecode();
	}

}
