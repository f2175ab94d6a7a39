/*
 * Receives login outcomes; LoginCallback calls it on the fragment's hosting activity.
 */
package com.eldelin.fuugo.b.fragments;

public interface LoginListener {
    void onLoginSuccess(String username);

    void onLoginCancelled();
}
