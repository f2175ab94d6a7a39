/*
 * Shows a Facebook login button that asks for public_profile and email, and passes the result to
 * the hosting activity. onCreate builds the CallbackManager. onCreateView registers a
 * LoginCallback on it. onActivityResult feeds the login result into it so that callback runs.
 */
package com.eldelin.fuugo.b.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

public final class FacebookLoginFragment extends Fragment {
    String accessToken;
    private CallbackManager callbackManager;

    static FacebookLoginFragment newInstance() {
        return new FacebookLoginFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView registers on it; the fragment lifecycle calls onCreate
        // first.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoginButton loginButton;

        final View v = inflater.inflate(Layouts.fragment_login, container, false);

        loginButton = (LoginButton) v.findViewById(Ids.login_button);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Login then starts from this fragment, so its result reaches onActivityResult here.
        loginButton.setFragment(this);

        loginButton.registerCallback(callbackManager, new LoginCallback(this));

        return v;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult() ").append(requestCode).append(" ").append(resultCode).append(" ").append(data);

        super.onActivityResult(requestCode, resultCode, data);

        // Without this the CallbackManager never dispatches the result to LoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
