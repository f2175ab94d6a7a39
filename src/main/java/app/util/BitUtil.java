package app.util;

/**
 * Bit helpers without library calls.
 */
public final class BitUtil
{

	// Returns the index of the highest set bit, or -1 for zero.
    public static int highestBitIndex(int index)
    {
		int rc;
		if (index == 0)
		{	rc = -1;
		}
		else
		{	int n = 0;
			if ((index & ~0xFFFF) == 0)
			{	n = 16;
				index = index << 16;
			}
			if ((index & ~0xFFFFFF) == 0)
			{	n |= 8;
				index = index << 8;
			}
			if ((index & 0xF0000000) == 0)
			{	n |= 4;
				index = index << 4;
			}
			if ((index & 0xC0000000) == 0)
			{	n |= 2;
				index = index << 2;
			}
			// Gives the highest set bit's position, e.g. 1 gives 0 and
			// 0x80000000 gives 31.
			rc = ((index & 0x80000000) == 0) ? 30 - n : 31 - n;
		}
		return rc;
    }

}
