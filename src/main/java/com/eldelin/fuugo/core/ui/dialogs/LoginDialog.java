/*
 * Full-screen login dialog whose layout comes from a LoginDialogConfig through the arguments
 * Bundle. callback and showBackground are plain fields, so callers set them before the dialog is
 * shown. onActivityCreated reports onConfirm, and a back-key cancel reports onCancel through
 * LoginCancelListener. Activity results are passed on to the child fragments, which hold the login
 * content.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.core.PaywallProvider;
import com.eldelin.fuugo.core.ViewIds;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.utils.Size;

public final class LoginDialog extends DialogFragment {

    public DialogCallback2 callback;
    /**
     * Read in onCreateView, so it must be set before the view is created to take effect.
     */
    public boolean showBackground;

    final String tag = "LoginDialog";

    public static LoginDialog newInstance(LoginDialogConfig config) {
        LoginDialog fragment = new LoginDialog();

        Bundle arguments = new Bundle();
        // Only "resid" is read back by this class.
        arguments.putInt("size", config.size);
        arguments.putInt("resid", config.layoutRes);
        arguments.putInt("icon-resid", config.iconRes);
        arguments.putBoolean("showIcon", config.showIcon);
        fragment.setArguments(arguments);

        return fragment;
    }

    public LoginDialog() {
        super();
        this.callback = null;
        this.showBackground = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fires each time the host activity is created for this fragment, not on a button
        // press.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        Size screenSize = MetricManager.getScreenSize(getActivity());
        // The window takes the full screen size returned by MetricManager instead of a dimension
        // resource.
        getDialog().getWindow().setLayout(screenSize.width, screenSize.height);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(getArguments().getInt("resid"), container);

        if (showBackground) {
            // The layout must contain the background view whenever showBackground is true.
            frame.findViewById(ViewIds.dialog_background).setBackgroundDrawable(getResources().getDrawable(PaywallProvider.background_login_dialog));
        }

        return frame;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The message is built but never written anywhere.
        new StringBuilder("onActivityResult() ").append(requestCode).append(" ").append(resultCode).append(" ").append(data);
        super.onActivityResult(requestCode, resultCode, data);

        // Child fragments are given every activity result, because a result delivered to this
        // fragment does not reach them by itself.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Attached in onStart, once the fragment's dialog exists.
        getDialog().setOnCancelListener(new LoginCancelListener(this));
    }

}
