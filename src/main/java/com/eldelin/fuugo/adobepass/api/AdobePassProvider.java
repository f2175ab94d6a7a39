package com.eldelin.fuugo.adobepass.api;

/**
 * Defines an Adobe Pass service provider.
 */
public interface AdobePassProvider
{
    /**
     * Return the client.
     */
    public AdobePassClient getClient();
}
