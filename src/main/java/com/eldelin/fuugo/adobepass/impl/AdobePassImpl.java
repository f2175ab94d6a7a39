/*
 * Adapts the Adobe Pass AccessEnabler library to the app's client, callback and authorizer
 * interfaces. The constructor reads configuration strings and signs the requestor id with a key
 * loaded from a PKCS12 raw resource. startFlow then binds the shared static AccessEnabler to this
 * object as its delegate and sets the requestor. The library answers through the delegate methods,
 * which report authentication state to the AdobePassCallback, route MVPD lists through a
 * white/blacklist download and ProviderDisplayTask, and hand media tokens to TokenPostTask for
 * server verification. An authorize call stores one AuthListener, which notifyResult or
 * SubscriptionErrorTask notifies once and then clears.
 */
package com.eldelin.fuugo.adobepass.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerException;
import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Log;
import com.eldelin.fuugo.adobepass.api.AdobePassCallback;
import com.eldelin.fuugo.adobepass.api.AdobePassClient;
import com.eldelin.fuugo.adobepass.crypto.Pkcs12KeyProvider;
import com.eldelin.fuugo.adobepass.impl.mvpdpicker.MvpdLoginActivity;
import com.eldelin.fuugo.adobepass.impl.mvpdpicker.MvpdPickerActivity;
import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.auth.api.Authorizable;
import com.eldelin.fuugo.auth.api.Authorizer;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.renteno.watchows.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adobe pass client component.
 */
public final class AdobePassImpl implements IAccessEnablerDelegate, Authorizer, AdobePassClient
{
    /**
     * Op code fro showing the mvpds list.
     */
    public final int DISPLAY_MVPDS_OPCODE = 5;

    /**
     * Static, so every instance shares it; it stays null until startFlow runs. The methods that
     * call into the library dereference it without a null check, so startFlow must run first.
     */
    private static AccessEnabler accessEnabler;

    /**
     * Provider ids filled by ProvidersLoadedCallback and read by ProviderDisplayTask; a null
     * whitelist means no whitelist filter, and a null blacklist means nothing is removed.
     */
    ArrayList<String> whitelist;
    ArrayList<String> blacklist;

    /**
     * Listener of the pending authorize call; it is set in authorize and cleared to null after
     * notifyResult or SubscriptionErrorTask delivers a result, so each request is notified once.
     */
    AuthListener authorizerListener;

    /**
     * Written by setAuthenticationStatus, which sets it true only on status 1, and reset to false
     * by logout.
     */
    private boolean authenticated;

    private String spUrl;
    private String selectedMvpdName;
    private String whiteBlackListUrl;

    /**
     * Read directly by TokenPostTask to build the verification POST; authId is the value taken
     * from the last Authorizable passed to authorize.
     */
    String mediaTokenVerifierUrl;
    String requestorId;
    String authId;

    /**
     * Requestor id signed at construction; it is an empty string when signing throws
     * AccessEnablerException.
     */
    private String signedRequestorId;

    AdobePassCallback callback;

    /**
     * Set to true by ProvidersLoadedCallback once the list download connects.
     */
    boolean listsLoaded;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds this object;
     * the task classes use it to run their work on that thread.
     */
    Handler handler;

    /**
     * Default constructor.
     */
    public AdobePassImpl(Context ctx)
    {
        this.whiteBlackListUrl = "";
        this.listsLoaded = false;
        this.callback = null;
        this.authorizerListener = null;
        this.authId = null;
        this.handler = new Handler();
        this.authenticated = false;
        this.selectedMvpdName = "";

        this.whitelist = null;
        this.blacklist = null;

        // Configuration comes from string resources; the whitelist/blacklist URL read here
        // replaces the empty default set above.
        this.requestorId = ctx.getString(AdobePassStrings.adobepass_requestor_id);
        this.spUrl = ctx.getString(AdobePassStrings.adobepass_sp_url);
        this.mediaTokenVerifierUrl = ctx.getString(AdobePassStrings.adobepass_media_token_verifier_url);
        this.whiteBlackListUrl = ctx.getString(AdobePassStrings.adobepass_mvpd_white_black_list_url);

        this.whitelist = null;
        this.blacklist = null;

        // rsa signing
        try {
            String pwd = ctx.getResources().getString(AdobePassStrings.adobepass_credential_store_passwd);
            // Pkcs12KeyProvider yields a null key, not an exception, when this stream cannot be
            // loaded as a PKCS12 store.
            InputStream pkcs12Input = ctx.getResources().openRawResource(R.raw.renteno);

            Pkcs12KeyProvider pkProvider = new Pkcs12KeyProvider(pkcs12Input, pwd);
            RequestSigner pkSigner = new RequestSigner(pkProvider);

            this.signedRequestorId = pkSigner.sign(this.requestorId);

        } catch(AccessEnablerException exc) {
            Log.e("AdobePassImpl", "AdobePassImpl() - ERROR - Failed to digitally sign the requestor id");
            exc.printStackTrace();
            // Falling back to an empty signature lets construction finish; startFlow still passes
            // this value to setRequestor.
            this.signedRequestorId = "";
        }

    }

