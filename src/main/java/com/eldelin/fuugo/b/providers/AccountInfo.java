/*
 * Exposes name, long expiry, getId2 and token values; ItemsListener receives these.
 */
package com.eldelin.fuugo.b.providers;

public interface AccountInfo {
    public String getName();

    public long getExpiry();

    public String getId2();

    public String getToken();
}
