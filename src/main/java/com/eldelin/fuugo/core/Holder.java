/*
 * Empty final class with no members; it holds no state and has no behaviour.
 */
package com.eldelin.fuugo.core;

public final class Holder {}