    @Override
    public final String toString()
    {
        // Reports NOT_STARTED until startFlow has created the shared AccessEnabler.
        return (AdobePassImpl.accessEnabler != null)?
            "AdobePassImpl@version=" + AdobePassImpl.accessEnabler.getVersion() + ", MVPD= " + this.selectedMvpdName : "AdobePassImpl@NOT_STARTED";
    }

    @Override
    public final boolean isAuthenticated()
    {
        return this.authenticated;
    }

    @Override
    public final void startFlow(Context ctx, AdobePassCallback callback)
    {
        try {
            // The callback is stored before the library is set up because the delegate methods
            // below call it.
            this.callback = callback;

            AdobePassImpl.accessEnabler = AccessEnabler.Factory.getInstance(ctx);
            AdobePassImpl.accessEnabler.enableLogging(true);

            Log.i("AdobePassImpl", "startStartupFlow() - " + this);

            // init the access enabler with the proper requestor & delegate
            AdobePassImpl.accessEnabler.setDelegate(this);

            // setRequestor takes a list of service provider URLs; this client supplies the single
            // configured URL.
            ArrayList<String> spUrls = new ArrayList<String>();
            spUrls.add(this.spUrl);

            Log.i("AdobePassImpl", "... requestor id: " + this.requestorId);
            Log.i("AdobePassImpl", "... signed requestor id: " + this.signedRequestorId);

            // The library reports the outcome through setRequestorComplete.
            AdobePassImpl.accessEnabler.setRequestor(this.requestorId, this.signedRequestorId, spUrls);

        } catch(AccessEnablerException exc) {
            Log.e("AdobePassImpl", "create() - ERROR - failed to initialize the AccessEnabler library");
            exc.printStackTrace();
        }
    }

    @Override
    public final void setRequestorComplete(int status)
    {
        Log.i("AdobePassImpl", "setRequestorComplete() - " + status);

        // Status 1 is handled as success; any other value reports failure to the callback.
        if(status == 1) {
            Log.i("AdobePassImpl", "... success!");
            this.callback.onRequestorReady();
        } else {
            Log.e("AdobePassImpl", "... - ERROR - failed!");
            this.callback.onRequestorFailed();
        }
    }

    @Override
    public final void checkAuthentication()
    {
        Log.i("AdobePassImpl", "checkAuthentication()");
        AdobePassImpl.accessEnabler.checkAuthentication();
    }

    @Override
    public final void setAuthenticationStatus(int status, String statusString)
    {
        Log.i("AdobePassImpl", "setAuthenticationStatus() - " + status);

        // Status 1 marks the user authenticated. Any other status clears the flag, and the exact
        // status string picks the reaction: not-authenticated asks the callback for login,
        // provider-not-selected only logs, generic error reports onRequestorFailed, and any other
        // string notifies nothing.
        if(status == 1) {

            Log.i("AdobePassImpl", "... AuthN complete");
            this.authenticated = true;
            this.callback.onAuthenticated();

        } else {

            this.authenticated = false;

            if(statusString.compareTo("User Not Authenticated Error") == 0) {
                Log.i("AdobePassImpl", "... AuthN is required");
                this.callback.onAuthRequired();
            } else if(statusString.compareTo("Provider not Selected Error") == 0) {
                Log.i("AdobePassImpl", "... mvpd selection was aborted");
            } else if(statusString.compareTo("Generic Authentication Error") == 0) {
                Log.i("AdobePassImpl", "... generic error");
                this.callback.onRequestorFailed();
            }
        }
    }

    @Override
    public final void startAuthNFlow()
    {
        Log.i("AdobePassImpl", "startAuthNFlow()");
        AdobePassImpl.accessEnabler.getAuthentication();
    }

