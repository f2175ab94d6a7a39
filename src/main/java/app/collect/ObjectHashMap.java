/*
 * Maps object keys to values in an odd-length array of bucket chains indexed by hash modulo
 * length, with a null key held under a private marker. put prepends new entries and grows by half
 * once size passes threshold, while remove2 unlinks entries; both XOR the key hash into hashSeed,
 * which serves as hashCode and as an early check in equals. modCount counts structural changes
 * and, like the first and next entry walkers, is reached by package code through static helpers.
 * Bulk copies walk buckets in index order and check that the count found matches size.
 */
package app.collect;

import app.net.Assert;
import app.net.Lifecycle;
import app.util.CharArray;

import java.util.NoSuchElementException;

/** Hash map with chained buckets; a null key is stored under a marker object. */
public final class ObjectHashMap implements ExtendedMap, Lifecycle {
  private static Object maskNull(Object key) {
    return key == null ? nullKey : key;
  }
  private static Object unmaskNull(Object key) {
    return key == nullKey ? null : key;
  }
  /**
   * Marker object that replaces a null key so every stored key supports hashCode and equals;
   * unmaskNull turns it back into null.
   */
  private static final Object nullKey = new NullMarker();
  /**
   * Bumped on each insertion, removal, resize and non-empty clear, but not when put only replaces
   * a value.
   */
  private int modCount = 0;
  public volatile int size = 0;
  /**
   * Running XOR of the hashes of the keys present; clear resets it to its start value, so it
   * depends only on the current key set.
   */
  volatile int hashSeed = 1052688;
  private int threshold;
  private final float loadFactor;
  volatile HashEntry[] buckets;
  
  private ObjectHashMap(int capacity) {
    // Threshold is the size the map may hold before growing, and buckets are sized from it: the
    // default 13 gives threshold 13 and computeCapacity(13, 0.75) = 17 buckets.
    this.threshold = Math.max(capacity, 1);
    this.loadFactor = 0.75F;
    buckets = new HashEntry[computeCapacity(this.threshold, this.loadFactor)];
  }
  
  public ObjectHashMap() {
    this(13);
  }
  
  public ObjectHashMap(ObjectMap map) {
    this(map.keyCursor());
  }
  
  public ObjectHashMap(int size, byte fake) {
    this(size);
  }
  
  /**
   * Pre-sized from the cursor's size, then filled by reading each key with next() and its value
   * with value() in that order.
   */
  private ObjectHashMap(MapCursor iterable) {
    this(iterable.size(), (byte) 0);
    while (iterable.hasNext()) {
      put(iterable.next(), iterable.value());
    }
  }
  
  /**
   * Divides by the load factor and sets the low bit so the length is odd; e.g. 19 gives (int)
   * 25.33 = 25, already odd, so 25 buckets.
   */
  private static final int computeCapacity(int size, float factor) {
    return Math.max((int) (size / factor), size) | 1;
  }
  
  /**
   * Returns the old value when the key already exists, changing only the value; otherwise returns
   * null, as it also does when the stored old value was null.
   */
  @Override
  public final Object put(Object key, Object value) {
    key = maskNull(key);
    int hash = key.hashCode();
    int index = indexFor(hash);
    for (HashEntry entry = buckets[index]; entry != null; entry = entry.next) {
      if (hash != entry.hash ||
        (key != entry.key && !key.equals(entry.key))
      ) {
        continue;
      }
      Object result = entry.value;
      entry.value = value;
      return result;
    }
    buckets[index] = new HashEntry(key, hash, value, buckets[index]);
    hashSeed ^= hash;
    modCount++;
    size++;
    // Growth happens on the first insert past threshold: with threshold 13, the 14th key calls
    // resize(19).
    if (size > threshold) {
      resize(threshold * 3 / 2);
    }
    return null;
  }
  
  /**
   * Threshold never drops below 4; existing entries are re-linked into the new bucket array by
   * their cached hash rather than copied.
   */
  private void resize(int capacity) {
    threshold = Math.max(4, capacity);
    int bucketSize = buckets.length;
    modCount++;
    HashEntry[] oldTable = buckets;
    buckets = new HashEntry[computeCapacity(threshold, loadFactor)];
    for (int i = 0; i < bucketSize; i++) {
      HashEntry node = oldTable[i];
      while (node != null) {
        HashEntry next = node.next;
        int newIndex = indexFor(node.hash);
        node.next = buckets[newIndex];
        buckets[newIndex] = node;
        node = next;
      }
    }
  }
  
  @Override
  public final Object[] toArray() {
    Object[] result = new Object[size];
    copyIntoAt(result, 0);
    return result;
  }
  
