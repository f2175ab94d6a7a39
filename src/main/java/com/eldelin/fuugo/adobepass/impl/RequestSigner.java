/*
 * Produces a Base64 text signature of a string by hashing its bytes with SHA-256 and signing them
 * with RSA, using the private key from the held key provider. Any exception from key lookup,
 * signing or encoding is rethrown as AccessEnablerException.
 */
package com.eldelin.fuugo.adobepass.impl;

import com.adobe.adobepass.accessenabler.api.AccessEnablerException;
import com.eldelin.fuugo.adobepass.crypto.ByteEncoder;
import com.eldelin.fuugo.adobepass.crypto.Pkcs12KeyProvider;
import com.eldelin.fuugo.adobepass.crypto.PrivateKeyProvider;

import java.security.Signature;

/**
 * Signs strings with SHA256WithRSA using the provided private key.
 */
public final class RequestSigner {

    protected PrivateKeyProvider keyProvider = null;

    public RequestSigner(Pkcs12KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    /**
     * getBytes() converts the input with the platform default charset, so the verifying side must
     * hash the same bytes. A null input throws inside the try block and also comes out as
     * AccessEnablerException.
     */
    public final String sign(String input) throws AccessEnablerException {
        String signature = "";

        try {
            Signature rsaSigner = Signature.getInstance("SHA256WithRSA");

            rsaSigner.initSign(keyProvider.getPrivateKey());
            rsaSigner.update(input.getBytes());

            byte[] signatureBytes = rsaSigner.sign();
            signature = ByteEncoder.encodeBase64(signatureBytes);
        } catch (Exception e) {
            e.toString();
            throw new AccessEnablerException();
        }
        return signature;
    }
}
