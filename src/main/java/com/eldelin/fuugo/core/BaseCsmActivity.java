package com.eldelin.fuugo.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.eldelin.fuugo.core.subscription.LoginKey;

/**
 * Base activity for the Csm login views displayed in a WebView.
 */
public class BaseCsmActivity extends Activity
{
	public LoginKey loginKey = null;
	
	public WebView webView;
	public ProgressBar progressBar;

	public boolean finishRequested = false;
	
	/**
     * Throws an exception if the LoginKey isn't provided to the activity via the Intent extras bundle.
     * 
     * @throws IllegalArgumentException If the required LoginKey isn't attached to the Bundle.
     */
    public final void requireLoginKey()
    {
        // This throws NullPointerException rather than IllegalArgumentException if the Intent has
        // no extras bundle. The key is only checked here, not stored into loginKey.
        LoginKey key = getIntent().getExtras().getParcelable( "com.eldelin.fuugo.core.extras.id.login.key" );

        if( key == null )
        {
            throw new IllegalArgumentException( "Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.login.key" );
        }
    }
	
	/**
     * Finishes the LoginActivity and returns the error to the calling activity.
     * 
     * @param type The type of error that occurred.
     * @param message The formatted message that should be displayed to the user.
     * @param differentiator A private constant or empty string that can be used for further understanding and error dismissal. 
     */
    public final void finishWithError (String type, String message, String differentiator)
    {
        Intent data = new Intent();
        data.putExtra( "com.eldelin.fuugo.core.LoginActivity.error.login",
                new com.eldelin.fuugo.utils.Error( type, message, differentiator, 3009 ) );
        setResult( RESULT_CANCELED, data );
        finish();
    }
	
    @Override
    public void onStop()
    {
        super.onStop();
        
        // This assumes webView was assigned before the activity stops; if it was not, it throws.
        webView.stopLoading();
    }
    
    /**
     * Verifies if the activity should process any action/callback. If the activity is finishing or has been destroyed, then this method
     * will return false.
     * 
     * @return <code>true</code> if the activity is alive and bound to its parent, <code>false</code> if the activity can't process any
     *         transaction at the moment (paused to background or not active any longer).
     */
    @TargetApi(17)
    public final boolean isActivityAlive()
    {
        boolean ret;
        
        // isDestroyed() exists only from API 17 on. Older devices instead treat a nulled webView
        // as destroyed, since onDestroy clears it.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
        {
            ret = !isFinishing() && !isDestroyed();
        }
        else
        {
            ret = !isFinishing() && webView != null;
        }
        
        return ret;
    }
    
    @Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if( webView != null )
        {
            // Cleanup WebView
            ((ViewGroup)webView.getParent()).removeAllViews();
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            // Nulling the WebView marks the activity as dead for isActivityAlive on pre-17
            // devices.
            webView = null;
        }
	}
}
