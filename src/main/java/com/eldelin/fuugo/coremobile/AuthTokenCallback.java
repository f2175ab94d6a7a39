/*
 * Handles the outcome of a token request for AuthActivity. On success the item becomes the
 * activity's authRequest and, when the provider isn't available, the item's title is loaded as a
 * URL in the activity's WebView; on failure a long toast reports that authorization failed.
 */
package com.eldelin.fuugo.coremobile;

import android.widget.Toast;
import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.SessionCallback;
import com.eldelin.fuugo.b.providers.SocialProvider;

final class AuthTokenCallback implements SessionCallback{
    final AuthActivity activity;
    final SocialProvider requester;
    public final void onResult(final boolean b) {
        // nothing to do
    }

    public final void onResultWithItem(boolean result, Item item){
        new StringBuilder("onRequestTokenLoaded() - ").append(result).append(", ").append(item);
        if (result) {
            activity.authRequest = item;
            if(!requester.isAvailable()) {
                // Installed before loadUrl so that the very first page load already reports to
                // this client.
                activity.webView.setWebViewClient(new AuthWebViewClient(this, item));
                new StringBuilder("initWebAuth() - loading: ").append(item.getTitle());
                activity.webView.loadUrl(item.getTitle());
            }
        }
        else{
            Toast.makeText(activity.webView.getContext(), ResString.authorization_failed, Toast.LENGTH_LONG).show();
        }
    }
    AuthTokenCallback(AuthActivity activity, SocialProvider requester) {
        this.activity = activity;
        this.requester = requester;
    }
}
