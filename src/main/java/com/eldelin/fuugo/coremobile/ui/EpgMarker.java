/*
 * Declares EpgMarker, an empty interface with no members to implement.
 */
package com.eldelin.fuugo.coremobile.ui;

public interface EpgMarker
{
}
