/*
 * An ObjectMap with no entries: lookups give null, and keyCursor, entryCursor and iterator all
 * return the shared MapIterator.EMPTY.
 */
package app.collect;

import app.util.ArrayUtil;

import java.util.NoSuchElementException;

/** A map with no entries. */
public final class EmptySet implements ObjectMap {
  /**
   * The private constructor keeps this the only instance.
   */
  public static final ObjectMap EMPTY_MAP_SENTINEL = new EmptySet();

  private EmptySet() {}

  /**
   * Gives null for any key, so an absent key reads the same as a key mapped to null in other maps.
   */
  @Override
  public final Object apply(Object key) {return null;}

  @Override
  public final MapCursor keyCursor() {return MapIterator.EMPTY;}

  @Override
  public final MapCursor entryCursor() {return MapIterator.EMPTY;}

  @Override
  public final int size() {return 0;}

  @Override
  public final boolean isEmpty() {return true;}

  @Override
  public final Cursor iterator() {return MapIterator.EMPTY;}

  /**
   * Throws because there is no element to return.
   */
  @Override
  public final Object first() {throw new NoSuchElementException();}

  @Override
  public final Object[] toArray() {return ArrayUtil.EMPTY_OBJECTS;}

  @Override
  public final int copyInto(Object[] array) {return 0;}

  @Override
  public final int copyIntoAt(Object[] array, int offset) {return 0;}

  @Override
  public final boolean contains(Object o) {return false;}

  @Override
  public final String toString() {return "{}";}
}
