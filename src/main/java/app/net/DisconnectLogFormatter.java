/*
 * Formats log records as text. formatDisconnect writes the word Disconnect, a zero and the
 * record's name, value and tag, separated by spaces. writeRecord decodes a versioned binary blob
 * of keyed entries into a PairTable and prints its pairs as comma-separated key=value text. If the
 * blob cannot be decoded, it prints a format-error marker instead.
 */
package app.net;

import app.collect.ObjectHashMap;
import app.util.ByteArrayBuffer;
import app.util.ByteUtils;
import app.util.CharArray;
import app.util.DecodeException;
import app.util.EndOfBufferException;

public final class DisconnectLogFormatter extends BaseLogFormatter implements LogRecordFormatter {

	/**
	 * Only blobs that start with exactly this int are decoded; any other leading value raises
	 * DecodeException, which the catch turns into the error marker.
	 */
	private static final int VERSION_1 = 200605300;

	@Override
	public final void formatDisconnect(CharArray out, EmptyResult record) {
		// Dereferences record, so a null record fails here with NullPointerException before
		// anything is appended.
		record.getClass();
		out.appendString("Disconnect ");
		out.appendLong(0L);
		out.appendChar2(' ');
		out.appendString(record.name);
		out.appendChar2(' ');
		out.appendString(record.value);
		out.appendChar2(' ');
		out.appendString(record.tag);
	}

	@Override
	public final void writeRecord(CharArray out, ZeroSource data) {
			try {
				ByteArrayBuffer reader = new ByteArrayBuffer(data.empty);
				int version = reader.readInt();
				if (version != VERSION_1) {
					String message = "Data had version " + version + " while we have version " + VERSION_1;
					throw new DecodeException(message);
				}
				// After the version the blob holds an int passed to PairTable and an entry count.
				// Each entry then has a string key, an int type, a flag byte and either a long or
				// a string.
				PairTable tab = new PairTable(reader.readInt());
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					String key = reader.readString();
					int type = reader.readInt();
					// a flag byte selects between a long value and a string value
					if (reader.readByte() != 0) {
						ObjectHashMap entries = tab.table;
						// The long is read by hand: check that eight bytes remain, advance
						// readPos, then decode from the old position. For example, readPos 10 with
						// size 17 throws, because 18 > 17.
						if (reader.readPos + 8 > reader.size) {
							throw new EndOfBufferException("ByteArray cannot readLong()");
						}
						reader.readPos += 8;
						long value = ByteUtils.readLong(reader.data, reader.readPos - 8);
						Long boxed = new Long(value);
						entries.put(key, new Pair2(type, boxed));
					} else {
						ObjectHashMap entries = tab.table;
						String value = reader.readString();
						entries.put(key, new Pair2(type, value));
					}
				}
				    String[][] pairs = tab.toPairs();
				    
				    for (int i = 0; i < pairs.length; i++) {
				      if (i != 0)
				        out.appendString(", ");
				      out.appendString(pairs[i][0]).appendChar('=').appendString(pairs[i][1]);
				    }
				    return;
				          } catch (DecodeException e) {
				    	  out.appendString("<format error>");
				              }
	}
}
