/*
 * Load listener for the TV launcher. A loaded home screen replaces the one held by the
 * application, which is cleared and then set, and the refresh is then completed. A failure
 * completes the refresh and shows the localized error in a dialog. Both paths cast the application
 * to MobileApplication, so it must be of that type.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.ErrorMessages;
import com.eldelin.fuugo.core.utils.LoadListener;
import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.utils.Error;

final class LauncherLoginCallback implements LoadListener {
    final TvLauncherActivity activity;

    LauncherLoginCallback( TvLauncherActivity tvLauncherActivity) {
        this.activity = tvLauncherActivity;
    }

    @Override
    public final void onHomeScreenLoaded(HomeScreen homeScreen) {
        ((MobileApplication) this.activity.getApplication()).clearHomeScreen();
        this.activity.getApplication();
        ((MobileApplication) this.activity.getApplication()).setHomeScreen(homeScreen);
        // onRefreshComplete runs on success and on failure; on failure it runs before the localized
        // error dialog appears.
        TvLauncherActivity.onRefreshComplete(this.activity);
    }

    @Override
    public final void onLoadFailed( Error error) {
        TvLauncherActivity.onRefreshComplete(this.activity);
        this.activity.showErrorDialogFor(ErrorMessages.localize(this.activity, error));
    }
}
