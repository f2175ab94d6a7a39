/*
 * Receives an Authorizer's outcome: cancelled, an authorized flag, or error.
 */
package com.eldelin.fuugo.core.auth;

public interface AuthListener {
    void onCancelled();
    void onAuthorized(boolean authorized);
    void onError();
}
