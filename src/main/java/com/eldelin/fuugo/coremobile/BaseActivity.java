/*
 * Base activity for the mobile screens, linking lifecycle, broadcast receivers, dialogs,
 * navigation intents and content authorization to the MobileApplication instance, which it reaches
 * by casting getApplication() throughout. onCreate installs the crash handler, registers a
 * receiver for home-screen load failures and may start push registration. onStart registers
 * receivers for connectivity, screen and core events, and onPause unregisters them and ends
 * pending CSM logins. Screens open through startActivityForResult with numeric request codes,
 * which onActivityResult routes back into overridable hooks such as onMediaItemAuthorized and
 * onLoginContinue. authorize picks a path by the configured PaywallType, and onPostAuthorization
 * turns each resulting AuthorizationState into a dialog or a follow-up login, with the started
 * flag gating much of the UI.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.eldelin.fuugo.adobepass.api.AdobePassClient;
import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.Authorizable;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.GeneratedStreamKey;
import com.eldelin.fuugo.core.subscription.AccountApi;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.CsmSubscription;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.subscription.PushMessageHandler;
import com.eldelin.fuugo.core.subscription.SimplePushMessage;
import com.eldelin.fuugo.core.ui.CustomTypefaceSpan;
import com.eldelin.fuugo.core.ui.FontTextView;
import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.core.ui.dialogs.ErrorDialog;
import com.eldelin.fuugo.core.ui.dialogs.InputDialog;
import com.eldelin.fuugo.core.ui.dialogs.PasswordRequest;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.ErrorMessages;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.Registrar;
import com.eldelin.fuugo.core.utils.RegistrationTask;
import com.eldelin.fuugo.coremobile.ui.channelselector.MiniEpgDialog;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainSearchCallback;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.utils.ActionCallback;
import com.eldelin.fuugo.utils.CrashHandler;
import com.eldelin.fuugo.utils.Error;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface callbacks are routed by their code, not their names: showLoading opens settings,
 * onSearchStarted shows a centred toast, onSearchFinished opens a web view, selectTweet removes a
 * fragment by tag, and isAuthorized reports application readiness.
 */
public class BaseActivity extends ActionBarActivity implements FragmentHelper, CurtainSearchCallback
{
	static boolean initialized = true;

	/**
	 * Holds the most recent dialog created by showProgressDialog. Each call replaces the
	 * reference, and onReady dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * True between onStart and onStop. The dialog and toast helpers check it so nothing is shown
	 * on a stopped activity, and onReady runs the UI hooks only while it is set.
	 */
	boolean started = false;
	/**
	 * onCreateOptionsMenu returns this value, so the inflated menu is displayed only if a subclass
	 * sets it to true before the menu is created.
	 */
	boolean optionsMenuVisible = false;
	/**
	 * Holds the CsmClient logins started by authenticateUserSOGC and by the INVALID_USER branch of
	 * onPostAuthorization. cancelPendingAuthorizations calls onDone on each one and empties the
	 * list when the activity pauses.
	 */
	Vector<ActionCallback> pendingTasks = new Vector<ActionCallback>();
	/**
	 * One SystemMonitorReceiver instance, registered in onCreate for the home-screen load failure
	 * and again in onStart with the wider event filter. onPause unregisters it.
	 */
	private BroadcastReceiver errorReceiver;
	/**
	 * Time of the previous back press in milliseconds, used only by the default exit policy in
	 * handleExit. The starting value of zero means the first press can never fall inside the
	 * two-second window.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Created and registered in onStart only for the Adobe Pass paywall. For other paywalls it
	 * stays null, which unregisterReceiverSafely skips.
	 */
	private BroadcastReceiver authnReceiver = null;
	/**
	 * Set by registerNavigateReceiver. onPause unregisters it only when the paywall is Adobe Pass.
	 */
	BroadcastReceiver navigateReceiver = null;
	/**
	 * Listener that authorize stores for the Adobe Pass path. authorizeCurrentItem hands it to the
	 * authorizer later; it is null if authorize has not taken that path on this instance.
	 */
	AuthListener authCallback = null;
	Boolean pendingFlag;
	
	public BaseActivity()
	{}

	/**
	 * Calls the subclass hook onBeforeLoad before the Adobe Pass controller launches its MVPD
	 * picker with the given extras, so a screen can react before the picker appears.
	 */
	static void handleAdobePassEvent(BaseActivity activity, Bundle extras)
	{
		activity.onBeforeLoad();
		((MobileApplication) activity.getApplication()).adobePassController.launchMvpdPicker(activity, extras);
	}

