package app.net;

import java.util.Random;

public final class RandomShorts {
	private short last;
	private final Random random;
	private final boolean fixed;

	RandomShorts(Random random) {
		this.random = random;
		fixed = false;
	}

	public final short nextMagic() {
		short value;
		boolean matches;

		// Draw a negative short, retrying while it hits one of the reserved bit patterns
		do {
			value = (short) (random.nextInt(32752) - 32768);
			matches = ((0xE0E0 & value) == 16448) || ((0xFFC0 & value) == 15424)
				|| ((0xFFFF & value) == 34463);
		} while (matches);
		last = value;
		return value;
	}

	/**
	 * With fixed false, every call draws a new value.
	 */
	public final short current() {
		return fixed ? last : nextMagic();
	}
}
