package com.eldelin.fuugo.auth.api;

/**
 * A listener for the authorization request.
 */
public interface AuthListener {

    /**
     * When an authorization status is ready.
     */
    void notifyStatus(AuthorizationState status);

    /**
     * When an authorization token is ready.
     */
    void notifyToken(String token);

    /**
     * When the authorization generated an error message.
     */
    void notifyError(String errorCode, String errorMsg);
}
