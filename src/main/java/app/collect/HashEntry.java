package app.collect;

/** Entry of a bucket chain in ObjectHashMap. */
public final class HashEntry {
  /**
   * Null keys are stored here as the owning map's marker object.
   */
  public final Object key;
  public final int hash;
  public volatile Object value;
  /**
   * value and next are volatile, so a chain walked on another thread sees the latest writes.
   */
  public volatile HashEntry next;

  HashEntry(Object key, int hash, Object value, HashEntry next) {
    this.key = key;
    this.hash = hash;
    this.value = value;
    this.next = next;
  }
}
