package app.collect;

/** A map that entries can be put into. */
public interface ExtendedMap extends ObjectMap {
  Object put(Object key, Object value);
  /**
   * Copies each entry of the given map into this one.
   */
  void putAll(ObjectMap map);
  MapIterator entryIterable();
  MapIterator keyIterable();
  /** Removes the key; returns its old value, or null. */
  Object remove2(Object key);
}
