/*
 * Holds shared comparator instances plus two static three-way helpers, one for case-insensitive
 * strings and one for longs. Both helpers place null before any non-null value.
 */
package app.collect;

public final class Comparators {
   public static final ObjComparator NATURAL = new LongComparator();
   public static final ObjComparator STRING = new StringComparator();
   /**
    * The names do not match the classes: LONG holds a StringComparator, and NATURAL holds the
    * Long one.
    */
   public static final ObjComparator LONG = new StringComparator();

   /**
    * Identical references, including two nulls, compare as 0. Characters differ only when they
    * differ after both lower- and upper-case folding, and the result is the difference of the
    * upper-case chars. For example, "abc" vs "ABD" gives 'C' - 'D' = -1. When one string is a
    * prefix of the other, the shorter one sorts first.
    */
   public static final int compareIgnoreCase(String sa, String sb) {
      if(sa == sb) {
         return 0;
      } else if(sa == null) {
         return -1;
      } else if(sb == null) {
         return 1;
      } else {
         int minLength = Math.min(sa.length(), sb.length());

         for(int i = 0; i < minLength; ++i) {
            char a = sa.charAt(i);
            char b = sb.charAt(i);
            if(a != b) {
               if(Character.toLowerCase(a) != Character.toLowerCase(b)) {
                  a = Character.toUpperCase(a);
                  b = Character.toUpperCase(b);
                  if(a != b) {
                     return a - b;
                  }
               }
            }
         }

         return sa.length() - sb.length();
      }
   }

   public static int compareLong(long a, long b) {
      // Compares instead of subtracting, so extreme values such as Long.MIN_VALUE vs 1 cannot
      // overflow.
      return a < b?-1:(a > b?1:0);
   }
}
