/*
 * Walks an array from index 0, returning each element once through next; size always reports the
 * full array length, not the count remaining.
 */
package app.collect;

/** Cursor over the elements of an array. */
public class ArrayCursor implements Cursor {
  final Object[] array;
  int index;
  
  public ArrayCursor(Object[] array) {
    this.array = array;
    index = 0;
  }
  
  @Override
  public final Object next() {
    return array[index++];
  }
  
  @Override
  public final int size() {
    return array.length;
  }
  
  @Override
  public final boolean hasNext() {
    return index < array.length;
  }
}
