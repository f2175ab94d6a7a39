package app.util;

import app.collect.ObjComparator;

/**
 * Binary min-heap ordered by the comparator: heap[0] is always the smallest element, and children
 * of i sit at 2i+1 and 2i+2.
 */
final public class ComparatorHeap {

    protected Object[] heap;     // Heap array
    protected int size = 0;      // Number of elements in the heap
    protected final ObjComparator comparator; // Comparator 

    public ComparatorHeap(ObjComparator comparator, int capacity){
        heap = new Object[capacity > 0 ? capacity : 1];
        this.comparator = comparator;
    }
    
    /**
     * Removes the smallest element, or returns null when empty; the last element is sifted down
     * from the root.
     */
    public final Object poll(){
        if (size>0) {
            Object result = heap[0];
            size--;
            Object x = heap[size];
            int i = 0;
            while (i*2 + 1<size) {  // While the current node i has a child
                int c = i*2 + 1;    // c is the position of the children
                // Set c to the position of the children with the smallest value
                if (c+1<size && comparator.compare(heap[c], heap[c+1])>=0) c++;
                // If the children with the smallest value is smaller than x,
                // we need to promote this children, and repeat the loop with
                // the new leaf
                if (comparator.compare(x, heap[c])>0) {
                    heap[i] = heap[c];
                    i = c;
                } else {
                    // If we already have a smaller value than all children, we
                    // are done
                    break;
                }
            }
            heap[i] = x;     // Place the last element in its final slot
            // Clears the vacated slot so the heap holds no reference to the removed element.
            heap[size] = null; // Reset the freed heap position
            return result;
        } else {
            return null;
        }
    }

    public final void offer(Object element){

        if (size + 1 > heap.length) {
            // Grows by about half again plus one, e.g. capacity 4 becomes 7.
            int newCapacity = Math.max(size + 1, heap.length * 3/2 + 1);
            Object[] newHeap = new Object[newCapacity];
            System.arraycopy(heap, 0, newHeap, 0, heap.length);
            heap = newHeap;
        }

        int i = size;
        size++;

        while (i>0) {                 // While the current node i is not the root
            int p = (i-1) / 2;        // p is the parent position
            // Strict less-than stops at equal parents, so equal elements do not move past each
            // other when inserted.
            if (comparator.compare(element, heap[p])<0) {
                heap[i] = heap[p];
                i = p;
            } else {
                break;
            }
        }
        heap[i] = element;

    }
    
}
