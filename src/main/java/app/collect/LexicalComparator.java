package app.collect;

/**
 * Orders IndexedCollections element by element with the given comparator; when one is a prefix of
 * the other, the shorter one sorts first.
 */
public final class LexicalComparator implements ObjComparator {
   private final ObjComparator element;

   public LexicalComparator(ObjComparator element) {
      this.element = element;
   }

   @Override
   public final int compare(Object left, Object right) {
      IndexedCollection a = (IndexedCollection)left;
      IndexedCollection b = (IndexedCollection)right;
      int n = Math.min(a.size(), b.size());
      for(int i = 0; i < n; ++i) {
         int c = this.element.compare(a.elementAt(i), b.elementAt(i));
         if(c != 0) {
            return c;
         }
      }
      // When the shared length is equal, the shorter sorts first; sizes 2 and 5 give -3.
      return a.size() - b.size();
   }
}
