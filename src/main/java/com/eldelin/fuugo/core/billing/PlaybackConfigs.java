package com.eldelin.fuugo.core.billing;

import android.util.Base64;

/**
 * Base64 decoding of the store's public key and purchase signatures.
 */
final class PlaybackConfigs {

    static byte[] decode(String text) throws DecodingException {
        try {
            // Android's Base64 throws IllegalArgumentException on bad input. It is wrapped as the
            // checked DecodingException.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodingException(e);
        }
    }
}
