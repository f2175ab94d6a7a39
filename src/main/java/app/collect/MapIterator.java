/*
 * Joins map cursor and peek access; EMPTY is one shared empty iterator.
 */
package app.collect;

public interface MapIterator extends MapCursor, PeekIterator {
  MapIterator EMPTY = EmptyIterator.INSTANCE;
}
