/*
 * Declares the contract for a pool of objects that callers add to, take from and query.
 */
package app.util;

public interface Pool {


   void ensureCapacity(int size);


   boolean contains(Object o);


   Object pop();


   void push(Object t);


   Object peek();


   Object swap(Object t);


   void remove(final Object o);


   int size();
}