  /**
   * Keeps the bucket array's length, and skips all work, including the modCount bump, when already
   * empty.
   */
  public final void clear() {
    if (size != 0) {
      for (int i = 0; i < buckets.length; i++) {
        buckets[i] = null;
      }
      hashSeed = 1052688;
      modCount++;
      size = 0;
    }
  }
  
  /**
   * Writes keys from offset i in bucket order, unmasking null, so the array needs size free slots
   * from i; returns size, not the end offset.
   */
  @Override
  public final int copyIntoAt(Object[] result, int i) {
    int init = i;
    int tableLength = buckets.length;
    for (int tableIndex = 0; tableIndex < tableLength; tableIndex++) {
      HashEntry entry = buckets[tableIndex];
      while (entry != null) {
        result[i] = unmaskNull(entry.key);
        entry = entry.next;
        i++;
      }
    }
    // A walked count that differs from size is reported through Assert.fail.
    if (size != i - init) {
      Assert.fail("Probably concurrent error in hashmap" +
        ". Size " +
        size
        +
        ", but found " + i);
    }
    return size;
  }
  
  /**
   * Returns the shared empty map for zero entries, a SingletonMap of the only entry for one, and
   * this map otherwise.
   */
  public final ObjectMap compact() {
    if (size == 0) {
      return ObjectMap.EMPTY;
    } else if (size == 1) {
      HashEntry entry = firstEntry();
      return new SingletonMap(unmaskNull(entry.key), entry.value);
    }
    return this;
  }
  

  @Override
  public final boolean isEmpty() {
    return size == 0;
  }
  
  @Override
  public final MapIterator keyIterable() {
    return entryIterable();
  }
  
  @Override
  public final MapIterator entryIterable() {
    // Keys, entries and plain iteration all share one iterator type; an empty map returns the
    // shared EMPTY iterator.
    return isEmpty() ? MapIterator.EMPTY : new HashMapIterator(this);
  }
  
  @Override
  public final MapCursor keyCursor() {
    return entryIterable();
  }
  
  @Override
  public final MapCursor entryCursor() {
    return entryIterable();
  }
  
  @Override
  public final Cursor iterator() {
    return entryIterable();
  }
  
  @Override
  public final Object first() {
    // Returns the key at the head of the first non-empty bucket, and throws NoSuchElementException
    // when the map is empty.
    HashEntry entry = firstEntry();
    if (entry == null) throw new NoSuchElementException();
    return unmaskNull(entry.key);
  }
  
  /**
   * Head of the lowest-index non-empty bucket, or null when size is zero.
   */
  public final HashEntry firstEntry() {
    if (size != 0) {
      for (int i = 0; i < buckets.length; i++) {
        if (buckets[i] != null) {
          return buckets[i];
        }
      }
    }
    return null;
  }
  
  public final int fillValues(Object[] result) {
    return copyValues(result);
  }
  
  public final Object[] values() {
    Object[] result = new Object[size];
    copyValues(result);
    return result;
  }
  
  /**
   * Always writes from index 0 in the same bucket order as copyIntoAt, so with no change in
   * between, keys and values from the two calls line up by position.
   */
  public final int copyValues(Object[] result) {
    int init = 0;
    int i = init;
    int len = buckets.length;
    for (int j = 0; j < len; j++) {
      HashEntry entry = buckets[j];
      while (entry != null) {
        result[i++] = entry.value;
        entry = entry.next;
      }
    }
    if (size != i - init) {
      Assert.fail("Probably concurrent error in hashmap" +
        ". Expected " + size + " was " + (i - init));
    }
    return size;
  }
  
  @Override
  public final void putAll(ObjectMap iterable) {
    // Null, empty and self arguments are skipped without any change.
    if (iterable != null && !iterable.isEmpty() && this != iterable) {
      // Pre-sizes once from an estimate of new keys; e.g. size 10, threshold 13 and 20 incoming
      // give newCount 10, and 20 > 13 calls resize(max(20, 19)) = resize(20).
      int newCount = Math.max(0, iterable.size() - size);
      if (size + newCount > threshold) {
        resize(Math.max(newCount + size, threshold * 3 / 2));
      }
      MapCursor it = iterable.keyCursor();
      while (it.hasNext()) {
        put(it.next(), it.value());
      }
    }
  }
  
  @Override
  public final int copyInto(Object[] array) {
    return copyIntoAt(array, 0);
  }
  
  @Override
  public final boolean equals(Object o) {
    if (o == null || !(o instanceof ObjectHashMap)) {
      return false;
    }
    if (this == o) {
      return true;
    }
    ObjectHashMap map = (ObjectHashMap) o;
    // hashSeed and size are compared before the entry scan, so many unequal maps are rejected
    // cheaply.
    return hashSeed == map.hashSeed
      && size == map.size
      && eq(map)
    ;
  }
  
