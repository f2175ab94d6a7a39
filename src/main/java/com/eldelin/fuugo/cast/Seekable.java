/*
 * Marker interface that enables seek bar reset and progress reporting in PlayerFragment.
 */
package com.eldelin.fuugo.cast;

public interface Seekable {
}
