package com.eldelin.fuugo.auth.api;

/**
 * The authorization service layer.
 */
public interface Authorizer
{
    /**
     * Requests an authorization for the specified resource.
     *
     * @param resource the object that needs to authorized.
     * @param listener a listener to notify once a response is received.
     */
    public void authorize(Object resource, AuthListener listener);
}
