/*
 * Elements sit at elements[head] onward and wrap to slot 0, and tail is the slot the next add
 * fills. Position i is stored in slot (head + i) mod length, and size tells full from empty, since
 * tail equals head in both. ensureCapacity grows the array and unrolls the contents so they start
 * at slot 0. Index changes go through growTail, dropHead, dropTail, clear and addFirst, which bump
 * the modCount that RingIterator checks. Lookups use equals and return logical positions.
 */
package app.collect;

import app.net.Assert;
import app.net.Lifecycle;
import app.util.ArrayUtil;

import java.util.NoSuchElementException;

// Array-backed list whose elements run from head to tail, wrapping around the end of the array.
public final class RingBuffer implements MutableSet, Lifecycle {
   private int modCount = 0;

   /**
    * Vacated slots are nulled by removeAt, removeFirst, removeLast and clear.
    */
   protected Object[] elements;
   /**
    * Equals head both when the buffer is empty and when it is full; size tells the two apart.
    */
   private int tail;
   private int head;
   /**
    * Public so that ArrayMap and its iterator can read the count directly.
    */
   public int  size;

   public final Object removeAt(int index) {
      Object r;
      // Valid positions are 0 to size - 1. Position 0 goes to removeFirst; otherwise the shorter
      // side is shifted to close the gap.
      if(index < 0 || index >= this.size) {
         throw new IndexOutOfBoundsException(index + " of " + this.size);
      } else if(index == this.size) {
         r = this.removeLast();
      } else if(index == 0) {
         r = this.removeFirst();
      } else {
         int pos = this.toIndex(index);
         r = this.elements[pos];
         this.elements[pos] = null;
         if(index < this.size / 2) {
            // In the contiguous front case, the index elements before pos move up one slot. For
            // example, with head 2 and index 2, pos is 4: slots 2 and 3 shift to 3 and 4, then
            // slot 2 is cleared and head becomes 3.
            if(this.head < pos) {
               System.arraycopy(this.elements, this.head, this.elements, this.head + 1, index);
            } else {
               // pos lies before head in the array, so slots 0 to pos move up one, the last array
               // slot moves into slot 0, and then the run from head moves up one.
               System.arraycopy(this.elements, 0, this.elements, 1, pos);
               this.elements[0] = this.elements[this.elements.length - 1];
               if(this.head != this.elements.length - 1) {
                  System.arraycopy(this.elements, this.head, this.elements, this.head + 1, this.elements.length - this.head - 1);
               }
            }

            this.elements[this.head] = null;
            this.dropHead();
         } else {
            // c counts the removed element plus everything after it. When tail - c is not
            // negative, the run is contiguous and pos equals tail - c, so the c - 1 later elements
            // move down one.
            int c = this.size - index;
            if(this.tail - c >= 0) {
               System.arraycopy(this.elements, this.tail - c + 1, this.elements, this.tail - c, c - 1);
            } else {
               // The run wraps, so everything after pos to the end of the array moves down one,
               // slot 0 moves to the last slot, and slots 1 to tail - 1 move down one.
               System.arraycopy(this.elements, pos + 1, this.elements, pos, this.elements.length - pos - 1);
               if(this.tail != 0) {
                  this.elements[this.elements.length - 1] = this.elements[0];
                  System.arraycopy(this.elements, 1, this.elements, 0, this.tail - 1);
               }
            }

            // dropTail returns the old last slot, which has just been vacated by the shift.
            int idx = this.dropTail();
            this.elements[idx] = null;
         }
      }

      return r;
   }

   public final void clear() {
      if(this.size != 0) {
         // An occupied range that wraps is cleared in two parts. For example, with length 8, head
         // 6 and size 4, end is 10, so slots 0 to 1 are cleared first, then slots 6 to 7.
         int end = this.head + this.size;
         int endIncl = Math.min(this.elements.length, end);
         if(this.elements.length < end) {
            int end2 = this.tail;

            for(int i = 0; i < end2; ++i) {
               this.elements[i] = null;
            }
         }

         for(int i = this.head; i < endIncl; ++i) {
            this.elements[i] = null;
         }

         this.tail = 0;
         this.head = 0;
         this.size = 0;
         ++this.modCount;
      }
   }

