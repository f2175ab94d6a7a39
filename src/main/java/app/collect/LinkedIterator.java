/*
 * Walks a LinkedChain from head, using the forward flag to tell whether node names the element
 * still to come or the one just returned. peek unlinks the just-returned node and moves to its
 * successor without changing index. Every call except size and peek first compares the chain's
 * modCount with its own snapshot.
 */
package app.collect;

import app.net.Assert;

import java.util.NoSuchElementException;

public final class LinkedIterator implements SortedIterable {
   final LinkedChain chain;
   /**
    * True when node and index name the element next() will return; false when they name the one it
    * just returned.
    */
   private boolean forward;
   private Object current;
   private int expectedMod;
   private int index;
   private ListNode node;

   public LinkedIterator(LinkedChain linkedList) {
      this.chain = linkedList;
      this.forward = true;
      this.current = null;
      // This snapshot is resynced only by peek, so an add or unlink done by other code is seen as
      // a mismatch.
      this.expectedMod = linkedList.modCount;
      if(linkedList.size == 0) {
         this.index = 0;
         this.node = null;
      } else {
         this.index = 0;
         this.node = LinkedChain.nodeAt(linkedList, this.index);
      }

   }

   @Override
   public final Object peek() {
      // The successor takes over the removed node's position, so index stays the same. Resyncing
      // expectedMod keeps this iterator's own unlink from being reported. When called in the
      // forward state, it returns the stored current, which is null before the first removal.
      if(!this.forward) {
         this.forward = true;
         this.current = this.node.value;
         ListNode r = this.node;
         this.node = this.node.next;
         this.chain.unlink(r);
         this.expectedMod = this.chain.modCount;
      }

      return this.current;
   }

   private void checkModCount() {
      // When the counts differ, a failed check naming both counts and the index goes to
      // Assert.check.
      if(this.expectedMod != this.chain.modCount) {
         Assert.check(false, "Concurrent error in LinkedList, got " + this.chain.modCount + " expected " + this.expectedMod + " after " + this.index);
      }

   }

   @Override
   public final Object next() {
      this.checkModCount();
      if(!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         Object r;
         if(this.forward) {
            this.forward = false;
            this.current = null;
            r = this.node.value;
         } else {
            ++this.index;
            this.node = this.node.next;
            r = this.node.value;
         }

         return r;
      }
   }

   @Override
   public final boolean hasNext() {
      this.checkModCount();
      boolean r = true;
      if(this.forward) {
         if(this.index >= this.chain.size) {
            r = false;
         }
      } else if(this.index + 1 >= this.chain.size) {
         r = false;
      }

      return r;
   }

   @Override
   public final int size() {
      return this.chain.size;
   }
}
