/*
 * Declares an empty public final class with no fields or methods.
 */
package com.eldelin.fuugo.twitter;

public final class Placeholder {
}
