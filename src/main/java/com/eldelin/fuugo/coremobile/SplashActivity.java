/*
 * Runs the startup screen: onCreate either starts the CSM check with a callback or, without a
 * paywall, continues startup directly, and it also reloads the home screen. Base class callbacks
 * then drive the flow: available content may lead to the fanfare sound or a 2-second delayed
 * runnable, a completed setup opens a login screen unless a login result already arrived, and
 * errors show a fatal dialog. The link from the launch intent is opened only after both
 * resumeReady and application readiness hold, checked from each side by markResumeReady and
 * onReady, and never once errorShown is set. Back is ignored.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.eldelin.fuugo.core.NativeLoginActivity;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.utils.audio.AssetAudioPlayer;
import com.eldelin.fuugo.core.utils.audio.PlaybackCallback;
import com.eldelin.fuugo.core.utils.audio.PrepareAudioTask;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.FileUtils;
import com.eldelin.fuugo.utils.http.NetworkUtils;

@SuppressLint("Registered")
public class SplashActivity extends BaseActivity
{
    //-------------------------------------------------------------------------
    // STORED PROPERTIES
    //-------------------------------------------------------------------------

    boolean resumeReady = false;
    /**
     * Delayed runnables posted here are cancelled together in onSessionEnded and onSetupComplete.
     */
    private Handler handler = new Handler();
    /**
     * Once set by a fatal error, neither onReady nor markResumeReady loads the intent data.
     */
    boolean errorShown = false;
    private AssetAudioPlayer fanfarePlayer = null;
    /**
     * Set when a login error comes back, so that onSetupComplete does not open another login
     * screen.
     */
    private boolean loginResultReceived = false;

    /**
     * Whichever of this call and onReady happens last triggers loadIntentData, because each checks
     * the condition the other one sets.
     */
    static void markResumeReady(SplashActivity activity)
    {
        activity.resumeReady = true;
        if (((MobileApplication)activity.getApplication()).isReady() && !activity.errorShown)
        {
            activity.loadIntentData();
        }
    }

    //-------------------------------------------------------------------------
    // APPLICATION LIFECYCLE
    //-------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new StringBuilder("onCreate() - ").append(this);

        setContentView(ResLayout.activity_splash);

        startCsmCheck();
        ((MobileApplication)getApplication()).reloadHomeScreen();
    }

    //-------------------------------------------------------------------------
    // HELPER ACTIONS
    //-------------------------------------------------------------------------

    final void startCsmCheck()
    {
        // Without a configured paywall there is no CSM step, and the application continues startup
        // directly.
        boolean isCsmRequired = ((MobileApplication)getApplication()).csmConfig.isPaywallConfigured();
        if (isCsmRequired) {
            ((MobileApplication)getApplication()).csmConfig.start(this, new SplashCallback(this));
        } else {
            ((MobileApplication)getApplication()).continueStartup();
        }
    }

    @Override
    protected final void onAuthContinue() {
        super.onAuthContinue();
        showAnonymousSubscriptionDialog();
    }

    @Override
    protected final void handleLoginError(Intent data)
    {
        super.handleLoginError(data);
        loginResultReceived = true;
    }

    private void showAnonymousSubscriptionDialog()
    {
        // If the fanfare asset exists it is prepared asynchronously, with SplashInitListener as
        // the playback callback; otherwise SplashRetryRunnable runs after 2000 ms on the handler,
        // where later callbacks can cancel it.
        boolean hasFanfareAudio = FileUtils.assetExists(this, "audio/fanfare.mp3");

        if (hasFanfareAudio)
        {
            fanfarePlayer = new AssetAudioPlayer(this, "audio/fanfare.mp3");
            new PrepareAudioTask(fanfarePlayer).execute(new PlaybackCallback[]{new SplashInitListener(this)});
        }
        else
        {
            handler.postDelayed(new SplashRetryRunnable(this), 2000);
        }
    }

    //-------------------------------------------------------------------------
    // FUUGO APPLICATION CALLBACK
    //-------------------------------------------------------------------------

    @Override
    protected final void setupIfNecessary()
    {
    }

    @Override
    protected final void onSessionEnded()
    {
        // Drops any pending delayed runnable and removes the simple dialog fragment before startup
        // is restarted.
        handler.removeCallbacksAndMessages(null);
        selectTweet("com.eldelin.fuugo.core.tag.simple.dialog");
        ((MobileApplication)getApplication()).restartStartup();
    }

    @Override
    public final void selectTweet(String tag)
    {
        // Does nothing when no fragment has the tag; otherwise it hides and removes the fragment
        // in one transaction.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
        {
            // remove modal fragment.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment);
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    @Override
    protected final void onNoInternet()
    {
        // A positive delay posts NoInternetRunnable on the handler; zero or a negative value shows
        // the network error dialog at once.
        int delay = getResources().getInteger(Integers.cfg_no_internet_connection_dialog_delay_in_ms);
        if (delay > 0)
        {
            handler.postDelayed(new NoInternetRunnable(this), delay);
        }
        else
        {
            showNetworkErrorDialog();
        }
    }

    @Override
    public void onBackPressed()
    {
        // do not allow to cancel.
    }

    final void updateUi()
    {
        showAnonymousSubscriptionDialog();
    }

    final void proceed()
    {
        markResumeReady(this);
    }

    final void loadIntentData()
    {
        // Skipped while finishing; a LoaderException from openPage becomes a fatal dialog with
        // error code 3031.
        if (!isFinishing())
        {
            try
            {
                Uri uri = getIntent().getData();
                ((MobileApplication)getApplication()).openPage(this, uri);
            }
            catch (LoaderException e)
            {
                e.printStackTrace();
                showFatalErrorDialog(new Error(getResources().getString(ResString.failed_to_load_data), 3031));
            }
        }
    }

    @Override
    protected final void onReady()
    {
        if (!errorShown && resumeReady)
        {
            loadIntentData();
        }
    }

    //-------------------------------------------------------------------------
    // FUUGO APPLICATION CALLBACK
    //-------------------------------------------------------------------------

    @Override
    protected final void onResumeContent()
    {
        showToast(ResString.failed_to_load_data);
    }

    @Override
    protected final void onContentAvailable()
    {
        // Offline, only resumeReady is set. Online, LOGINWALL and a PAYWALL that is authenticated
        // but not yet loaded skip the dialog; every other case shows it.
        boolean online = NetworkUtils.isOnline(this);
        if (online)
        {
            boolean setup = true;
            PaywallType paywall = ((MobileApplication)getApplication()).csmConfig.paywallType;

            if (paywall == PaywallType.LOGINWALL)
            {
                setup = false;
            }
            else if (paywall == PaywallType.PAYWALL)
            {
                boolean loggedIn = ((MobileApplication)getApplication()).csmConfig.paywall.hasAuthentication();
                if (loggedIn && !((MobileApplication)getApplication()).csmConfig.paywall.isLoaded())
                {
                    setup = false;
                }
            }

            if (setup)
            {
                showAnonymousSubscriptionDialog();
            }
        }
        else
        {
            resumeReady = true;
        }
    }

    @Override
    protected final void onVideoFrontEndFailedToStart(Error ex)
    {
        errorShown = true;
        showFatalErrorDialog(ex);
    }

    //-------------------------------------------------------------------------
    // BACKEND CALLBACK
    //-------------------------------------------------------------------------

    @Override
    protected final void onSetupComplete()
    {
        // Pending delayed runnables are cancelled first. The login screen is picked in order: the
        // MVPD chooser, then native login if login is required, then LoginActivity, started with
        // request code 22.
        handler.removeCallbacksAndMessages(null);
        if (!loginResultReceived) {
            Intent intent;
            if (((MobileApplication)getApplication()).hasMvpdList()) {
                intent = new Intent(this, LoginChooserActivity.class);
            } else if (((MobileApplication)getApplication()).isLoginRequired) {
                intent = new Intent(this, NativeLoginActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication) getApplication()).csmConfig.loginKey);
            startActivityForResult(intent, 22);
        }
    }

    @Override
    protected final void onSetupFailed(com.eldelin.fuugo.utils.Error ex)
    {
        super.onSetupFailed(ex);
        // showError sets errorShown before the dialog, so later readiness callbacks no longer load
        // the intent data.
        showError(ex);
    }

    final void showError(Error ex)
    {
        errorShown = true;
        showFatalErrorDialog(ex);
    }

    @Override
    protected final void restartApplication()
    {
        super.restartApplication();
        // LOGINWALL and PAYWALL both show the dialog path again after the base restart; other
        // paywall types do nothing more here.
        PaywallType paywall = ((MobileApplication)getApplication()).csmConfig.paywallType;
        if (paywall == PaywallType.LOGINWALL)
        {
            showAnonymousSubscriptionDialog();
        }
        else if (paywall == PaywallType.PAYWALL)
        {
            showAnonymousSubscriptionDialog();
        }
    }

    @Override
    protected final void onError(Error ex)
    {
        showError(ex);
    }
}
