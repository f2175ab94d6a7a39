/*
 * Walks a LocatorHeap's slots from 1 in array order. While fresh is set, next() returns the slot
 * at index without advancing. When fresh is not set, peek removes the entry last returned from the
 * heap and sets fresh again. The following next() then returns the entry that remove moved into
 * that slot.
 */
package app.util;

import app.collect.PeekIterator;

public final class LocatorHeapIterator
implements PeekIterator
{

	final LocatorHeap heap;
	// While set, next() returns the element at index without advancing
	boolean fresh;
	int index;
	Pool current;

	public LocatorHeapIterator (final LocatorHeap heap)
	{
		super();
		this.heap = heap;
		this.fresh = true;
		this.index = 1;
		this.current = null;
	}

	public final int size ()
	{
		return this.heap.count;
	}

	public final boolean hasNext ()
	{	return this.fresh ? (this.index <= this.heap.count) : (this.index + 1 <= this.heap.count);
	}

	public final Object next ()
	{	Pool rc;
		if (this.fresh)
		{	this.fresh = false;
			this.current = null;
			rc = this.heap.items[this.index];
		}
		else
		{	this.index++;
			rc = this.heap.items[this.index];
		}
		return rc;
	}

	public final Object peek ()
	{	Pool rc;
		if (this.fresh)
		{	rc = this.current;
		}
		else
		{	this.fresh = true;
			this.current = this.heap.items[this.index];
			this.heap.remove(this.current);
			rc = this.current;
		}
		return rc;
	}

}