	static void openMarketPage(BaseActivity activity, String packageName)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName)));
		}
		catch (Exception ignore)
		{
		}
	}

	/**
	 * The authenticator receives the position cast to int, so a position above Integer.MAX_VALUE
	 * wraps around. On a matching PIN the subclass hook gets the original long position. Otherwise
	 * an invalid-PIN toast appears, but only while the activity is started.
	 */
	static void verifyAgePin(BaseActivity activity, String pin, Content item, long position)
	{
		if (((MobileApplication) activity.getApplication()).userAuthenticator.checkPin(item, pin, (int) position))
		{
			activity.onMediaItemAuthorized(item, position);
		}
		else
		{
			activity.showToast(StringIds.content_age_pin_invalid);
		}
	}

	/**
	 * Uses request code 290. onActivityResult aborts the MVPD selection when that request comes
	 * back with RESULT_CANCELED.
	 */
	static void startAdobePassLogin(BaseActivity activity, String value)
	{
		((MobileApplication) activity.getApplication()).adobePassController.launchMvpdLogin(activity, 290, value);
	}

	/**
	 * Authorizes the current item against Adobe Pass; the request carries the second value of the last front-end pair.
	 */
	static void authorizeCurrentItem(BaseActivity activity)
	{
		// Does nothing unless the Adobe Pass controller already reports authentication.
		if (((MobileApplication) activity.getApplication()).adobePassController.isAuthenticated())
		{
			// getCurrentItem returns null in this class, so the authorize call is reached only
			// when a subclass overrides it.
			Content item = activity.getCurrentItem();
			if (item != null)
			{
				String resourceId = item.getMetadata(MetadataField.ADOBE_PASS_RESOURCE_ID);
				String frontEnd = "";
				// With no front-end pairs the empty string is sent. With pairs (a, x) and (b, y)
				// the loop overwrites frontEnd twice and ends with y.
				for (Pair pair : ((MobileApplication) activity.getApplication()).getFrontEndPairs())
				{
					frontEnd = (String) pair.second;
				}
				// authCallback is whatever authorize last stored for Adobe Pass, and it may still
				// be null here.
				Authorizable request = new Authorizable(resourceId, frontEnd);
				((MobileApplication) activity.getApplication()).authorizer.authorize(request, activity.authCallback);
			}
		}
	}

	static void registerNavigateReceiver(BaseActivity activity)
	{
		activity.navigateReceiver = new NavigateReceiver(activity);
		// The permission argument restricts delivery to broadcasters holding
		// AdobePassClient.LOGIN_PERMISSION. The null handler makes onReceive run on the main
		// thread.
		activity.registerReceiver(activity.navigateReceiver, new IntentFilter("com.eldelin.fuugo.adobepass.api.action.navigate.to"), AdobePassClient.LOGIN_PERMISSION, null);
	}

	/**
	 * Two-button dialog whose accept button reads as the login setting and whose reject button
	 * cancels. RefreshDialogCallback receives both the activity and the dialog so it can act on
	 * the choice.
	 */
	static void showAuthorizationRequiredDialog(BaseActivity activity)
	{
		DialogRequest request = new DialogRequest();
		request.header = activity.getString(StringIds.authorization_required_title);
		request.body = activity.getString(StringIds.authorization_required_msg);
		request.enableRejectButton = true;
		request.acceptButtonText = activity.getString(StringIds.settings_login);
		request.rejectButtonText = activity.getString(StringIds.button_cancel);
		request.size = 1;
		SimpleDialog dialog = request.createDialog();
		dialog.setCallback(new RefreshDialogCallback(activity, dialog));
		// Uses the shared simple-dialog tag, which showNetworkErrorDialog, showNextStepDialog and
		// others look up before showing their own dialogs.
		dialog.show(activity.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
	}

	static void openMiniEpg(BaseActivity activity)
	{
		// The private helper shows at most one mini EPG at a time.
		activity.showMiniEpgDialog();
	}

	/**
	 * Order matters here: the superclass is created first, then setupIfNecessary may show progress
	 * and reload data before the crash handler, receivers, window flags and push registration are
	 * set up. pendingFlag is reset last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		new StringBuilder("onCreate() - ").append(this);
		
		super.onCreate(savedInstanceState);
		
		setupIfNecessary();
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		// The crash handler's context is replaced on every onCreate, so it refers to the most
		// recently created activity.
		crashHandler.context = this;
		if (crashHandler.enabled)
		{
			// The earlier default handler is saved only while the slot is empty. Without this
			// check, a second activity would read the crash handler itself back from Thread and
			// store it as its own fallback.
			if (crashHandler.defaultHandler == null)
			{
				crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			}
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}

		// Set up system monitoring.
		new StringBuilder("initSystemMonitor() - ").append(this);

		// The receiver is registered here only for the home-screen load-failure action. onStart
		// registers it again with the broader filter.
		this.errorReceiver = new SystemMonitorReceiver(this);
		this.registerReceiver(this.errorReceiver, new IntentFilter("com.eldelin.fuugo.core.error.failed.to.load.homescreen"));
		
		// Fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Clearing FORCE_NOT_FULLSCREEN stops that flag from overriding the fullscreen flag added
		// just above.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The support action bar is hidden unless the metrics report an overlay action bar.
		// getSupportActionBar can be null for themes without one, hence the inner check.
		if (!MetricManager.hasActionBarOverlay(this))
		{
			if (getSupportActionBar() != null)
			{
				getSupportActionBar().hide(); // Hide Action Bar
			}
		}
		
		if (getResources().getBoolean(BoolRes.cfg_push_notifications_enabled))
		{
			// Sender id, context and login key are set on the Registrar before the Play Services
			// check, so RegistrationTask receives a filled-in object.
			Registrar notifier = new Registrar();
			String senderId = getString(StringIds.push_notification_sender_id);
			LoginKey loginKey = ((MobileApplication) getApplication()).csmConfig.loginKey;
			notifier.senderId = senderId;
			notifier.context = this;
			notifier.loginKey = loginKey;

			if (Registrar.checkPlayServices(this))
			{
				notifier.client = GoogleCloudMessaging.getInstance(this);
				// A stored registration id is only reused when it was saved by the current app version.
				Context applicationContext = getApplicationContext();
				// Mode 0 is Context.MODE_PRIVATE, and the gcm_prefs file belongs to the
				// application context rather than to this activity.
				SharedPreferences preferences = applicationContext.getSharedPreferences("gcm_prefs", 0);
				String registrationId = preferences.getString("registration_id", "");
				// Integer.MIN_VALUE is the default for a missing appVersion, so an id stored
				// without a version is dropped unless getAppVersion itself returns that value.
				if (registrationId.isEmpty())
				{
					registrationId = "";
				}
				else if (preferences.getInt("appVersion", Integer.MIN_VALUE) != Registrar.getAppVersion(applicationContext))
				{
					registrationId = "";
				}
				notifier.registrationId = registrationId;
				if (notifier.registrationId.isEmpty())
				{
					// Only an empty id starts the asynchronous RegistrationTask. The three nulls
					// fill the varargs of AsyncTask.execute.
					new RegistrationTask(notifier).execute(null, null, null);
				}
			}
		}

		pendingFlag = null;
	}

	/**
	 * Shows a progress dialog and reloads the home screen when the application is not ready yet.
	 */
	protected void setupIfNecessary()
	{
		// When the application is not ready, a non-cancelable progress dialog stays up until
		// onReady dismisses it, while reloadHomeScreen fetches the data.
		if (!((MobileApplication) getApplication()).isReadyToUpdate())
		{
			new StringBuilder("setupIfNecessary() - WARNING - MobileApplication IS NOT READY: ").append(this);
			showProgressDialog(StringIds.loading, StringIds.please_wait);
			((MobileApplication) getApplication()).reloadHomeScreen();
		}
	}

	/**
	 * Returns the same readiness check that setupIfNecessary uses, not any user or content
	 * authorization.
	 */
	@Override
	public final boolean isAuthorized()
	{
		return ((MobileApplication) getApplication()).isReadyToUpdate();
	}

	/**
	 * Dismisses the setup progress dialog. The deprecated hooks run only while the activity is
	 * started, in the order onUiReady then onUiStarted.
	 */
	protected void onReady()
	{
		new StringBuilder("onReady() - ").append(this);
		
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		if (started)
		{
			onUiReady();
			onUiStarted();
		}
	}

	protected void onResumeContent()
	{
		// does nothing at this point - subclasses should override!
	}

	protected void onContentAvailable()
	{
		// does nothing at this point - subclasses should override!
	}

	protected void onVideoFrontEndFailedToStart(Error error)
	{
		new StringBuilder("onVideoFrontEndFailedToStart() - ").append(this);
	}

	protected void onSetupComplete()
	{
		// does nothing at this point - subclasses should override!
	}

	protected void onSetupFailed(Error error)
	{
		// does nothing at this point - subclasses should override!
	}

	/**
	 * Only asks the application for MVPD content; nothing in this method restarts the process or
	 * the activity.
	 */
	protected void restartApplication()
	{
		((MobileApplication) getApplication()).getMvpdContent();
	}

	protected void onInternetRestored()
	{}

	protected void onError(Error error)
	{
		// does nothing at this point - subclasses should override!
	}

	@Deprecated
	protected void onUiReady()
	{}

	@Deprecated
	protected void onUiStarted()
	{}

	protected void onSessionEnded()
	{}

	protected void onNoInternet()
	{
		// Appears only while started, because showMessageDialogRes checks that flag.
		showMessageDialogRes(StringIds.no_internet_connection);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Window window = getWindow();
		// Once the activity is attached, its window uses a 32-bit RGBA surface with dithering
		// turned on.
		window.setFormat(PixelFormat.RGBA_8888);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	}

	@Override
	public void onStart()
	{
		new StringBuilder("onStart() - ").append(this);
		// started is set before super.onStart, so any dialog requested while the superclass starts
		// is already allowed.
		started = true;
		super.onStart();
		
		((MobileApplication) getApplication()).refreshSocialProviders();

		// Platform actions (connectivity, screen on and off, low battery) and core setup, ready,
		// trial and interrupt events all go to errorReceiver. The four Adobe Pass actions are
		// added only for that paywall type.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction("com.eldelin.fuugo.core.event.video.frontends.started");
		intentFilter.addAction("com.eldelin.fuugo.core.error.video.frontend.failed.to.start");
		intentFilter.addAction("com.eldelin.fuugo.core.event.setup.user.not.registered");
		intentFilter.addAction("com.eldelin.fuugo.core.error.setup.user.authentication.failed");
		intentFilter.addAction("com.eldelin.fuugo.core.event.setup.user.authenticated");
		intentFilter.addAction("com.eldelin.fuugo.core.event.ready");
		intentFilter.addAction("com.eldelin.fuugo.core.event.trial.check.required");
		intentFilter.addAction("com.eldelin.fuugo.core.event.interrupt.playback");
		if (((MobileApplication) getApplication()).csmConfig.paywallType == PaywallType.ADOBE_PASS)
		{
			intentFilter.addAction("com.eldelin.fuugo.adobepass.api.error.setup.failed.to.identify.requestor");
			intentFilter.addAction("com.eldelin.fuugo.adobepass.api.event.startup.completed");
			intentFilter.addAction("com.eldelin.fuugo.adobepass.api.event.select.mvpd");
			intentFilter.addAction("com.eldelin.fuugo.adobepass.api.event.authn.completed");
		}
		// Reuses the receiver object created in onCreate, so events from both registrations reach
		// the same handler.
		registerReceiver(this.errorReceiver, intentFilter);

		// Register AuthN-required receiver for Adobe Pass
		if (((MobileApplication) getApplication()).csmConfig.paywallType == PaywallType.ADOBE_PASS)
		{
			// A new receiver is created on each start; onPause unregisters the previous one.
			this.authnReceiver = new AuthNRequiredReceiver(this);
			this.registerReceiver(this.authnReceiver, new IntentFilter("com.eldelin.fuugo.adobepass.api.event.authn.required"));
		}
		
	}

	@Override
	public void onStop()
	{
		// Social providers are flushed before super.onStop, and started is cleared only after the
		// superclass has stopped.
		new StringBuilder("onStop() - ").append(this);
		
		((MobileApplication) getApplication()).flushSocialProviders();
		super.onStop();
		this.started = false;
	}

	@Override
	public void onResume()
	{
		new StringBuilder("onResume() - ").append(this);
		
		super.onResume();
		
		((MobileApplication) getApplication()).attachSocialProviders(this);
		
		if (getResources().getBoolean(BoolRes.cfg_push_notifications_enabled))
		{
			// When push is enabled, Play Services are checked again on each resume.
			Registrar.checkPlayServices(this);
		}
		
		((MobileApplication) getApplication()).notifyOnInterrupt = false;
	}

	@Override
	public void onPause()
	{
		new StringBuilder("onPause() - ").append(this);
		
		super.onPause();
		// Each pending CSM login gets onDone before the receivers are removed. notifyOnInterrupt
		// then stays true until the next onResume clears it.
		cancelPendingAuthorizations();
		if (((MobileApplication) getApplication()).csmConfig.paywallType == PaywallType.ADOBE_PASS)
		{
			// unregisterReceiverSafely accepts null and never-registered receivers, for example
			// navigateReceiver when registerNavigateReceiver has not run.
			unregisterReceiverSafely(this.authnReceiver);
			unregisterReceiverSafely(this.navigateReceiver);
		}
		
		unregisterReceiverSafely(this.errorReceiver);
		
		((MobileApplication) getApplication()).notifyOnInterrupt = true;
	}
	
	protected final void cancelPendingAuthorizations()
	{
		// The size check only skips an empty loop. Each callback's onDone runs on the calling
		// thread, and clearing the list afterwards stops a later pause from calling them again.
		if (pendingTasks.size() > 0)
		{
			for (ActionCallback callback: pendingTasks)
			{
				callback.onDone();
			}
			pendingTasks.clear();
		}
	}

	@Override
	public void onDestroy()
	{
		new StringBuilder("onDestroy() - ").append(this);
		
		super.onDestroy();
	}

	public final void showMessageDialog(String message)
	{
		// A body-only dialog under the simple-dialog tag, silently dropped while the activity is
		// not started.
		if (started)
		{
			DialogRequest request = new DialogRequest();
			request.body = message;
			request.size = 1;
			request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
	}

	protected final void showMessageDialogRes(int message)
	{
		// Same as showMessageDialog, but the string resource is resolved only when the dialog will
		// actually be shown.
		if (started)
		{
			DialogRequest request = new DialogRequest();
			request.body = getResources().getString(message);
			request.size = 1;
			request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
	}

	protected final void showTitledDialog(String title, String message)
	{
		// Adds a header to the started-gated message dialog. Push-message titles and bodies are
		// shown through this method.
		if (started)
		{
			DialogRequest request = new DialogRequest();
			request.header = title;
			request.body = message;
			request.size = 1;
			request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
	}

	@Override
	public final void onSearchError(String title, String message, Vector<Error> errors)
	{
		// Builds an ErrorDialog from the title, message and list of errors under the error-dialog
		// tag, only while started.
		if (started)
		{
			ErrorDialog.createWithErrors(title, message, errors).show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.error.dialog");
		}
	}

	protected final void showErrorDialogFor(Error error)
	{
		// Shows a single error under the same error-dialog tag, also gated by started.
		if (started)
		{
			ErrorDialog.createWithError(error).show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.error.dialog");
		}
	}
	
	protected final void handleExit()
	{
		// The configured exit policy is compared with two integer resources. The quick policy logs
		// out at once behind a saving dialog, the dialog policy asks first through
		// SaveDialogCallback, and any other value needs a second back press within 2000 ms.
		int exitPolicy = getResources().getInteger(Integers.cfg_exit_policy);
		if (exitPolicy == getResources().getInteger(Integers.arg_quick))
		{
			showProgressDialog(StringIds.saving, StringIds.please_wait);
			((MobileApplication) getApplication()).logoutUser();
		}
		else if (exitPolicy == getResources().getInteger(Integers.arg_dialog))
		{
			DialogRequest request = new DialogRequest();
			request.header = getString(StringIds.messages_exit);
			request.body = getString(StringIds.messages_doyouwanttoexit);
			request.enableRejectButton = true;
			request.iconRes = DrawableRes.icon_back;
			SimpleDialog dialog = request.createDialog();
			dialog.setCallback(new SaveDialogCallback(this, dialog));
			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.exit");
		}
		else
		{
			// Example: presses at t=10000 and t=11500 exit on the second, because 10000 + 2000 >
			// 11500. A second press at t=12500 only shows the toast again.
			if (lastBackPressTime + 2000 > System.currentTimeMillis())
			{
				showProgressDialog(StringIds.saving, StringIds.please_wait);
				((MobileApplication) getApplication()).logoutUser();
			}
			else
			{
				showToast(StringIds.double_back_to_exit);
			}
			// Updated after every press in this branch, whether or not the app exits, so the
			// window always counts from the latest press.
			lastBackPressTime = System.currentTimeMillis();
		}
	}

	protected final void showFatalErrorDialog(Error error)
	{
		// The tag lookup allows at most one fatal dialog at a time. The localized message is
		// inserted into the force-exit template and the original error's extra is carried over.
		if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.fatal.error.dialog") == null)
		{
			Error localized = ErrorMessages.localize(this, error);
			String message = String.format(getResources().getString(StringIds.force_exit), localized.message);
			ErrorDialog dialog = ErrorDialog.createWithError(new Error(localized.code, message, localized.details, error.extra));
			// Not cancelable, so a back press or a touch outside does not dismiss it; its action
			// goes to ExitDialogCallback.
			dialog.setCancelable(false);
			dialog.actionCallback = new ExitDialogCallback(this, dialog);
			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.fatal.error.dialog");
		}
	}

	protected final void showNetworkErrorDialog()
	{
		// Shown only while started and only when no simple dialog is already present, so repeated
		// calls do not stack dialogs. The accept button opens settings and the reject button is
		// labelled exit, both handled by WifiSettingsDialogCallback.
		if (started && getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") == null)
		{
			DialogRequest request = new DialogRequest();
			request.header = getString(StringIds.network_error);
			request.body = getString(StringIds.no_internet_connection);
			request.enableRejectButton = true;
			request.acceptButtonText = getString(StringIds.button_settings);
			request.rejectButtonText = getString(StringIds.messages_exit);
			request.size = 1;
			SimpleDialog dialog = request.createDialog();
			dialog.setCancelable(false);
			dialog.setCallback(new WifiSettingsDialogCallback(this, dialog));
			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
	}
	
	protected final void showErrorMessageRes(int messageRes)
	{
		showErrorMessage(getResources().getString(messageRes));		
	}
	
	protected final void showErrorMessage(String message)
	{
		// Unlike most helpers here, this one is not gated by started and does not check for an
		// existing dialog. BackPressDialogCallback receives the user's choice.
		DialogRequest request = new DialogRequest();
		request.body = message;
		SimpleDialog dialog = request.createDialog();
		dialog.setCallback(new BackPressDialogCallback(this, dialog));
		
		dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
	}

	private void showNextStepDialog(String title, String message, String packageName)
	{
		// Shown only when no simple dialog exists. StringDialogCallback receives packageName:
		// shareViaPackage passes the app to install, and the APP_UPDATE_REQUIRED branch passes
		// this application's own package.
		if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") == null)
		{
			DialogRequest request = new DialogRequest();
			request.header = title;
			request.body = message;
			request.enableRejectButton = true;
			request.acceptButtonText = getString(StringIds.button_next);
			SimpleDialog dialog = request.createDialog();
			dialog.setCallback(new StringDialogCallback(this, dialog, packageName));
			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
	}

	private void showMiniEpgDialog()
	{
		// The tag lookup keeps a repeated request from opening a second mini EPG.
		if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.mini") == null)
		{
			MiniEpgDialog.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.mini");
		}
	}
	
	@Deprecated
	protected void onSubscriptionRequired(DataAddress address)
	{}

	private void showSubscriptionDialog(final DataAddress address, String header, String message)
	{
		// With the shop enabled, the supplied header and message are shown and
		// DataAddressDialogCallback receives the address. Otherwise header and message are ignored
		// and the dialog depends on the PaywallType.
		if (getResources().getBoolean(BoolRes.cfg_shop_enabled))
		{
			String acceptText = getResources().getString(StringIds.button_next);
			String rejectText = getResources().getString(StringIds.button_cancel);
			DialogRequest request = new DialogRequest();
			request.header = header;
			request.body = message;
			request.enableRejectButton = true;
			request.size = 1;
			request.acceptButtonText = acceptText;
			request.rejectButtonText = rejectText;
			SimpleDialog dialog = request.createDialog();
			dialog.setCallback(new DataAddressDialogCallback(this, dialog, address));
			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
		else
		{
			new StringBuilder("showSubscriptionRequiredDialog() - ").append(address);
			PaywallType paywallType = ((MobileApplication) getApplication()).csmConfig.paywallType;
			new StringBuilder("... content access: ").append(paywallType);
			// For LOGINWALL and PAYWALL, a renewal setting equal to the identified argument gives
			// a Next/Cancel dialog handled by SubscriptionRenewalDialogCallback; any other setting
			// shows the anonymous info dialog.
			if ((paywallType == PaywallType.LOGINWALL) || (paywallType == PaywallType.PAYWALL))
			{
				String subscriptionRenewal = getString(StringIds.cfg_subscription_renewal);
				if (subscriptionRenewal.equals(getString(StringIds.arg_identified)))
				{
					// identified account
					String title = getResources().getString(StringIds.invalid_subscription);
					String messages = getResources().getString(StringIds.how_to_subscribe_identified);
					String acceptText = getResources().getString(StringIds.button_next);
					String rejectText = getResources().getString(StringIds.button_cancel);
					DialogRequest request = new DialogRequest();
					request.header = title;
					request.body = messages;
					request.enableRejectButton = true;
					request.acceptButtonText = acceptText;
					request.rejectButtonText = rejectText;
					SimpleDialog dialog = request.createDialog();
					dialog.setCallback(new SubscriptionRenewalDialogCallback(this, dialog));
					dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
				}
				else
				{
					showAnonymousSubscriptionDialog();
				}
			}
			else if (paywallType == PaywallType.PRIRONO_PAYWALL)
			{
				// Prirono sends the user to a login screen built from the item's paywall URL
				// instead of showing a dialog.
				showPrironoPaywall(address);
			}
			else if (paywallType == PaywallType.ADOBE_PASS)
			{
				showAnonymousSubscriptionDialog();
			}
			else
			{
				// Any other paywall type gets a centred toast through onSearchStarted, which shows
				// the text while started.
				onSearchStarted("Error: Subscriptions not supported!");
			}
		}
	}

	private void unregisterReceiverSafely(BroadcastReceiver receiver)
	{
		// Skips null, and catches the IllegalArgumentException that unregisterReceiver throws for
		// a receiver that is not registered, so pausing twice or without a prior registration does
		// not throw.
		if (receiver != null)
		{
			new StringBuilder("unregisterBroadcastReceiver() - ").append(receiver);
			try
			{
				unregisterReceiver(receiver);
			}
			catch (IllegalArgumentException ignore)
			{
			}
		}
	}

	private void showAnonymousSubscriptionDialog()
	{
		// A single-button info dialog with no callback, shown whether or not the activity is
		// started.
		String title = getResources().getString(StringIds.invalid_subscription);
		String messages = getResources().getString(StringIds.how_to_subscribe_anonymous);
		DialogRequest request = new DialogRequest();
		request.header = title;
		request.body = messages;
		request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
	}

	protected final void showTrialEndedDialog(DataAddress address)
	{
		// A push message matched to the item takes priority over the generic trial-ended text.
		// findMediaItem may return null, and that null is passed straight to canShow.
		Content mediaItem = findMediaItem(address);
		if (((MobileApplication) getApplication()).pushNotifier.canShow(mediaItem))
		{
			SimplePushMessage message = ((MobileApplication) getApplication()).pushNotifier.getMessageFor(mediaItem);
			new StringBuilder("... csm message available: ").append(message);
			showTitledDialog(message.title, message.body);
		}
		else
		{
			String title = getResources().getString(StringIds.trial_period_has_ended);
			String messages = getResources().getString(StringIds.please_subscribe);
			DialogRequest request = new DialogRequest();
			request.header = title;
			request.body = messages;
			request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
		}
	}
	
	protected final void showAgeReverifyDialog()
	{
		showAgeDialog(StringIds.content_age_limited, StringIds.content_age_reverify);		
	}
	
	protected final void showAgeVerifyDialog()
	{
		showAgeDialog(StringIds.content_age_pin_title, StringIds.content_age_verify);
	}
	
	private void showAgeDialog(int title, int message)
	{
		// The message resource is a format template, and its placeholder receives the
		// age-verification URL string.
		String template = getString(message);
		DialogRequest request = new DialogRequest();
		request.header = getString(title);
		request.body = String.format(template, getString(StringIds.age_verification_url));
		request.size = 0;
		request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
	}
	
	@Override
	public final void onSearchStarted(String message)
	{
		// This is the toast helper for plain strings: a long toast centred on the screen, dropped
		// while the activity is not started.
		if (started)
		{
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	protected final void showToast(int message)
	{
		if (started)
		{
			// Same as onSearchStarted, but Toast resolves the resource id itself.
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	protected final void showProgressDialog(int title, int message)
	{
		// A new non-cancelable dialog is created on every call, with the dark Holo theme on API 11
		// and later and the default theme before that. It is not gated by started.
		String titleText = getResources().getString(title);
		String messageText = getResources().getString(message);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		}
		else
		{
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle(titleText);
		progressDialog.setMessage(messageText);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu is inflated and set up on every call, but the returned optionsMenuVisible
		// decides whether it is displayed at all.
		getMenuInflater().inflate(Menus.menu_homescreen, menu);
		setupMenu(menu);
		return optionsMenuVisible;
	}

	protected void setupMenu(Menu menu)
	{
		// Each findItem may return null when the inflated menu lacks that item, hence the checks
		// around each lookup.
		MenuItem programGuideMenuItem = menu.findItem(IdRes.action_program_guide);
		if (programGuideMenuItem != null)
		{
			// Inflating with a null parent means layout parameters on the XML root are not
			// applied. The text view then replaces the program guide item's default rendering.
			FontTextView view = (FontTextView) getLayoutInflater().inflate(Layouts.ab_actionview_text, null);
			view.setText(programGuideMenuItem.getTitle());
			view.setClickable(true);
			view.setBackgroundResource(DrawableRes.selector_button_action_bar);
			view.setOnClickListener(new ActionViewClickListener(this));
			programGuideMenuItem.setActionView(view);
		}
		// The chromecast and search items are hidden when their configuration flags are off.
		if (!getResources().getBoolean(BoolRes.cfg_chromecast_enabled))
		{
			MenuItem item = menu.findItem(IdRes.media_route_menu_item);
			if (item != null)
			{
				item.setVisible(false);
			}
		}
		if (!getResources().getBoolean(BoolRes.cfg_search_enabled))
		{
			MenuItem item = menu.findItem(IdRes.action_search);
			if (item != null)
			{
				item.setVisible(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		int id = item.getItemId();
		// The settings item opens the settings activity through showLoading, and the program guide
		// item opens the mini EPG.
		if (id == IdRes.action_settings)
		{
			showLoading();
			return true;
		}
		if (id == IdRes.action_program_guide)
		{
			showMiniEpgDialog();
			return true;
		}
		if (id == IdRes.action_search)
		{
			// Search starts with the configured login key's search URL, the types clip and event,
			// and start offset 0 as a string.
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("search-url", ((MobileApplication) getApplication()).csmConfig.loginKey.searchUrl);
			intent.putExtra("search-types", "clip, event");
			intent.putExtra("search-start", "0");
			startActivity(intent);
			return true;
		}
		// Any other id falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Opens the settings screen.
	 */
	@Override
	public final void showLoading()
	{
		// Request code 26: a RESULT_OK result makes onActivityResult call loadData.
		startActivityForResult(new Intent(this, PlayerConfigs.getSettingsActivity()), 26);
	}
	
	@Override
	public void hideLoading()
	{
		// does nothing at this point - subclasses should override!
	}
	
	public final void openPlayer(PlayerConfig pc, DataAddress address)
	{
		Intent intent;
		int playbackMode = ((MobileApplication) getApplication()).playbackMode;
		// The television check ties with mode 2, so mode 3 on a television still opens
		// PlayerActivity2. Any mode other than 2 or 3 on a phone uses PlayerActivity.
		if ((playbackMode == 2) || MobileApplication.isTelevision(this))
		{
			intent = new Intent(this, PlayerActivity2.class);
		}
		else if (playbackMode == 3)
		{
			intent = new Intent(this, PlayerActivity3.class);
			intent.putExtra("com.eldelin.fuugo.coremobile.is.home", false);
		}
		else
		{
			intent = new Intent(this, PlayerActivity.class);
		}
		intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", pc);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
		// Request code 21: a RESULT_OK result makes onActivityResult call onPlayerClosed.
		startActivityForResult(intent, 21);
	}
	
	public final void openMovie(DataAddress address, String headerText)
	{
		Intent intent = new Intent(this, MovieActivity.class);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.header.text", headerText);
		// CLEAR_TOP brings an existing MovieActivity forward and drops the activities above it.
		// startActivityIfNeeded with -1 asks for no result and starts only when the target is not
		// this same activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityIfNeeded(intent, -1);
	}
	
	public final void openEpisodicPicker(DataAddress address, String headerText)
	{
		Intent intent = new Intent(this, EpisodicPickerActivity.class);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.header.text", headerText);
		// Same extras as openMovie, but no intent flags are set.
		startActivityIfNeeded(intent, -1);
	}
	
	protected final void openContentPicker(DataAddress address)
	{
		Intent intent = new Intent(this, ContentPickerActivity.class);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
		startActivityIfNeeded(intent, -1);
	}

	protected final void launchApplication(Content item)
	{
		new StringBuilder("launchApplicationActivity() - ").append(item);
		
		// The LINK metadata is split at the first "id=", and the remainder is used as the package
		// name. Example: a link ending in "details?id=pkg.name" gives "pkg.name". A link without
		// "id=" gives a single part, and the method does nothing.
		String link = item.getMetadata(MetadataField.LINK);
		String[] split = link.split("id=", 2);
		if (split.length > 1)
		{
			new StringBuilder("... launching: ").append(split[1]);
			Intent intent = getPackageManager().getLaunchIntentForPackage(split[1]);
			// An installed app is launched in a new task. Otherwise its store page is tried, and
			// if no activity handles market URIs the raw link is opened instead.
			if (intent != null)
			{
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + split[1])));
				}
				catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
			}
		}
	}
	
	protected final void openWebView(Content item)
	{
		Intent intent = new Intent(this, SimpleWebViewActivity.class);
		// The item's LINK metadata is passed as the url extra to the in-app web view, started in a
		// new task.
		intent.putExtra("url", item.getMetadata(MetadataField.LINK));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public final void onSearchFinished(String url)
	{
		// Opens a raw URL the same way openWebView opens an item's link.
		Intent intent = new Intent(this, SimpleWebViewActivity.class);
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	protected final void openAuth(SocialProvider provider)
	{
		Intent intent = new Intent(this, AuthActivity.class);
		intent.putExtra("com.eldelin.fuugo.core.authactivity.some_id", provider.getKey());
		// Request code 20: RESULT_OK with the provider key extra calls onLoginSuccess, and
		// RESULT_CANCELED calls onLoginCancelled.
		startActivityForResult(intent, 20);
	}
	
	protected final void openLogin()
	{
		Intent intent;
		// LoginChooserActivity is used when the application has an MVPD list, plain LoginActivity
		// otherwise. Both receive the current login key and report back under request code 23.
		if (((MobileApplication) getApplication()).hasMvpdList())
		{
			intent = new Intent(this, LoginChooserActivity.class);
		}
		else
		{
			intent = new Intent(this, LoginActivity.class);
		}
		intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication) getApplication()).csmConfig.loginKey);
		startActivityForResult(intent, 23);
	}

	private void showPrironoPaywall(DataAddress address)
	{
		// A null item does nothing and an empty paywall URL shows an error toast. Otherwise
		// LoginActivity opens with the address as the roundtrip extra, so request code 23 can find
		// the item again and call onMediaItemAuthorized.
		Content item = findMediaItem(address);
		if (item != null)
		{
			String paywallUrl = item.getMetadata(MetadataField.PRIRONO_PAYWALL_URL);
			if (! paywallUrl.isEmpty())
			{
				LoginKey key = ((MobileApplication) getApplication()).csmConfig.getLoginKey(this, paywallUrl);
				((MobileApplication) getApplication()).csmConfig.loginKey = key;
				
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", key);
				intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip", address);
				startActivityForResult(intent, 23);
			}
			else
			{
				onSearchStarted("Error: invalid paywall url!");
			}
		}
	}
	
	protected final void openShop(DataAddress address)
	{
		Intent intent = new Intent(this, ShopActivity.class);
		// The publisher key and product data are filled in only when a paywall is configured;
		// otherwise an empty string and an empty Vector are sent.
		intent.putExtra("com.eldelin.fuugo.core.extras.id.public.key", ((MobileApplication) getApplication()).csmConfig.isPaywallConfigured() ? ((MobileApplication) getApplication()).csmConfig.paywall.getPublisherLicenseKey() : "");
		Content item = findMediaItem(address);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.product.data", ((MobileApplication) getApplication()).csmConfig.isPaywallConfigured() ? ((MobileApplication) getApplication()).csmConfig.paywall.getProductDataFor2(item) : new Vector());
		intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip", address);
		// Request code 24: RESULT_OK with a roundtrip address resolves the item and authorizes it
		// at position 0.
		startActivityForResult(intent, 24);
	}

	protected final void openProduct(DataAddress address)
	{
		Intent intent = new Intent(this, ProductActivity.class);
		intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Same launch behaviour as openMovie: CLEAR_TOP and no result requested.
		startActivityIfNeeded(intent, -1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		new StringBuilder("onActivityResult() - ").append(requestCode).append(", ").append(this);

		// Dispatches by request code. Unknown codes are ignored, and 27 is left for subclasses.
		if (requestCode == 20)
		{
			if (resultCode == RESULT_OK)
			{
				// Success is reported only when the returned intent carries the provider key
				// extra. The provider lookup result is not used further here.
				if (intent.hasExtra("com.eldelin.fuugo.core.authactivity.some_id"))
				{
					Bundle extras = intent.getExtras();
					String providerKey = extras.getString("com.eldelin.fuugo.core.authactivity.some_id");
					((MobileApplication) getApplication()).findSocialProviderById(providerKey);
					onLoginSuccess();
				}
			}
			else if (resultCode == RESULT_CANCELED)
			{
				onLoginCancelled();
			}
		}
		else if (requestCode == 21)
		{
			if (resultCode == RESULT_OK)
			{
				onPlayerClosed();
			}
		}
		else if (requestCode == 22)
		{
			if (resultCode == RESULT_OK)
			{
				// With a roundtrip address the item is resolved and authorized at position 0.
				// Without one, onAuthContinue runs.
				if (intent.hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"))
				{
					Bundle extras = intent.getExtras();
					DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip");
					Content item = findMediaItem(address);
					onMediaItemAuthorized(item, 0);
				}
				else
				{
					onAuthContinue();
				}
			}
			else
			{
				// Every non-OK result goes to handleLoginError, which does nothing for a null
				// intent.
				handleLoginError(intent);
			}
		}
		else if (requestCode == 23)
		{
			if (resultCode == RESULT_OK)
			{
				// Same roundtrip handling as request 22, except that without an address the flow
				// goes to onLoginContinue.
				if (intent.hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"))
				{
					Bundle extras = intent.getExtras();
					DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip");
					Content item = findMediaItem(address);
					onMediaItemAuthorized(item, 0);
				}
				else
				{
					onLoginContinue();
				}
			}
			else
			{
				if (intent.hasExtra("com.eldelin.fuugo.core.LoginActivity.error.login"))
				{
					Bundle extras = intent.getExtras();
					Error error = extras.getParcelable("com.eldelin.fuugo.core.LoginActivity.error.login");
					Handler handler = new Handler();
					// The error dialog is posted to a main-thread Handler, so it shows only after
					// onActivityResult, and therefore onLoginFailed, has returned.
					handler.post(new ShowErrorRunnable(this, error));
				}
				onLoginFailed();
			}
		}
		else if (requestCode == 24)
		{
			if (resultCode == RESULT_OK)
			{
				if (intent.hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"))
				{
					Bundle extras = intent.getExtras();
					DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip");
					Content item = findMediaItem(address);
					onMediaItemAuthorized(item, 0);
				}
			}
		}
		else if (requestCode == 26)
		{
			if (resultCode == RESULT_OK)
			{
				loadData();
			}
		}
		else if (requestCode == 27)
		{
			// does nothing at this point - subclasses should override!
		}
		else if (requestCode == 290)
		{
			// Only a cancelled MVPD login aborts the selection; other results are left to the
			// Adobe Pass controller.
			if (resultCode == RESULT_CANCELED)
			{
				((MobileApplication) getApplication()).adobePassController.abortMvpdSelection();
			}
		}
	}

	protected void onLoginSuccess()
	{
		// does nothing at this point - subclasses should override!
	}
	
	protected void onLoginCancelled()
	{
		// does nothing at this point - subclasses should override!
	}
	
	protected void onPlayerClosed()
	{
		// does nothing at this point - subclasses should override!
	}
	
	/**
	 * Default continuation for request 22 without an address: the application re-initializes its
	 * home-screen settings.
	 */
	protected void onAuthContinue()
	{
		((MobileApplication) getApplication()).initHomeScreenSettings();
	}
	
	protected void handleLoginError(Intent intent)
	{
		// A login error extra is shown as a fatal error dialog; without it the activity is
		// finished. Both are posted so they run after the current callback returns, and a null
		// intent does nothing.
		if (intent != null)
		{
			if (intent.hasExtra("com.eldelin.fuugo.core.LoginActivity.error.login"))
			{
				Bundle extras = intent.getExtras();
				Error error = extras.getParcelable("com.eldelin.fuugo.core.LoginActivity.error.login");
				Handler handler = new Handler();
				handler.post(new ShowFatalErrorRunnable(this, error));
			}
			else
			{
				Handler handler = new Handler();
				handler.post(new FinishActivityRunnable(this));
			}
		}
	}
	
	protected void onLoginContinue()
	{
		// does nothing at this point - subclasses should override!
	}
	
	protected void onLoginFailed()
	{
		// does nothing at this point - subclasses should override!
	}
	
	protected void onMediaItemAuthorized(Content item, long position)
	{
		// does nothing at this point - subclasses should override!
	}
	
	protected void onBeforeLoad()
	{
		// does nothing at this point - subclasses should override!
	}
	
	protected final void loadData()
	{
		// The active content is fetched and discarded first. If that throws LoaderException,
		// reloadHomeScreen is skipped and a failure message is shown while started.
		try
		{
			((MobileApplication) getApplication()).getActiveHomeScreenContent();
			((MobileApplication) getApplication()).reloadHomeScreen();
		}
		catch (LoaderException e)
		{
			showMessageDialog(getResources().getString(StringIds.failed_to_load_data));
			e.printStackTrace();
		}
	}

	@Override
	public void selectTweet(String id)
	{
		// An unknown tag does nothing. Otherwise the fragment is hidden and removed in one
		// committed transaction, and commit throws IllegalStateException if the activity's state
		// is already saved.
		Fragment fromTag = getSupportFragmentManager().findFragmentByTag(id);
		if (fromTag != null)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fromTag);
			transaction.remove(fromTag);
			transaction.commit();
		}
	}
	
	@Override
	public void clearResults()
	{
		// does nothing at this point - subclasses should override!
	}
	
	@Deprecated
	protected final Page findPage(DataAddress address)
	{
		// Linear search of the active home-screen pages by page id; the second loop only builds
		// debug strings. Returns null when no page matches or loading fails.
		int pageId = address.page;
		try
		{
			for (Page page: ((MobileApplication) getApplication()).getActiveHomeScreenContent())
			{
				if (page.getPageId() == pageId)
				{
					return page;
				}
			}
			for (Page page: ((MobileApplication) getApplication()).getActiveHomeScreenContent())
			{
				new StringBuilder("... ").append(page);
			}
		}
		catch (LoaderException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Deprecated
	protected final Section findSection(DataAddress address)
	{
		// Finds the page by id first, then the section by id inside it. Returns null if either is
		// absent or the content failed to load.
		int pageId = address.page;
		int sectionId = address.section;
		try
		{
			for (Page page: ((MobileApplication) getApplication()).getActiveHomeScreenContent())
			{
				if (page.getPageId() == pageId)
				{
					for (Section base: page.sections)
					{
						if (base.getId() == sectionId)
						{
							return base;
						}
					}
				}
			}
			new StringBuilder("findSection() - WARNING - unable to find Section: ").append(address);
		}
		catch (LoaderException e)
		{
			new StringBuilder("findSection() - ERROR - no such Page: ").append(address);
			e.printStackTrace();
		}
		return null;
	}
	
	@Deprecated
	protected final Content findMediaItem(DataAddress address)
	{
		// A spare of zero means the address points straight at the item at index content in the
		// section. Otherwise that item must be a Container, and the child whose id equals
		// getSelectionOrContent is returned.
		boolean hasSelection = (address.spare.intValue() != 0);
		if (!hasSelection)
		{
			// Example: spare 0 and content 3 return the section's item at index 3, or null with a
			// warning if there is none.
			Content item = findSection(address).getAt(address.content.intValue());
			if (item == null)
			{
				new StringBuilder("findSection() - WARNING - unable to find MediaItem: ").append(address);
			}
			return item;
		}
		else
		{
			Content item = findSection(address).getAt(address.content.intValue());
			// A non-container item at that index, or a container with no matching child, ends in
			// the warning below and a null result.
			if (item instanceof Container)
			{
				Container container = (Container) item;
				for (Content child: container.getChildren())
				{
					if (child.getId() == address.getSelectionOrContent())
					{
						return child;
					}
				}
			}
		}
		
		new StringBuilder("findMediaItem() - WARNING - unable to find episode: ").append(address);
		return null;
	}
	
	@Override
	public final Content getMediaItem(int contentId)
	{
		// Delegates the id lookup to the application's findContentById.
		return ((MobileApplication) getApplication()).findContentById(contentId);
	}

	@Deprecated
	protected void checkIntentAddress()
	{
		// Validates that the launching intent carries a DataAddress extra under the data-address
		// key, and throws IllegalArgumentException if it does not.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		if (address == null)
		{
			throw new IllegalArgumentException("Missing mandatory Intent parameter. You must specify where to find content using DataAddress");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected final void hideNavigationBarIfNeeded()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Reads auto_hide_navigation_bar, default false, from the default shared preferences.
			// The platform clears the hide flag on the next user interaction, so the method must
			// be called again to re-hide.
			if (preferences.getBoolean("auto_hide_navigation_bar", false))
			{
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	protected final void savePreference(String key, String value)
	{
		// Writes to this activity's own private preferences file, not the default shared
		// preferences that hideNavigationBarIfNeeded reads. commit writes synchronously.
		SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	protected final void shareText(String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Lets the user pick any app that accepts plain text, under a localized chooser title.
		startActivity(Intent.createChooser(intent, getResources().getString(StringIds.share_via)));
	}

	protected final void shareToTwitter(String subject, String text)
	{
		// Passes a class-name prefix to match, the package to offer for install, and a display
		// name for the message.
		shareViaPackage(subject, text, "com.twitter", "com.twitter.android", "Twitter");  
	}

	protected final void shareToFacebook(String subject, String text)
	{
		shareViaPackage(subject, text, "com.facebook", "com.facebook.katana", "Facebook");  
	}
	
	private void shareViaPackage(String subject, String text, String name1, String name2, String name3)
	{
		// Launches the first resolved send target whose activity class name contains name1, and
		// returns. If none matches, the missing-package dialog names name3 and offers name2 as the
		// next step.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		PackageManager pm = getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
		for (final ResolveInfo app: activityList)
		{
			new StringBuilder("... ").append(app.activityInfo.name);
			if (app.activityInfo.name.contains(name1))
			{
				ActivityInfo activity = app.activityInfo;
				new StringBuilder("... match: ").append(activity.name);
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				// The category and flags are added only after a match, and the loop returns right
				// after starting, so they affect only that launch.
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(name);
				startActivity(intent);
				return;
			}
		}
		String message = String.format(getResources().getString(StringIds.verify_installation), name3);
		showNextStepDialog(getResources().getString(StringIds.missing_package), message, name2);
	}
	
	protected final void setActionBarTitle(String title)
	{
		// Unlike onCreate, this does not check getSupportActionBar for null.
		ActionBar actionBar = getSupportActionBar();
		
		String typeFace = getString(StringIds.font_primary);
		// When the primary font resource is non-empty, the whole title, from index 0 to its
		// length, gets a CustomTypefaceSpan; otherwise the plain text is set.
		if (! typeFace.isEmpty())
		{
			SpannableString spannableString = new SpannableString(title);
			spannableString.setSpan(new CustomTypefaceSpan(this, typeFace), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(spannableString);
		}
		else
		{
			actionBar.setTitle(title);
		}
	}
	
	protected final void openTwitterProfile(long id)
	{
		Intent intent;
		try
		{
			// If the package lookup succeeds, a deep link by numeric user id is used. Any
			// exception, including NameNotFoundException, falls back to a web URL with the id
			// appended.
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + id));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		catch (Exception e)
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + id));
		}
		startActivity(intent);
	}

	@Override
	public final SocialProvider getProvider(String key)
	{
		return ((MobileApplication) getApplication()).findSocialProviderById(key);
	}

	@Override
	public final Vector<Page> getSources()
	{
		Vector<Page> results;
		try
		{
			// A LoaderException gives a new empty Vector instead of propagating.
			results = ((MobileApplication) getApplication()).getActiveHomeScreenContent();
		}
		catch (LoaderException e)
		{
			e.printStackTrace();
			results = new Vector<Page>();
		}
		return results;
	}

	public final void authorize(final Content content, final AuthListener listener)
	{
		new StringBuilder("authorize() - ").append(content);
		// Null content reports ERROR at once. Content whose isValid is false reports FREE for
		// Adobe Pass and otherwise goes straight to the authorizer. Valid content is routed by
		// PaywallType.
		if (content != null)
		{
			PaywallType paywallType = ((MobileApplication) getApplication()).csmConfig.paywallType;
			if (content.isValid())
			{
				if (paywallType == PaywallType.PAYWALL)
				{
					authorizeAgainstPayWall(content, listener);
				}
				else if (paywallType == PaywallType.PRIRONO_PAYWALL)
				{
					new StringBuilder("authorizeAgainstPrironoPayWall() - ").append(content);
					CoreApplication application = (MobileApplication) getApplication();
					// Prirono: an authenticated, loaded account authorizes directly; an
					// authenticated but unloaded account first logs in with a key built from the
					// item's paywall URL; an unauthenticated account opens the paywall login
					// screen.
					if (application.csmConfig.paywall.hasAuthentication())
					{
						if (application.csmConfig.paywall.isLoaded())
						{
							application.authorizer.authorize(content, listener);
						}
						else
						{
							String paywallUrl = content.getMetadata(MetadataField.PRIRONO_PAYWALL_URL);
							if (! paywallUrl.isEmpty())
							{
								LoginKey key = ((MobileApplication) getApplication()).csmConfig.getLoginKey(application, paywallUrl);
								application.csmConfig.loginKey = key;
								CoreApplication application1 = (MobileApplication) getApplication();
								ContentLoadRetryCallback task = new ContentLoadRetryCallback(this, content, listener);
								authenticateUser(application1, key, task);
								// The return skips the invalid-URL toast; PrironoAuthListener
								// continues the flow once the login finishes.
								return;
							}
							onSearchStarted("Error: invalid paywall url!");
						}
					}
					else
					{
						// getDataAddressForPage returns null here unless a subclass overrides it,
						// and showPrironoPaywall then fails inside findMediaItem.
						DataAddress address = getDataAddressForPage(content.getId());
						showPrironoPaywall(address);
					}
				}
				else if (paywallType == PaywallType.ADOBE_PASS)
				{
					// For Adobe Pass the listener is only stored and an authentication check
					// starts; authorizeCurrentItem later passes authCallback to the authorizer.
					authCallback = listener;
					((MobileApplication) getApplication()).adobePassController.checkAuthentication();
				}
				else
				{
					// The remaining paywall types are treated as the login wall and authorize
					// directly.
					new StringBuilder("authorizeAgainstLoginWall() - ").append(content);
					((MobileApplication) getApplication()).authorizer.authorize(content, listener);
				}
			}
			else
			{
				if (paywallType == PaywallType.ADOBE_PASS)
				{
					listener.notifyStatus(AuthorizationState.FREE);
				}
				else
				{
					((MobileApplication) getApplication()).authorizer.authorize(content, listener);
				}
			}
		}
		else
		{
			listener.notifyStatus(AuthorizationState.ERROR);
		}
	}
	
	protected Content getCurrentItem()
	{
		// A hook that returns null here, so authorizeCurrentItem does nothing until a subclass
		// supplies the item.
		return null;
	}

	protected DataAddress getDataAddressForPage(int page)
	{
		return null;
	}

	private void authorizeAgainstPayWall(Content content, AuthListener listener)
	{
		new StringBuilder("authorizeAgainstPayWall() - ").append(content);
		
		MobileApplication application = (MobileApplication) getApplication();
		// With authentication, the SOGC login runs only when the paywall is loaded; an unloaded
		// paywall returns without calling the listener. Without authentication the login screen
		// opens.
		if (application.csmConfig.paywall.hasAuthentication())
		{
			if (application.csmConfig.paywall.isLoaded())
			{
				authenticateUserSOGC(application, content, listener);
			}
		}
		else
		{
			openLogin();
		}
	}
	
	private void authenticateUserSOGC(MobileApplication application, Content content, AuthListener listener)
	{
		String url = CsmClient.buildAuthUrl(application.csmConfig, application.getFrontEndPairs());
		CsmClient sogc = new CsmClient();
		// The client is tracked in pendingTasks so onPause can end it. ContentLoadCallback
		// receives the client, the content and the listener.
		pendingTasks.add(sogc);
		sogc.startLogin(application, application.csmConfig, url, new ContentLoadCallback(this, sogc, content, listener));
	}
	
	protected void handleAuthResponse(String response)
	{
		CoreApplication application = (MobileApplication) getApplication();
		String hash = "";
		String authinfo = "";
		try
		{
			// Example: {"hash":"h"} gives hash "h" and an empty authinfo. Malformed JSON leaves
			// both values empty.
			JSONObject jObject = new JSONObject(response);
			hash = jObject.has("hash") ? jObject.getString("hash") : "";
			authinfo = jObject.has("authinfo") ? jObject.getString("authinfo") : "";
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// A GeneratedStreamKey built from these values replaces the application's custom stream
		// key, even when parsing failed.
		GeneratedStreamKey generatedStreamKey = new GeneratedStreamKey(application, authinfo, hash);
		application.setCustomStreamKey(generatedStreamKey);
	}
	
	private void authenticateUser(CoreApplication application, LoginKey key, ContentLoadRetryCallback listener)
	{
		new StringBuilder("authenticateUser() - ").append(key);
		
		// Unlike authenticateUserSOGC, this client is not added to pendingTasks, so onPause does
		// not end it.
		String url = CsmClient.buildAuthKeyUrl(application.csmConfig, key, application.getFrontEndPairs());
		new CsmClient().startLogin(application, application.csmConfig, url, listener);
	}
	
	public final void onPostAuthorization(AuthorizationState status, final DataAddress address, long position)
	{
		new StringBuilder("onPostAuthorization() - ").append(status);
		// Ignored unless started. Each handled AuthorizationState maps to one UI response; any
		// other state does nothing here. position is used only for the age-PIN dialog.
		if (started)
		{
			if (status == AuthorizationState.SUBSCRIPTION_REQUIRED)
			{
				Content mediaItem = findMediaItem(address);
				// For Adobe Pass, SUBSCRIPTION_REQUIRED shows nothing here. Other paywalls prefer
				// a push message for the item over the default subscription text.
				if (((MobileApplication) getApplication()).csmConfig.paywallType != PaywallType.ADOBE_PASS)
				{
					PushMessageHandler notifier = ((MobileApplication) getApplication()).pushNotifier;
					if (notifier.canShow(mediaItem))
					{
						SimplePushMessage message = notifier.getMessageFor(mediaItem);
						new StringBuilder("... csm subscription message available: ").append(message);
						showSubscriptionDialog(address, message.title, message.body);
					}
					else
					{
						showSubscriptionDialog(address, getResources().getString(StringIds.invalid_subscription), getResources().getString(StringIds.how_to_subscribe_identified));
					}
				}
			}
			else if (status == AuthorizationState.INVALID_USER)
			{
				// Logs in again with parameters built from the config and the front-end pairs. The
				// client is tracked for onPause, and ContentAddressCallback receives the address.
				String url = CsmClient.buildAuthParamsUrl(((MobileApplication) getApplication()).csmConfig, ((MobileApplication) getApplication()).getFrontEndPairs());
				CsmClient sogc = new CsmClient();
				pendingTasks.add(sogc);
				sogc.startLogin(this, ((MobileApplication) getApplication()).csmConfig, url, new ContentAddressCallback(this, sogc, address));
			}
			else if (status == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED)
			{
				showTrialEndedDialog(address);
			}
			else if (status == AuthorizationState.AGE_VERIFICATION_REQUIRED)
			{
				Content mediaItem = findMediaItem(address);
				// The PIN is requested in a password-style input that cannot be cancelled.
				// DownloadDialogCallback receives the item and the original long position.
				PasswordRequest request = new PasswordRequest();
				request.header = getString(StringIds.content_age_pin_title);
				request.body = getString(StringIds.content_age_pin_message);
				request.enableRejectButton = true;
				request.size = 0;
				request.isPassword = true;
				InputDialog dialog = InputDialog.newInstance(request);
				dialog.setCallback(new DownloadDialogCallback(this, dialog, mediaItem, position));
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.input.dialog");
			}
			else if (status == AuthorizationState.AGE_VERIFICATION_BLOCKED)
			{
				// A single-button notice with no callback and no reject button.
				DialogRequest request = new DialogRequest();
				request.header = getString(StringIds.content_age_pin_invalid_limit);
				request.body = getString(StringIds.content_age_pin_invalid_cooling_period);
				request.enableRejectButton = false;
				request.size = 0;
				SimpleDialog dialog = request.createDialog();
				dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
			}
			else if (status == AuthorizationState.AGE_VERIFICATION_RESTRICTED)
			{
				showAgeReverifyDialog();
			}
			else if (status == AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE)
			{
				showAgeVerifyDialog();
			}
			else if (status == AuthorizationState.GEO_BLOCKED)
			{
				PushMessageHandler notifier = ((MobileApplication) getApplication()).pushNotifier;
				
				// A current push message wins, then a message for the item; with neither, nothing
				// is shown. The item path calls findMediaItem twice.
				if (notifier.hasMessage())
				{
					SimplePushMessage message = notifier.getCurrentMessage();
					showTitledDialog(message.title, message.body);
				}
				else if (notifier.canShow(findMediaItem(address)))
				{
					SimplePushMessage message = notifier.getMessageFor(findMediaItem(address));
					showTitledDialog(message.title, message.body);
				}
			}
			else if (status == AuthorizationState.APP_UPDATE_REQUIRED)
			{
				PushMessageHandler notifier = ((MobileApplication) getApplication()).pushNotifier;
				
				// Prefers the next queued message and falls back to the current one. The next-step
				// dialog offers this application's own package, and no dialog appears if both are
				// null.
				SimplePushMessage message = notifier.getNextMessage();
				if (message == null)
				{
					message = notifier.getCurrentMessage();
				}
				if (message != null)
				{
					showNextStepDialog(message.title, message.body, ((MobileApplication) getApplication()).getPackageName());
				}
			}
		}
	}

	public void onAuthorizationResult(int code, AuthorizationState result)
	{}

	protected final void startAnalyticsReporting()
	{
		// Activity start reporting to Google Analytics happens only when the application's tracker
		// is enabled.
		if (((MobileApplication) getApplication()).trackerEnabled)
		{
			new StringBuilder("startReporting() - ").append(this);
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	protected final void stopAnalyticsReporting()
	{
		// Stop reporting follows the same tracker-enabled check as startAnalyticsReporting.
		if (((MobileApplication) getApplication()).trackerEnabled)
		{
			new StringBuilder("stopReporting() - ").append(this);
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	
	protected final void trackVideoPlay(MediaItem mediaItem)
	{
		if (((MobileApplication) getApplication()).trackerEnabled)
		{
			if (mediaItem != null)
			{
				new StringBuilder("trackVideoPlay() - ").append(mediaItem);
				// The media item's priority is used as the content id for the lookup. No event is
				// sent when the content is not found.
				Content item = ((MobileApplication) getApplication()).findContentById(mediaItem.getPriority());
				
				if (item == null)
				{
					return;
				}
				
				// The label is TEXTUAL_ID then "?url=" and the default quality URL. Example: id
				// "abc" and URL "u" give "abc?url=u".
				StringBuffer buffer = new StringBuffer();
				buffer.append(item.getMetadata(MetadataField.TEXTUAL_ID));
				buffer.append("?url=");
				buffer.append(mediaItem.getDefaultQuality().url);
				
				AccountApi api = ((MobileApplication) getApplication()).csmConfig.paywall;
				// For content that is valid and has a paywall API, the active subscription's
				// product id is appended as "&subscription_id=".
				if ((api != null) && item.isValid())
				{
					CsmSubscription active = api.findActiveSubscription(item.getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE));
					buffer.append("&subscription_id=");
					buffer.append(active.productId);
				}
				
				Tracker tracker = ((MobileApplication) getApplication()).getAppTracker();
				// The same label is sent twice, once under the general videos category and once
				// under the platform-specific one.
				tracker.send(new HitBuilders.EventBuilder()
								.setCategory(getString(StringIds.app_tracker_category_videos))
								.setAction(getString(StringIds.app_tracker_action_play))
								.setLabel(buffer.toString()).build());
				tracker.send(new HitBuilders.EventBuilder()
								.setCategory(getString(StringIds.app_tracker_category_videos_android))
								.setAction(getString(StringIds.app_tracker_action_play))
								.setLabel(buffer.toString()).build());
			}
		}
	}

	protected final void trackPrironoError(MediaItem mediaItem, int errorCode, String errorText)
	{
		if (((MobileApplication) getApplication()).trackerEnabled)
		{
			// Only a non-null media item with a positive error code is tracked. The code becomes
			// the event action and the text the label.
			if ((mediaItem != null) && (errorCode > 0))
			{
				new StringBuilder("doTrackPrironoError() - ").append(errorCode).append(", ").append(errorText);
				Tracker tracker = ((MobileApplication) getApplication()).getAppTracker();
				
				tracker
					.send(new HitBuilders.EventBuilder().setCategory(getString(StringIds.app_tracker_category_prirono_error)).setAction(String.valueOf(errorCode))
							.setLabel(errorText).build());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Returning true marks the key as handled, so the superclass never sees it and the key
			// does not open the options menu; other keys get default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
