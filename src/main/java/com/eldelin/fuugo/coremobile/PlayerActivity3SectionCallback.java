/*
 * Item-change listener bound to a PlayerActivity3. onItemChanged takes no action, so section item
 * changes leave the player as it is.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;

final class PlayerActivity3SectionCallback implements ItemChangeListener
{
    final PlayerActivity3 activity;

    PlayerActivity3SectionCallback(PlayerActivity3 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemChanged(Content content)
    {
    }
}
