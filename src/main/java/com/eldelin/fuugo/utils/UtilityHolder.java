package com.eldelin.fuugo.utils;

/**
 * Holds no members.
 */
public final class UtilityHolder {
}
