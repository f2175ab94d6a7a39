/*
 * Stand-in for the Cast Companion Library (com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException):
 * a cast call made while no cast device is connected.
 */
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {

    public NoConnectionException() {
    }

    public NoConnectionException(String message) {
        super(message);
    }
}
