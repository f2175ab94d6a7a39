/*
 * An empty public final class with no members or behavior.
 */
package com.eldelin.fuugo.coremobile;

public final class ReservedPlaceholder {}
