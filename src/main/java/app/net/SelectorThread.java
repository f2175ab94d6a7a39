/*
 * Runs the select loop for a TcpSelector. Each pass takes the deferred tasks, selects, and hands
 * the tasks to the component thread. On ready channels it schedules the factory itself and waits
 * on pendingQueue before selecting again. getContextName replaces the selector and re-registers
 * every operation in keyQueue; it runs at start, after a select failure and after 1000 empty
 * selects. The factory's monitor guards selectorHandle, delayedHandle, deferredTasks and keyQueue.
 * On exit the selector is disposed and a BroadcastTask carries the final status.
 */
package app.net;

import app.collect.Cursor;

import java.io.IOException;

public final class SelectorThread extends OctoThread2 {

    final TcpSelector factory;

    SelectorThread(TcpSelector factory) {
        super(factory.component.name + ":select", (byte)0);
        this.factory = factory;
    }

    @Override
    public final void stop() {
        Log2.log(
                "Select thread started for factory " + factory.bufferPool,
                15,
                "TcpSel");
        // FAILURE remains only if an unchecked exception leaves the try; every return sets its own
        // status.
        RunnableSpec object = ConnectStatuses.FAILURE;
        try {
        boolean ok = getContextName();
        if (!ok) {
            factory.closing = true;
            object = TcpSelector.getFatalProblem();
            return;
        }
        while (true) {
            // Both counters restart after each dispatched batch, when the inner loop breaks.
            int spins = 0;
            int selectFailures = 0;
            while (true) {
                if (!factory.isRunning()) {
                    object = Results.SUCCESS;
                    return;
                }
                RunnableQueue task = null;
                // The batch is taken and cleared under the monitor, so it is not scheduled twice.
                synchronized (factory.monitor) {
                    task = factory.deferredTasks;
                    if (task != null) {
                        factory.selectorHandle.wakeup();
                        factory.deferredTasks = null;
                    }
                }
                try {
                    factory.channelSet = factory.selectorHandle.select();
                }
                catch (IOException ex) {
                    // A failure after the factory stopped running counts as a normal exit with
                    // SUCCESS.
                    if (factory.isRunning()) {
                        Log2.log(
                                ex,
                                "Select failed for " + factory.selectorHandle + ": ",
                                138,
                                "TcpSel");
                        if (task != null) {
                            factory.component.scheduleMT(task);
                        }
                        selectFailures++;
                        // selectFailures counts failures with no successful select between them;
                        // five end the thread, and fewer retry with a new selector.
                        if (selectFailures >= 5) {
                            Log2.log(
                                    selectFailures
                                            + " consecutive selector failures. Give up!",
                                    10,
                                    "TcpSel");
                            factory.closing = true;
                            object = TcpSelector.getFatalProblem();
                            return;
                        }
                        boolean error = getContextName();
                        if (error) {
                            continue;
                        }
                        factory.closing = true;
                        object = TcpSelector.getFatalProblem();
                        return;
                    }
                    object = Results.SUCCESS;
                    return;
                }
                if (task != null) {
                    factory.component.scheduleMT(task);
                }
                // 1000 empty selects in a row trigger selector recreation; a successful recreation
                // resets both counters.
                if (factory.channelSet.size() == 0) {
                    spins++;
                    if (spins >= 1000) {
                        Log2.log(
                                "Selector is probably spinning. Recreate it as workaround for jdk bug",
                                10,
                                "TcpSel");
                        if (getContextName()) {
                            spins = 0;
                            selectFailures = 0;
                            continue;
                        }
                        factory.closing = true;
                        object = TcpSelector.getFatalProblem();
                        return;
                    }
                    selectFailures = 0;
                    continue;
                }
                // A refused dispatch (the component has shut down) ends the thread with SUCCESS.
                if (factory.component.scheduleMT(factory)) {
                    // Waits on pendingQueue before looping back to select, which would replace
                    // factory.channelSet.
                    factory.pendingQueue.await();
                    // Start over with fresh counters.
                    break;
                }
                object = Results.SUCCESS;
                return;
            }
        }
        }
        finally {
            SelectableOperation[] array;
            // Registered operations are copied, under the monitor, only for the fatal status;
            // otherwise an empty array is broadcast.
            if (object == TcpSelector.getFatalProblem()) {
                synchronized (factory.monitor) {
                    array = new SelectableOperation[factory.keyQueue.map.size];
                    factory.keyQueue.copyInto(array);
                }
            } else {
                array = new SelectableOperation[0];
            }
            if (factory.selectorHandle != null) {
                factory.selectorHandle.dispose();
            }
            factory.component.scheduleMT(new BroadcastTask(this, array, object));
            Log2.log(
                    "" + factory + ": select thread exits with status "
                    + factory.statusText(), 15, "TcpSel");
        }
    }

    /**
     * Returns false only when openSelector throws. The old selector is disposed first and the new
     * one opened outside the lock, so selectorHandle is null in between.
     */
    private boolean getContextName() {
        SelectorHandle selector;
        synchronized (factory.monitor) {
            if (factory.selectorHandle != null) {
                factory.selectorHandle.dispose();
                factory.selectorHandle = null;
            }
            factory.delayedHandle = null;
        }
        try {
            selector = factory.bufferPool.openSelector();
        } catch (IOException ex) {
            Log2.log(ex, "Could not create new selector!", 5, "TcpSel");
            return false;
        }
        synchronized (factory.monitor) {
            factory.selectorHandle = selector;
            // Each operation's old selection is disposed and its channel reopened. A null result
            // leaves the operation without a selection; otherwise the operation is attached and
            // its interestOps reapplied.
            for (Cursor keys = factory.keyQueue.iterator(); keys.hasNext();) {
                SelectableOperation socket = (SelectableOperation) keys.next();
                AbstractWriter io = socket.selection;
                if (io != null) {
                    io.dispose();
                }
                io = socket.channel.open(socket.selector.selectorHandle);
                socket.selection = io;
                if (io != null) {
                    io.attachment = socket;
                    io.setWriteSize(socket.interestOps);
                }
            }
        }
        // SelectorCloseTask publishes this selector as delayedHandle later, only if it is still
        // the current one.
        factory.component.scheduleMT(new SelectorCloseTask(this, selector));
        return true;
    }

    static TcpSelector getFactory(SelectorThread selectorThread) {
        return selectorThread.factory;
    }
}
