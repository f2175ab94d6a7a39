/*
 * Shares one listening Receiver on a socket address among many handlers, each registered under an
 * integer prefix in prefixMap. bind finds or creates the dispatcher for an address in the socket
 * system's dispatcher table, then registers the handler's prefix or picks a free one. run,
 * scheduled at construction, first opens the listener and, on later calls, reports the address to
 * every handler once the listener is ready. accept wraps each incoming stream in a ChannelWriter
 * driven by a SubportDispatcher. On shutdown, transform detaches all handlers, drops the table
 * entry, ends the listener and tells each handler why.
 */
package app.net;

import app.collect.ObjectHashMap;
import app.util.OctoBuffer;

public final class PrefixDispatcher extends BufferedPipe
    implements Listener, Runnable
{

    public final void run()
    {
        // First call: opens the Receiver for the address and registers this as its listener. The
        // later branches apply only once a connection exists.
        if(connection == null)
        {
            Receiver receiver = address.listen(component.socketContext());
            if(this != null)
                receiver.setListener(this);
            connection = receiver;
            attachOrRun(connection);
            connection.post(this);
            connection.execute(this);
        } else
        if(connection.isFinished())
        {
            shutdownWithCause(connection, "prefixbase");
        } else
        if(connection.isReady())
        {
            // A wildcard address is swapped for the concrete source the listener reports, and the
            // dispatcher is registered under it. bind never puts wildcard addresses in the table
            // itself.
            if(address != connection.getSource() && address.isWildcard())
            {
                address = connection.getSource();
                synchronized(socketSystem.dispatchers)
                {
                    socketSystem.dispatchers.put(address, this);
                }
            }
            flushIfReady();
            Object handlers[];
            int j;
            // The handler snapshot is taken under the lock, but the deliver calls run outside it.
            synchronized(lock)
            {
                handlers = prefixMap.values();
                j = 0;
            }
            for(; j < handlers.length; j++)
                ((AbstractConnectionHandler)handlers[j]).deliver(null, address);

        }
    }

    // 99999 asks for a dynamically chosen prefix; 88888 signals failure
    private int registerPrefix(int i, AbstractConnectionHandler handler, RandomShorts random)
    {
        int j = 88888;
        // A dispatcher that is no longer running logs and returns 88888.
        if(!isSuccess())
            Log2.log("Attempt to register in shut-down dispatcher for " + address, 5, "socksys");
        else
        {
            Integer integer;
            synchronized(lock)
            {
                if(i == 99999)
                {
                    // Dynamic requests are refused once 21834 or more prefixes are registered.
                    if(prefixMap.size >= 21834)
                    {
                        Log2.log("Very many prefixes on " + address + " in use; rejecting new dynamic port request", 10, "socksys");
                        return j;
                    }
                    // Starts from the generator's current value and draws further values with
                    // nextMagic until one is not in the map. For example, if current() is taken
                    // and the next draw is free, that draw is used.
                    short candidate = random.current();
                    while(true)
                    {
                        integer = new Integer(candidate);
                        if(!prefixMap.contains(integer))
                            break;
                        candidate = random.nextMagic();
                    }
                } else
                {
                    integer = new Integer(i);
                    // An explicit prefix that is already bound fails with 88888 instead of
                    // replacing its handler.
                    if(prefixMap.contains(integer))
                    {
                        Log2.log("Cannot register " + address + ":" + i + " -- already bound", 12, "socksys");
                        return j;
                    }
                }
                // The free check and the put happen in one hold of the lock, so two registrations
                // cannot claim the same prefix.
                prefixMap.put(integer, handler);
            }
            if(socketSystem.config.logEnabled)
                Log2.log("Registered stream prefix " + integer + " on " + address, 15, "socksys");
            j = integer.intValue();
        }
        return j;
    }

    public final void accept(OctoBuffer buffer, Handler2 handler)
    {
        // With a pending-prefix table, the prefix assigned to this stream is sent first as a
        // 2-byte reply. A short write ends the handler; with no table or no entry, the prefix
        // passed on is -1.
        ObjectHashMap pending = pendingPrefixes;
        int j;
        if(pending != null)
        {
            Object obj;
            synchronized(lock)
            {
                obj = pending.apply(handler.socketStream());
            }
            if(obj != null)
            {
                // The mask reads the short as unsigned, so a stored -1 becomes 65535.
                j = ((Short)obj).shortValue() & 0xffff;
                OctoBuffer reply = new OctoBuffer(2, (byte)0);
                reply.writeShort(j);
                if(handler.write(reply) != 2)
                {
                    Log2.log("Couldn't write 2 bytes on " + handler, 138, "socksys");
                    handler.onDone();
                    return;
                }
            } else
            {
                j = -1;
            }
        } else
        {
            j = -1;
        }
        ChannelWriter writer = new ChannelWriter(handler);
        writer.execute();
        // The writer is flushed right away when it has nothing pending, before SubportDispatcher
        // is set as its callback.
        if(!writer.hasPending())
            writer.flushNow();
        writer.setCallback(new SubportDispatcher(this, writer, handler, j));
    }

    /**
     * prefixes[0] must hold the wanted prefix or 99999. After a successful dynamic request it is
     * overwritten with the chosen prefix, so the caller sees it.
     */
    public static void bind(SocketContext context, SocketStream address, int prefixes[], AbstractConnectionHandler handler)
    {
        SocketSystemCore system = context.socketSystem;
        // Addresses are normalised to the default scope so that table lookups match.
        SocketStream stream = address.withScope(Scope.DEFAULT);
        // Lookup, creation and registration all happen under the table lock, so binds to one
        // non-wildcard address share a dispatcher.
        synchronized(system.dispatchers)
        {
            Object obj = system.dispatchers.apply(stream);
            PrefixDispatcher dispatcher;
            if(obj instanceof PrefixDispatcher)
                dispatcher = (PrefixDispatcher)obj;
            else
            {
                dispatcher = new PrefixDispatcher(context.root, stream);
                if(!stream.isWildcard())
                    system.dispatchers.put(stream, dispatcher);
            }
            // The loop body runs once and uses only prefixes[0].
            for(int i = 0; i <= 0; i++)
            {
                int j = dispatcher.registerPrefix(prefixes[0], handler, context.random);
                // On failure the handler fails with 40106 and never receives the address.
                if(j == 88888)
                {
                    handler.fail(40106, "Already bound: prefix " + prefixes[0] + " at " + stream);
                    return;
                }
                if(prefixes[0] == 99999)
                    prefixes[0] = j;
            }

            handler.deliver(null, dispatcher.address);
            handler.post(new PrefixRequest(dispatcher, prefixes));
        }
    }

    /**
     * Detaches every handler before the superclass transform, then records the status. Because of
     * that, MultiThreadShutdown.finish takes its already-failed path. Each former handler then
     * receives a reason tagged "prefix".
     */
    protected final Object transform(int i, Object obj)
    {
        AbstractConnectionHandler handlers[] = getListeners(false);
        Object result = super.transform(i, obj);
        setStatus(i, result);
        if(handlers != null && handlers.length != 0)
        {
            RunnableSpec spec = ShutdownReasons.createReason(this, "prefix");
            for(int j = 0; j < handlers.length; j++)
                handlers[j].deliver(spec, null);

        }
        return result;
    }

    private AbstractConnectionHandler[] getListeners(boolean flag)
    {
        AbstractConnectionHandler handlers[];
        // The table lock is taken before this dispatcher's lock, the same order bind uses around
        // registerPrefix.
        synchronized(socketSystem.dispatchers)
        {
            synchronized(lock)
            {
                // With the flag set, only an empty map is torn down; a non-empty map returns null
                // and nothing changes.
                if(flag && !prefixMap.isEmpty())
                    return null;
                ObjectHashMap map = prefixMap;
                handlers = new AbstractConnectionHandler[prefixMap.size];
                map.copyValues(handlers);
                prefixMap.clear();
            }
            // The table entry is removed only if it still maps to this dispatcher, so another
            // dispatcher under that address is kept.
            if(socketSystem.dispatchers.apply(address) == this)
                socketSystem.dispatchers.remove2(address);
            if(connection != null)
                connection.onDone();
        }
        return handlers;
    }

    /**
     * Static accessors give code in the package the dispatcher's address, lock, socket system and
     * prefix map.
     */
    static SocketStream getAddress(PrefixDispatcher dispatcher)
    {
        return dispatcher.address;
    }

    static Monitor getLock(PrefixDispatcher dispatcher)
    {
        return dispatcher.lock;
    }

    static SocketSystemCore getSocketSystem(PrefixDispatcher dispatcher)
    {
        return dispatcher.socketSystem;
    }

    static ObjectHashMap getPrefixMap(PrefixDispatcher dispatcher)
    {
        return dispatcher.prefixMap;
    }

    /**
     * Shuts the dispatcher down with code 40120 and returns finish's result.
     */
    static boolean isDropRequested(PrefixDispatcher dispatcher)
    {
        return dispatcher.shutdownWithCode(40120);
    }

    /**
     * Tears down and returns an empty array only when no prefix is registered; otherwise returns
     * null.
     */
    static AbstractConnectionHandler[] listenersOf(PrefixDispatcher dispatcher)
    {
        return dispatcher.getListeners(true);
    }

    private PrefixDispatcher(SocketContext context, SocketStream address)
    {
        // Schedules run on the component at once. pendingPrefixes starts null, so accept sends no
        // prefix reply.
        super(context.component);
        connection = null;
        prefixMap = new ObjectHashMap();
        lock = Monitor.monitorFor(this);
        pendingPrefixes = null;
        socketSystem = context.socketSystem;
        this.address = address;
        context.component.scheduleMT(this);
    }

    private Receiver connection;
    /**
     * Maps each Integer prefix to its AbstractConnectionHandler; guarded by lock.
     */
    final ObjectHashMap prefixMap;
    final Monitor lock;
    private ObjectHashMap pendingPrefixes;
    private final SocketSystemCore socketSystem;
    /**
     * Replaced by the listener's concrete source when it starts as a wildcard.
     */
    private SocketStream address;
}
