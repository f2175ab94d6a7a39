/*
 * Wraps a PeekIterator, forwarding size and hasNext, and passing the results of next and peek
 * through transform, which is identity unless a subclass overrides it.
 */
package app.collect;

public class DelegatingIterator implements PeekIterator {
   protected final PeekIterator inner;

   @Override
   public final int size() {
      return this.inner.size();
   }

   @Override
   public final boolean hasNext() {
      return this.inner.hasNext();
   }

   @Override
   public final Object next() {
      return this.transform(this.inner.next());
   }

   public DelegatingIterator(PeekIterator iter) {
      this.inner = iter;
   }

   protected Object transform(Object value) {
      return value;
   }

   @Override
   public final Object peek() {
      return this.transform(this.inner.peek());
   }
}