   // Returns the list position of the first matching element, or -1.
   private int indexOf(Object o) {
      int result = -1;
      if(this.size != 0 && this.size > 0) {
         // The first run goes from head to tail, or to the array end when the contents wrap; the
         // wrapped part [0, tail) is searched only in that case. toPhysical turns a slot back into
         // a position: with length 8 and head 6, slot 1 gives position 3.
         int begin = this.toIndex(0);
         int firstEnd = begin < this.tail?this.tail:this.elements.length;
         // null is matched by identity; other values are matched with o.equals, so o's equals
         // decides.
         if(o == null) {
            int i;
            for(i = begin; i < firstEnd; ++i) {
               if(this.elements[i] == null) {
                  return this.toPhysical(i);
               }
            }

            if(begin >= this.tail) {
               for(i = 0; i < this.tail; ++i) {
                  if(this.elements[i] == null) {
                     return this.toPhysical(i);
                  }
               }
            }
         } else {
            int i;
            for(i = begin; i < firstEnd; ++i) {
               if(o.equals(this.elements[i])) {
                  return this.toPhysical(i);
               }
            }

            if(begin >= this.tail) {
               for(i = 0; i < this.tail; ++i) {
                  if(o.equals(this.elements[i])) {
                     return this.toPhysical(i);
                  }
               }
            }
         }
      }

      return result;
   }

