/*
 * Lists the outcomes an Authorizer reports to its AuthListener; the shown code produces only
 * ERROR, SUBSCRIBED and SUBSCRIPTION_REQUIRED.
 */
package com.eldelin.fuugo.auth.api;

/**
 * A type of authorization.
 */
public enum AuthorizationState {

    ERROR,

    FREE,

    SUBSCRIBED,

    SUBSCRIPTION_REQUIRED,

    TRIAL_PERIOD_HAS_EXPIRED,

    @Deprecated
    INVALID_USER,
    
    /**
     * Responses from age verification.
     */
    AGE_VERIFICATION_PASS,
    AGE_VERIFICATION_REQUIRED,
    AGE_VERIFICATION_BLOCKED,
    AGE_VERIFICATION_RESTRICTED,
    AGE_VERIFICATION_UNKNOWN_AGE,

    GEO_BLOCKED,

    APP_UPDATE_REQUIRED;
}
