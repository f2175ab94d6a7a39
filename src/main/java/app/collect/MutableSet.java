package app.collect;

/** An indexed list that elements can be appended to. */
public interface MutableSet extends IndexedCollection, MutableSetView {
  /** Appends the element, as add does. */
  void discard(Object o);
  SortedIterable entries();
}
