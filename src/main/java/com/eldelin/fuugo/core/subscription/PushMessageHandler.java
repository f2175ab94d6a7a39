/*
 * Contract for picking and showing SimplePushMessage items: next, current or per-content lookup, a
 * per-content permission check, and display.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.model.Content;

/**
 * Handles push messages shown for content items.
 */
public interface PushMessageHandler {

    SimplePushMessage getNextMessage();
    SimplePushMessage getCurrentMessage();

    boolean canShow(Content content);
    void show(SimplePushMessage msg);

    boolean hasMessage();
    SimplePushMessage getMessageFor(Content container);

}
