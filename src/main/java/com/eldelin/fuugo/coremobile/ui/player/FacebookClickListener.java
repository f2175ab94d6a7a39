/*
 * Share button listener for PlayerFragment2 that asks ShareHelper for a share URL for the
 * gallery's selected item and passes that URL to openLink on the fragment's callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareHelper;

final class FacebookClickListener
    implements android.view.View.OnClickListener
{
    final PlayerFragment2 fragment;

    FacebookClickListener( PlayerFragment2 fragment1 )
    {
        fragment = fragment1;
    }

    @Override
    public final void onClick( View view )
    {
        // callback is set in onAttach, and clicks are ignored while it is null.
        if ( fragment.callback != null )
        {
            fragment.callback.openLink(ShareHelper.getShareUrl(fragment.getActivity(), fragment.gallerySelector.getSelectedMediaItem()));
        }
    }
}
