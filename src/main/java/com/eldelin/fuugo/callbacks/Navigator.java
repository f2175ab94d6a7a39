/*
 * Holds contents and registers content observers; put records a content along with a source
 * object, while remove, contains, clear and isEmpty manage the held set.
 */
package com.eldelin.fuugo.callbacks;

import com.eldelin.fuugo.model.Content;

public interface Navigator {
    void clear();
    void addObserver(final ContentObserver o);
    boolean contains(final Content c);
    void put(final Content c, final Object source);
    boolean isEmpty();
    void removeObserver(final ContentObserver o);
    void remove(final Content c);
}