    @Override
    public final void displayProviderDialog(ArrayList<Mvpd> mvpds)
    {
        Log.i("AdobePassImpl", "displayProviderDialog()");

        // Display waits for the white/blacklist download; ProvidersLoadedCallback then posts
        // ProviderDisplayTask, which sends the filtered list to callback.showMvpdList.
        this.loadMVPDBWLists(mvpds);
    }

    @Override
    public final void navigateToUrl(String url)
    {
        Log.i("AdobePassImpl", "navigateToUrl() - " + url);
        // The callback receives both login and logout URLs; launchMvpdLogin tells them apart.
        this.callback.openUrl(url);
    }

    @Override
    public final void preauthorizedResources(ArrayList<String> resources)
    {
        Log.i("AdobePassImpl", "preauthorizedResources() - " + resources.size());
    }

    @Override
    public final void selectedProvider(Mvpd mvpd)
    {
        Log.i("AdobePassImpl", "selectedProvider() - " + mvpd);
        // Stores the display name returned by getSelectedMvpd and toString; it stays empty until
        // the library reports a selection.
        this.selectedMvpdName = mvpd.getDisplayName();
    }

    @Override
    public final void sendTrackingData(Event event, ArrayList<String> fileUrls)
    {
        Log.i("AdobePassImpl", "sendTrackingData()");
    }

    @Override
    public final void setMetadataStatus(MetadataKey key, MetadataStatus status)
    {
        Log.i("AdobePassImpl", "setMetadataStatus()");
    }

    @Override
    public final void launchMvpdPicker(Activity activity, Bundle bundle)
    {
        Log.i("AdobePassImpl", "launchMvpdPickerActivity()");

        // start the picker activity for result
        Intent intent = new Intent(activity, MvpdPickerActivity.class);
        // The bundle built by ProviderDisplayTask travels under this extra key, and the result
        // returns to the given activity with request code 280.
        intent.putExtra("mvpd_bundled_data", bundle);

        activity.startActivityForResult(intent, 280);
    }

    @Override
    public final void selectMvpd(String mvpdId)
    {
        Log.i("AdobePassImpl", "selectMvpd() - " + mvpdId);
        AdobePassImpl.accessEnabler.setSelectedProvider(mvpdId);
    }

    @Override
    public final void abortMvpdSelection()
    {
        Log.i("AdobePassImpl", "abortMvpdSelection()");
        // Passing null is how this client aborts the selection.
        AdobePassImpl.accessEnabler.setSelectedProvider(null);
    }

    @Override
    public final String getSelectedMvpd()
    {
        return this.selectedMvpdName;
    }

