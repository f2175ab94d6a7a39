/*
 * Holds one key, its cached hash and a mutable long value, and links to the next node in the same
 * bucket chain.
 */
package app.collect;

/** Entry of a bucket chain in Object2LongHashMap. */
public final class LongMapNode {
  public final Object key;
  public final int hash;
  public volatile long value;
  public volatile LongMapNode next;
  
  LongMapNode(Object key, int hash, long value, LongMapNode next) {
    this.key = key;
    this.hash = hash;
    this.value = value;
    this.next = next;
  }
}
