/*
 * Exercises ObjectHashMap, RingBuffer and HeapMap through their public operations only. The map
 * test covers replacement, a null key, removal, entry iteration and copying; the ring buffer tests
 * check logical order across wrap-around and growth, and an iterator running past its end; the
 * heap test checks that keys leave in ascending value order after a value is replaced.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void objectHashMapKeepsAndReturnsEntries() {
        ObjectHashMap map = new ObjectHashMap();
        for (int i = 0; i < 50; i++) {
            // put returns null for a key it did not hold before, so each of the 50 fresh keys must
            // give null.
            assertNull(map.put("k" + i, Integer.valueOf(i)));
        }
        map.put(null, "null key");
        // Replacing k7 returns the old value and adds no entry, so the size is 50 keys plus the
        // null key, 51.
        assertEquals(Integer.valueOf(7), map.put("k7", "seven"));
        assertEquals(51, map.size());
        assertEquals("seven", map.apply("k7"));
        assertEquals("null key", map.apply(null));
        assertEquals(Integer.valueOf(3), map.remove2("k3"));
        assertFalse(map.contains("k3"));

        int seen = 0;
        // next() returns the key and value() gives the value of that same entry; seen counts
        // entries, 51 minus the removed k3 gives 50, the null key included.
        for (MapIterator it = map.entryIterable(); it.hasNext(); seen++) {
            Object key = it.next();
            assertEquals(it.value(), map.apply(key));
        }
        assertEquals(50, seen);

        // The copy constructor must yield an equal map with the same hash code, as equals and
        // hashCode must agree.
        ObjectHashMap copy = new ObjectHashMap(map);
        assertEquals(map, copy);
        assertEquals(map.hashCode(), copy.hashCode());
    }

    /** add(Object) appends: the buffer keeps order across growth and wrap-around. */
    @Test
    public void ringBufferKeepsElementsInOrder() {
        // After the adds, removeFirst, addFirst and the growing add, elementAt(i) must count from
        // the logical head, not from slot 0, for e0 to e5 to come back in order.
        RingBuffer buffer = new RingBuffer(4, (byte) 0);
        for (int i = 0; i < 3; i++) {
            buffer.add("e" + i);
        }
        assertEquals("e0", buffer.removeFirst());
        buffer.add("e3");
        buffer.add("e4");          // wraps to slot 0
        buffer.addFirst("e0");
        buffer.add("e5");          // grows
        assertEquals(6, buffer.size());
        for (int i = 0; i < 6; i++) {
            assertEquals("e" + i, buffer.elementAt(i));
        }
        // removeAt returns the element it took out and removeElement reports whether one was
        // found, leaving e0, e2, e4, e5.
        assertEquals("e3", buffer.removeAt(3));
        assertTrue(buffer.removeElement("e1"));
        Object[] left = buffer.toArray();
        assertEquals("[e0, e2, e4, e5]", java.util.Arrays.toString(left));
        assertEquals("e5", buffer.removeLast());
        assertTrue(buffer.contains("e4"));
    }

    /** next() after the last element throws instead of reading the slot past the end. */
    @Test
    public void ringIteratorStopsAfterTheLastElement() {
        RingBuffer buffer = new RingBuffer(4, (byte) 0);
        buffer.add("a");
        buffer.add("b");
        Cursor it = buffer.iterator();
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        try {
            // fail only runs if next() returns, and then shows the value it read.
            fail("read past the end: " + it.next());
        } catch (NoSuchElementException expected) {
        }
    }

    /** poll() hands back keys from the smallest value up, also after a value is replaced. */
    @Test
    public void heapMapReturnsKeysInValueOrder() {
        HeapMap heap = new HeapMap(Comparators.NATURAL);
        for (int i = 0; i < 40; i++) {
            // 17 and 40 share no factor, so (i * 17) % 40 gives each value 0 to 39 exactly once;
            // k20 gets 340 % 40 = 20.
            heap.put("k" + i, Long.valueOf((i * 17) % 40));
        }
        // put on an existing key returns its old value, 20, and the new value -1 makes k20 the
        // smallest, so first() returns it while the size stays 40.
        assertEquals(Long.valueOf(20), heap.put("k20", Long.valueOf(-1)));
        assertEquals(40, heap.size());
        assertEquals("k20", heap.first());
        assertEquals(Long.valueOf(-1), heap.apply("k20"));

        assertEquals("k20", heap.poll());
        long last = Long.MIN_VALUE;
        // Each poll must return the key that first() showed and remove it, and the values seen
        // must never decrease; an empty heap polls as null.
        while (heap.size() > 0) {
            Object key = heap.first();
            long value = ((Long) heap.apply(key)).longValue();
            assertTrue(value >= last);
            last = value;
            assertEquals(key, heap.poll());
            assertFalse(heap.contains(key));
        }
        assertNull(heap.poll());
    }
}
