/*
 * Plugs Facebook into the app's provider interfaces as both a SocialProvider and a
 * FragmentProvider. The constructor reads the app id from string resources and starts the Facebook
 * SDK. initialize then turns on app event logging with that id. getFragment hands out a new
 * FacebookLoginFragment on each call, and that fragment's login button drives the sign-in itself.
 */
package com.eldelin.fuugo.b.facebook;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import com.eldelin.fuugo.b.fragments.FragmentProvider;
import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.ItemsListener;
import com.eldelin.fuugo.b.providers.SessionCallback;
import com.eldelin.fuugo.b.providers.SocialProvider;

public final class FacebookProvider implements FragmentProvider, SocialProvider {
    private final String appId;
    private final String appSecret;

    public FacebookProvider(Application application) {
        appId = application.getString(Strings.facebook_app_id);
        appSecret = application.getString(Strings.facebook_app_secret);

        // Initializes the SDK when the provider is built, ahead of the SDK calls made in toString
        // and initialize.
        FacebookSdk.sdkInitialize(application);
    }

    @Override
    public final String toString() {
        return "Facebook@Version=" + FacebookSdk.getSdkVersion();
    }


    @Override
    public final String getDisplayName() {
        return "Facebook";
    }

    @Override
    public final String getKey() {
        return "facebook";
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void setCallback(SessionCallback callback) {

    }

    @Override
    public final void login(Item item, String marker, SessionCallback callback) {

    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final void loadItems(ItemsListener callback, String marker) {

    }


    @Override
    public final void initialize(Context context) {
        // Turns on Facebook app event logging for the app id read in the constructor.
        AppEventsLogger.activateApp(context, appId);
    }

    @Override
    public final Fragment getFragment() {
        // Returns a fresh fragment on every call; no instance is cached or shared between callers.
        return FacebookLoginFragment.newInstance();
    }
}
