package app.collect;

import java.util.NoSuchElementException;

/** Hash set that keeps its elements in insertion order. */
public final class InsertionOrderSet implements ValueCollection {
  /** Maps each element to its entry. */
  public final ObjectHashMap map;
  /** The oldest entry, or null when empty. */
  public SetEntry head;
  private SetEntry tail;
  public int size;

  public InsertionOrderSet(int capacity) {
    this.map = new ObjectHashMap(capacity, (byte) 0);
  }

  /** Appends the element unless it is already present; returns true if it was added. */
  public final boolean add(Object key) {
    // A duplicate leaves the order unchanged; the element keeps its first position.
    if (map.contains(key)) {
      return false;
    }
    SetEntry entry = new SetEntry(key);
    // The map lets removeKey find the entry without walking the list.
    map.put(key, entry);
    // In an empty set tail is null, and the new entry also becomes the head.
    if (tail == null) {
      head = entry;
    } else {
      tail.next = entry;
      entry.prev = tail;
    }
    tail = entry;
    size++;
    return true;
  }

  /** Removes the element; returns true if it was present. */
  public final boolean removeKey(Object key) {
    SetEntry entry = (SetEntry) map.apply(key);
    if (entry == null) {
      return false;
    }
    removeEntry(entry);
    return true;
  }

  /** Unlinks the entry, which must belong to this set, and returns its element. */
  public final Object removeEntry(SetEntry entry) {
    // The entry must belong to this set; one from another set would break both lists and this
    // size.
    map.remove2(entry.key);
    if (entry.prev == null) {
      head = entry.next;
    } else {
      entry.prev.next = entry.next;
    }
    if (entry.next == null) {
      tail = entry.prev;
    } else {
      entry.next.prev = entry.prev;
    }
    // Links are cleared, so the detached entry holds no references into the set.
    entry.prev = entry.next = null;
    size--;
    return entry.key;
  }

  public final void clear() {
    // Entries are not unlinked one by one; a SetEntry held elsewhere keeps its old links.
    map.clear();
    head = tail = null;
    size = 0;
  }

  @Override
  public final int size() {return size;}

  @Override
  public final boolean isEmpty() {return size == 0;}

  /** Iterates over a copy, so the set may change while it is walked. */
  @Override
  public final Cursor iterator() {return new ArrayCursor(toArray());}

  @Override
  public final Object first() {
    if (head == null) throw new NoSuchElementException();
    return head.key;
  }

  @Override
  public final Object[] toArray() {
    // Sized from the counter, so size must equal the list length or copyIntoAt runs past the end.
    Object[] result = new Object[size];
    copyIntoAt(result, 0);
    return result;
  }

  @Override
  public final int copyInto(Object[] array) {return copyIntoAt(array, 0);}

  @Override
  public final int copyIntoAt(Object[] array, int offset) {
    // Writes size elements from offset on; without room for them this throws
    // ArrayIndexOutOfBoundsException.
    for (SetEntry e = head; e != null; e = e.next) {
      array[offset++] = e.key;
    }
    return size;
  }

  @Override
  public final boolean contains(Object key) {return map.contains(key);}
}
