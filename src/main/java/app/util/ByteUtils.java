package app.util;

import app.platform.Platform;

import java.util.Random;

public final class ByteUtils {

	/**
	 * Default random number generator
	 */
	public static final Random RANDOM = new Random(Platform.current().currentTimeMillis());

	/**
	 * Read a big-endian int
	 *
	 * @param loc     position of the first byte of the int
	 */
	public static int readInt(byte[] from, int loc) {
		// Bytes are masked so sign extension does not corrupt the higher bits.
		return ((from[loc + 0] & 0xFF) << 24) | ((from[loc + 1] & 0xFF) << 16) | ((from[loc + 2] & 0xFF) << 8) | (from[loc + 3] & 0xFF);
	}

	public static int hashBytes(byte[] bytes, int end) {
		int hash = 0;
		for (int i = 0; i < end; i++)
			hash = hash * 17 + bytes[i];
		return hash;
	}

	public static int hashRange(byte[] bytes, int start, int length, int hash) {
		for (int i = start, size = start + length; i < size; i++)
			hash = hash * 17 + bytes[i];
		return hash;
	}

	public static long readLong(byte[] arr, int loc) {
		// The low word is masked to prevent sign extension from clearing the high word.
		return (readInt(arr, loc + 4) & 0xFFFFFFFFL) + (((long) readInt(arr, loc)) << 32);
	}

	/**
	 * @param a object one
	 * @param b object two
	 * @return a.equals(b) on non-null objects, otherwise a == b
	 */
	public static boolean equalsNullSafe(Object a, Object b) {
		return a == b || (a != null && b != null && a.equals(b));
	}

}
