/*
 * Opens a detail dialog for a tapped timetable cell, shown in the page's child fragment manager
 * under a fixed tag.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Scheduled;

final class EpgItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final EpgPage page;

    EpgItemClickListener(EpgPage epgpage)
    {
        page = epgpage;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // position indexes column.channels, the same vector given to the grid adapter in onStart
        // or onPageLoaded; items that are not Scheduled, or that carry the hidden flag, are
        // ignored.
        Content item = page.column.channels.get(position);
        if(item instanceof Scheduled && !((Scheduled)item).isHiddenFlag())
        {
            DetailArgs args = new DetailArgs(item);
            DetailDialog dialog = DetailDialog.newInstance(args);
            FragmentManager fragmentManager = page.getChildFragmentManager();
            String tag = "com.eldelin.fuugo.core.tag.media.item.info";
            dialog.show(fragmentManager, tag);
        }
    }
}
