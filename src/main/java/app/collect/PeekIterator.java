/*
 * A Cursor that can also peek; EMPTY is the shared iterator that entries() returns for empty
 * collections.
 */
package app.collect;

public interface PeekIterator extends Cursor {
   SortedIterable EMPTY = EmptyIterator.INSTANCE;

   Object peek();
}
