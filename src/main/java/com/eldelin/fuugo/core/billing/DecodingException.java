package com.eldelin.fuugo.core.billing;

/**
 * Thrown for a text that is not valid Base64.
 */
final class DecodingException extends Exception {
    /**
     * The decoder's exception is kept as the cause.
     */
    DecodingException(Throwable cause) {
        super(cause);
    }
}
