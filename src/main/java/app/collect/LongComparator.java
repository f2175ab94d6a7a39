/*
 * Orders Long objects numerically, with null first and identical references (including two nulls)
 * equal; any other type causes a ClassCastException.
 */
package app.collect;

public final class LongComparator implements ObjComparator {
   @Override
   public final int compare(Object a, Object b) {
      return a == b?0:(a == null?-1:(b == null?1:Comparators.compareLong(((Long)a).longValue(), ((Long)b).longValue())));
   }

   LongComparator() {}
}
