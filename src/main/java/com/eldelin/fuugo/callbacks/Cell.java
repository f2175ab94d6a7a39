/*
 * Exposes one displayed position's content, its selection and focus state, and a refresh call.
 */
package com.eldelin.fuugo.callbacks;

import com.eldelin.fuugo.model.Content;

public interface Cell {
    int getPosition();
    Content getContent();
    boolean isSelected();
    boolean isFocused();
    void refresh();
}
