package app.util;

/**
 * Used to turn <i>long</i> hashCode into <i>int</i> one so that outputs of
 * different {@link #mixHash(int,int)} do not collide too much and thus good for open
 * hashing.
 */
public final class HashMixer {
	/**
	 * Mixes the two halves of a <i>long</i> into one hash
	 */
	public static int mixHash(final int low32, final int high32) {
		// Joins the halves into one long; the low half is masked so its sign is not copied into
		// the high bits.
		long i = ((long) low32 & 0xFFFFFFFFL) | ((long) high32 << 32);
		final long n = (i ^ -1) + (i << 18);
		long j = n ^ n >>> 31;
		// Multiplies by 21: j + 4j + 16j.
		j += (j << 2) + (j << 4);
		j ^= j >>> 11;
		j += j << 6;
		j ^= j >>> 22;
		return (int) j;
	}
}
