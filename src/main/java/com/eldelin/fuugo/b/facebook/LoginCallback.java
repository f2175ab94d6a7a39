/*
 * Reports the Facebook login outcome to the fragment's activity when that activity implements
 * LoginListener; cancel and error both end in onLoginCancelled.
 */
package com.eldelin.fuugo.b.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import com.eldelin.fuugo.b.fragments.LoginListener;

final class LoginCallback implements FacebookCallback{
    final FacebookLoginFragment fragment;

    LoginCallback(FacebookLoginFragment f) {
        fragment = f;
    }

    @Override
    public final void onSuccess(Object o) {
        LoginResult res = (LoginResult) o;

        new StringBuilder("onSuccess() - ").append(res);

        // The token comes from the SDK's current AccessToken rather than from res, and is kept in
        // the fragment's accessToken field.
        fragment.accessToken = AccessToken.getCurrentAccessToken().getToken();


        // A detached fragment has a null activity, which fails instanceof, so nothing is reported.
        if (fragment.getActivity() instanceof LoginListener) {
            ((LoginListener)fragment.getActivity()).onLoginSuccess(fragment.accessToken);
            // The SDK's current token is cleared only after a listener has received it; with no
            // listener it stays current.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Override
    public final void onCancel() {
        if (fragment.getActivity() instanceof LoginListener)
            ((LoginListener)fragment.getActivity()).onLoginCancelled();

    }

    @Override
    public final void onError(FacebookException e) {
        new StringBuilder("onError() - ").append(e);
        if (fragment.getActivity() instanceof LoginListener)
            ((LoginListener)fragment.getActivity()).onLoginCancelled();

    }
}
