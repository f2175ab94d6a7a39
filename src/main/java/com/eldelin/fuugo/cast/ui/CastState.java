package com.eldelin.fuugo.cast.ui;

/**
 * States of the remote player as RemotePlayerControls.getSourceType reports them. CONNECTED is a
 * connected receiver with nothing playing, the one state in which it takes a new stream.
 */
public final class CastState {

    public static final int IDLE = 0;

    public static final int PLAYING = 1;

    public static final int PAUSED = 2;

    public static final int BUFFERING = 3;

    /**
     * This is an alias of IDLE, not a fifth value, so a switch cannot list both as cases.
     */
    public static final int CONNECTED = IDLE;
}
