/*
 * Adapts DelegatingIterator to MapIterator. key() and value() go through the overridable mapValue
 * hook, while transform is fixed to identity, so next and peek return the delegate's results
 * unchanged. delegate is the same iterator as inner, typed as MapIterator.
 */
package app.collect;

public class TransformingIterator extends DelegatingIterator implements MapIterator {
   protected final MapIterator delegate;

   public TransformingIterator(MapIterator iter) {
      super(iter);
      this.delegate = iter;
   }

   @Override
   public final Object value() {
      return this.mapValue(this.delegate.value());
   }

   @Override
   public final Object key() {
      return this.mapValue(this.delegate.key());
   }

   @Override
   protected final Object transform(Object value) {
      return value;
   }

   protected Object mapValue(Object value) {
      return value;
   }
}
