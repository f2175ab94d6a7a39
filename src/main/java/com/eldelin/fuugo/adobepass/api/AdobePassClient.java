package com.eldelin.fuugo.adobepass.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.eldelin.fuugo.auth.api.Authorizer;

/**
 * A simple Adobe Pass client.
 */
public interface AdobePassClient
{
    /**
     * The permission that the login and navigate broadcasts are sent and received with, so that
     * only this app can make them open a login page.
     */
    public static final String LOGIN_PERMISSION = "com.eldelin.fuugo.adobepass.api.permission.LOGIN";

    /**
     * Starts the startup flow: initializes the AccessEnabler and sets the requestor.
     *
     * @param callback a callback to notify for specific events.
     */
    public void startFlow(Context ctx, AdobePassCallback callback);

    /**
     * Set the selected MVPD name.
     */
    public void selectMvpd(String name);

    /**
     * Launches the provided url.
     * <br>The url will be either a logout or a login url.
     *
     */
    public void launchMvpdLogin(Activity activity, int requestCode, String url);

    /**
     * Returns TRUE is the user is authenticated, FALSE otherwise.
     */
    public boolean isAuthenticated();

    /**
     * Returns the MVPD name or an empty string if not set.
     */
    public String getSelectedMvpd();

    /**
     * Display a list of mvpds.
     *
     * @param bundle the mvpds bundled as data.
     */
    public void launchMvpdPicker(Activity activity, Bundle bundle);

    /**
     * Returns an authorizer for this client.
     */
    public Authorizer getAuthorizer();

    /**
     * Logs out.
     */
    public void logout();

    /**
     * Aborts an mvpd selection.
     */
    public void abortMvpdSelection();

    /**
     * Checks authentication credentials.
     */
    public void checkAuthentication();

    /**
     * Starts the authentication flow.
     */
    public void startAuthNFlow();

    /**
     * Retrieves the authentication token.
     */
    public void retrieveAuthNToken();
}
