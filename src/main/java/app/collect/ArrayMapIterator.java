/*
 * Steps through an ArrayMap by position, using the atKey flag to tell whether index names the
 * entry still to come or the one just returned. peek removes the just-returned entry from both
 * buffers and saves it, so the following entry shifts into the same index. key() advances like
 * next but returns the value of the entry it reaches.
 */
package app.collect;

import java.util.NoSuchElementException;

public final class ArrayMapIterator implements MapIterator {
   private Object currentKey;
   private Object currentValue;
   final ArrayMap map;
   private int index;
   /**
    * True at the start and after peek, when index names the entry still to be returned; false when
    * index names the entry that next() just returned.
    */
   private boolean atKey;

   @Override
   public final int size() {
      return ArrayMap.keysOf(this.map).size;
   }

   @Override
   public final Object peek() {
      Object result;
      if(this.atKey) {
         result = this.currentValue;
      } else {
         this.atKey = true;
         this.currentKey = ArrayMap.keysOf(this.map).removeAt(this.index);
         this.currentValue = ArrayMap.valuesOf(this.map).removeAt(this.index);
         result = this.currentValue;
      }

      return result;
   }

   private void advance() {
      // In the atKey state index already names the pending entry, so advancing only flips the
      // flag; otherwise it moves index forward by one.
      if(!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         if(this.atKey) {
            this.atKey = false;
            this.currentValue = null;
            this.currentKey = null;
         } else {
            ++this.index;
         }

      }
   }

   @Override
   public final boolean hasNext() {
      // An entry is pending at index itself in the atKey state; otherwise one must exist at index
      // + 1.
      boolean result = true;
      if(this.atKey) {
         if(this.index >= ArrayMap.keysOf(this.map).size) {
            result = false;
         }
      } else if(this.index + 1 >= ArrayMap.keysOf(this.map).size) {
         result = false;
      }

      return result;
   }

   @Override
   public final Object key() {
      this.advance();
      return this.value();
   }

   public ArrayMapIterator(ArrayMap arrayMap) {
      this.map = arrayMap;
      this.index = 0;
      this.atKey = true;
   }

   @Override
   public final Object value() {
      // After peek has removed the entry, its value is read from the saved copy rather than from
      // the map.
      return this.atKey?this.currentValue:ArrayMap.valuesOf(this.map).elementAt(this.index);
   }

   @Override
   public final Object next() {
      this.advance();
      return this.atKey?this.currentKey:ArrayMap.keysOf(this.map).elementAt(this.index);
   }
}
