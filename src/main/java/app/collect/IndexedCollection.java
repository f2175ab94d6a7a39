package app.collect;

public interface IndexedCollection extends ValueCollection {
  /**
   * Retrieves the element from the specified position.
   * @param i Index to access the element by
   * @return The element from the specified position
   */
  Object elementAt(int i);
  /**
   * Returns the first element of the collection.
   */
  Object first2();
}
