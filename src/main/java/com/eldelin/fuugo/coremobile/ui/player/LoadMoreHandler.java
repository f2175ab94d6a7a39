/*
 * Load-more callback for PlayerFragment2's gallery; each request only calls isScrollableRight on
 * the fragment's callback, which must be attached by then.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;

final class LoadMoreHandler implements LoadMoreCallback
{
    final PlayerFragment2 fragment;

    LoadMoreHandler( PlayerFragment2 fragment1 )
    {
        fragment = fragment1;
    }

    @Override
    public final void loadMore()
    {
        fragment.callback.isScrollableRight();
    }
}
