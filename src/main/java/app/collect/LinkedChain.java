/*
 * Links nodes into a ring in which head.prev is the last element, so appending and reading the
 * last element need no walk. Positional access walks from head in whichever direction is shorter.
 * Every node creation and unlink bumps modCount, which LinkedIterator compares against its
 * snapshot. Unlinked nodes are cleared and pushed onto a free list that newNode pops before
 * allocating. add never checks for duplicates.
 */
package app.collect;

import app.util.CharArray;

import java.util.NoSuchElementException;

// Circular doubly linked list that keeps removed nodes on a free list for reuse.
public final class LinkedChain implements MutableSet {
   public ListNode head = null;
   public int  size = 0;
   /**
    * Bumped by newNode and unlink; LinkedIterator snapshots it to notice outside changes.
    */
   int modCount = 0;
   /**
    * Linked only through next; pooled nodes have null prev and value.
    */
   private ListNode freeList = null;
   private int freeCount = 0;
   /**
    * A freed node is pooled while freeCount is below freeMinimum or below size / freeDivisor. With
    * 8 and 128, a chain of 2560 nodes keeps up to 20.
    */
   private final int freeDivisor;
   private final int freeMinimum;

   public final ListNode getNode(int index) {
      if(index >= 0 && index < this.size) {
         ListNode r = this.head;
         int i;
         // Index size - 1 is head.prev, so the upper half walks backward size - index steps. For
         // example, with size 10 and index 8, the walk takes 2 steps back.
         if(index <= this.size >>> 1) {
            for(i = 0; i < index; ++i) {
               r = r.next;
            }
         } else {
            for(i = this.size - index; i > 0; --i) {
               r = r.prev;
            }
         }

         return r;
      } else {
         throw new IndexOutOfBoundsException("Linkedlist does not have an entry " + index + ". Size is " + this.size);
      }
   }

   /**
    * Only valid when the chain is empty; it makes n a one-node ring. size was already counted by
    * newNode.
    */
   public final boolean linkFirst(ListNode n) {
      this.head = n;
      n.next = n;
      n.prev = n;
      return true;
   }

   @Override
   public final void discard(Object o) {
      this.add(o);
   }

   @Override
   public final int copyIntoAt(Object[] target, int offset) {
      ListNode ldr = this.head;

      // offset advances with each element, so target needs room for size entries starting at
      // offset.
      for(int i = 0; i < this.size; ++offset) {
         target[offset] = ldr.value;
         ++i;
         ldr = ldr.next;
      }

      return this.size;
   }

   @Override
   public final String toString() {
      if(this.size == 0) {
         return "{}";
      } else {
         CharArray result = new CharArray();
         ListNode current = this.head;
         result.appendChar2('{');

         int index;
         // Values are written up to the second-to-last with a comma after each; the last is
         // appended outside the loop, so no trailing comma appears.
         for(index = 0; index < this.size - 1; ++index) {
            result.appendObject(current.value);
            result.appendChar2(',');
            current = current.next;
         }

         result.appendObject(current.value);
         result.appendChar2('}');
         return result.toString();
      }
   }

   /**
    * Counts the node in size and modCount before it is linked, so the caller must link it straight
    * away, as add does. A pooled node has its value overwritten.
    */
   public final ListNode newNode(Object value) {
      ++this.modCount;
      ++this.size;
      ListNode result;
      if(this.freeCount == 0) {
         result = new ListNode(value);
      } else {
         result = this.freeList;
         this.freeList = this.freeList.next;
         --this.freeCount;
         result.value = value;
      }

      return result;
   }

   public final boolean addAllChain(LinkedChain linkedList) {
      ListNode current = linkedList.head;

      for(int i = 0; i < linkedList.size; ++i) {
         this.add(current.value);
         current = current.next;
      }

      // The result is true exactly when the source chain had elements.
      return linkedList.size != 0;
   }

   @Override
   public final boolean addAll(ValueCollection c) {
      Cursor iter = c.iterator();

      while(iter.hasNext()) {
         this.add(iter.next());
      }

      return true;
   }

   /**
    * n must belong to this chain. Removing the last node clears head. Otherwise the neighbours
    * bypass n, and head moves to the next node if n was head.
    */
   public final void unlink(ListNode n) {
      ++this.modCount;
      --this.size;
      if(this.size == 0) {
         this.head = null;
      } else {
         n.next.prev = n.prev;
         n.prev.next = n.next;
         if(this.head == n) {
            this.head = this.head.next;
         }
      }

      // Cleared nodes are pooled only up to the limit set by freeMinimum and freeDivisor; nodes
      // beyond it are just dropped.
      if(this.freeCount < this.freeMinimum || this.freeCount < this.size / this.freeDivisor) {
         ++this.freeCount;
         n.next = this.freeList;
         n.prev = null;
         n.value = null;
         this.freeList = n;
      }

   }

   public LinkedChain() {
      this.freeDivisor = 128;
      this.freeMinimum = 8;
   }

   public final boolean removeElement(Object value) {
      ListNode node = this.findNode(value);
      if(node == null) {
         return false;
      } else {
         this.unlink(node);
         return true;
      }
   }

   /**
    * null matches only null values; any other value matches by identity or equals. The scan stops
    * after size nodes, so it never cycles around the ring.
    */
   private ListNode findNode(Object value) {
      ListNode result;
      int i;
      if(value == null) {
         result = this.head;

         for(i = 0; i < this.size; result = result.next) {
            if(result.value == null) {
               return result;
            }

            ++i;
         }
      } else {
         result = this.head;

         for(i = 0; i < this.size; result = result.next) {
            if(value == result.value || value.equals(result.value)) {
               return result;
            }

            ++i;
         }
      }

      return null;
   }

   @Override
   public final Object first() {
      if(this.size == 0) {
         throw new NoSuchElementException();
      } else {
         return this.head.value;
      }
   }

   @Override
   public final Object first2() {
      if(this.size == 0) {
         throw new NoSuchElementException();
      } else {
         // head.prev is the last element, so this reads the end of the chain in constant time.
         return this.head.prev.value;
      }
   }

   @Override
   public final Object elementAt(int index) {
      return this.getNode(index).value;
   }

   @Override
   public final Cursor iterator() {
      return this.entries();
   }

   @Override
   public final Object[] toArray() {
      Object[] r = new Object[this.size];
      this.copyIntoAt(r, 0);
      return r;
   }

   @Override
   public final SortedIterable entries() {
      // An empty chain hands out the shared EMPTY iterator instead of allocating one.
      return this.isEmpty()?PeekIterator.EMPTY:new LinkedIterator(this);
   }

   @Override
   public final boolean contains(Object o) {
      return this.findNode(o) != null;
   }

   @Override
   public final boolean isEmpty() {
      return this.size == 0;
   }

   @Override
   public final int size() {
      return this.size;
   }

   static ListNode nodeAt(LinkedChain linkedList, int index) {
      return linkedList.getNode(index);
   }

   @Override
   public final int copyInto(Object[] target) {
      return this.copyIntoAt(target, 0);
   }

   // Appends value at the end of the chain.
   @Override
   public final boolean add(Object value) {
      ListNode node = this.newNode(value);
      boolean result;
      if(this.head == null) {
         result = this.linkFirst(node);
      } else {
         // The new node goes between the old last node (head.prev) and head, so head stays put.
         // node.prev is read from head.prev before head.prev is overwritten.
         node.next = this.head;
         node.prev = this.head.prev;
         this.head.prev = node;
         node.prev.next = node;
         result = true;
      }

      return result;
   }
}
