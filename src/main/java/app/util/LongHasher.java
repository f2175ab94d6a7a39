package app.util;

/**
 * Folds a sequence of longs into a 64-bit hash, kept as two int halves.
 */
public final class LongHasher {
	public int hashHigh;
	public int hashLow;
	/** How many values were added since the halves were last mixed. */
	public int pending;

	public void update(final long value) {
		hashLow += (int) value;
		hashHigh += (int) (value >>> 32);
		// The halves are mixed every fourth value. Values after that are only summed in until
		// finish() runs.
		if (++pending == 4) {
			finish();
		}
	}

	/** Mixes the values added so far into both halves. */
	public void finish() {
		hashLow = HashMixer.mixHash(hashLow, hashHigh);
		hashHigh = HashMixer.mixHash(hashHigh, hashLow);
		pending = 0;
	}
}
