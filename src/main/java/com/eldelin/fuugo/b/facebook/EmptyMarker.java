/*
 * Declares an empty final class with no members or behavior.
 */
package com.eldelin.fuugo.b.facebook;

public final class EmptyMarker {
}
