/*
 * Receives a boolean result, alone or with an Item; SocialProvider's setCallback and login take
 * it.
 */
package com.eldelin.fuugo.b.providers;

public interface SessionCallback {
    void onResult(boolean terminated);

    void onResultWithItem(boolean terminated, Item item);
}
