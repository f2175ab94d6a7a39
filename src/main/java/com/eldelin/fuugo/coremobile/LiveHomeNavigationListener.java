/*
 * Routes section navigation for LiveHomeActivity, forwarding each content callback to the matching
 * open or launch method of the activity in the same way HomeNavigationListener does for
 * HomeActivity.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.sections.SectionDataHandler;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

final class LiveHomeNavigationListener implements SectionDataHandler
{
    final LiveHomeActivity activity;


    LiveHomeNavigationListener(LiveHomeActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void loadConfig(PlayerConfig config, DataAddress address)
    {
        // The config and address are passed through unchanged.
        activity.openPlayer(config, address);
    }


    @Override
    public final void loadAddress(DataAddress address)
    {
        activity.openMovie(address, null);
    }


    @Override
    public final void removeAddress(DataAddress address)
    {
        // removeAddress leads to the episodic picker, with null as the second argument, as in
        // HomeNavigationListener.
        activity.openEpisodicPicker(address, null);
    }

    @Override
    public final void selectItem(Content item)
    {
        activity.launchApplication(item);
    }


    @Override
    public final void removeItem(Content item)
    {
        activity.openWebView(item);
    }


    @Override
    public final void addAddress(DataAddress address)
    {
        activity.openContentPicker(address);
    }
    
    
    @Override
    public final void refreshAddress(DataAddress address)
    {
        // refreshAddress opens the product screen for the address.
        activity.openProduct(address);
    }

    @Override
    public final void selectPage(final int index)
    {

    }

    @Override
    public final Vector<Page> getItems()
    {
        return null;
    }

}
