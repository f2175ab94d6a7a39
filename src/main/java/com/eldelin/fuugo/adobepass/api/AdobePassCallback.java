package com.eldelin.fuugo.adobepass.api;

import android.os.Bundle;

/**
 * An Adobe Pass callback.
 */
public interface AdobePassCallback
{
    /**
     * AdobePass asks for a list of mvpds to be presented to the user for
     * selection.
     *<br>
     * The client application is responsible to respond back with the selected
     * mvpd.
     *
     * @param bundle the mvpds as provided by adobe.
     */
    public void showMvpdList(Bundle bundle);

    /**
     * The url can either be a logout or a login url and is used to start the
     * result loading a web ui.
     */
    public void openUrl(String url);

    /**
     * The client initialization has failed.
     */
    public void onRequestorFailed();

    /**
     * The client is initialized and ready for use.
     */
    public void onRequestorReady();

    /**
     * An authentication is required.
     */
    public void onAuthRequired();

    /**
     * An authentication was successfull.
     */
    public void onAuthenticated();
}
