package app.util;

/**
 * A ReadableBuffer is an object that has a set of readable bytes.
 */
public interface ReadableBuffer extends BinaryReader{
}
