/*
 * Builds a time-stamped packet from the owner's clock and this task's payload, and stores it as a
 * ByteArrayHolder in the owner's packet field.
 */
package app.net;

import app.util.ByteArrayHolder;
import app.util.OctoBuffer;

public final class TimedPacketTask implements Task {
	TimedPacketTask(InternetHealth paramInternetHealth, byte[] payload) {
		this.owner = paramInternetHealth;
		this.payload = payload;
	}

	@Override
	public final void run() {

		InternetHealth localInternetHealth = this.owner;
		byte[] arrayOfByte = this.payload;

		long l = this.owner.clock.getMillis();
		// marker byte 3, the low five bytes of the time (little-endian), then the payload
	    OctoBuffer localOctoBuffer = new OctoBuffer();
	    localOctoBuffer.writeByte(3);
	    // Only the low 40 bits of the millisecond time are written; higher bits are dropped.
	    localOctoBuffer.writeByte((byte)(int)(l & 0xFF));
	    localOctoBuffer.writeByte((byte)(int)(l >> 8 & 0xFF));
	    localOctoBuffer.writeByte((byte)(int)(l >> 16 & 0xFF));
	    localOctoBuffer.writeByte((byte)(int)(l >> 24 & 0xFF));
	    localOctoBuffer.writeByte((byte)(int)(l >> 32 & 0xFF));
	    localOctoBuffer.writeBytes(arrayOfByte);
	    // The buffer may wrap around its backing array, so the bytes are copied in two parts. For
	    // example, a 16-byte array with head 12 and size 10 copies 4 bytes from head, then 6 from
	    // index 0.
	    byte[] b = new byte[localOctoBuffer.size];
	    int i = Math.min(localOctoBuffer.bytes.length - localOctoBuffer.head, localOctoBuffer.size);
	    System.arraycopy(localOctoBuffer.bytes, localOctoBuffer.head, b, 0, i);
	    if (i != localOctoBuffer.size) {
	      System.arraycopy(localOctoBuffer.bytes, 0, b, i, localOctoBuffer.size - i);
	    }

		ByteArrayHolder byteArrayHolder = new ByteArrayHolder (b);
		
		localInternetHealth.packet = byteArrayHolder;
	}

	final InternetHealth owner;

	private final byte[] payload;
}
