/*
 * Base for selector wrappers bound to a socket factory, with abstract select, wakeup and dispose
 * operations.
 */
package app.net;

import app.collect.ValueCollection;
import java.io.IOException;

public abstract class SelectorHandle extends ResourceBase implements Disposable
{
    protected final SocketFactory context;

    protected SelectorHandle(SocketFactory context)
    {
        this.context = context;
    }

    public abstract ValueCollection select() throws IOException;

    @Override
    public abstract void dispose();

    public abstract SelectorHandle wakeup();
}
