/*
 * Empty final class; it declares no members.
 */
package com.eldelin.fuugo.player.res;

public final class ReservedResourceIds {
}
