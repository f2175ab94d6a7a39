/*
 * A ring node for LinkedChain, which sets next and prev directly and clears value when the node is
 * pooled.
 */
package app.collect;

public final class ListNode {
   public ListNode next;
   public ListNode prev;
   public Object value;

   public ListNode(Object obj) {
      this.value = obj;
   }
}
