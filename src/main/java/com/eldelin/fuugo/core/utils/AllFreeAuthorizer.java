/*
 * Authorizer that grants everything: each authorize call reports FREE to the listener at once,
 * without looking at the item.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.auth.api.Authorizer;

public final class AllFreeAuthorizer implements Authorizer {
    @Override
    public final String toString() {
        return "Authorizer@AllFree";
    }

    @Override
    public final void authorize(final Object item, final AuthListener listener) {
        // The item is ignored, but a null listener throws NullPointerException here.
        listener.notifyStatus(AuthorizationState.FREE);
    }
}
