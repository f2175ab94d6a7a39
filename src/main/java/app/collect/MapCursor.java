package app.collect;

/**
 * A cursor over map entries; key and value refer to the current entry.
 */
public interface MapCursor extends Cursor {
  /**
   * Returns the key of associated entry
   */
  Object key();
  
  /**
   * Returns the value of associated entry.
   */
  Object value();
}
