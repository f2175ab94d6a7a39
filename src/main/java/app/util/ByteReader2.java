package app.util;

/**
 * Abstraction for an object that manages a sequence of bytes and provides methods to
 * read bytes incrementally from it.
 *
 */
public interface ByteReader2 extends LengthProvider {
   /**
    * Read a byte.
    */
   public int readByte();
   
   /**
    * Bulk read into the given array, starting at offset.
    */
   public int read3(byte[] bytes, int offset);

}
