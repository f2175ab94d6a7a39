package com.eldelin.fuugo.adobepass.crypto;

import java.security.PrivateKey;

/**
 * Provides a private key.
 */
public interface PrivateKeyProvider {

    /**
     * Retrieves the private key.
     */
    public PrivateKey getPrivateKey();
}
