/*
 * Enum of player kinds, where declaration order fixes each ordinal() value.
 */
package com.eldelin.fuugo.playability;

public enum PlayerType {
    NOT_PLAYABLE,
    YOUTUBE,
    MEDIA_PLAYER,
    PRIRONO_MEDIA_PLAYER
}
