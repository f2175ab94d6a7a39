/*
 * Holds a byte array, keeping the very reference it was given, under the Marker2 type.
 */
package app.util;

public final class ByteArrayHolder
implements Marker2
{

	byte[] bytes;

	public ByteArrayHolder(byte[] bytes)
	{
		this.bytes = bytes;
	}

}
