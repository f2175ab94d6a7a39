/*
 * Handles a click on a column header by setting LIVESTREAM_SELECTED and the header's item on the
 * page's shared callback. Both are set before onSelectionMade, so that method can read them.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.View;

import com.eldelin.fuugo.model.Content;

final class EpgHeaderClickListener implements View.OnClickListener
{
    final EpgPage page;
    final Content item;

    EpgHeaderClickListener(EpgPage epgpage, Content media)
    {
        page = epgpage;
        item = media;
    }

    @Override
    public final void onClick(View view)
    {
        page.callback.dismissReason = DismissReason.LIVESTREAM_SELECTED;
        page.callback.selectedItem = item;
        page.callback.onSelectionMade();
    }
}
