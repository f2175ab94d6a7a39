package app.collect;

import app.net.Lifecycle;

/** Hash set backed by an ObjectHashMap, storing an empty string as the value of each element. */
public final class ObjectSet implements MutableSetView, Lifecycle {
  /**
   * Each element is a key of this map, and every stored value is a non-null marker.
   */
  public final ObjectHashMap map;
  
  public ObjectSet() {
    this.map = new ObjectHashMap();
  }
  
  public ObjectSet(int capacities) {
    this.map = new ObjectHashMap(capacities, (byte) 0);
  }
  
  @Override
  public final Cursor iterator() {return map.entryIterable();}
  
  @Override
  public final boolean contains(Object k) {return map.contains(k);}
  
  @Override
  public final Object[] toArray() {return map.toArray();}
  
  @Override
  public final int copyInto(Object[] array) {return map.copyIntoAt(array, 0);}
  
  @Override
  public final int hashCode() {return map.hashCode();}
  
  @Override
  public final boolean equals(Object o) {return o instanceof ObjectSet && map.equals(((ObjectSet) o).map);}
  
  @Override
  public final Object first() {return map.first();}
  
  /** Puts the element into the set; returns true if it was not present before. */
  @Override
  public final boolean add(Object k) {return map.put(k, "") == null;}
  
  @Override
  public final int size() {return map.size;}
  
  @Override
  public final boolean isEmpty() {return map.isEmpty();}
  
  /**
   * Removes the value from this set mapped by a given key value
   * @param k The key value to be removed
   * @return A boolean informing whether the given key value was mapped to a value in the set before the deletion
   */
  public final boolean remove(Object k) {return map.remove2(k) != null;}
  
  @Override
  public final int copyIntoAt(Object[] array, int i) {
    return map.copyIntoAt(array, i);
  }
  
  /** Puts every element of the given collection into the set; returns true if any was new. */
  @Override
  public final boolean addAll(ValueCollection set) {
    boolean result = false;
    Cursor it = set.iterator();
    while (it.hasNext()) {
      // Every element is added, with no early stop, so the result tells whether any element was
      // new.
      result |= add(it.next());
    }
    return result;
  }
}
