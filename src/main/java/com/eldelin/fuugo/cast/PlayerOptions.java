/*
 * Player settings read by PlayerFragment, where uiMode and actionBarMode switch behavior on the
 * values 1 and 2.
 */
package com.eldelin.fuugo.cast;

public abstract class PlayerOptions {

    public boolean autoHide = false;
    int uiMode = 0;
    int actionBarMode = 0;
    public boolean showControls = true;

    public abstract PlayerView bindView(PlayerView view);

    public abstract PlayerOptions copy();
}
