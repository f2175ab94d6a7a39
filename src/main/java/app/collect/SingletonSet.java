/*
 * A fixed collection of exactly one element, which may be null; each array and cursor is built
 * fresh from that element.
 */
package app.collect;

/** A collection of one element. */
public class SingletonSet implements ValueCollection {
  final Object key;

  public SingletonSet(Object key) {
    this.key = key;
  }

  @Override
  public int size() {return 1;}

  @Override
  public boolean isEmpty() {return false;}

  @Override
  public Cursor iterator() {return new ArrayCursor(toArray());}

  @Override
  public Object first() {return key;}

  @Override
  public Object[] toArray() {return new Object[] {key};}

  @Override
  public int copyInto(Object[] array) {return copyIntoAt(array, 0);}

  @Override
  public int copyIntoAt(Object[] array, int offset) {
    // Writes one slot at offset; the array must have room there.
    array[offset] = key;
    return 1;
  }

  /**
   * A null k matches only a null element.
   */
  @Override
  public boolean contains(Object k) {return k == null ? key == null : k.equals(key);}

  @Override
  public String toString() {return "{" + key + "}";}
}
