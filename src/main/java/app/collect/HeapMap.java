package app.collect;

import app.util.LocatorHeap;
import app.util.LocatorImpl;
import app.util.Pool;

/**
 * Heap map is an ordered map where values are kept in somewhat sorted order.
 * In other words, you can put elements to the map, and you can always get minimal or maximal value quickly.
 */
public final class HeapMap implements ObjectMap {
  /** Recycled pairs, used in put-poll cycles. */
  private final RingBuffer pool = new RingBuffer(16, (byte) 0);
  /** Map from keys to the pairs stored in the heap. */
  public final ObjectHashMap map = new ObjectHashMap();
  /** Heap of pairs, ordered by the comparator. */
  public final LocatorHeap heap;
  
  /**
   * The comparator orders the pairs in the heap, so it decides which entry poll and first return.
   */
  public HeapMap(ObjComparator comparator) {
    heap = new LocatorHeap(comparator);
  }

  /**
   * Puts the value in the map with given key value.
   * @param key Unique key to associate value with
   * @param object Object to put in the map under the key
   * @return Null, or previous value stored with the same key 
   */
  public final Object put(Object key, Object object) {
    // An existing key keeps its pair and its place in the map; only the value is replaced and the
    // pair is re-sifted.
    Pool existing = (Pool)map.apply(key);
    if (existing != null) {
      object = existing.swap(object);
      // siftDown moves the pair up or down, so a new value may move it either way.
      heap.siftDown(heap.indexOf(existing));
    } else {
      Pool pair;
      if (pool.isEmpty()) {
        pair = new LocatorImpl(object, key, (byte) 0);
      } else {
        // Pairs are reused only after recycle has cleared their key, value and heap link, so each
        // one can be loaded afresh.
        pair = (Pool)pool.removeLast();
        pair.remove(key);
        pair.swap(object);
      }
      ObjectHashMap map = this.map;
      map.put(key, pair);
      LocatorHeap heap = this.heap;
      // A pair may belong to one heap at a time; a pair still linked to a heap is rejected rather
      // than shared.
      if (!pair.contains(null)) {
        throw new RuntimeException("Locator already belongs to a heap: " + pair);
      }
      pair.push(heap);
      // Slot 0 of the heap array is never used, so size doubles as the index of the last element
      // and the array grows once size reaches its length.
      if (++heap.count == heap.items.length) {
        heap.resize();
      }
      pair.ensureCapacity(heap.count);
      heap.items[heap.count] = pair;
      heap.siftUp(heap.count);
      return null;
    }
    return object;
  }
  
  /** Returns the value of the entry that will be polled next, or null. */
  public final Object peekKey() {
    LocatorHeap heap = this.heap;
    // The root of the one-based heap sits at index 1.
    return heap.count > 0 ? heap.items[1].pop() : null;
  }
  
  @Override
  public final Object[] toArray() {
    Object[] result = new Object[map.size];
    copyIntoAt(result, 0);
    return result;
  }
  
  /**
   * Returns and removes the key of the minimal entry from the map.
   * Time complexity is O(lg(size))
   * @return Key of the minimal entry, as is determined by the given comparator, or null
   */
  public final Object poll() {
    Pool pair = null;
    Object value = null;
    if (!heap.isEmpty()) {
      LocatorHeap heap = this.heap;
      // The heap size is checked again on the local reference before reading slot 1.
      if (heap.count != 0) {
        value = pair = heap.items[1];
        heap.remove(heap.items[1]);
      }
      // The key is read before recycle clears the pair, because it is needed afterwards to remove
      // the map entry.
      value = pair.peek();
      recycle(pair);
      map.remove2(value);
    }
    return value;
  }
  
  /** Returns the pair to the pool for reuse, unless the pool is full. */
  public final void recycle(Pool pair) {
    // At most 16 pairs are kept, which matches the ring buffer's capacity; any further pairs are
    // left for garbage collection.
    if (pool.size < 16) {
      pool.add(pair);
      pair.swap(null);
      pair.remove(null);
    }
  }
  
  /**
   * Returns the key of the minimal entry from the map.
   * Time complexity is O(1)
   * @return Key of the minimal entry, as is determined by the comparator, or null
   */
  @Override
  public final Object first() {
    Pool pair = heap.min();
    return pair == null ? null : pair.peek();
  }
  
  @Override
  public final Object apply(Object key) {
    Pool pair = (Pool)map.apply(key);
    return pair == null ? null : pair.pop();
  }
  
  @Override
  public final MapCursor keyCursor() {
    // The order of iteration for HeapMap is defined by the underlying hash map
    return map.isEmpty() ? MapIterator.EMPTY : new KeyIterator(this, map.entryIterable());
  }
  
  @Override
  public final MapCursor entryCursor() {
    return map.isEmpty() ? MapIterator.EMPTY : new ValueIterator(this, map.entryIterable());
  }
  
  @Override
  public final Cursor iterator() {
    return entryCursor();
  }
  
  @Override
  public final int copyInto(Object[] array) {
    return copyIntoAt(array, 0);
  }
  
  /**
   * Copies the queue elements, in unspecified order, to the given array.
   * @param array Array to copy to
   * @param i Zero-based offset to write source values at
   * @return queue size
   */
  @Override
  public final int copyIntoAt(Object[] array, int i) {
    return map.copyIntoAt(array, i);
  }
  
  @Override
  public final int size() {
    return map.size;
  }
  
  @Override
  public final boolean isEmpty() {
    return map.isEmpty();
  }
  
  @Override
  public final boolean contains(Object key) {
    return map.contains(key);
  }
}
