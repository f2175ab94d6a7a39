/*
 * Stand-in for the Cast Companion Library (com.google.sample.castcompanionlibrary.cast.exceptions.CastException):
 * a cast call the receiver refused.
 */
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class CastException extends Exception {

    public CastException() {
    }

    public CastException(String message) {
        super(message);
    }
}
