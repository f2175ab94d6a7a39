package com.eldelin.fuugo.auth.api;

/**
 * An object that is authorizable. An authorizable object has an 'id' and is aggregated to an 'auth' id.
 */
public final class Authorizable {

    /**
     * Both fields are public and final, so the pair cannot change after construction.
     */
    public final Object object;
    public final String authId;

    /**
     * Default constructor.
     * 
     * @param object
     *            the resource object
     * 
     * @param authId
     *            the authorization id
     */
    public Authorizable(Object object, String authId) {
        this.object = object;
        this.authId = authId;
    }

    @Override
    public final String toString() {
        // Throws a NullPointerException when object is null, since toString is called on it
        // directly.
        return "Authorizable@object=" + object.toString() + ", authId=" + authId;
    }
}
