/*
 * PushMessageHandler with no messages: canShow and hasMessage return false, show ignores its
 * argument, and getMessageFor, getNextMessage and getCurrentMessage all return null, which callers
 * have to handle.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.core.subscription.PushMessageHandler;
import com.eldelin.fuugo.core.subscription.SimplePushMessage;
import com.eldelin.fuugo.model.Content;

public final class NullPushNotifier implements PushMessageHandler {

    @Override
    public final String toString() {
        return "SimplePushNotifier@Void";
    }

    @Override
    public final boolean canShow(final Content subject) {
        return false;
    }

    @Override
    public final SimplePushMessage getMessageFor(final Content subject) {
        return null;
    }

    @Override
    public final SimplePushMessage getNextMessage() {
        return null;
    }

    @Override
    public final void show(final SimplePushMessage msg) {
        // no op
    }

    @Override
    public final boolean hasMessage() {
        return false;
    }

    @Override
    public final SimplePushMessage getCurrentMessage() {
        return null;
    }
}