   public final boolean removeElement(Object o) {
      // Removes only the first match.
      int i = this.indexOf(o);
      if(i >= 0) {
         this.removeAt(i);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final Object[] toArray() {
      Object[] r = new Object[this.size];
      this.copyIntoAt(r, 0);
      return r;
   }

   /**
    * Appends every element of o at the tail.
    */
   @Override
   public final boolean addAll(ValueCollection o) {
      if(o != null && !o.isEmpty()) {
         int l = o.size();
         this.ensureCapacity(l);
         // ensureCapacity runs first, so a contiguous free run at tail can be filled directly;
         // otherwise the elements are copied to an array and addAllArray splits the write across
         // the array end.
         if(this.tail + l <= this.elements.length) {
            o.copyIntoAt(this.elements, this.tail);
            this.growTail(l);
            return true;
         } else {
            return this.addAllArray(o.toArray());
         }
      } else {
         return false;
      }
   }

   @Override
   public final int copyIntoAt(Object[] r, int offset) {
      if(r == null) {
         Assert.fail("toArray called with nullpointer");
      }

      // Copies in logical order. For example, with length 8, head 6 and size 4, slots 6 and 7 are
      // copied, then slots 0 and 1. The return value is size.
      int endLength = Math.min(this.size, this.elements.length - this.head);
      System.arraycopy(this.elements, this.head, r, offset, endLength);
      if(endLength != this.size) {
         System.arraycopy(this.elements, 0, r, offset + endLength, this.size - endLength);
      }

      return this.size;
   }

   public final Object removeLast() {
      if(this.size == 0) {
         throw new NoSuchElementException();
      } else {
         // dropTail steps tail back onto the last element's slot and returns it.
         int idx = this.dropTail();
         Object r = this.elements[idx];
         this.elements[idx] = null;
         return r;
      }
   }

   @Override
   public final Object first2() {
      if(this.size == 0) {
         throw new NoSuchElementException();
      } else {
         // Position size - 1 is the last element, so first2 returns the end of the buffer.
         int idx = this.toIndex(this.size - 1);
         return this.elements[idx];
      }
   }

   public final Object removeFirst() {
      if(this.size == 0) {
         throw new NoSuchElementException();
      } else {
         Object r = this.elements[this.head];
         this.elements[this.head] = null;
         this.dropHead();
         return r;
      }
   }

   private RingBuffer(int capacity) {
      if(capacity < 0) {
         Assert.fail("Arraylist must be initialized with at least 0 elements. Was " + capacity);
      }

      // Capacity 0 shares ArrayUtil.EMPTY_OBJECTS; the first add grows it to max(0, 0 + 2) = 2
      // slots.
      if(capacity == 0) {
         this.elements = ArrayUtil.EMPTY_OBJECTS;
      } else {
         this.elements = new Object[capacity];
      }

      this.tail = 0;
      this.head = 0;
      this.size = 0;
   }

   /**
    * head moves back one slot, wrapping: head 0 with length 8 becomes 7. modCount is bumped here
    * because growTail is not used.
    */
   public final void addFirst(Object value) {
      this.ensureCapacity(1);
      ++this.modCount;
      --this.head;
      if(this.head < 0) {
         this.head += this.elements.length;
      }

      ++this.size;
      this.elements[this.head] = value;
   }

   /**
    * The byte argument only tells this public constructor apart from the private one that takes an
    * int.
    */
   public RingBuffer(int capacity, byte i) {
      this(capacity);
   }

   @Override
   public final SortedIterable entries() {
      return this.isEmpty()?PeekIterator.EMPTY:new RingIterator(this);
   }

   /**
    * The given array itself becomes the backing store, full from slot 0.
    */
   public RingBuffer(Object[] o) {
      this(o, o.length);
   }

   @Override
   public final boolean equals(Object v) {
      // Equal only to another RingBuffer holding the same elements in the same logical order,
      // regardless of head offset; a null element matches only null.
      if(!(v instanceof RingBuffer)) {
         return false;
      } else {
         RingBuffer s = (RingBuffer)v;
         if(this.size != s.size) {
            return false;
         } else {
            for(int i = 0; i < this.size; ++i) {
               Object an = this.elementAt(i);
               Object bn = s.elementAt(i);
               if(an == null) {
                  if(bn != null) {
                     return false;
                  }
               } else if(!an.equals(bn)) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      int h = 1;
      for(int i = 0; i < this.size; ++i) {
         Object e = this.elementAt(i);
         // Uses the java.util.List.hashCode formula over logical order, so buffers that are equal
         // have equal hashes.
         h = 31 * h + (e == null?0:e.hashCode());
      }

      return h;
   }

   private RingBuffer(Object[] initialValues, int size) {
      if(initialValues == null) {
         Assert.fail("Arraylist created with nullpointer.");
      }

      if(size < 0) {
         Assert.fail("Arraylist cannot be initialized with a negative size of elements");
      }

      this.elements = initialValues;
      this.tail = this.head = 0;
      // When size equals the array length, tail wraps to 0, marking the buffer as full.
      this.growTail(size);
   }

   public final void addAllBuffer(RingBuffer arrayList) {
      this.ensureCapacity(arrayList.size);

      // Drains the argument from its front, leaving it empty.
      while(arrayList.size > 0) {
         this.add(arrayList.removeFirst());
      }

   }

   public final boolean addAllIndexed(IndexedCollection coll) {
      boolean result = true;
      if(coll != null && !coll.isEmpty()) {
         // Capacity is ensured first, so each tail slot written is free; modCount rises once per
         // element.
         this.ensureCapacity(coll.size());
         int count = coll.size();

         for(int i = 0; i < count; ++i) {
            this.elements[this.tail] = coll.elementAt(i);
            this.growTail(1);
         }
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final void discard(Object o) {
      this.add(o);
   }

   /**
    * Callers must have ensured room for n more elements, so tail + n stays below twice the length
    * and one subtraction is enough to wrap.
    */
   private void growTail(int n) {
      ++this.modCount;
      this.tail += n;
      if(this.tail >= this.elements.length) {
         this.tail -= this.elements.length;
      }

      this.size += n;
   }

   /**
    * Maps a logical position to an array slot; the position is below the length, so one
    * subtraction is enough.
    */
   private int toIndex(int physical) {
      physical += this.head;
      return physical >= this.elements.length?physical - this.elements.length:physical;
   }

   private void dropHead() {
      ++this.modCount;
      ++this.head;
      if(this.head >= this.elements.length) {
         this.head -= this.elements.length;
      }

      --this.size;
      // An emptied buffer resets both indices to 0.
      if(this.size == 0) {
         this.head = this.tail = 0;
      }

   }

   private int dropTail() {
      ++this.modCount;
      --this.tail;
      if(this.tail < 0) {
         this.tail += this.elements.length;
      }

      --this.size;
      // The slot is captured before the empty-buffer reset, so removeLast still reads the right
      // slot when the last element goes.
      int idx = this.tail;
      if(this.size == 0) {
         this.head = this.tail = 0;
      }

      return idx;
   }

   @Override
   public final Object first() {
      if(this.size == 0) {
         throw new NoSuchElementException();
      } else {
         return this.elements[this.head];
      }
   }

   @Override
   public final boolean isEmpty() {
      return this.size == 0;
   }

   /**
    * The inverse of toIndex: it turns an array slot into a logical position.
    */
   private int toPhysical(int logical) {
      logical -= this.head;
      return logical < 0?logical + this.elements.length:logical;
   }

   public final boolean addAllArray(Object[] c) {
      if(c != null && c.length != 0) {
         this.ensureCapacity(c.length);
         // The write is split around the array end. For example, with length 8, tail 6 and 4 new
         // items, slots 6 and 7 are filled, then slots 0 and 1.
         int endLength = Math.min(c.length, this.elements.length - this.tail);
         System.arraycopy(c, 0, this.elements, this.tail, endLength);
         if(c.length > endLength) {
            System.arraycopy(c, endLength, this.elements, 0, c.length - endLength);
         }

         this.growTail(c.length);
         return true;
      } else {
         return false;
      }
   }

   public final int indexOfObject(Object o) {
      return this.indexOf(o);
   }

   @Override
   public final int size() {
      return this.size;
   }

   /**
    * No bounds check is made; RingIterator checks the size before calling.
    */
   protected final Object getUnchecked(int index) {
      int pos = this.toIndex(index);
      return this.elements[pos];
   }

   private void ensureCapacity(int i) {
      if(this.size + i > this.elements.length) {
         // The new length is the larger of 1.5 times the old length and size + 2i. For example, a
         // full 4-slot buffer adding 1 grows to max(6, 6) = 6.
         Object[] newElements = new Object[Math.max(this.elements.length * 3 / 2, this.size + i * 2)];
         int endLength = Math.min(this.size, this.elements.length - this.head);
         System.arraycopy(this.elements, this.head, newElements, 0, endLength);
         if(endLength != this.size) {
            System.arraycopy(this.elements, 0, newElements, endLength, this.size - endLength);
         }

         // The contents were copied in logical order, so head becomes 0 and tail becomes size.
         this.elements = newElements;
         this.head = 0;
         this.tail = this.size;
      }

   }

   public RingBuffer(ValueCollection coll) {
      if(coll.isEmpty()) {
         this.elements = ArrayUtil.EMPTY_OBJECTS;
      } else {
         // The array is sized exactly, so the buffer starts full with tail wrapped to 0.
         this.elements = new Object[coll.size()];
         coll.copyInto(this.elements);
         this.growTail(coll.size());
      }

   }

   public RingBuffer() {
      this(30, (byte)0);
   }

   // Appends obj at the tail.
   @Override
   public final boolean add(Object obj) {
      // Capacity is ensured before writing, so the tail slot is always free.
      this.ensureCapacity(1);
      this.elements[this.tail] = obj;
      this.growTail(1);
      return true;
   }

   @Override
   public final Object elementAt(int index) {
      if(index >= 0 && index < this.size) {
         int pos = this.toIndex(index);
         return this.elements[pos];
      } else {
         throw new IndexOutOfBoundsException(index + " of " + this.size + " (" + this.head + ")");
      }
   }

   static int sizeOf(RingBuffer arrayList) {
      return arrayList.size;
   }

   @Override
   public final boolean contains(Object o) {
      return this.indexOf(o) >= 0;
   }

   @Override
   public final Cursor iterator() {
      return this.entries();
   }

   @Override
   public final int copyInto(Object[] target) {
      return this.copyIntoAt(target, 0);
   }

   static int modCountOf(RingBuffer arrayList) {
      return arrayList.modCount;
   }
}
