package com.eldelin.fuugo.adobepass.crypto;

import android.util.Base64;

/**
 * Byte encoder.
 */
public final class ByteEncoder {

    /**
     * Encodes the provided byte array as base64.
     * 
     * @param data
     *            the byte array to encode
     * 
     * @return base64 representation of the provided byte array. The returned
     *         data is not URL safe, it can contain + and / characters.
     */
    public static String encodeBase64(byte[] data) {
        String encoded;

        // Stays null for null input or a failed encoding, so callers must handle a null result.
        encoded = null;

        if (null != data) {
            try {
                encoded = new String(Base64.encode(data, Base64.DEFAULT));

            } catch (Exception exc) {
                // The exception is swallowed and the null result is the only signal of failure.
                exc.getMessage();
            }
        }

        return encoded;
    }
}
