/*
 * Wraps a java.nio Selector: select blocks until keys are ready or a wakeup arrives, then returns
 * the attachments of the selected keys. A closed flag makes dispose close the selector only once
 * and turns later selects into ProtocolException. A selector failure during select disposes the
 * handle before the error propagates.
 */
package app.net;

import app.collect.RingBuffer;
import app.collect.ValueCollection;
import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

public final class NioSelectorHandler extends SelectorHandle
{
    private boolean closed;
    /**
     * True only while select is inside Selector.select, so dispose can wake a thread blocked there
     * before closing.
     */
    private boolean wakeupPending;
    final Selector selector;

    @Override
    public final void dispose()
    {
        try {
            if (!closed) {
                closed = true;
                if (wakeupPending) {
                    selector.wakeup();
                }
                selector.close();
            }
        } catch (IOException e) {
            Log2.log("When closing selector: " + e, null, 138, "nio");
        }
    }

    @Override
    public final ValueCollection select() throws IOException
    {
        try {
            if (closed) {
                throw new ProtocolException();
            } else {
                try {
                    wakeupPending = true;
                    // A timeout of 0 blocks with no time limit until a key is ready or wakeup is
                    // called.
                    selector.select(0L);
                    // Checked again because dispose may have run while this thread was blocked.
                    if (closed) {
                        throw new ProtocolException();
                    }
                } finally {
                    wakeupPending = false;
                }

                Set<SelectionKey> keys = selector.selectedKeys();
                if (keys == null) {
                    Log2.log("selectedKeys is null!", 138, "nio");
                    throw new IOException("Selected keys are null");
                } else {
                    // Replace each selected key by its attachment
                    Object[] attachments = keys.toArray();
                    for (int i = 0; i < attachments.length; i++) {
                        // Three ready keys with attachments A, B and C give a buffer holding A, B
                        // and C in the set's iteration order.
                        attachments[i] = ((SelectionKey)attachments[i]).attachment();
                    }

                    // The Selector never removes keys from the selected set by itself; clearing
                    // the set stops the next select from reporting the same keys again.
                    keys.clear();
                    return new RingBuffer(attachments);
                }
            }
        } catch (IOException e) {
            dispose();
            throw e;
        } catch (ClosedSelectorException e) {
            dispose();
            throw new ProtocolException();
        }
    }

    @Override
    public final SelectorHandle wakeup()
    {
        if (!closed) {
            selector.wakeup();
        }

        return this;
    }

    NioSelectorHandler(SocketFactory context, Selector selector) {
        super(context);
        closed = false;
        wakeupPending = false;
        this.selector = selector;
    }
}
