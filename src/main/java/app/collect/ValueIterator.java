/*
 * Wraps a map iterator so that key() and value() return the object popped from the Pool that the
 * underlying iterator yields.
 */
package app.collect;

import app.util.Pool;

public final class ValueIterator extends TransformingIterator {
   final HeapMap map;

   ValueIterator(HeapMap comparatorMap, MapIterator valueIterator) {
      super(valueIterator);
      this.map = comparatorMap;
   }

   @Override
   protected final Object mapValue(Object value) {
      // A ClassCastException is thrown if the underlying object is not a Pool.
      return ((Pool)value).pop();
   }
}
