/*
 * Lends fixed 65536-byte arrays under a monitor and takes them back by reference. Slot 0 is filled
 * at construction. Later slots get their arrays on first use. When every slot is busy, both arrays
 * double in length.
 */
package app.net;

public final class BufferPool {
   private final Monitor lock;
   private byte[][] buffers;
   private boolean[] inUse;
   private final int bufferSize;

   private BufferPool(byte ignored) {
      this.lock = Monitor.monitorFor(this);
      this.buffers = new byte[1][];
      this.inUse = new boolean[1];
      this.bufferSize = 65536;
      this.buffers[0] = new byte[65536];
   }

   /**
    * Slot 0 is tried first, then slots 1 upward. For example, with two slots both busy, the pool
    * grows to four and returns a new array placed in slot 2.
    */
   public final byte[] acquire() {
      synchronized(this.lock) {
         int i = 1;
         if (this.inUse[0]) {
            while (i < this.buffers.length) {
               if (!this.inUse[i]) {
                  this.inUse[i] = true;
                  if (this.buffers[i] == null) {
                     this.buffers[i] = new byte[this.bufferSize];
                  }

                  return this.buffers[i];
               }

               ++i;
            }

            // Every slot is taken: double the pool and hand out the first new slot.
            i = this.buffers.length;
            Log2.log("Expands buffer pool size from " + this.buffers.length + " to " + this.buffers.length * 2, 15, "BufPool");
            byte[][] expanded = new byte[this.buffers.length * 2][];
            // The new flag array starts all false, so the loop below marks each copied slot busy
            // again. That holds because this path runs only when all slots were taken.
            this.inUse = new boolean[this.inUse.length * 2];

            for(int j = 0; j < this.buffers.length; ++j) {
               expanded[j] = this.buffers[j];
               this.inUse[j] = true;
            }

            this.buffers = expanded;
            this.inUse[i] = true;
            return this.buffers[i] = new byte[this.bufferSize];
         } else {
            this.inUse[0] = true;
            return this.buffers[0];
         }
      }
   }

   /**
    * Slot 0 is checked before the scan, and arrays are matched by identity, not content.
    */
   public final void release(byte[] buffer) {
      synchronized(this.lock) {
         if (this.buffers[0] == buffer) {
            this.inUse[0] = false;
         } else {
            int i = 1;

            while(i < this.buffers.length) {
               if (this.buffers[i] == buffer) {
                  this.inUse[i] = false;
                  return;
               }

               ++i;
            }

            // The buffer does not belong to this pool.
            Assert.check(false, "streamco.socket2.BufferPool.java(BufferPool.java:80)");
         }
      }
   }

   public BufferPool() {
      this((byte)0);
   }
}
