package app.collect;

import app.net.Assert;

import java.util.NoSuchElementException;

/** Walks the entries of an ObjectHashMap in bucket order. */
public final class HashMapIterator implements MapIterator {
   final ObjectHashMap map;
   /** The entry last returned, or null before the first next() and after peek(). */
   private HashEntry current;
   /**
    * The entry that next() will return; null once the walk is done.
    */
   private HashEntry following;
   /**
    * The mod count the walk is valid for; peek refreshes it after its own removal so that removal
    * does not trip the check.
    */
   private int expectedMod;

   public HashMapIterator(ObjectHashMap map) {
      this.map = map;
      this.following = ObjectHashMap.firstEntryOf(map);
      this.expectedMod = ObjectHashMap.getModCount(map);
   }

   private void checkModCount() {
      if(this.expectedMod != ObjectHashMap.getModCount(this.map)) {
         // Any change to the map not made through this iterator trips this check.
         Assert.check(false, "Concurrent error in hashmap, got " + ObjectHashMap.getModCount(this.map) + " expected " + this.expectedMod);
      }
   }

   @Override
   public final boolean hasNext() {
      this.checkModCount();
      return this.following != null;
   }

   @Override
   public final int size() {
      return this.map.size;
   }

   @Override
   public final Object next() {
      if(!this.hasNext()) {
         throw new NoSuchElementException();
      }
      this.current = this.following;
      // The successor is found before returning, so removing current through peek does not lose
      // the walk's place.
      this.following = ObjectHashMap.nextEntry(this.map, this.current);
      return ObjectHashMap.unmaskKey(this.current.key);
   }

   /**
    * Advances to the next entry, then returns its value, as ArrayMapIterator does.
    */
   @Override
   public final Object key() {
      this.next();
      return this.current.value;
   }

   @Override
   public final Object value() {
      if(this.current == null) {
         throw new NoSuchElementException();
      }
      return this.current.value;
   }

   /**
    * Removes the entry last returned and returns its value.
    */
   @Override
   public final Object peek() {
      this.checkModCount();
      if(this.current == null) {
         throw new NoSuchElementException();
      }
      HashEntry removed = this.current;
      // Cleared first, so a second peek without next() throws instead of removing twice.
      this.current = null;
      // The key is unmasked, so a null key is passed to remove2 as null.
      this.map.remove2(ObjectHashMap.unmaskKey(removed.key));
      this.expectedMod = ObjectHashMap.getModCount(this.map);
      return removed.value;
   }
}
