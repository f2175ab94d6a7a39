/*
 * Walks a RingBuffer by position, using the fresh flag to tell whether index is still to be
 * returned or was just returned. peek removes the just-returned element and resyncs the modCount
 * snapshot. next and hasNext compare the buffer's modCount with that snapshot first.
 */
package app.collect;

import app.net.Assert;

import java.util.NoSuchElementException;

public final class RingIterator implements SortedIterable {
   final RingBuffer buffer;
   /**
    * True when index names the element next() will return; false when it names the one it just
    * returned.
    */
   private boolean fresh;
   private Object peeked;
   private int index;
   /**
    * This snapshot is resynced only by peek, so any other change to the buffer is reported as a
    * mismatch.
    */
   private int expectedMod;

   @Override
   public final Object next() {
      this.checkModCount();
      Object r;
      if(this.fresh) {
         // In the fresh state the element at index itself is pending, so only index < size is
         // needed.
         if(this.index >= RingBuffer.sizeOf(this.buffer)) {
            throw new NoSuchElementException();
         }

         this.fresh = false;
         this.peeked = null;
         r = this.buffer.getUnchecked(this.index);
      } else {
         // The next access reads index + 1, so this check matches hasNext: index + 1 >= size.
         if(this.index + 1 >= RingBuffer.sizeOf(this.buffer)) {
            throw new NoSuchElementException();
         }

         ++this.index;
         r = this.buffer.getUnchecked(this.index);
      }

      return r;
   }

   private void checkModCount() {
      if(this.expectedMod != RingBuffer.modCountOf(this.buffer)) {
         // When the counts differ, a failed check giving both counts, the size and the index goes
         // to Assert.check.
         Assert.check(false, "Concurrent error. Version is " + RingBuffer.modCountOf(this.buffer) + " expected " + this.expectedMod + ". Size=" + RingBuffer.sizeOf(this.buffer) + ". Index=" + this.index);
      }

   }

   public RingIterator(RingBuffer arrayList) {
      this.buffer = arrayList;
      this.fresh = true;
      this.peeked = null;
      this.index = 0;
      this.expectedMod = RingBuffer.modCountOf(arrayList);
   }

   @Override
   public final boolean hasNext() {
      this.checkModCount();
      boolean r = true;
      if(this.fresh) {
         if(this.index >= RingBuffer.sizeOf(this.buffer)) {
            r = false;
         }
      } else if(this.index + 1 >= RingBuffer.sizeOf(this.buffer)) {
         r = false;
      }

      return r;
   }

   @Override
   public final Object peek() {
      this.checkModCount();
      // removeAt shifts the following element into the same position, so index stays put and the
      // next call to next() returns that element. Before any next(), this returns the stored
      // peeked value, which starts out null.
      if(!this.fresh) {
         this.fresh = true;
         this.peeked = this.buffer.getUnchecked(this.index);
         this.buffer.removeAt(this.index);
         this.expectedMod = RingBuffer.modCountOf(this.buffer);
      }

      return this.peeked;
   }

   @Override
   public final int size() {
      return RingBuffer.sizeOf(this.buffer);
   }
}
