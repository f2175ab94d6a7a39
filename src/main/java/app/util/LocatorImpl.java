/*
 * A Pool entry of the kind LocatorHeap stores: a key, a value, the owning heap and a slot index.
 * pop reads the key that the heap compares. push sets the owner, which contains checks by
 * identity. ensureCapacity writes the slot and size reads it.
 */
package app.util;

final public class LocatorImpl
implements Pool
{

	private Object key;
	private Object value;
	// Back reference to the owning heap, used for assertions
	private Object heap;
	private int index;

	public LocatorImpl (final Object key, final Object value, final byte ignored)
	{	this(key, value);
	}

	private LocatorImpl (final Object key, final Object value)
	{	this.key = key;
		this.value = value;
		this.index = -1;
	}

	/**
	 * Replaces the key and returns the old one; an entry inside a heap must then be re-sifted,
	 * since ordering uses this key.
	 */
	public final Object swap (final Object key)
	{
		final Object rc = this.key;
		this.key = key;
		return rc;
	}

	public final Object pop ()
	{	return this.key;
	}

	public final Object peek ()
	{	return this.value;
	}

	public final void push(Object aHeap)
	{	this.heap = aHeap;
	}

	public final boolean contains (Object aHeap)
	{	return this.heap == aHeap;
	}

	public final int size ()
	{	return this.index;
	}

	/**
	 * Sets the value; nothing is removed.
	 */
	public final void remove (Object newValue)
	{	this.value = newValue;
	}

	public final void ensureCapacity (int newIndex)
	{	this.index = newIndex;
	}

	public final String toString ()
	{
		return "LocatorImpl(" + key + ", " + value +
			") in heap " + heap + "[" + index + "]";
	}

}
