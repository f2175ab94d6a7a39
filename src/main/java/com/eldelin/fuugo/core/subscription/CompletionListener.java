/*
 * Notified after a tracker commit finishes or is skipped, whatever its outcome.
 */
package com.eldelin.fuugo.core.subscription;

public interface CompletionListener {
    void onComplete();
}
