/*
 * Stores key/value pairs in two parallel RingBuffers, where the key at a position pairs with the
 * value at that same position. Lookups scan the keys linearly with equals and then read the value
 * at the matching position. put only appends, so the same key can be stored more than once, and
 * lookups then find the earliest copy. Iteration goes through ArrayMapIterator, which reaches both
 * buffers through the static keysOf and valuesOf accessors. toArray, copyInto, copyIntoAt,
 * contains and first work on the keys alone.
 */
package app.collect;

import app.net.Lifecycle;
import app.util.Appendable;
import app.util.CharArray;
import app.util.TextAppender;

public final class ArrayMap implements ExtendedMap, Appendable, Lifecycle {
   /**
    * Any change must touch keys and values at the same position, or later lookups pair keys with
    * the wrong values.
    */
   private final RingBuffer keys;
   private final RingBuffer values;

   @Override
   public final Object remove2(Object from) {
      // Removing at the same position in both buffers keeps the pairs aligned. The result is null
      // both when the key is absent and when its stored value is null.
      int pos = this.keys.indexOfObject(from);
      Object result;
      if(pos < 0) {
         result = null;
      } else {
         this.keys.removeAt(pos);
         result = this.values.removeAt(pos);
      }

      return result;
   }

   @Override
   public final TextAppender append2(TextAppender sb) {
      sb.appendChar('{');

      for(int i = 0; i < this.keys.size; ++i) {
         if(i != 0) {
            sb.appendChar(',');
         }

         sb.appendObject(this.keys.elementAt(i)).appendChar('=').appendObject(this.values.elementAt(i));
      }

      sb.appendChar('}');
      return sb;
   }

   public ArrayMap() {
      this(4);
   }

   @Override
   public final MapIterator entryIterable() {
      return new ArrayMapIterator(this);
   }

   @Override
   public final Object apply(Object needle) {
      // Returns null when the key is absent, the same as for a key whose stored value is null.
      int pos = this.keys.indexOfObject(needle);
      return pos < 0?null:this.values.elementAt(pos);
   }

   public ArrayMap(int initialSize) {
      // The byte argument only selects RingBuffer's public constructor, which delegates to the
      // private capacity constructor.
      this.keys = new RingBuffer(initialSize, (byte)0);
      this.values = new RingBuffer(initialSize, (byte)0);
   }

   static RingBuffer keysOf(ArrayMap arrayMap) {
      return arrayMap.keys;
   }

   @Override
   public final Object first() {
      return this.keys.first();
   }

   @Override
   public final int copyIntoAt(Object[] target, int offset) {
      return this.keys.copyIntoAt(target, offset);
   }

   @Override
   public final Object[] toArray() {
      return this.keys.toArray();
   }

   @Override
   public final Cursor iterator() {
      return this.entryIterable();
   }

   @Override
   public final void putAll(ObjectMap map) {
      if(map != null && !map.isEmpty()) {
         // The loop adds the key returned by next() first, and only then reads cur.value() for
         // that same entry.
         for(MapCursor cur = map.keyCursor(); cur.hasNext(); this.values.add(cur.value())) {
            this.keys.add(cur.next());
         }

      }
   }

   @Override
   public final boolean contains(Object obj) {
      return this.keys.contains(obj);
   }

   @Override
   public final boolean isEmpty() {
      return this.keys.isEmpty();
   }

   @Override
   public final MapCursor entryCursor() {
      return this.entryIterable();
   }

   @Override
   public final Object put(Object key, Object value) {
      // Appends without looking for an existing key, so it never replaces a value and always
      // returns null.
      this.keys.add(key);
      this.values.add(value);
      return null;
   }

   @Override
   public final int size() {
      return this.keys.size;
   }

   @Override
   public final MapCursor keyCursor() {
      return this.keyIterable();
   }

   @Override
   public final MapIterator keyIterable() {
      return new ArrayMapIterator(this);
   }

   static RingBuffer valuesOf(ArrayMap arrayMap) {
      return arrayMap.values;
   }

   @Override
   public final String toString() {
      // Sizes the buffer at a guess of 32 chars per entry; an empty map starts at 0.
      return this.append2(new CharArray(32 * this.keys.size)).toString();
   }

   @Override
   public final int copyInto(Object[] target) {
      return this.keys.copyInto(target);
   }
}
