/*
 * Single-method callback that SeekRetryCallback implements and PlayerHost.requestSeek receives.
 */
package com.eldelin.fuugo.cast;

public interface ActionCallback {
    void onAction();
}
