/*
 * A shared, stateless iterator over nothing: hasNext is always false, size is zero, and every
 * accessor throws NoSuchElementException.
 */
package app.collect;

import java.util.NoSuchElementException;

/** The iterator of a collection or map that has no elements. */
public final class EmptyIterator implements MapIterator, SortedIterable {
  /**
   * The private constructor keeps this the only instance.
   */
  public static final EmptyIterator INSTANCE = new EmptyIterator();

  private EmptyIterator() {}

  @Override
  public final boolean hasNext() {return false;}

  @Override
  public final int size() {return 0;}

  @Override
  public final Object next() {throw new NoSuchElementException();}

  @Override
  public final Object key() {throw new NoSuchElementException();}

  @Override
  public final Object value() {throw new NoSuchElementException();}

  @Override
  public final Object peek() {throw new NoSuchElementException();}
}
