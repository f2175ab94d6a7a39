package app.util;

/**
 * Combines a sequence of int hashes into one.
 */
public final class HashAccumulator {
	private int hash = 17;
	private int count;

	public void mix(final int value) {
		// The order counts: mixing 1 then 2 gives 16370, and 2 then 1 gives 16400.
		hash = hash * 31 + value;
		count++;
	}

	/** Returns the hash of all values mixed in, spread by HashMixer. */
	public int finish() {
		return HashMixer.mixHash(hash, count);
	}
}