  /**
   * For each entry here, searches the chain at map's own bucket index for an equal key and
   * compares values; with equal sizes this covers both directions.
   */
  private boolean eq(ObjectHashMap map) {
    for (int i = 0; i < buckets.length; i++) {
      HashEntry entry = buckets[i];
      while (entry != null) {
        int h = entry.hash;
        int index = map.indexFor(h);
        HashEntry second = map.buckets[index];
        do {
          if (second == null) {
            return false;
          }
          int second_hash = second.hash; if (h == second_hash
            && (entry.key == second.key || entry.key.equals(second.key))
          ) {
            break;
          }
          second = second.next;
        } while (true);
        Object first_value = entry.value; Object second_value = second.value;
        // Values match when identical or equal; a null first value that is not identical to the
        // second fails.
        if (first_value != second_value && (first_value == null || !entry.value.equals(second.value))) {
          return false;
        }
        entry = entry.next;
      }
    }
    return true;
  }
  
  @Override
  public final boolean contains(Object key) {
    if (!isEmpty()) {
      key = maskNull(key);
      int hash = key.hashCode();
      int index = indexFor(hash);
      HashEntry entry = buckets[index];
      while (entry != null) {
        if (hash == entry.hash && (key == entry.key || key.equals(entry.key))) {
          return true;
        }
        entry = entry.next;
      }
    }
    return false;
  }
  
  @Override
  public final Object apply(Object key) {
    key = maskNull(key);
    int hash = key.hashCode();
    int index = indexFor(hash);
    HashEntry entry = buckets[index];
    while (entry != null) {
      if (hash == entry.hash && (key == entry.key || key.equals(entry.key))) {
        return entry.value;
      }
      entry = entry.next;
    }
    return null;
  }
  
  @Override
  public final int hashCode() {
    return hashSeed;
  }
  
  @Override
  public final int size() {
    return size;
  }
  
  @Override
  public final String toString() {
    CharArray builder = new CharArray(size * 4 * 2 + 8);
    int tableLength = buckets.length;
    if (size != 0) {
      builder.appendChar2('{');
      for (int i = 0; i < tableLength; i++) {
        HashEntry entry = buckets[i];
        while (entry != null) {
          builder.appendObject(entry
            .key).appendChar('=').appendObject(entry
            .value).appendChar(',');
          entry = entry.next;
        }
      }
      builder.truncate(1);
      builder.appendChar2('}');
      return builder.toString();
    } else {
      return "{}";
    }
  }
  
  @Override
  public final Object remove2(Object key) {
    key = maskNull(key);
    int hash = key.hashCode();
    int index = indexFor(hash);
    final HashEntry[] buckets = this.buckets;
    // prev starts equal to entry so the head case can be told apart: removing the head rewrites
    // the bucket slot, otherwise the predecessor's link skips the entry.
    HashEntry entry = buckets[index], prev = entry;
    while (entry != null) {
      if (hash == entry.hash && (key == entry.key || key.equals(entry.key))) {
        if (prev == entry) {
          buckets[index] = entry.next;
        } else {
          prev.next = entry.next;
        }
        // XOR undoes the contribution this key made when it was inserted.
        hashSeed ^= entry.hash;
        modCount++;
        size--;
        // A key mapped to null returns null here, the same as a missing key.
        return entry.value;
      }
      prev = entry;
      entry = entry.next;
    }
    return null;
  }
  
  /**
   * A negative remainder is shifted into 0..length-1, as in the other sign fix; e.g. hash -3 with
   * 17 buckets gives 14.
   */
  private int indexFor(int h) {
    h = h % this.buckets.length;
    return h < 0 ? h + this.buckets.length : h;
  }
  
  /**
   * Static accessors give package code read and write access to the private modCount.
   */
  static int getModCount(ObjectHashMap map) {
    return map.modCount;
  }
  
  static void setModCount(ObjectHashMap map, int modCount) {
    map.modCount = modCount;
  }
  
  /** Returns the entry following the given one in bucket order, or null at the end. */
  static HashEntry nextEntry(ObjectHashMap map, HashEntry entry) {
    if (entry == null) {
      return null;
    }
    if (entry.next == null) {
      // At the end of a chain, scans forward from the next bucket index for the next non-empty
      // head, since earlier buckets precede this one in iteration order.
      for (int i = map.indexFor(entry.hash) + 1; i < map.buckets.length; i++) {
        if (map.buckets[i] != null) {
          return map.buckets[i];
        }
      }
      return null;
    }
    return entry.next;
  }
  
  static HashEntry firstEntryOf(ObjectHashMap map) {
    return map.firstEntry();
  }
  
  static Object unmaskKey(Object key) {
    return unmaskNull(key);
  }
  
  static int bucketIndex(ObjectHashMap map, int hash) {
    return map.indexFor(hash);
  }
  
}
