/*
 * Web client for the token authorization page: once a page whose URL differs from the token item's
 * title finishes loading, it enables the PIN field, focuses it, shows the keyboard and enables the
 * authorize button.
 */
package com.eldelin.fuugo.coremobile;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.eldelin.fuugo.b.providers.Item;

final class AuthWebViewClient extends WebViewClient {
    final AuthTokenCallback handler;
    final Item tokenResult;
    public final void onPageFinished(final WebView webView, final String url) {
        // An exact string match, so the page loaded from the item's title leaves the controls
        // disabled.
        if(!url.equals(tokenResult.getTitle())) {
            // enable the pin field & request focus
            handler.activity.pinField.setEnabled(true);
            handler.activity.pinField.requestFocus();
            AuthActivity.showPinKeyboard(handler.activity);
            handler.activity.authorizeButton.setEnabled(true);
        }
    }

    AuthWebViewClient(AuthTokenCallback handler, Item tokenResult) {
        super();
        this.handler = handler;
        this.tokenResult = tokenResult;
    }
}
