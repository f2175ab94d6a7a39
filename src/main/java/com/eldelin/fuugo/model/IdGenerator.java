/*
 * Hands out integer ids from one static counter shared across the process.
 */
package com.eldelin.fuugo.model;

public class IdGenerator {
    private static int lastId = 0;

    /**
     * Pre-increments the counter, so the first call returns 1 and each later call returns one
     * more.
     */
    public static int nextId() {
        return ++IdGenerator.lastId;
    }

}
