/*
 * Item-change listener bound to a PlayerActivity2. onItemChanged takes no action, so section item
 * changes leave the player as it is.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;

final class PlayerActivity2SectionCallback implements ItemChangeListener
{
    final PlayerActivity2 activity;

    PlayerActivity2SectionCallback(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemChanged(Content content)
    {
    }
}
