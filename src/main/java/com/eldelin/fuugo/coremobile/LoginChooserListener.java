/*
 * Listener for the login chooser dialog of LoginChooserActivity: confirming fills the dialog with
 * the application's provider fragments, and cancelling finishes the activity as cancelled.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.app.Fragment;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback2;
import com.eldelin.fuugo.core.ui.dialogs.LoginDialog;
import com.eldelin.fuugo.b.fragments.FragmentProvider;

final class LoginChooserListener implements DialogCallback2 {
    final LoginChooserActivity activity;
    @Override
    public final void onConfirm() {
        // adds every provider's fragment to the chooser dock of the dialog
        if(activity.dialogFragment != null){
            MobileApplication mobileApplication = (MobileApplication) activity.getApplication();
            for(FragmentProvider provider : mobileApplication.mvpdList){
                LoginDialog loginDialog = activity.dialogFragment;
                Fragment authorizationFragment = provider.getFragment();
                // One committed transaction per provider, each adding into the same dock in list
                // order; commit is asynchronous, so the fragments appear once the transactions
                // run.
                loginDialog.getChildFragmentManager().beginTransaction()
                        .add(com.eldelin.fuugo.core.ResId.login_chooser_dock, authorizationFragment).commit();
            }
        }
    }

    @Override
    public final void onCancel() {
        activity.finishCancelled();
    }
    LoginChooserListener(LoginChooserActivity activity) {
        this.activity = activity;
    }
}
