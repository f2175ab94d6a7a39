/*
 * Wraps a Connection as a selectable TCP handler. Reads and writes make one channel call while key
 * is null and clear their handler once key is set. I/O failures complete the operation with a
 * shutdown reason that carries the exception message. moveTo hands the socket to another
 * component: directly when the target is the owner, and otherwise by detaching it from the
 * selector and scheduling a SocketMoveTask.
 */
package app.net;

import java.io.IOException;
import app.util.BinaryReader;
import app.util.OctoBuffer;

public final class WrappedTcpChannel extends SelectableOperation
		implements Handler2 {
	final TcpSelector owner;
	private EndPoint remoteAddress;
	EndPoint localAddress;
	final Connection channel2;
	private boolean closing;

	WrappedTcpChannel(TcpSelector paramUsableSocketChannel2,
			Connection paramOctoSocketChannel, boolean wrap)
			throws ProtocolException {
		super(paramUsableSocketChannel2, paramOctoSocketChannel);
		this.owner = paramUsableSocketChannel2;
		this.channel2 = paramOctoSocketChannel;
		checkConnected(initAddresses(wrap));
	}

	/**
	 * When wrap is set, a null address is logged and replaced by a fixed placeholder end point, so
	 * toString and socketStream always have values. Returns wrap.
	 */
	final boolean initAddresses(boolean wrap) {

		boolean bool = false;
		if (wrap) {
			this.localAddress = this.channel2.takeBuffer();
			this.remoteAddress = this.channel2.localAddress();
			if (this.localAddress == null) {
				Log2.log(
						"Could not get local address for wrapping OctoSocketChannel - remote is "
								+ this.remoteAddress, 138, "TcpSel");
				this.localAddress = new EndPoint(2131560521, 0);
			}
			if (this.remoteAddress == null) {
				Log2.log(
						"Could not get remote addresses for wrapping OctoSocketChannel - local is "
								+ this.localAddress, 138, "TcpSel");
				this.remoteAddress = new EndPoint(-1442906114, 65534);
			}
			bool = true;
		}
		return bool;

	}

	private int readOnce(OctoBuffer buffer, int limit) {

		// Returns -1 without touching the channel once key is set; a positive limit adds flag 4
		// before reading.
		int i = -1;
		if (this.key == null) {
			if (limit > 0)
				addFlags(4);
			i = buffer.readByte();
			try {
				i = this.channel2.read(buffer, limit);
				markInputShutdown(i);
			} catch (IOException localIOException) {
				shutdownOnError(localIOException);
				i = buffer.readByte() - i;
			}
		}
		return i;
	}

	@Override
	public final int write(BinaryReader reader) {
		int i = writeOnce(reader);
		if (this.key != null)
			clearWriteHandler(null);
		return i;
	}

	@Override
	public final int writeAll(BinaryReader reader) {
		int i;
		// Readers reporting at most Integer.MAX_VALUE are written directly; larger ones are
		// written as a stream, and the count written is then passed to readLongAt.
		if (reader.readByte() <= 2147483647L) {
			i = write(reader);
		} else {
			i = write(reader.asStream());
			reader.readLongAt(i);
		}
		return i;
	}

	/**
	 * Logs the failure and completes the operation with reason 40102 and the exception message, so
	 * later reads and writes see a set key.
	 */
	private void shutdownOnError(IOException exception) {
		Log2.log(exception, "Shutting down " + this
				+ " due to exception", 15, "socksys");

		complete(ShutdownReasons.newReason(40102,
				exception.getMessage()));

	}

	private int writeOnce(BinaryReader reader) {
		int i = -1;
		if (this.key == null) {
			i = reader.readByte();
			if (i > 0)
				addFlags(8);
			try {
				i = this.channel2.write(reader);
			} catch (IOException localIOException) {
				shutdownOnError(localIOException);
				i = i - reader.readByte();
			}
		}
		return i;
	}

	@Override
	public final void closeChannel() {
		// closing is set first. When ready, finishConnect runs, and a failure shuts the operation
		// down; the write handler is cleared in either case.
		this.closing = true;
		if (isReady()) {
			try {
				this.channel2.finishConnect();
			} catch (IOException localIOException) {
				shutdownOnError(localIOException);
			}
			clearWriteHandler(null);
		}
	}

	@Override
	public final String toString() {
		return this.channel2 == null ? super.toString() + " (channel==null)"
				: "TCP socket " + this.channel2.takeBuffer() + " --> "
						+ this.channel2.localAddress();
	}

	@Override
	public final SocketStream socketStream() {
		return new TcpAddress(this.remoteAddress);
	}

	@Override
	public final boolean moveTo(SyncComponent paramWorkerFacade,
			OctoBuffer buffer, Consumer consumer) {

		boolean bool = false;

		// The move starts on the owning component's thread.
		this.owner.component.verifyThread();
		markStage("moveComponent");
		// Only a live operation moves; moving to the owner's own component hands the buffer to the
		// consumer in place.
		if (this.key == null) {

			if (paramWorkerFacade == this.owner.component) {

				consumer.accept(buffer, this);
				bool = true;
			} else {
				// Under the selector monitor the selection is disposed and the operation leaves
				// keyQueue. Setting key then stops reads and writes before the move task is
				// scheduled; if the target refuses it, the channel is disposed and false is
				// returned.
				synchronized (this.owner.monitor) {
					if (this.selection != null) {
						this.selection.dispose();
					}
					this.owner.keyQueue.remove(this);
				}
				this.key = ShutdownReasons.reasonForStatus(40036);
				
					this.deferred.run();
				if (paramWorkerFacade.scheduleMT(new SocketMoveTask(this, paramWorkerFacade, consumer, buffer))) {

					bool = true;

				} else {

					Log2.log("Cannot move " + this + " to shut-down "
							+ paramWorkerFacade, 15, "TcpSel");

					this.channel2.dispose();

				}
			}
		}
		return bool;

	}

	@Override
	public final int read(OctoBuffer buffer, int limit) {
		int i = readOnce(buffer, limit);
		if (this.key != null)
			clearReadHandler(null);
		return i;
	}

	@Override
	public final int read(OctoBuffer buffer) {

		// The one-argument read caps each read at 100000.
		return read(buffer, 100000);
	}

}
