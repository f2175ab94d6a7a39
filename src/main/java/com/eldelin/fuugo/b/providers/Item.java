/*
 * Pairs a title string with an Object payload; SocialProvider.login takes one.
 */
package com.eldelin.fuugo.b.providers;

public interface Item {
    String getTitle();

    Object getPayload();
}
