/*
 * Declares writes of one byte, a byte array, an array range or a LengthProvider source, each
 * returning an int.
 */
package app.util;

public interface ByteSink
{

	int writeFrom(LengthProvider source);

	int writeByte(int value);

	int writeBytes(byte[] bytes);

	int writeRange(byte[] bytes, int offset, int length);

}
