/*
 * Names a social sign-in source by key, display name and int type, and declares setup, login, item
 * loading and an availability check; FacebookProvider implements it.
 */
package com.eldelin.fuugo.b.providers;

import android.content.Context;

public interface SocialProvider {
    String getKey();

    String getDisplayName();

    int getType();


    void initialize(Context context);

    void setCallback(SessionCallback callback);

    void login(Item item, String marker, SessionCallback callback);

    void loadItems(ItemsListener callback, String marker);

    boolean isAvailable();
}
