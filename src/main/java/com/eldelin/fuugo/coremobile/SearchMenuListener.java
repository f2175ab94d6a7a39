/*
 * Listener for the search menu action. Both callbacks return false, which asks the framework to
 * suppress expanding and collapsing the action view. A collapse attempt runs the activity's back
 * handling instead.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class SearchMenuListener implements MenuItemCompat.OnActionExpandListener
{
    final SearchActivity activity;

    SearchMenuListener(final SearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionExpand(final MenuItem item)
    {
        return false;
    }

    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem item)
    {
        activity.onBackPressed();

        return false;
    }


}
