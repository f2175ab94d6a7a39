/*
 * Share button listener for PlayerFragment2 that asks ShareHelper for share text for the gallery's
 * selected item and passes it to the callback's showToast.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareHelper;

final class TwitterClickListener
    implements android.view.View.OnClickListener
{
    final PlayerFragment2 fragment;

    TwitterClickListener( PlayerFragment2 fragment1 )
    {
        fragment = fragment1;
    }

    @Override
    public final void onClick( View view )
    {
        // callback is set in onAttach, and clicks are ignored while it is null.
        if ( fragment.callback != null )
        {
            fragment.callback.showToast(ShareHelper.getShareText(fragment.getActivity(), fragment.gallerySelector.getSelectedMediaItem()));
        }
    }
}
