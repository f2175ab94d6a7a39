/*
 * Navigator that stores nothing: put, remove, clear and both observer methods do nothing, isEmpty
 * always returns true and contains always returns false, so no observer is ever kept or notified.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;

/**
 * Loader that never holds anything to load.
 */
public final class NoOpLoader implements Navigator {
    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final void put(final Content item, final Object task) {

    }

    @Override
    public final void remove(final Content key) {

    }

    @Override
    public final void clear() {

    }

    @Override
    public final void addObserver(final ContentObserver observer) {

    }

    @Override
    public final void removeObserver(final ContentObserver observer) {

    }

    @Override
    public final boolean contains(final Content subject) {
        return false;
    }
}
