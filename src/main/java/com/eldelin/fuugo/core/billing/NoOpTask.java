/*
 * Runnable whose run does nothing; it only keeps the client and list passed to it.
 */
package com.eldelin.fuugo.core.billing;

import java.util.List;

final class NoOpTask implements Runnable {
    final BillingClient owner;
    final List items;

    NoOpTask(BillingClient owner,
            List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        // Does nothing.
    }
}
