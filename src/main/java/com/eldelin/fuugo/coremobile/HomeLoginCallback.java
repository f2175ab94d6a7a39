/*
 * Load listener for the home activity. A loaded home screen replaces the one held by the
 * application, which is cleared and then set, and the refresh is then ended. A failure ends the
 * refresh and shows the localized error in a dialog. Both paths cast the application to
 * MobileApplication, so it must be of that type.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.ErrorMessages;
import com.eldelin.fuugo.core.utils.LoadListener;
import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.utils.Error;

final class HomeLoginCallback implements LoadListener {
    final BaseHomeActivity activity;

    HomeLoginCallback( BaseHomeActivity baseHomeActivity) {
        this.activity = baseHomeActivity;
    }

    @Override
    public final void onHomeScreenLoaded(HomeScreen homeScreen) {
        ((MobileApplication) this.activity.getApplication()).clearHomeScreen();
        this.activity.getApplication();
        ((MobileApplication) this.activity.getApplication()).setHomeScreen(homeScreen);
        // onRefreshFinished runs on success and on failure; on failure it runs before the localized
        // error dialog appears.
        BaseHomeActivity.onRefreshFinished(this.activity);
    }

    @Override
    public final void onLoadFailed( Error error) {
        BaseHomeActivity.onRefreshFinished(this.activity);
        this.activity.showErrorDialogFor(ErrorMessages.localize(this.activity, error));
    }
}