    @Override
    public final void launchMvpdLogin(Activity activity, int requestCode, String url)
    {
        // The login test runs first, so a URL containing both markers opens as a login. indexOf >
        // 0 ignores a match at position 0, and a URL with neither marker only logs an error and
        // starts nothing. Example: a URL ending in /api/v1/logout?x starts MvpdLoginActivity with
        // login=false.
        if(url.indexOf("/authenticate/saml") > 0) {

            Log.i("AdobePassImpl", "launchMvpdLoginActivity() - login");

            // start the login activity
            Intent intent = new Intent(activity, MvpdLoginActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("login", true);

            activity.startActivityForResult(intent, requestCode);

        } else if(url.indexOf("/logout") > 0) {

            Log.i("AdobePassImpl", "launchMvpdLoginActivity() - logout");

            // start the logout activity
            Intent intent = new Intent(activity, MvpdLoginActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("login", false);

            activity.startActivityForResult(intent, requestCode);

        } else {
            Log.e("AdobePassImpl", "launchMvpdLoginActivity() - ERROR - invalid url: " + url);
        }
    }

    @Override
    public final void retrieveAuthNToken()
    {
        Log.i("AdobePassImpl", "retrieveAuthNToken()");
        AdobePassImpl.accessEnabler.getAuthenticationToken();
    }

    @Override
    public final void authorize(Object resource, AuthListener listener)
    {
        Log.i("AdobePassImpl", "authorize() - " + resource);

        // Only an Authorizable is accepted, and its object must be a String resource id or the
        // cast throws. Any other resource reports ERROR at once and leaves the pending listener
        // untouched.
        if(resource instanceof Authorizable) {

            Authorizable wrapper = Authorizable.class.cast(resource);
            String res = (String) wrapper.object;

            // authId and the listener are kept for the asynchronous reply: TokenPostTask sends
            // authId to the verifier, and notifyResult notifies the listener. A new call replaces
            // both, so only the latest request's listener is notified.
            this.authId = wrapper.authId;

            Log.i("AdobePassImpl", "startAuthZFlow() - resource id: " + res);

            this.authorizerListener = listener;
            AdobePassImpl.accessEnabler.getAuthorization(res);

        } else {

            Log.e("AdobePassImpl", "... - ERROR - invalid param: " + resource);
            listener.notifyStatus(AuthorizationState.ERROR);
        }
    }

    @Override
    public final void setToken(String token, String resId)
    {
        // Posted to the handler so verification starts on the handler's thread; TokenPostTask
        // checks the token and sends it to the verifier.
        this.handler.post(new TokenPostTask(this, token, resId));
    }

    @Override
    public final void tokenRequestFailed(String resId, String errorCode, String errorMsg)
    {
        Log.i("AdobePassImpl", "tokenRequestFailed()");
        Log.i("AdobePassImpl", "... resource id: " + resId);
        Log.i("AdobePassImpl", "... error code: " + errorCode);
        Log.i("AdobePassImpl", "... error description: " + errorMsg);
        Log.i("AdobePassImpl", "... listener: " + this.authorizerListener);

        // Only the exact code "User not Authorized Error" with a pending listener is forwarded;
        // any other failure is logged and leaves the listener set.
        if(errorCode.compareTo("User not Authorized Error") == 0 && this.authorizerListener != null) {
            // notify the listener on the handler thread
            this.handler.post(new SubscriptionErrorTask(this, errorCode, errorMsg));
        }
    }

    /**
     * Loads the mvpd lists from the backend server, then displays the filtered mvpds.
     */
    private void loadMVPDBWLists(ArrayList<Mvpd> mvpds)
    {
        Log.i("AdobePassImpl", "loadMVPDBWLists()");

        // load the backend configuration
        new GetQuery(this.whiteBlackListUrl).send(new ProvidersLoadedCallback(this, mvpds));
    }

    /**
     * Notifies the specified listener for the output of the auth process.
     *
     * @param resp the server response to parse.
     */
    void notifyResult(String resp, boolean connectionSuccess)
    {
        Log.i("AdobePassImpl", "notifyResult() - " + resp);

        AuthorizationState result;
        String userMessage;
        String userToken;
        JSONObject json;

        // parse the response
        if(connectionSuccess) {

            // Defaults to ERROR, so any path that does not set a result reports an error.
            userMessage = null;
            userToken = null;
            result = AuthorizationState.ERROR;

            try {
                json = new JSONObject(resp);

                // check for status tag
                if(json.has("status")) {

                    // read the status value
                    if(json.getString("status").compareTo("ok") == 0) {

                        // valid token
                        userToken = json.getString("auth");
                        // Example: a reply {"status":"ok","auth":"abc"} gives token abc and
                        // SUBSCRIBED; a missing auth key throws and ends as ERROR.
                        result = AuthorizationState.SUBSCRIBED;

                        Log.i("AdobePassImpl", "... SUCCESS");

                    } else {

                        // not subscribed or token invalid
                        userMessage = json.getString("message");
                        // Any other status value needs a message key; for example
                        // {"status":"denied"} with no message throws JSONException and yields
                        // ERROR instead.
                        result = AuthorizationState.SUBSCRIPTION_REQUIRED;
                        Log.i("AdobePassImpl", "... - WARNING - invalid token: " + userMessage);
                    }

                } else {

                    // malformed json
                    result = AuthorizationState.ERROR;
                    Log.e("AdobePassImpl", "... - ERROR - malformed json: " + json);
                }

            } catch (JSONException exc) {
                exc.printStackTrace();
                result = AuthorizationState.ERROR;
            }

        } else {

            // got connection error
            userToken = null;
            result = AuthorizationState.ERROR;
            Log.e("AdobePassImpl", "... - ERROR - connection failed");
        }

        // notify the status
        if(this.authorizerListener != null) {

            // A token, when present, is delivered before the status. The listener is cleared
            // afterwards, so a later reply notifies nobody.
            if(userToken != null) {
                this.authorizerListener.notifyToken(userToken);
            }

            this.authorizerListener.notifyStatus(result);
            this.authorizerListener = null;
        }
    }


    @Override
    public final Authorizer getAuthorizer()
    {
        return this;
    }

    @Override
    public final void logout()
    {
        Log.i("AdobePassImpl", "logout()");
        // The flag is cleared at once rather than after the library confirms the logout.
        this.authenticated = false;
        AdobePassImpl.accessEnabler.logout();
    }

}
