/*
 * Static helpers over arrays: a rotating hash of object arrays, null-tolerant byte array equality
 * and prefix comparison, and two in-place sorts driven by an ObjComparator. One sort is a
 * middle-pivot quicksort; the other routes every element through a ComparatorHeap.
 */
package app.util;

import app.collect.ObjComparator;

/**
 * Utility operations with arrays
 */
public final class ArrayUtil {
	public static final Object[] EMPTY_OBJECTS = new Object[0];
	public static final String[] EMPTY_STRINGS = new String[0];
	public static final byte[]   EMPTY_BYTES   = new byte[0];

	public static int hashArray(final Object[] array) {
		// Seeding with the length makes arrays of different sizes start apart. Each step adds the
		// element hash, or a fixed value for null, then rotates left one bit.
		int i = array.length - 1413209297;

		for (int n = 0; n < array.length; ++n) {
			i = (i + ((array[n] != null) ? (array[n].hashCode()) : (1265435)));
			i = i << 1 | (i >>> 31);
		}

		return i;
	}

	public static boolean equalsBytes(final byte[] first, final byte[] second) {
		boolean result;
		// The same reference also covers both arrays being null.
		if (first == second) {
			result = true;
		} else if (first == null || second == null) {
			result = false;
		} else if (first.length != second.length) {
			result = false;
		} else {
			result = true;

			for (int i = 0; i < first.length; ++i) {
				if (first[i] != second[i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	public static boolean prefixEquals(final byte[] array1, final byte[] array2, final int prefixLength) {
		boolean result;
		if (array1 == null) {
			result = (array2 == null);
		} else if (array2 == null) {
			result = false;
		} else if (array1.length < prefixLength || array2.length < prefixLength) {
			result = false;
		} else {
			result = true;

			for (int i = 0; i < prefixLength; ++i) {
				if (array1[i] != array2[i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	private static void quickSort(final ObjComparator comparator, final Object[] data, int lower, final int upper) {

		while (true) {
			// The unsigned shift halves the index sum without going negative if the sum overflows
			// int.
			final Object pivot = data[upper + lower >>> 1];
			int i = lower;
			int j = upper;
			do {
				while (comparator.compare(data[i], pivot) < 0) {
					++i;
				}

				while (comparator.compare(data[j], pivot) > 0) {
					--j;
				}
				if (i <= j) {

					final Object aux = data[i];
					data[i] = data[j];
					data[j] = aux;
					--j;
					++i;
				}
			} while (i <= j);
			// This recurses into the left part only and loops on the right, so stack depth follows
			// the left partitions.
			if (lower < j) {
				quickSort(comparator, data, lower, j);
			}
			if (i >= upper)
				break;
			lower = i;
		}
	}

	public static void sortWith(final Object[] data, final ObjComparator comparator) {
		final int length = (data.length);
		if (length > 1) {
			final ComparatorHeap heap = new ComparatorHeap(comparator, length);
			for (int i = 0; i < (length + 0); ++i) {
				heap.offer(data[i]);
			}
			for (int i = 0; i < (length + 0); ++i) {
				data[i] = heap.poll();
			}
		}
	}

	public static void sort(final ObjComparator comparator, final Object[] data) {
		if (data.length > 1) {
			quickSort(comparator, data, 0, data.length - 1);
		}
	}
}
