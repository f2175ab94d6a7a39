/*
 * Share button listener for PlayerFragment2 that asks ShareHelper for share text for the gallery's
 * selected item and shows it through the callback's showDialog.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareHelper;

final class ShareChooserClickListener
    implements android.view.View.OnClickListener
{
    final PlayerFragment2 fragment;

    ShareChooserClickListener( PlayerFragment2 fragment1 )
    {
        fragment = fragment1;
    }

    @Override
    public final void onClick( View view )
    {
        // callback is set in onAttach, and clicks are ignored while it is null.
        if ( fragment.callback != null )
        {
            fragment.callback.showDialog(ShareHelper.getShareText(fragment.getActivity(), fragment.gallerySelector.getSelectedMediaItem()));
        }
    }
}
