/*
 * Maps object keys to primitive long values in an array of bucket chains indexed by hash modulo
 * table length, with a null key held under a private marker. put either overwrites an existing
 * node's value or prepends a new node, and grows the table once size reaches three quarters of the
 * threshold; nothing is ever removed. hashSeed is the running XOR of the added keys' hashes and
 * serves both as the hash code and as a quick inequality check in equals.
 */
package app.collect;

import app.util.CharArray;

public final class Object2LongHashMap {
  /**
   * Marker object that replaces a null key, so hashCode and equals can be called on every stored
   * key; toString and toArray turn it back into null.
   */
  private static final Object nullKey = new Object();
  public static Object maskNull(Object key) {
    return key == null ? nullKey : key;
  }
  public volatile int size = 0;
  volatile int hashSeed = 1052688;
  private int threshold;
  private final float loadFactor;
  public final long defaultReturnValue;
  
  private Object2LongHashMap() {
    // Threshold and table length both start at 17, since Math.max(17, 1) is always 17.
    this.threshold = Math.max(17, 1);
    this.loadFactor = 0.75F;
    this.defaultReturnValue = 0;
    table = new LongMapNode[17];
  }
  
  /**
   * The byte argument is ignored; it only selects this public constructor.
   */
  public Object2LongHashMap(byte fake) {
    this();
  }
  
  public volatile LongMapNode[] table;
  
  /**
   * Returns the previous value when the key exists, else defaultReturnValue (0), so a stored 0 and
   * a newly added key look alike to the caller.
   */
  public final long put(Object key, long value) {
    key = maskNull(key);
    int hash = key.hashCode();
    int index = indexFor(hash);
    for (LongMapNode entry = table[index]; entry != null; entry = entry.next) {
      if (hash != entry.hash ||
          (key != entry.key && !key.equals(entry.key))
      ) {
        continue;
      }
      long result = entry.value;
      entry.value = value;
      return result;
    }
    table[index] = new LongMapNode(key, hash, value, table[index]);
    // With no removal in this class, the seed only reflects insertions, so two maps built from the
    // same keys share it.
    hashSeed ^= hash;
    size++;
    // Example: with threshold 17, growth happens when size reaches 13 (13 >= 12.75); threshold and
    // table length then become 33, then 65, staying odd.
    if (size >= threshold * loadFactor) {
      threshold = Math.max(2, threshold * 2 - 1);
      LongMapNode[] oldTable = table;
      table = new LongMapNode[threshold];
      // Each node is re-linked into the new table by its cached hash rather than copied.
      for (int i = 0; i < oldTable.length; i++) {
        LongMapNode node = oldTable[i];
        while (node != null) {
          LongMapNode next = node.next;
          int newIndex = indexFor(node.hash);
          node.next = table[newIndex];
          table[newIndex] = node;
          node = next;
        }
      }
    }
    return defaultReturnValue;
  }
  
  @Override
  public final String toString() {
    CharArray builder = new CharArray(size * 4 * 2 + 8);
    int tableSize = table.length;
    if (size != 0) {
      builder.appendChar2('{');
      for (int i = 0; i < tableSize; i++) {
        LongMapNode entry = table[i];
        while (entry != null) {
          if (entry.key == nullKey) {
            builder.appendString("null");
          } else {
            builder.appendString(entry.key.toString());
          }
          builder.appendChar2('=');
          builder.appendLong(entry.value);
          builder.appendChar2(',');
          entry = entry.next;
        }
      }
      // Replace the trailing comma with the closing brace
      int last = builder.size - 1;
      if (last >= builder.size) {
        throw new IndexOutOfBoundsException();
      }
      builder.chars[last] = '}';
      return builder.toString();
    } else {
      return "{}";
    }
  }
  
  /** Returns the value stored under the key, or defaultReturnValue when there is none. */
  public final long get(Object key) {
    key = maskNull(key);
    int hash = key.hashCode();
    for (LongMapNode entry = table[indexFor(hash)]; entry != null; entry = entry.next) {
      if (hash == entry.hash && (key == entry.key || key.equals(entry.key))) {
        return entry.value;
      }
    }
    return defaultReturnValue;
  }
  
  /**
   * Java's % keeps the sign of a negative hash, so a negative remainder is shifted into range;
   * e.g. hash -5 with 17 slots gives -5, then 12.
   */
  public final int indexFor(int h) {
    h = h % table.length;
    return h < 0 ? h + table.length : h;
  }
  
  @Override
  public final boolean equals(Object o) {
    if (o == null || !(o instanceof Object2LongHashMap)) {
      return false;
    }
    if (this == o) {
      return true;
    }
    Object2LongHashMap map = (Object2LongHashMap) o;
    // The cheap hashSeed and size comparisons run before the full entry scan.
    return hashSeed == map.hashSeed
      && size == map.size
      && eq(map)
    ;
  }
  
  /**
   * Checks that every entry of this map has an equal key in map with the same long value; together
   * with equal sizes, the two key sets match.
   */
  private boolean eq(Object2LongHashMap map) {
    for (int i = 0; i < table.length; i++) {
      LongMapNode entry = table[i];
      while (entry != null) {
        int h = entry.hash;
        int index = map.indexFor(h);
        LongMapNode second = map.table[index];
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
        long first_value = entry.value; long second_value = second.value;
        if (first_value != second_value) {
          return false;
        }
        entry = entry.next;
      }
    }
    return true;
  }
  
  @Override
  public final int hashCode() {
    return hashSeed;
  }
  
  public final Object[] toArray() {
    Object[] result = new Object[size];
    int tableSize = table.length;
    for (int i = 0, j = 0; i < tableSize; i++) {
      LongMapNode entry = table[i];
      while (entry != null) {
        Object o = entry.key;
        // Fills only keys, in bucket order, unmasking the null marker.
        result[j++] = o == nullKey ? null : o;
        entry = entry.next;
      }
    }
    return result;
  }
}
