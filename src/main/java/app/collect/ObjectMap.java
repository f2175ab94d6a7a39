package app.collect;

public interface ObjectMap extends ValueCollection, Mapper {
  /**
   * Shared empty map returned by compact when there are no entries.
   */
  ObjectMap EMPTY = EmptySet.EMPTY_MAP_SENTINEL;
  @Override
  Object apply(Object key);
  
  /**
   * Retrieves a key cursor.
   */
  MapCursor keyCursor();
  
  /**
   * Retrieves an entry cursor.
   */
  MapCursor entryCursor();
}
