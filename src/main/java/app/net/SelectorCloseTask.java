package app.net;

/**
 * Hands a newly created selector over as the factory's delayed handle, if it
 * is still the factory's current selector, and wakes it up.
 */
public final class SelectorCloseTask implements Runnable {

    final SelectorThread selectThread;
    private final SelectorHandle selector;

    /**
     * The selector must be the one created by the same selector thread's rebuild.
     */
    SelectorCloseTask(SelectorThread selectThread, SelectorHandle selector) {
        this.selectThread = selectThread;
        this.selector = selector;
    }

    @Override
    public final void run() {
        synchronized (SelectorThread.getFactory(selectThread).monitor) {
            // A newer rebuild may have replaced this selector before the task ran.
            if (SelectorThread.getFactory(selectThread).selectorHandle != selector) {
                // The selector has been replaced in the meantime.
                return;
            }
            SelectorThread.getFactory(selectThread).delayedHandle = selector;
        }
        // The wakeup happens outside the lock, so the selector thread is not blocked while being
        // woken.
        selector.wakeup();
    }
}
