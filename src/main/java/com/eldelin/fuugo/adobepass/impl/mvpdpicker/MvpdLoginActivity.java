/*
 * Hosts the provider login page in a full-screen WebView and reports the outcome to its caller
 * through setResult. The caller passes the page in the "url" extra and can pass "login" false, in
 * which case LoginWebViewClient ends the activity on the first navigation. In login mode the
 * activity stays open until LoginCompletedReceiver gets the completion broadcast and finishes with
 * RESULT_OK. Back press finishes with RESULT_CANCELED.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.utils.Log;
import com.eldelin.fuugo.adobepass.impl.LayoutIds;
import com.eldelin.fuugo.adobepass.impl.ViewIds;

/**
 * Activity to handle the actual MVPD login process (view).
 */
public class MvpdLoginActivity extends Activity {

	private BroadcastReceiver authReceiver;
	
    WebView webView;

    /**
     * LoginWebViewClient reads this to choose a mode. It stays true when the "login" extra is
     * absent.
     */
    boolean loginRequired = true;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        loginRequired = intent.getBooleanExtra("login", true);
        
        //Setup view
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(LayoutIds.mvpd_login);
        webView = (WebView) findViewById(ViewIds.mvpd_login_webview);
        // The client field is initialised while the instance is constructed, before onCreate runs,
        // so it is already set here.
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        
        authReceiver = new LoginCompletedReceiver(this);
        // Registered for the activity's whole life and unregistered in onDestroy, so these two
        // calls must stay paired.
        registerReceiver(authReceiver,  new IntentFilter("com.eldelin.fuugo.adobepass.api.event.authn.completed"));
    }

	private final WebViewClient webViewClient = new LoginWebViewClient(this);
    
    
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    
    @Override
    public void onDestroy() {
    	Log.i("MvpdLoginActivity", "onDestroy() - " + this);
        unregisterReceiver(authReceiver);
        super.onDestroy();
    }
}
