/*
 * Declares a byte value with a length, an emptiness test, typed reads and a BinaryReader view;
 * EMPTY is one shared OctoBuffer over a one-byte array.
 */
package app.util;

public interface ByteValue
extends ByteReader2, LengthProvider
{

	static final ReadableBuffer EMPTY = new OctoBuffer(new byte[1]);

	int getLength ();

	boolean isEmpty ();

	boolean readBoolean ();

	int readByte ();

	int readInt3 ();

	long readLong ();

	byte[] readBytes2 ();

	BinaryReader asStream ();

}
