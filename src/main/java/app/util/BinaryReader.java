/*
 * Declares stream-style reads of a byte, short, int or run of bytes, each throwing
 * EndOfBufferException when data runs out, plus a long read at a given position.
 */
package app.util;

public interface BinaryReader
extends ChunkReader, ByteValue
{

	byte readByte3 () throws EndOfBufferException;

	short readShort2 () throws EndOfBufferException;

	int readInt4 () throws EndOfBufferException;

	long readLongAt (long position);

	byte[] readBytesOf (int howMuch) throws EndOfBufferException;

}
