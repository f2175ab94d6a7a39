/*
 * Compares the String.valueOf text of both objects lexicographically, with null first. As a
 * result, the Long 10 sorts before 9, because "10" < "9".
 */
package app.collect;

public final class StringComparator implements ObjComparator {
   @Override
   public final int compare(Object a, Object b) {
      return a == b?0:(a == null?-1:(b == null?1:String.valueOf(a).compareTo(String.valueOf(b))));
   }

   StringComparator() {}
}
