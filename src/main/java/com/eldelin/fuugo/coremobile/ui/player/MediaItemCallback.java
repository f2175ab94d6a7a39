/*
 * Callback through which a chosen content item is reported; QualityButtons holds one, and its
 * quality listeners call it after setting the stream type.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.model.Content;

public interface MediaItemCallback
{
    public abstract void onMediaItemChosen( Content d );
}
