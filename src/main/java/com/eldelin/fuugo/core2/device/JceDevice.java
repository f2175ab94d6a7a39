package com.eldelin.fuugo.core2.device;

import com.eldelin.fuugo.homescreen.listener.LoadListener;
import com.eldelin.fuugo.homescreen.listener.LoadNotifier;

/**
 * Forwards every notification to the single {@link LoadListener} registered through
 * {@link #addListener(LoadListener)}, passing itself as the source.
 */
public final class JceDevice implements LoadNotifier {

    private LoadListener listener;

    /**
     * @return a "<tt>Jce@Dev</tt>" formatted string.
     */
    @Override
    public String toString() {
        return "Jce@Dev";
    }


    @Override
    public void clearListeners() {
        // Every method here dereferences the listener, so calling any of them before addListener
        // throws a NullPointerException.
        listener.onLoadStarted(this);
    }

    @Override
    public void addListener(LoadListener listener) {
        // Replaces any earlier listener, because only one is ever held.
        this.listener = listener;
    }

    @Override
    public void notifyStart() {
        listener.onLoadFinished(this);
    }

    @Override
    public void notifyFinish() {
        listener.onLoadFailed(this);
    }

    @Override
    public void notifyError() {
        listener.onLoadCancelled(this);
    }

    @Override
    public void notifyCancel() {
        listener.onLoadProgress(this);
    }
}
