/*
 * Item-change listener tied to a PlayerFragment whose onItemChanged has an empty body, so item
 * changes are accepted and ignored; the stored presenter is not read here.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;
import com.eldelin.fuugo.model.Content;

final class NoOpSelectionListener
    implements ItemChangeListener
{
    final PlayerFragment presenter;

    NoOpSelectionListener( PlayerFragment playerfragment )
    {
        presenter = playerfragment;
    }

    @Override
    public final void onItemChanged( Content content )
    {
    }
}
