/*
 * Byte sink for a resettable hashing state whose output can be read back. Single-byte and
 * whole-array writes both go through writeRange, and finishBytes copies the current output into a
 * new byte array.
 */
package app.net;

import app.util.ArrayUtil;
import app.util.ByteSink;
import app.util.LengthProvider;
import app.util.OctoBuffer;

public abstract class ReusableHasher2 implements ByteSink { 
	public abstract void reset();
	@Override
	public abstract int writeRange(byte[] bytes, int offset, int length);
	
	@Override
	public final int writeFrom(LengthProvider provider)
	  {
	    return provider.measure(this);
	  }
	
	public abstract void feed(ByteSink sink);
	public abstract int readByte();
	
	  /**
	   * readByte supplies the output length. Zero resets the state and returns the shared empty
	   * array. Otherwise feed fills an OctoBuffer over a new array of that length, and a length
	   * mismatch or a replaced backing array fails the assertion.
	   */
	  public final byte[] finishBytes()
	  {
	    byte[] arrayOfByte;
	    int i = readByte();
	    if (i == 0)
	    {
	      reset();
	      arrayOfByte = ArrayUtil.EMPTY_BYTES;
	    }
	    else
	    {
	      arrayOfByte = new byte[i];
	      OctoBuffer localOctoBuffer = new OctoBuffer(arrayOfByte);
	      feed((ByteSink) localOctoBuffer);
	      if ((localOctoBuffer.readByte() != i) || (localOctoBuffer.bytes != arrayOfByte))
	        Assert.fail("prirono.crypto.ReusableHasherSigner.java(ReusableHasherSigner.java:89)");
	    }
	    return arrayOfByte;
	  }
	
	 @Override
	 public int writeByte(int b)
	  {
	    return writeRange(new byte[] { (byte)b }, 0, 1);
	  }
	 
	 @Override
	 public int writeBytes(byte[] arrayOfByte)
	  {
	    return writeRange(arrayOfByte, 0, arrayOfByte.length);
	  }
	 
}
