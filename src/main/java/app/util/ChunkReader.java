package app.util;

/**
 * A data source which can also read into a byte array
 *
 */
public interface ChunkReader extends ByteReader {

	/**
	 * Read into a buffer
	 *
	 * @param buffer  output byte array
	 * @param offset  position within the buffer for the data to be stored
	 * @return the count reported by the implementation
	 */
	int read2(byte[] buffer, int offset);

}
