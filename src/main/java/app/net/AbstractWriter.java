/*
 * Base for writers tied to one stream and one selector handle. Subclasses supply the write size
 * accessors and disposal.
 */
package app.net;

public abstract class AbstractWriter implements Disposable {
   Object attachment = null;
   protected final Stream channel;
   protected final SelectorHandle handler;

   public AbstractWriter(Stream channel, SelectorHandle handler) {
      this.channel = channel;
      this.handler = handler;
   }

   public abstract int writeSize();

   public abstract void setWriteSize(int size);

   @Override
   public abstract void dispose();
}
