/*
 * Loader callback for one homescreen download. It carries that request's settings: the save flag,
 * id, target homescreen and selected name. Instead of touching the UI directly, it posts a
 * HomeScreenLoadedTask or a HomeScreenErrorTask to the activity's handler, and those tasks read
 * these fields back.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.LoaderCallback;
import com.eldelin.fuugo.utils.Error;
import java.util.Vector;

final class HomeScreenLoadCallback implements LoaderCallback
{
    final SettingsActivity activity;

    /**
     * When true, the loaded task stores homeScreenId as the active homescreen URL before swapping
     * homescreens.
     */
    final boolean saveRequested;

    final String homeScreenId;

    final HomeScreen homeScreen;

    final String selectedName;

    /*package*/ HomeScreenLoadCallback(final SettingsActivity activity, final boolean save, final String homeScreenId, final HomeScreen homeScreen, final String selectedName)
    {
        super();
        this.activity = activity;
        this.saveRequested = save;
        this.homeScreenId = homeScreenId;
        this.homeScreen = homeScreen;
        this.selectedName = selectedName;
    }

    @Override
    public final void onHomeScreensLoaded(final Vector<HomeScreen> homeScreens)
    {
        new StringBuilder("onAllHomeScreensLoaded() - ").append(homeScreens.size());
        activity.handler.post(new HomeScreenLoadedTask(this));
    }

    @Override
    public final void onError(final Error error, final HomeScreen homeScreen)
    {
        new StringBuilder("onError() - ").append(error).append(", ").append(homeScreen);
        activity.handler.post(new HomeScreenErrorTask(this, error));
    }


}
