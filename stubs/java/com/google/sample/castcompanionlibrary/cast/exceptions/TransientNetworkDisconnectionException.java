/*
 * Stand-in for the Cast Companion Library (com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException):
 * a cast call made while the connection to the device is suspended.
 */
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {

    public TransientNetworkDisconnectionException() {
    }

    public TransientNetworkDisconnectionException(String message) {
        super(message);
    }
}
