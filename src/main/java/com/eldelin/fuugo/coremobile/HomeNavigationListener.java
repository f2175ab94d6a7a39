/*
 * Routes section navigation from the home screen to HomeActivity, with each content callback
 * forwarding to one of the activity's open or launch methods. Page selection and the page list
 * both read the application's active home-screen content, which can fail with a LoaderException.
 * Selection then builds the page's intent through PlayerConfigs.createPageIntent and starts it as
 * a non-home screen titled with the page name.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.sections.SectionDataHandler;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

final class HomeNavigationListener implements SectionDataHandler
{
    final HomeActivity activity;

    
    HomeNavigationListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    
    @Override
    public final void loadConfig(PlayerConfig config, DataAddress address)
    {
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
        activity.openProduct(address);
    }


    @Override
    public final void selectPage(final int index)
    {
        final HomeActivity activity = this.activity;
        try {
            final MobileApplication application = (MobileApplication) activity.getApplication();
            final Vector<Page> contents = application.getActiveHomeScreenContent();
            // index must lie within the active content; otherwise Vector.get throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            final Page page = contents.get(index);
            //
            final Intent intent = PlayerConfigs.createPageIntent(activity, page);
            // These extras are added after createPageIntent, so the opened screen is marked as not
            // the home screen and gets the page name as its title.
            intent.putExtra("com.eldelin.fuugo.coremobile.is.home", false);
            intent.putExtra("com.eldelin.fuugo.coremobile.title", page.name);
            activity.startActivity(intent);

        }
        catch (LoaderException e) {
            // On a loader failure the stack trace is printed and no screen is opened.
            e.printStackTrace();
        }
    }

    @Override
    public final Vector<Page> getItems()
    {
        final Vector<Page> showcases;
        try {
            final MobileApplication application = (MobileApplication) activity.getApplication();
            showcases = application.getActiveHomeScreenContent();
        }
        catch (LoaderException e) {
            e.printStackTrace();
            // Returns a new empty Vector on failure, so callers get no pages rather than an
            // exception.
            return new Vector<>();
        }
        return showcases;
    }

}
