package app.collect;

/** A read-only collection of values with a known size. */
public interface ValueCollection {
  int size();
  boolean isEmpty();
  Cursor iterator();
  Object first();
  Object[] toArray();
  int copyInto(Object[] array);
  /**
   * Writes elements from offset on and returns how many were written.
   */
  int copyIntoAt(Object[] array, int offset);
  boolean contains(Object o);
}
