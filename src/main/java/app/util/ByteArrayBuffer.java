package app.util;

import app.net.Assert;

/**
 * A Buffer of bytes.
 * This is a read-write buffer of bytes that can be used for encoding,
 * reading and matching sequences of bytes. A ByteArray will have a
 * buffer position and a capacity. 
 *
 * The ByteArray buffer will expand automatically, but will not
 * shrink.
 */
public final class ByteArrayBuffer implements ChunkReader, Endpoint {
    
    public byte[] data;   /// The backing array of the buffer
    public int size = 0;       /// The data in the buffer  
    public int readPos = 0;    /// The position of the next byte to read
    private int mark = 0;

    public ByteArrayBuffer(byte[] data) {
        // Copies the argument so later changes to the caller's array do not affect this buffer.
        this.data   = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
        size = data.length;
    }

    private int remaining() {
        return size - readPos;
    }

    /// True if everything has been read from this array.
    @Override
    public final boolean atEnd() {
        return remaining() <= 0;
    }

    /// Read up to len bytes from the buffer.
    /// Returns -1 if there are no more bytes available.
    @Override
    public final int read2(byte[] buffer, int len) {
        // Reads at most len bytes, and always into buffer starting at index 0.
        int available = Math.min(len, remaining());
        if (available <= 0) {
            return -1;
        } else {
            System.arraycopy(data, readPos, buffer, 0, available);
            readPos += available;
            return available;
        }
    }

    /// Write the given buffer of bytes to the Buffer.
    /// The returned value will be the number of bytes written.
    @Override
    public final int writeBytes(byte[] data){
        ensureCapacity(data.length);
        System.arraycopy(data, 0, this.data, size, data.length);
        size += data.length;
        return data.length;
    }

    @Override
    public final int writeRange(byte[] data, int offset, int len){
        ensureCapacity(len);
        System.arraycopy(data, offset, this.data, size, len);
        size += len;
        return len;
    }

    @Override
    public final int writeByte(int b){
        ensureCapacity(1);
        data[size++] = (byte) b;
        return 1;
    }

    @Override
    public final int writeFrom(LengthProvider lengthProvider){
        return lengthProvider.measure(this);
    }

    @Override
    public final String toString(){
        return TextUtils2.formatBytes(data, 0, size);
    }

    @Override
    public final boolean equals(Object object){
        boolean result = false;

        if (object == null) {

        } else if (object instanceof ByteArrayBuffer) {
            ByteArrayBuffer that = (ByteArrayBuffer) object;
            // Only the first size bytes are compared; capacity beyond size is ignored, matching
            // hashCode.
            result = this.size == that.size && ArrayUtil.prefixEquals(this.data, that.data, this.size);
        } else if (object instanceof byte[]) {
            byte[] that = (byte[]) object;
            result = this.size == that.length && ArrayUtil.prefixEquals(this.data, that, this.size);
        }
        
        return result;
    }

    @Override
    public final int hashCode(){
        return ByteUtils.hashBytes(data, size);
    }

    public final int readInt() throws EndOfBufferException {
        // Checks before moving readPos, so a failed read leaves the position unchanged.
        if (readPos + 4 > size) {
            throw new EndOfBufferException("ByteArray cannot readInt()");
        }
        readPos += 4;
        return ByteUtils.readInt(data, readPos - 4);
    }

    public final String readString() throws EndOfBufferException {
        int length = readInt();
        // A negative length is rejected before the bounds check, where it would otherwise pass.
        if (length < 0) Assert.fail("ByteArray corrupt - negative string length");

        // Reads nothing when the declared length exceeds the remaining bytes; readPos stays just
        // past the length field.
        if (readPos + length > size) {
            throw new EndOfBufferException("String size is set larger than available bytes");
        }

        int offset = readPos;
        readPos += length;

        return BaseCodec.toStringRange(data, offset, length);
    }

    public final int readByte() throws EndOfBufferException {
        if ((readPos >= size)) {
            throw new EndOfBufferException("ByteArray empty on read()");
        }
        return ((int) data[readPos++]) & 0xff;
    }

    @Override
    public final int readByte2() throws EndOfBufferException {
        return readByte();
    }
    

    /// Ensure that this ByteArray has enough capacity.
    /// If more will need to be added, it will be copied into a new
    /// array whose capacity is doubled until it exceeds the required size.
    private void ensureCapacity(int more){
        // Grows whenever the result would fill the array exactly, keeping at least one spare byte.
        if (size + more >= data.length) {
            // Math.max handles a zero-length backing array; doubling continues until capacity
            // exceeds size + more, e.g. 8 with 7 bytes held plus 5 grows to 16.
            int capacity = Math.max(1, 2 * data.length);
            while (capacity <= size + more) {
                capacity = capacity * 2;
            }

            byte[] temp = new byte[capacity];
            System.arraycopy(data, 0, temp, 0, size);
            data = temp;
        }
    }
}
