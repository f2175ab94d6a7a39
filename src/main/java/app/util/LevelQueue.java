/*
 * Holds objects in five fixed priority levels, each a RingBuffer, plus a running count. Callers
 * add with addAtLevel. first and the copy methods walk the levels from index 0 upward, so lower
 * indexes come first.
 */
package app.util;

import app.collect.Cursor;
import app.collect.RingBuffer;
import app.collect.ValueCollection;
import app.net.Assert;
import app.net.ShutdownException;

/**
 * A queue that keeps its elements in separate priority levels.
 */
public final class LevelQueue implements ValueCollection {

    /**
     * Fixed at five levels, so valid level arguments are 0 to 4.
     */
    public final RingBuffer[] levels = new RingBuffer[Math.max(0, 5)];
    /**
     * Total over all levels, raised by addAtLevel; toArray sizes its result array from it.
     */
    public int size;

    public LevelQueue(){
        for (int i = 0; i < levels.length; i++) {
           levels[i] = new RingBuffer(0, (byte) 0);
        }
    }

    public final void addAtLevel(int level, Object object){
        // A level outside 0 to levels.length-1 is reported through Assert.fail before the array is
        // indexed.
        if (level < 0 || level >= levels.length) {
            Assert.fail("Got wrong level " + level);
        }
        levels[level].add(object);
        size++;
    }
        
    @Override
    public final int size(){
        return size;
    }
    
    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final Cursor iterator() {
        throw new ShutdownException();
    }

    @Override
    public final Object first() {
        if (! isEmpty()) {
            // The lowest index wins: with objects at levels 3 and 1, the first element of the
            // level 1 buffer is returned.
            for (int i = 0; i < levels.length ; i++) {
                RingBuffer ringBuffer = levels[i];
                if (! ringBuffer.isEmpty()) {
                    return ringBuffer.first();
                }
            }

            // Reached only when size says non-empty yet every level is empty, which means the
            // counter and the buffers disagree.
            Assert.fail("Concurrent error in LevelArray? " + size);
        }
        return null;
    }

    @Override
    public final Object[] toArray() {
        Object[] array = new Object[size];
        copyIntoAt(array, 0);
        return array;
    }

    @Override
    public final int copyInto(Object[] array) {
        return copyIntoAt(array, 0);
    }

    @Override
    public final int copyIntoAt(Object[] array, int offset){
        for (int i = 0; i < levels.length ; i++) {
            // Each level's copy count moves the offset, so level 0's elements come first, then
            // level 1's, and so on.
            offset += levels[i].copyIntoAt(array, offset);
        }
        return size;
    }

    @Override
    public final boolean contains(Object element) {
        boolean result = false;
        for (int i = 0; i < levels.length ; i++) {
            if (levels[i].contains(element)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
