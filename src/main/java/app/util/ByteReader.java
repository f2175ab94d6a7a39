package app.util;

/** 
 * An API for reading chunks of bytes from sequential data streams.
 */
public interface ByteReader {

    /// Return true if this reader has reached the end of the stream
    public boolean atEnd();

    /// Read a single byte unsigned value
    /// The return value will be between 0 and 255
    public int readByte2() throws EndOfBufferException;

}
