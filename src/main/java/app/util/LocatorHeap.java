/*
 * Keeps Pool entries in a binary min-heap in items[1..count], ordered by cmp over each entry's
 * pop() value, so min() is slot 1. Every move records the entry's new slot through ensureCapacity.
 * indexOf reads that slot back through size() and checks it, so remove finds an entry without
 * searching. siftDown also lifts an entry that is smaller than its parent, which lets remove use
 * it for whatever entry it moved.
 */
package app.util;

import app.collect.Cursor;
import app.collect.ObjComparator;
import app.collect.PeekIterator;
import app.collect.ValueCollection;

final public class LocatorHeap
implements ValueCollection
{

	private final ObjComparator cmp;

	// The first element is at index 1.
	// The array can be larger than the number of elements.
	public Pool[] items;
	public int count = 0;

	public LocatorHeap (ObjComparator cmp)
	{
		this.cmp = cmp;
		this.items = new Pool[16];
	}

	public final boolean isEmpty ()
	{	return count == 0;
	}

    /**
     * Returns the smallest key; callers must check isEmpty first, since min() is null on an empty
     * heap.
     */
    public final Object first ()
    {	return min().pop();
    }

	public final Pool min ()
	{	return (count == 0) ? null : items[1];
	}

	private static final boolean isRoot (int index)
	{	return index == 1;
	}

	private final void swap (int index1, int index2)
	{
		Pool tempItem = items[index1];
		this.items[index1] = this.items[index2];
		this.items[index2] = tempItem;
		this.items[index1].ensureCapacity(index1);
		this.items[index2].ensureCapacity(index2);
	}

	/**
	 * Equal keys stop the climb. E.g. keys [_,5,7,3]: siftUp(3) swaps slots 3 and 1 because 3 < 5,
	 * then stops at the root.
	 */
	public final void siftUp (int index)
	{	while (true)
		{	if (isRoot(index))
			{	break;
			}
			else if (cmp.compare(items[index].pop(), items[index >>> 1].pop()) >= 0)
			{	break;
			}
			else
			{	int parIndex = index >>> 1;
				swap(index, parIndex);
				index = parIndex;
			}
		}
	}

	public final void siftDown (int index)
	{	if (! isRoot(index) && cmp.compare(items[index].pop(), items[index >>> 1].pop()) < 0)
		{	// Smaller than its parent: it has to move up instead
			int parIndex = index >>> 1;
			swap(index, parIndex);
			siftUp(parIndex);
		}
		else
		{	while (true)
			{	int child = index << 1;
				if (child > count)
				{	break;
				}
				// Picks the smaller child; child < count guarantees that child + 1 exists. E.g.
				// keys [_,9,4,6]: siftDown(1) swaps 9 with 4 and stops at slot 2, which has no
				// children.
				if (child < count && cmp.compare(items[child].pop(), items[child + 1].pop()) > 0)
				{	child++;
				}
				if (cmp.compare(items[index].pop(), items[child].pop()) <= 0)
				{	break;
				}
				swap(index, child);
				index = child;
			}
		}
	}

	public final int size ()
	{	return this.count;
	}

	public final int copyInto (Object[] array)
	{	return this.copyIntoAt(array, 0);
	}

	/**
	 * Copies keys, not entries, in slot order, which is not sorted order; the array needs count
	 * free places from offset.
	 */
	public final int copyIntoAt (Object[] array, int offset)
	{
		for (int idx = 0; idx < this.count; idx++)
		{	array[offset + idx] = this.items[idx + 1].pop();
		}
		return this.count;
	}

	public final Object[] toArray ()
	{
		final Object[] arr = new Object[this.count];
		this.copyIntoAt(arr, 0);
		return arr;
	}

	public final void resize ()
	{
		// newLength is the first doubling of 16 above count, e.g. count 16 gives 32. When the
		// array is exactly full, one fewer slot is copied so arraycopy stays within it.
		int newLength = 16;
		while (newLength <= this.count)
		{	newLength += newLength;
		}
		final int copyLen = this.count - ((this.items.length == this.count) ? 1 : 0);
		final Pool[] na = new Pool[newLength];
		System.arraycopy(this.items, 1, na, 1, copyLen);
		this.items = na;
	}

    public final Cursor iterator ()
    {	return isEmpty() ? PeekIterator.EMPTY : new LocatorHeapIterator(this);
    }

	/**
	 * indexOf validates the entry first. The last entry then fills the hole and is re-sifted,
	 * unless the removed entry was the last one. E.g. with count 5, removing slot 2 moves slot 5
	 * to slot 2, count becomes 4, and siftDown(2) runs.
	 */
	public final void remove (Pool l)
	{	final int index = indexOf(l);
		this.items[index] = this.items[this.count];
		this.items[index].ensureCapacity (index);
		this.items[this.count] = null;
		l.push(null);
		this.count--;
		if (index <= this.count)
		{	siftDown(index);
		}
	}

	public final boolean contains (Object e)
	{
		boolean rc = false;
		for (int idx = 0; idx < this.count; idx++)
		{	Pool tm = this.items[idx + 1];
			if (e == tm.pop() || (e != null && e.equals(tm.pop())))
			{	rc = true;
				break;
			}
		}
		return rc;
	}

	/**
	 * Throws RuntimeException when the entry belongs to another heap, when its stored slot exceeds
	 * count, or when that slot holds a different entry.
	 */
	public final int indexOf (Pool l)
	{
		int rc = l.size ();
		if (! l.contains (this))
		{	// This locator was added to a different locator-heap.
			throw new RuntimeException (
				"The locator " + l +
				" is not from this locator heap " + this
			);
		}
		else if (rc > this.count)
		{	throw new RuntimeException (
				"Inconsitency in locatorheap at index " + rc +
				". Size: " + this.count
			);
		}
		else if (this.items[rc] != l)
		{	throw new RuntimeException (
				"Inconsitency in locatorheap at index " + rc +
				".\nIs       " + this.items[rc] +
				"\nExpected " + l
			);
		}
		return rc;
	}

}
