package app.collect;

/** Sequential access to elements, with a known size. */
public interface Cursor {
  /**
   * Tells whether next can be called again.
   */
  boolean hasNext();
  int size();
  Object next();
}
