package app.collect;

import app.util.ArrayUtil;

/**
 * Orders ObjectMaps by their sorted keys, then by the values under those keys; a map whose keys
 * are a prefix of the other's sorts first.
 */
public final class MapComparator implements ObjComparator {
   private final ObjComparator keys;
   private final ObjComparator values;

   public MapComparator(ObjComparator keys, ObjComparator values) {
      this.keys = keys;
      this.values = values;
   }

   @Override
   public final int compare(Object left, Object right) {
      ObjectMap a = (ObjectMap)left;
      ObjectMap b = (ObjectMap)right;
      Object[] ka = a.toArray();
      Object[] kb = b.toArray();
      // Both key arrays are sorted with the same comparator so keys are paired by rank. Key
      // comparison can then run position by position.
      ArrayUtil.sort(this.keys, ka);
      ArrayUtil.sort(this.keys, kb);
      int n = Math.min(ka.length, kb.length);
      for(int i = 0; i < n; ++i) {
         int c = this.keys.compare(ka[i], kb[i]);
         if(c != 0) {
            return c;
         }
      }
      // The first n keys are equal here. A map with fewer keys sorts first, before any value is
      // looked at.
      if(ka.length != kb.length) {
         return ka.length - kb.length;
      }
      for(int i = 0; i < n; ++i) {
         int c = this.values.compare(a.apply(ka[i]), b.apply(kb[i]));
         if(c != 0) {
            return c;
         }
      }
      // Lengths are equal here, so this is always 0.
      return ka.length - kb.length;
   }
}
