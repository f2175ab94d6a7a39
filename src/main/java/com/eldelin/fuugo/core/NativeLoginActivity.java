package com.eldelin.fuugo.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.utils.http.PostQuery;

/**
 * NativeLoginActivity is the generic implementation of the Login view for cases where we need to display a native UI instead of the normal
 * WebView one used for Csm.
 */
public class NativeLoginActivity extends FragmentActivity
{
	/** The user's name of the current user when the login form is submitted. */
    private EditText usernameField;

    /** The provided password of the current user when the login form is submitted. */
    private EditText passwordField;
    
    View loadingWheel;
    Button loginButton;
    TextView errorView;
    
    protected LoginKey loginKey = null;
    
    /** The session id received for the user, attached to the login request. */
    String sessionId;
    
    /**
     * Enables the login button once a session has been received.
     * 
     * @param sessionId The received session id.
     */
    void onSessionReceived (String sessionId)
    {
        loginButton.setEnabled( true );
        this.sessionId = sessionId;
    }
    
    /**
     * Finishes the activity with an error telling that the server response could not be read.
     */
    void finishWithMalformedResponse ()
    {
        // This returns RESULT_CANCELED with code 3008, unlike finishWithError, which uses 3009.
        Intent data = new Intent();
        data.putExtra( "com.eldelin.fuugo.core.LoginActivity.error.login",
                new com.eldelin.fuugo.utils.Error( "Malformed response from the server", 3008 ) );
        setResult( RESULT_CANCELED, data );
        finish();
    }
    
    /**
     * Requests access with the token received after login.
     * 
     * @param sessionToken The token received from the login request.
     */
    void requestAccess (String sessionToken)
    {
        CoreApplication application = (CoreApplication) getApplication();
        String query = CsmClient.buildSessionParamsUrl( loginKey, sessionToken, application.getFrontEndPairs() );
        new CsmClient().startLogin( this, application.csmConfig, query, new CreateUserCallback( this ) );
    }
    
    /**
     * Finishes the activity successfully, returning the roundtrip data if it was provided.
     */
    void finishWithSuccess ()
    {
        Intent data = new Intent();
        
        // The roundtrip Parcelable is passed back unchanged only when the caller supplied one.
        if( getIntent().hasExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" ) )
        {
            data.putExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip",
                    (Parcelable) getIntent().getExtras().getParcelable( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" ) );
        }
        
        setResult( RESULT_OK, data );
        finish();
    }
    
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        
        new StringBuilder( "onCreate() - " ).append( this );
        
        // Check for required LoginKey
        LoginKey key = getIntent().getExtras().getParcelable( "com.eldelin.fuugo.core.extras.id.login.key" );
        
        if( key == null )
        {
            throw new IllegalArgumentException( "Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.login.key" );
        }
        
        setContentView( AppLayoutIds.activity_native_login );
        
        loginButton = (Button) findViewById( AppViewIds.native_login_loginButton );
        // Login stays disabled until onSessionReceived supplies a session id, so onLoginClick is
        // not sent with a null session.
        loginButton.setEnabled( false );
        
        usernameField = (EditText) findViewById( AppViewIds.native_login_username );
        passwordField = (EditText) findViewById( AppViewIds.native_login_password );
        loadingWheel = findViewById( AppViewIds.loading_wheel );
        errorView = (TextView) findViewById( AppViewIds.native_login_error );
        
        loginButton.setOnFocusChangeListener( new FocusListener( this ) );
        
        // Retrieve login key if there is one
        loginKey = getIntent().getExtras().getParcelable( "com.eldelin.fuugo.core.extras.id.login.key" );
        
        // Request a session from the LoginKey's URL
        CsmClient client = new CsmClient();
        // The session request is started last, after the views are bound, since its callback
        // enables loginButton.
        client.requestSession( loginKey, new LoginCallback( this ) );
    }
    
    final void hideKeyboard()
    {
        View v = getCurrentFocus();
        
        if( v != null )
        {
            InputMethodManager im = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            im.hideSoftInputFromWindow( v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
        }
    }
    
    @Override
    public void onBackPressed ()
    {
        // Back returns a cancel with an empty Intent, which callers can tell apart from an error
        // because no error extra is present.
        setResult( RESULT_CANCELED, new Intent() );
        finish();
    }
    
    /**
     * Finishes the LoginActivity and returns the error to the calling activity.
     * 
     * @param type The type of error that occurred.
     * @param message The formatted message that should be displayed to the user.
     * @param differentiator A private constant or empty string that can be used for further understanding and error dismissal. 
     */
    protected final void finishWithError(String type, String message, String differentiator)
    {
        Intent data = new Intent();
        
        data.putExtra( "com.eldelin.fuugo.core.LoginActivity.error.login",
                new com.eldelin.fuugo.utils.Error( type, message, differentiator, 3009 ) );
        
        setResult( RESULT_CANCELED, data );
        finish();
    }
    
    /**
     * Verifies if the activity should process any action/callback. If the activity is finishing or has been destroyed, then this method
     * will return false.
     * 
     * @return <code>true</code> if the activity is alive and bound to its parent, <code>false</code> if the activity can't process any
     *         transaction at the moment (paused to background or not active any longer).
     */
    @TargetApi(17)
    protected final boolean isActivityAlive()
    {
        boolean ret;
        
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
        {
            ret = !isFinishing() && !isDestroyed();
        }
        else
        {
            // Before API 17 there is no destroyed check, so a destroyed but not finishing activity
            // counts as alive.
            ret = !isFinishing();
        }
        
        return ret;
    }
    
    public void onLoginClick (View v)
    {
        hideKeyboard();
        
        loadingWheel.setVisibility( View.VISIBLE );
        errorView.setVisibility( View.GONE );
        
        // Send POST query to server
        PostQuery query = new PostQuery( loginKey.loginUrl );
        query.addParam( "username", usernameField.getText().toString() );
        query.addParam( "password", passwordField.getText().toString() );
        query.addParam( "session_id", sessionId );
        // The device id is the per-device Android ID from Settings.Secure, and Build.MODEL is sent
        // as the session name.
        query.addParam( "device_id", Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID ) );
        query.addParam( "session_name", Build.MODEL );
        // The API version is sent as a string together with the credentials and session id.
        query.addParam( "v", CsmClient.getApiVersion() + "" );
        query.addParam( "json", "true" );
        query.send( new LoginResponseCallback( this ) );
    }
    
    public void onHelpClick (View v)
    {
        hideKeyboard();
        
        DialogRequest request = new DialogRequest();
        request.header = getString( AppStringIds.support );
        request.body = getString( AppStringIds.support_body );
        request.size = 2;
        request.showIcon = false;
        request.createDialog().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
    }
}
