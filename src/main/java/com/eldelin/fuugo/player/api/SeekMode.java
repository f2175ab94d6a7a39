/*
 * Seek modes a PlayerParams can carry; NATIVE is its default.
 */
package com.eldelin.fuugo.player.api;

public enum SeekMode {
    NOT_SEEKABLE,
    NATIVE,
    BACKEND
}
