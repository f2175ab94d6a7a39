/*
 * Contract each curtain panel implements: it exposes its view, is switched on and off by activate
 * and deactivate, receives bound data, and reports selections or close requests to a listener.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.View;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;

@Deprecated
public interface CurtainView {

    public View getView();

    public void activate();

    public void deactivate();

    public void bindProgramInfo(MediaItem programInfo);

    public void bindMediaItem(Content item);

    public boolean isInteractive();

    @Deprecated
    public boolean isSticky();

    public void setCurtainEventListener(CurtainListener listener);

    public void reset();
}
