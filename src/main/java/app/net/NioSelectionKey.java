/*
 * Wraps a NIO selection key and attaches itself to it. It translates between its own bits (1
 * accept, 2 connect, 4 read, 8 write) and SelectionKey operation flags. setWriteSize sets the
 * interest from those bits, and writeSize maps the ready operations back. A cancelled key is
 * ignored, so writeSize then returns 0. dispose cancels the key.
 */
package app.net;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

/**
 * Адаптер для {@link java.nio.channels.SelectionKey}, выполняющий трансляцию флагов событий.
 *
 */
public final class NioSelectionKey extends AbstractWriter {

	private final SelectionKey key;

	public NioSelectionKey(Stream stream, SelectorHandle source, SelectionKey key) {
		super(stream, source);
		this.key = key;
		key.attach(this);
	}

	@Override
	public final void dispose() {
		this.key.cancel();
	}

	@Override
	public final void setWriteSize(int writeSize) {
		try {
			int result = 0;
			if ((writeSize & 2) != 0)
				result |= SelectionKey.OP_CONNECT;
			if ((writeSize & 1) != 0)
				result |= SelectionKey.OP_ACCEPT;
			if ((writeSize & 8) != 0)
				result |= SelectionKey.OP_WRITE;
			if ((writeSize & 4) != 0)
				result |= SelectionKey.OP_READ;
			// Example: bits 12 (4|8) set OP_READ|OP_WRITE.
			this.key.interestOps(result);
		} catch (final CancelledKeyException e) {
		} catch (NullPointerException e) {
			Log2.log("Caught NullPointerException!!! " + e, 15, "NIOSelKey");
		}
	}

	@Override
	public final int writeSize() {
		int result = 0;
		try {
			int ops = this.key.readyOps();
			if ((ops & SelectionKey.OP_WRITE) != 0) result |= 8;
			if ((ops & SelectionKey.OP_READ) != 0) result |= 4;
			if ((ops & SelectionKey.OP_ACCEPT) != 0) result |= 1;
			if ((ops & SelectionKey.OP_CONNECT) != 0) result |= 2;
		} catch (CancelledKeyException e) {
			/** readyOps бросает это, когда ключ отменён. */
		}
		return result;
	}
}
