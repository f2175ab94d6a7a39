/*
 * SocketExchange for the handshake connection that keeps the ConnectRunnable that created it. It
 * logs every XML node passed to shouldLog, with its direction, and always returns true.
 */
package app.stream;

import app.net.Handler2;
import app.net.SyncComponent;
import app.util.ByteValue;
import app.seldelix.SocketExchange;
import util.xml.XmlNode;

public final class HandshakeSession
extends SocketExchange
{
	final ConnectRunnable owner3;

	HandshakeSession(ConnectRunnable cr, SyncComponent component, ByteValue val, Handler2 ce, String string)
	{
		super(component, val, ce, string);
		this.owner3 = cr;
	}

	@Override
	public final boolean shouldLog(String dir, XmlNode xml)
	{
		PrironoSystem.log(dir + ": " + xml.toPrettyString(), 15, "scon");
		return true;
	}
}
