package app;

import app.net.AbstractClock;
import app.net.SystemContext;
import app.net.SocketAddress2;
import app.net.SocketSystemCore;
import app.net.SyncComponent;

/**
 * The engine system that components are created in: its configuration, clock, main component,
 * socket system and the base name of its components.
 */
public interface ComponentHost extends SystemContext
{
	/**
	 * NetSystem answers with the context of the no-op clock, not a clock of its own.
	 */
	AbstractClock clock();

	SyncComponent mainComponent();

	SocketSystemCore socketCore();

	SocketAddress2 syncFns();
}
