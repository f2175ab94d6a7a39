/*
 * Curtain that is not inflated from a layout: it builds a bare placeholder view in code and
 * implements every curtain call as a no-op. It reports itself neither interactive nor sticky, and
 * getView always returns the same placeholder.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;

public final class EmptyCurtainView implements CurtainView {

    private final View placeholder;

    /**
     * PlayerControl creates one for the empty curtain tab.
     */
    public EmptyCurtainView(Context context) {
        // Match-parent on both axes lets the blank view take the whole area of the container it is
        // added to.
        placeholder = new View(context);
        placeholder.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final View getView() {
        return placeholder;
    }

    @Override
    public final void activate() {
    }

    @Override
    public final void deactivate() {
    }

    @Override
    public final void bindProgramInfo(final MediaItem programInfo) {
    }

    @Override
    public final void bindMediaItem(final Content item) {
    }

    @Override
    public final boolean isInteractive() {
        // False marks this panel as non-interactive, unlike the other curtain views shown here,
        // which all return true.
        return false;
    }

    @Override
    public final boolean isSticky() {
        return false;
    }

    @Override
    public final void setCurtainEventListener(final CurtainListener listener) {
    }

    @Override
    public final void reset() {
    }
}
