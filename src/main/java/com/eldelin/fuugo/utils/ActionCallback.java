/*
 * Single-method callback invoked when an action finishes.
 */
package com.eldelin.fuugo.utils;

public interface ActionCallback {
    
    void onDone();

}
