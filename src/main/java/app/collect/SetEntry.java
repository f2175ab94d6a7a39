package app.collect;

/** An element of an InsertionOrderSet, linked to its neighbours in insertion order. */
public final class SetEntry {
  public final Object key;
  /**
   * Written only by InsertionOrderSet; null at either end of the list.
   */
  SetEntry prev;
  SetEntry next;

  SetEntry(Object key) {
    this.key = key;
  }
}
