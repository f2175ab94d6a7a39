/*
 * Table from String keys to Pair2 entries; toPairs lists each entry as a key and text pair, sorted
 * by key.
 */
package app.net;

import app.collect.Cursor;
import app.collect.LinkedChain;
import app.collect.ObjectHashMap;
import app.util.ArrayUtil;
import app.util.FirstElementComparator;

public final class PairTable extends AbstractHandle {
	final ObjectHashMap table = new ObjectHashMap();
	private final int capacity;

	public PairTable(int size) {
		capacity = size;
	}

	public final String[][] toPairs() {
		LinkedChain values = new LinkedChain();
		Cursor it = table.entryIterable();
		String[] item;

		while (it.hasNext()) {
			String key = (String) it.next();
			Pair2 pair = (Pair2) table.apply(key);

			// The mask is zero, so this test holds for every entry.
			if ((pair.first & 0) == 0) {
				String text;

				// A String value is used as it is, a Long value is formatted with first as the
				// ValueFormatter flags, and any other value type throws.
				if (pair.second instanceof String) {
					text = (String) pair.second;
				} else {
					if (!(pair.second instanceof Long)) {
						throw new RuntimeException();
					}
					text = ValueFormatter.formatValue(((Long) pair.second).longValue(),
						pair.first);
				}
				item = new String[] {
					key,
					text
				};
				values.add(item);
			}
		}

		String[][] result = new String[values.size][];

		values.copyInto(result);
		ArrayUtil.sortWith(result, new FirstElementComparator());
		return result;
	}
}
