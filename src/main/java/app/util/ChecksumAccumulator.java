package app.util;

/**
 * Hashes a sequence of ints three lanes at a time, mixing the lanes after every three ints.
 */
public final class ChecksumAccumulator {
	public int lane0 = 0xdeadbeef;
	public int lane1 = 0xdeadbeef;
	public int lane2 = 0xdeadbeef;
	/** How many lanes of the current round have been added to (0 to 2). */
	public int fill;

	/** Adds the value to the next lane; mixes once all three lanes of the round are added. */
	public void add(final int value) {
		if (fill == 0) {
			lane0 += value;
		} else if (fill == 1) {
			lane1 += value;
		} else {
			lane2 += value;
		}
		// A round is mixed as soon as its third lane is added, so fill is 0 to 2 between calls.
		if (++fill == 3) {
			mix();
		}
	}

	/** Mixes the three lanes into each other and starts a new round. */
	public void mix() {
		int a = lane0, b = lane1, c = lane2;
		a -= c; a ^= Integer.rotateLeft(c, 4); c += b;
		b -= a; b ^= Integer.rotateLeft(a, 6); a += c;
		c -= b; c ^= Integer.rotateLeft(b, 8); b += a;
		a -= c; a ^= Integer.rotateLeft(c, 16); c += b;
		b -= a; b ^= Integer.rotateLeft(a, 19); a += c;
		c -= b; c ^= Integer.rotateLeft(b, 4); b += a;
		lane0 = a;
		lane1 = b;
		lane2 = c;
		fill = 0;
	}

	/** Mixes in a partly added round, then returns the hash. */
	public int value() {
		// This mixes a round that has one or two lanes added. A full round was already mixed in
		// add. value() changes the lanes, so a second call can differ from the first.
		if (fill != 0) {
			mix();
		}
		int a = lane0, b = lane1, c = lane2;
		c ^= b; c -= Integer.rotateLeft(b, 14);
		a ^= c; a -= Integer.rotateLeft(c, 11);
		b ^= a; b -= Integer.rotateLeft(a, 25);
		c ^= b; c -= Integer.rotateLeft(b, 16);
		a ^= c; a -= Integer.rotateLeft(c, 4);
		b ^= a; b -= Integer.rotateLeft(a, 14);
		c ^= b; c -= Integer.rotateLeft(b, 24);
		return c;
	}
}
