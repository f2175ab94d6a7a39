/*
 * Checks authorization for a Context and reports through AuthListener.
 */
package com.eldelin.fuugo.core.auth;

import android.content.Context;

public interface Authorizer {
    public void authorize(Context context, AuthListener callback);
}
