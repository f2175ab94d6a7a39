/*
 * Control surface for a section-backed item gallery: callers set a section and listeners, start
 * it, then show, hide, focus or animate it and read the selected item.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.animation.Animation;

import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.sections.Section;

@Deprecated
public interface PlayerControls
{

    public abstract void clearFocus();

    /**
     * Loads and shows the section's items.
     */
    public abstract void start();

    public abstract void startAnimation2( Animation animation );

    public abstract void showControls();

    public abstract void hideControls();

    @Deprecated
    public abstract Content getSelectedMediaItem();

    @Deprecated
    public abstract void setCallbackDuringFling( boolean flag );

    public abstract void setFocusToItem( Content d );

    @Deprecated
    public abstract void setMediaItemFocusListener( ItemChangeListener itemunfocuslistener );

    public abstract void setMediaItemSelectionListener( MediaItemSelectionListener mediaitemselectionlistener );

    /**
     * start is documented to load the section's items, so a section must be set before start is
     * called.
     */
    public abstract void setSection( Section section );

    public abstract void setVisible( boolean flag );
}
