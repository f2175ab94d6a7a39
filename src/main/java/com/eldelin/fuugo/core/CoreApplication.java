/*
 * Base Android application that, in its main process, reads resource settings to pick a paywall,
 * authorizer, tracker and stream-key setup, then runs the start-up chain of video front ends, user
 * authorization and homescreen loading. A LoadNotifier created in onCreate reports to this class
 * through its LoadListener callbacks. onLoadStarted starts the PlaybackSession objects in
 * videoFrontEnds, checkUserAuthorization branches on csmConfig.paywallType, initHomeScreenSettings
 * calls notifyStart, onLoadFinished calls notifyFinish, and onLoadFailed wires push notifier,
 * authorizer and tracker before loadHomeScreen fills homeScreen. State shared across these steps
 * lives in csmConfig, videoFrontEnds, homeScreen, isUpdatingUser and the static start time.
 * Package-private static helpers take the application as an explicit argument and act on that same
 * state.
 */
package com.eldelin.fuugo.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Pair;

import com.eldelin.fuugo.adobepass.api.AdobePassCallback;
import com.eldelin.fuugo.adobepass.api.AdobePassClient;
import com.eldelin.fuugo.adobepass.api.AdobePassProvider;
import com.eldelin.fuugo.auth.api.Authorizer;
import com.eldelin.fuugo.core.auth.ActivationGate;
import com.eldelin.fuugo.core.auth.InterfaceAuthorizer;
import com.eldelin.fuugo.core.subscription.Account;
import com.eldelin.fuugo.core.subscription.AgeVerifier;
import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.subscription.LoginKeyRequestListener;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.core.subscription.PushMessageHandler;
import com.eldelin.fuugo.core.ui.metric.DefaultMetricFactory;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.NullEventListener;
import com.eldelin.fuugo.core.utils.AllFreeAuthorizer;
import com.eldelin.fuugo.core.utils.NullPushNotifier;
import com.eldelin.fuugo.core.utils.EmptyLabelProvider;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.HomeScreenLoader;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.homescreen.listener.LoadListener;
import com.eldelin.fuugo.homescreen.listener.LoadNotifier;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.core2.device.JceDevice;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.homescreen.parse.HomescreenParser;
import com.eldelin.fuugo.b.fragments.FragmentProvider;
import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.ProviderStateListener;
import com.eldelin.fuugo.utils.CrashReportSettings;
import com.eldelin.fuugo.utils.CrashHandler;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.FileUtils;
import com.eldelin.fuugo.utils.WriteFileParams;
import com.eldelin.fuugo.utils.WriteFileTask;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.NetworkUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Registered as the LoadNotifier listener in onCreate, and also serves as the provider and
 * callback object for the ADOBE_PASS client, turning its callbacks into broadcasts.
 */
public abstract class CoreApplication extends Application implements AdobePassProvider, AdobePassCallback, LoadListener
{
	/**
	 * Set when checkUserAuthorization begins a user setup and read in onLoadFailed to log how long
	 * the setup took.
	 */
	private static long startTimeMillis = 0;

	/**
	 * Current external storage root path.
	 */
	private static String externalStorageDir;

	/**
	 * Directory path where to write destination for saving crash dumps.
	 */
	private static String crashReportDir;

	public static boolean debugLogEnabled = false;
	public static boolean debugMetricsEnabled = false;

	/**
	 * Whether a loaded homescreen XML is stored locally.
	 */
	private static boolean storeLocalHomescreenEnabled = true;

	/**
	 * Video front ends.
	 */
	public Vector<PlaybackSession> videoFrontEnds = new Vector<PlaybackSession>();

	/**
	 * Stays null until onLoadFailed chooses it from the paywall type, and is left unchanged there
	 * when no branch matches.
	 */
	public Authorizer authorizer;

	/**
	 * Drives the load lifecycle and reports it to this application.
	 */
	LoadNotifier homeScreenController;

	/**
	 * Starts as an EmptyLabelProvider and is replaced by the CSM Account in setupCsmAuthenticator
	 * or by a SpecialStreamKey for the hard-coded configuration; its formatTitle result keys the
	 * expiry lookup in scheduleUserUpdate.
	 */
	public MetadataFormatter customStreamKey = new EmptyLabelProvider();
	/**
	 * Fully qualified because the imported Authorizer type has the same simple name; loadConfig
	 * sets it from the cfg_authorizator resource and leaves it null when neither option matches.
	 */
	public com.eldelin.fuugo.core.auth.Authorizer tokenAuthorizer = null;

	/**
	 * Loaded and downloaded model data of the application homescreen.
	 */
	public HomeScreen homeScreen = null;

	/**
	 * Check if we are currently updating the user.
	 */
	boolean isUpdatingUser = false;

	/**
	 * Filled by loadConfig from the homescreen_url resource; initHomeScreenSettings throws if it
	 * or the id is still null.
	 */
	public String initialHomescreenUrl = null;
	public String initialHomescreenId = null;
	/**
	 * After loadConfig this always ends with a separator, because a missing trailing separator is
	 * appended there.
	 */
	public String homescreenBaseUrl = "";

	/**
	 * Created on the first addSocialProvider call, so every reader checks it for null.
	 */
	private Vector<SocialProvider> socialProviders = null;

	/**
	 * Replaced by loadConfig for the loginwall, paywall and PRIRONO configurations; other
	 * configurations keep this default instance.
	 */
	public AuthConfig csmConfig = new AuthConfig();
	/**
	 * Replaced by the CSM Account in setupCsmAuthenticator; verifyAge sends its age checks here.
	 */
	public AgeVerifier userAuthenticator = new NullEventListener(); // Default dummy CSM client object

	/**
	 * Created with the no-argument constructor while the Application is being built, so it posts
	 * to the looper of the thread that constructed it.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Only APP_TRACKER is ever stored, and only when the tracker flag is on and Play Services
	 * report SUCCESS.
	 */
	private HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	public boolean trackerEnabled = false;

	/**
	 * Not assigned in this class, yet onLoadFailed calls getAuthorizer on it for the ADOBE_PASS
	 * type, so it must be set before that callback runs.
	 */
	public AdobePassClient adobePassController = null;

	// Only for use with Adobe Pass
	public Vector<FragmentProvider> mvpdList = null;

	public PushMessageHandler pushNotifier = null;

	/**
	 * Read in onLoadProgress to decide whether to relaunch the launcher activity before the
	 * process is killed.
	 */
	public boolean relaunchOnDispose = false;

	/**
	 * Registered in onCreate with SchedulerService's intent filter, and only in the main process.
	 */
	private BroadcastReceiver appReceiver = new UpdateReceiver(this);

	/**
	 * Announces that the video front ends are started and starts the user setup.
	 */
	static void onVideoFrontEndsStarted(CoreApplication application)
	{
		// The broadcast goes out before the user check, so receivers hear about started front ends
		// even when the check then does nothing because the device is offline.
		application.sendBroadcast(new Intent("com.eldelin.fuugo.core.event.video.frontends.started"));
		application.checkUserAuthorization();
	}

	/**
	 * Requests the user details again for the given video.
	 */
	static void updateUser(CoreApplication application, int videoId)
	{
		Log.i(application, "updateUser() - " + Calendar.getInstance().getTime());

		// Prirono paywalls use their own auth URL; all other types share the generic one.
		String url = application.csmConfig.paywallType == PaywallType.PRIRONO_PAYWALL
				? CsmClient.buildAuthParamsUrl(application.csmConfig, application.getFrontEndPairs())
				: CsmClient.buildAuthUrl(application.csmConfig, application.getFrontEndPairs());

		// The callback carries videoId so the result of this login can be applied to that video.
		new CsmClient().startLogin(application, application.csmConfig, url, new UpdateUserCallback(application, videoId));
	}

	/**
	 * Lets the provider of a playlist section load its content.
	 */
	static void requestPlaylist(CoreApplication application, PlaylistSection playlist)
	{
		Navigator provider = playlist.provider;
		// The observer is attached before the provider is given the playlist, so it is in place
		// before the provider acts on it.
		provider.addObserver(new SessionReadyHandler(application, playlist));
		provider.remove(playlist);
	}

	/**
	 * Passes a media item with a new authorization token to the stream key and all video front ends.
	 */
	static void updateVideoAuthorizationToken(CoreApplication application, PlayableMediaItem item)
	{
		Log.i(application, "updateVideoAuthorizationToken() - " + item);

		application.customStreamKey.formatTitle(item);
		application.customStreamKey.formatSubtitle(item);

		// Every session receives the same item, whether or not it owns the video.
		for (PlaybackSession session : application.videoFrontEnds)
		{
			session.updateAuthorizationToken(item);
		}
	}

	/**
	 * Verifies the age of the user for the content item with the given id.
	 */
	static void verifyAge(CoreApplication application, int id)
	{
		// findContentById yields null when no homescreen is loaded or no section holds the id, and
		// then nothing is logged or requested.
		Content content = application.findContentById(id);

		if (content != null)
		{
			Log.i(application, "verifyAge() - " + content);
			application.userAuthenticator.requestAgeVerification(content, new AgeVerificationHandler(application, content));
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Computed before the main-process check, so the static storage and crash paths are set in
		// every process of the app.
		externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
				File.separator + getPackageName();

		crashReportDir = externalStorageDir + "/crash_reports/";

		// Only the main process logs, sets up crash handling and metrics, builds the homescreen
		// controller, reads config and registers the receiver; a process whose name contains
		// "OctoProc" skips all of this.
		if (isMainProcess())
		{
			Log.i(this, "onCreate() - " + this);
			Log.v(this, "... " + new Date().toString());
			Log.v(this, "... Android version: " + Build.VERSION.RELEASE);
			Log.v(this, "... device model: " + Build.MODEL);
			Log.v(this, "... process name: " + findProcessName(Process.myPid()));
			Log.v(this, "... package name: " + readPackageName());
			Log.v(this, "... version: " + readVersionName());
			Log.v(this, "... error report dir: " + crashReportDir);

			File sdcard = new File(externalStorageDir);
			if (!sdcard.exists())
			{
				// A false result from mkdirs only skips the log line; start-up continues either
				// way.
				if (sdcard.mkdirs())
				{
					Log.i(this, "createDirectoriesIfNotPresent() " + "- created external storage root directory: " + externalStorageDir);
				}
			}

			if (CrashReportSettings.isEnabled())
			{
				CrashHandler.getInstance().reportDir = crashReportDir;
				CrashHandler.getInstance().enabled = true;
			}

			// create must run before getInstance so the manager exists when the factory is
			// assigned.
			MetricManager.create(this);
			MetricManager manager = MetricManager.getInstance();
			DefaultMetricFactory cfb = new DefaultMetricFactory();
			Log.i(this, "setMetricFactory() - " + cfb);
			manager.metricFactory = cfb;

			// Receives the asynchronous app initialization callback from the
			// homescreen loader.
			homeScreenController = new JceDevice();
			// The listener is registered before loadConfig, so this application is already
			// attached when configuration finishes.
			homeScreenController.addListener(this);

			// loadConfig can throw IllegalArgumentException or IllegalStateException on bad
			// resources, which ends onCreate before the receiver is registered.
			loadConfig();

			registerReceiver(appReceiver, SchedulerService.createIntentFilter());
		}
	}

	public final boolean isMainProcess()
	{
		// When no running process matches our pid, findProcessName returns an empty string, which
		// contains no "OctoProc", so the process counts as main.
		return !findProcessName(Process.myPid()).contains("OctoProc");
	}

	private String readPackageName()
	{
		// Returns an empty string when the package manager cannot find our own package.
		String result = "";

		try
		{
			result = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	private String readVersionName()
	{
		String result = "";

		try
		{
			result = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Scans the running app processes and returns the name of the first one whose pid matches, or
	 * an empty string.
	 */
	private String findProcessName(int pid)
	{
		String result = "";
		ActivityManager manager  = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses())
		{
			if (info.pid == pid)
			{
				result = info.processName;
				break;
			}
		}

		return result;
	}

	/**
	 * Reads configuration from the Android resources.
	 */
	public void loadConfig()
	{
		// Congfigure Home Screen URL (if any).
		String host = getString(AppStringIds.homescreen_url);
		// An empty homescreen_url leaves the initial URL and id null, so initHomeScreenSettings
		// will later throw.
		if (!host.isEmpty())
		{
			final String prefix = "http://";

			if (!host.startsWith(prefix))
			{
				host = prefix + host;
			}

			// Extract the HomeScreen ID from URL
			int end = host.lastIndexOf(File.separator);

			String sub = host.substring(0, end);
			int start = sub.lastIndexOf(File.separator) + 1;

			initialHomescreenUrl = host.substring(0, start);
			initialHomescreenId = host.substring(start, end);
		}

		// Read URL of hosted HomeScreen.xml
		String url = getString(AppStringIds.development_homescreen_base_url);
		if (url.endsWith("/homescreen.xml"))
		{
			throw new IllegalArgumentException("Invalid base url! Url musn't end with /homescreen.xml");
		}
		else if (!url.endsWith(File.separator))
		{
			url += File.separator;
		}
		homescreenBaseUrl = url;

		String key = getString(AppStringIds.cfg_authentication);
		// The first matching argument string wins; a value matching none leaves csmConfig and
		// customStreamKey at their defaults.
		if (key.equals(getString(AppStringIds.arg_loginwall)))
		{
			AuthConfig config = new AuthConfig();
			config.paywallType = PaywallType.LOGINWALL;
			config.loginKey = LoginKey.load(this);

			csmConfig = config;
			// Runs after csmConfig is replaced because it writes the paywall into the new config.
			setupCsmAuthenticator();
			PlaybackTracker.enable();
		}
		else if (key.equals(getString(AppStringIds.arg_paywall)))
		{
			AuthConfig config = new AuthConfig();
			config.paywallType = PaywallType.PAYWALL;
			config.loginKey = LoginKey.load(this);

			csmConfig = config;
			setupCsmAuthenticator();
			PlaybackTracker.enable();
		}
		else if (key.equals(getString(AppStringIds.arg_prirono_paywall)))
		{
			// Unlike loginwall and paywall, this branch loads no LoginKey and does not enable
			// PlaybackTracker.
			AuthConfig config = new AuthConfig();
			config.paywallType = PaywallType.PRIRONO_PAYWALL;

			csmConfig = config;
			setupCsmAuthenticator();
		}
		else if (key.equals(getString(AppStringIds.arg_hardcoded)))
		{
			SpecialStreamKey streamKey = new SpecialStreamKey(this);
			setCustomStreamKey(streamKey);
		}

		if (getResources().getBoolean(ConfigIds.cfg_google_tracker_enabled))
		{
			// The tracker is only created when Play Services answer SUCCESS; otherwise
			// trackerEnabled stays false and getAppTracker returns null.
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (status == ConnectionResult.SUCCESS)
			{
				GoogleAnalytics instance = GoogleAnalytics.getInstance(this);
				Tracker tracker = instance.newTracker(TrackerIds.app_tracker);

				trackers.put(TrackerType.APP_TRACKER, tracker);
				trackerEnabled = true;
			}
		}

		String cfg = getString(AppStringIds.cfg_authorizator);
		if (cfg.equals(getString(AppStringIds.arg_mac_authorizator)))
		{
			tokenAuthorizer = new InterfaceAuthorizer(getString(AppStringIds.arg_mac_authorizator_server),
					getString(AppStringIds.arg_mac_authorizator_access_token),
					getString(AppStringIds.arg_mac_authorizator_restricted_token));
		}
		else if (cfg.equals(getString(AppStringIds.arg_activation_code_authorizator)))
		{
			// Reads the loginKey loaded by the authentication block above, so that block must run
			// first.
			tokenAuthorizer = new ActivationGate(csmConfig.loginKey.activationCode);
		}

		if (getResources().getBoolean(ConfigIds.cfg_push_notifications_enabled))
		{
			// Push notifications are allowed only for paywall types other than ADOBE_PASS,
			// PRIRONO_PAYWALL and NONE; the sender id is only logged here.
			PaywallType ct = csmConfig.paywallType;
			if (ct == PaywallType.ADOBE_PASS ||
				ct == PaywallType.PRIRONO_PAYWALL ||
				ct == PaywallType.NONE)
			{
				throw new IllegalStateException("Push Notifications requires CSM!");
			}

			String senderId = getString(AppStringIds.push_notification_sender_id);
			Log.i(this, "enablePushNotifications() - " + senderId);
		}

		if (getResources().getBoolean(ConfigIds.cfg_strict_mode_enabled))
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork()   // or .detectAll() for all detectable problems
					.penaltyLog()
					.build());
			// penaltyDeath makes any leaked SQLite or closable object end the process, so this
			// flag should stay off in production resources.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects()
					.penaltyLog()
					.penaltyDeath()
					.build());
		}

		if (getResources().getBoolean(ConfigIds.cfg_smart_memory_enabled))
		{
			ContentParser.enableCache();
		}
	}

	/**
	 * Starts the load lifecycle of the homescreen controller.
	 */
	public final void reloadHomeScreen()
	{
		// Only valid in the main process, where onCreate creates homeScreenController.
		homeScreenController.clearListeners();
	}

	/**
	 * Callback once the LoadNotifier controller is created. Starts the video front ends, if any.
	 */
	@Override
	public final void onLoadStarted(LoadNotifier controller)
	{
		Log.i(this, "onCreated() - " + controller);

		// With no front ends a RefreshRunnable is posted after one second; otherwise all sessions
		// are started and report to a PlaybackStartListener.
		boolean result = videoFrontEnds.isEmpty();

		if (result)
		{
			// A no-argument Handler binds to the calling thread's looper, so this callback must
			// arrive on a thread that has one.
			Handler handler = new Handler();
			handler.postDelayed(new RefreshRunnable(this), 1000);
		}
		else
		{
			startVideoFrontEnds(new PlaybackStartListener(this));
		}
	}

	/**
	 * Starts all video front ends which are neither started nor starting.
	 *
	 * @param listener to receive success and failure callbacks.
	 */
	private void startVideoFrontEnds(ProviderStateListener listener)
	{
		for (PlaybackSession session : videoFrontEnds)
		{
			// Sessions already starting are only logged; sessions already started get a
			// StartFailedRunnable posted after 500 ms with the same listener.
			if (!session.isStarted())
			{
				if (!session.isStarting())
				{
					session.start(this, listener);
				}
				else
				{
					Log.w(this, "startVideoFrontEnds() "
							+ "- WARNING - VideoFrontEnd is already starting: "
							+ session);
				}
			}
			else
			{
				Log.w(this, "startVideoFrontEnds() "
						+ "- WARNING - VideoFrontEnd is already started: "
						+ session);

				new Handler().postDelayed(

						new StartFailedRunnable(this, listener, session), 500);
			}
		}
	}

	/**
	 * Verifies if all video front ends are started.
	 */
	final boolean allVideoFrontEndsStarted()
	{
		// An empty videoFrontEnds yields true, so user setup can proceed when the app has no front
		// ends.
		boolean result = true;

		for (PlaybackSession session : videoFrontEnds)
		{
			if (!session.isStarted())
			{
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Collects the source info pairs of all video front ends.
	 */
	public final Vector<Pair<String, String>> getFrontEndPairs()
	{
		// Pairs follow the order of videoFrontEnds and are passed to the CSM URL builders.
		Vector<Pair<String, String>> result = new Vector<Pair<String, String>>();

		for (PlaybackSession session : videoFrontEnds)
		{
			result.add(session.getSourceInfo());
		}

		return result;
	}

	/**
	 * Starts the user setup for the configured paywall type, once online and all video front ends
	 * are started.
	 */
	public final void checkUserAuthorization()
	{
		// Offline, or with any session not yet started, the method returns without doing anything
		// and does not retry on its own.
		if (NetworkUtils.isOnline(this))
		{
			if (allVideoFrontEndsStarted())
			{
				startTimeMillis = System.currentTimeMillis();

				PaywallType type = csmConfig.paywallType;
				if (type == PaywallType.LOGINWALL)
				{
					// A loginwall user without authentication gets a not-registered broadcast and
					// no homescreen setup, while a paywall user without authentication goes
					// straight to initHomeScreenSettings.
					if (csmConfig.paywall.hasAuthentication())
					{
						fetchUserInfo(new SetupUserCallback(this));
					}
					else
					{
						sendBroadcast(new Intent("com.eldelin.fuugo.core.event.setup.user.not.registered"));
					}
				}
				else if (type == PaywallType.PAYWALL)
				{
					if (csmConfig.paywall.hasAuthentication())
					{
						fetchUserInfo(new UserSetupCallback(this));
					}
					else
					{
						initHomeScreenSettings();
					}
				}
				else if (csmConfig.paywallType == PaywallType.ADOBE_PASS)
				{
					// The ADOBE_PASS setup is posted to mainHandler instead of running inline.
					mainHandler.post(new ApplicationSetupRunnable(this));
				}
				else
				{
					// Covers NONE, PRIRONO_PAYWALL and any other type, which skip the user lookup.
					initHomeScreenSettings();
				}
			}
		}
	}

	public final void fetchUserInfo(LoginListener callback)
	{
		// Always uses buildAuthUrl, whereas updateUser picks buildAuthParamsUrl for PRIRONO
		// paywalls.
		String url = CsmClient.buildAuthUrl(csmConfig, getFrontEndPairs());

		new CsmClient().startLogin(this, csmConfig, url, callback);
	}

	/**
	 * Initialises the Android SharedPreferences. The user provided homescreen URL and ID are stored
	 * and compared with the one already persisted. If any change is detected the active homescreen
	 * URL and ID are erased.
	 */
	public final void initHomeScreenSettings()
	{
		HomescreenPrefs.defaultUrl = initialHomescreenUrl;
		HomescreenPrefs.defaultId = initialHomescreenId;

		if (HomescreenPrefs.defaultUrl == null)
		{
			throw new IllegalStateException("you must call setInitialHomescreenUrl() first!");
		}
		else if (HomescreenPrefs.defaultId == null)
		{
			throw new IllegalStateException("you must call setInitialHomescreenId() first!");
		}

		boolean changed = true;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored values are read before they are overwritten below; reading them after the
		// commit would always compare equal.
		String tempUrl = preferences.getString("settings.homescreen.initial.url", "");
		String tempId = preferences.getString("settings.homescreen.initial.id", "");

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("settings.homescreen.initial.url", HomescreenPrefs.defaultUrl);
		editor.putString("settings.homescreen.initial.id", HomescreenPrefs.defaultId);
		editor.commit();

		// Both URL and id must match the stored ones; on first run the stored values are empty
		// strings, so the active URL and id are erased.
		if (tempUrl.compareTo(HomescreenPrefs.defaultUrl) == 0 && tempId.compareTo(HomescreenPrefs.defaultId) == 0)
		{
			changed = false;
		}

		if (changed)
		{
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			editor = preferences.edit();
			editor.remove("settings.homescreen.active.url");
			editor.remove("settings.homescreen.active.id");
			editor.commit();
		}

		if (initialHomescreenUrl != null && initialHomescreenId != null)
		{
			// Records the initial URL and id in HomescreenPrefs after the active entries may have
			// been cleared.
			HomescreenPrefs.addHomescreenUrl(this, initialHomescreenUrl);
			HomescreenPrefs.addHomescreenId(this, initialHomescreenId);
		}

		if (!homescreenBaseUrl.isEmpty())
		{
			HomescreenPrefs.addHomescreenUrl(this, homescreenBaseUrl);
		}

		Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Hands control back to the controller once preferences are consistent.
		homeScreenController.notifyStart();
	}

	/**
	 * Callback once the LoadNotifier controller is initialized. Starts the controller.
	 */
	@Override
	public final void onLoadFinished(LoadNotifier controller)
	{
		Log.i(this, "onInitialized() - " + controller);

		// Only calls notifyFinish on the controller, which moves its lifecycle on.
		homeScreenController.notifyFinish();
	}

	/**
	 * Callback once the LoadNotifier controller is started. Configures push notifier, authorizer
	 * and tracker, and loads the Home Screen.
	 */
	@Override
	public final void onLoadFailed(LoadNotifier controller)
	{
		long stopTimeMillis = System.currentTimeMillis();
		Log.i(this, "onStarted() - " + controller

				+ ", took: " + (stopTimeMillis - startTimeMillis) + " ms");

		PaywallType type = csmConfig.paywallType;
		// For loginwall and paywall the paywall object becomes the push notifier only if it
		// implements PushMessageHandler, otherwise pushNotifier stays as it was; every other type
		// gets a NullPushNotifier.
		if (type == PaywallType.LOGINWALL || type == PaywallType.PAYWALL)
		{
			if (csmConfig.paywall instanceof PushMessageHandler)
			{
				pushNotifier = (PushMessageHandler) csmConfig.paywall;
			}
		}
		else
		{
			pushNotifier = new NullPushNotifier();
		}
		Log.v(this, "... SimplePushNotifier is: " + pushNotifier);

		PaywallType ct = csmConfig.paywallType;
		// ADOBE_PASS takes the client's authorizer, NONE gets an AllFreeAuthorizer, and any other
		// type uses the paywall when it implements Authorizer.
		if (ct == PaywallType.ADOBE_PASS)
		{
			authorizer = adobePassController.getAuthorizer();
		}
		else if (ct == PaywallType.NONE)
		{
			authorizer = new AllFreeAuthorizer();
		}
		else if (csmConfig.paywall instanceof Authorizer)
		{
			authorizer = (Authorizer) csmConfig.paywall;
		}
		Log.v(this, "... Authorizer is: " + authorizer);

		if (PlaybackTracker.isInitialized())
		{
			type = csmConfig.paywallType;
			// loadConfig only enables PlaybackTracker for loginwall and paywall, so any other type
			// reaching here is rejected.
			if (type != PaywallType.LOGINWALL && type != PaywallType.PAYWALL)
			{
				throw new IllegalStateException("Tracker is available only with LoginWall or PayWall!");
			}

			PlaybackTracker tracker = PlaybackTracker.getInstance();
			tracker.deviceId = Build.MODEL;
			tracker.authenticationId = csmConfig.paywall.getAuthenticationId();
			tracker.username = csmConfig.paywall.getUsername();

			int tempMax = csmConfig.paywall.getEventBufferSize();
			// A buffer size of zero or less keeps the tracker's own maxEvents.
			if (tempMax > 0)
			{
				tracker.maxEvents = tempMax;
			}

			tracker.setCommitInterval(csmConfig.paywall.getCommitInterval());

			tracker.preferences = getSharedPreferences("tracker", MODE_PRIVATE);
			tracker.uploadUrl = csmConfig.loginKey.trackerUrl;
			Log.i(this, "configureTracker() - " + tracker);
		}

		// The version check only runs when a LoginKey was loaded.
		if (csmConfig.loginKey != null)
		{
			String url = CsmClient.buildClientInfoUrl(this, csmConfig);
			GetQuery p = new GetQuery(url);
			p.send(new VersionCheckCallback(this));
		}

		// Blocks isReadyToUpdate while the user refresh is in flight; onContentLoaded clears
		// the flag.
		isUpdatingUser = true;

		if (getResources().getBoolean(ConfigIds.cfg_geolocation_enabled))
		{
			// Reload Home Screen after the following geolocation request
			if (csmConfig.loginKey != null)
			{
				String url = CsmClient.buildAuthCheckUrl(csmConfig);
				GetQuery p = new GetQuery(url);
				// With geolocation on and a LoginKey present, the homescreen load is left to the
				// geolocation response instead of starting here.
				p.send(new GeolocationCallback(this));
			}
			else
			{
				loadHomeScreen();
			}
		}
		else
		{
			// Start Home Screen load now...
			loadHomeScreen();
		}
	}

	final void loadHomeScreen()
	{
		// The active URL and id may have just been erased by initHomeScreenSettings.
		String url = HomescreenPrefs.getActiveHomescreenUrl(this);
		String id = HomescreenPrefs.getActiveHomescreenId(this);
		homeScreen = new HomeScreen(url, id, getString(AppStringIds.homescreen_file));

		// Reads the locally stored homescreen XML
		homeScreen.localXml = FileUtils.readFile(this, "local_homescreen.xml");

		HomeScreenLoader loader = new HomeScreenLoader(new HomescreenParser(), new HomeScreenLoadListener(this));
		// The timeout comes from an integer resource and must be set before the queue starts
		// loading.
		loader.timeoutMs = getResources().getInteger(AppIntegers.homescreen_load_timeout_in_ms);
		loader.enqueue(homeScreen);
		loader.startLoading();
	}

	/**
	 * Writes the homescreen XML in a separate thread without requiring an acknowledge notification
	 * from application GUI.
	 */
	static void storeLocalHomescreen(Context context, HomeScreen homeScreen)
	{
		if (storeLocalHomescreenEnabled)
		{
			// A null or empty XML string writes nothing.
			if (homeScreen.localXml != null && !homeScreen.localXml.isEmpty())
			{
				Log.d(CoreApplication.class, "storeLocalHomescreenXml() - " + homeScreen);

				WriteFileParams params = new WriteFileParams(context, homeScreen.localXml, "local_homescreen.xml");
				new WriteFileTask().execute(params);

				// The write task already holds the string through its params, so clearing the
				// field does not affect it and stops a second call from writing the same XML
				// again.
				homeScreen.localXml = null;
			}
		}
	}

	/**
	 * Ends the user update that onLoadFailed started, once the Home Screen content is ready.
	 */
	static void onContentLoaded(CoreApplication application)
	{
		// Clearing the flag lets isReadyToUpdate return true again once all front ends are
		// started.
		application.isUpdatingUser = false;
	}

	/**
	 * Callback once the LoadNotifier controller is stopped. Disposes the controller, or stops
	 * the video front ends first.
	 */
	@Override
	public final void onLoadCancelled(LoadNotifier controller)
	{
		Log.i(this, "onStopped() - " + controller);

		// With no front ends the controller is cancelled at once; otherwise a PlaybackStopListener
		// is attached to every session instead.
		if (videoFrontEnds.isEmpty())
		{
			homeScreenController.notifyCancel();
		}
		else
		{
			addFrontEndListeners(new PlaybackStopListener(this));
		}
	}

	/**
	 * Callback once the LoadNotifier controller is disposed. Relaunches the app if requested and
	 * kills the process.
	 */
	@Override
	public final void onLoadProgress(LoadNotifier controller)
	{
		Log.i(this, "onDisposed() - " + controller);
		Log.i(this, "... application: " + this);
		Log.i(this, "... kill process now: " + findProcessName(Process.myPid()));

		if (relaunchOnDispose)
		{
			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			// NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
			// makes the relaunch open in a fresh task.
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mStartActivity);
		}

		// The kill comes after startActivity so the relaunch request is sent first.
		Process.killProcess(Process.myPid());
	}

	/**
	 * Stops the user session.
	 */
	public final void logoutUser()
	{
		// Uploads pending tracker events before stopping
		if (PlaybackTracker.isInitialized())
		{
			PlaybackTracker tracker = PlaybackTracker.getInstance();
			tracker.commit(new SessionEventListener(this));
		}
		else
		{
			// Without a tracker there is nothing to upload, so the controller is told at once.
			homeScreenController.notifyError();
		}
	}

	/**
	 * Sets a Home Screen as the new app Home Screen.
	 */
	public final void setHomeScreen(HomeScreen homeScreen)
	{
		// The active URL and id are persisted from the new homescreen's basePath and folder before
		// its XML is stored.
		HomescreenPrefs.setActiveHomescreenUrl(this, homeScreen.basePath);
		HomescreenPrefs.setActiveHomescreenId(this, homeScreen.folder);
		this.homeScreen = homeScreen;
		storeLocalHomescreen(this, this.homeScreen);
	}

	/**
	 * Gets the pages of the active Home Screen.
	 */
	public final Vector<Page> getActiveHomeScreenContent() throws LoaderException
	{
		Vector<Page> result = null;

		// Throws when no homescreen is loaded or it has no pages; otherwise returns
		// homeScreen.pages itself, so changes by callers affect the loaded model.
		if (homeScreen == null)
		{
			throw new LoaderException("No active HomeScreen! Load failed?");
		}
		else if (homeScreen.pages.size() == 0)
		{
			throw new LoaderException("HomeScreen available, but it doesn't have any content: " + homeScreen);
		}
		else
		{
			result = homeScreen.pages;
		}

		return result;
	}

	/**
	 * Releases all video front ends.
	 */
	public final void stopFrontEnds()
	{
		for (PlaybackSession session : videoFrontEnds)
		{
			session.release();
		}
	}

	/**
	 * Collects names from all player instances.
	 */
	public final Vector<String> getFrontEndNames()
	{
		Vector<String> result = new Vector<String>();

		for (PlaybackSession session : videoFrontEnds)
		{
			result.add(session.getName());
		}

		return result;
	}

	public final boolean isReadyToUpdate()
	{
		// False while the user refresh started in onLoadFailed is in flight, or while any session
		// is not started.
		boolean result = !isUpdatingUser && allVideoFrontEndsStarted();

		if (!result)
		{
			Log.d(this, "... Video FrontEnds started: " + allVideoFrontEndsStarted());
			Log.d(this, "... is updating: " + isUpdatingUser);
		}

		return result;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/**
	 * Attaches an observer to all player instances.
	 */
	private void addFrontEndListeners(ProviderStateListener listener)
	{
		for (PlaybackSession session : videoFrontEnds)
		{
			session.addListener(listener);
		}
	}

	/**
	 * Find a player instance by identifier.
	 */
	public final PlaybackController getFrontEndById(String id)
	{
		PlaybackController result = null;

		for (PlaybackSession session : videoFrontEnds)
		{
			// Returns the controller of the first session with a matching id, or null.
			if (session.getId().equals(id))
			{
				result = session.getController();
				break;
			}
		}

		return result;
	}

	/**
	 * Uses a CSM account as paywall, stream key and age verifier.
	 */
	private void setupCsmAuthenticator()
	{
		// One Account fills three roles at once: paywall, stream key and age verifier.
		Account cl = new Account(this);
		csmConfig.paywall = cl;
		customStreamKey = cl;
		userAuthenticator = cl;
	}

	/**
	 * Returns the Adobe Pass client.
	 */
	@Override
	public final AdobePassClient getClient()
	{
		return adobePassController;
	}

	/**
	 * Gets the feed objects from all sources.
	 */
	public final Set<MediaItem> getFrontEndFeeds()
	{
		// The HashSet drops items that are equal across sessions.
		Set<MediaItem> result = new HashSet<MediaItem>();

		for (PlaybackSession session : videoFrontEnds)
		{
			result.addAll(session.getItems());
		}

		return result;
	}

	/**
	 * Adds a social provider, unless it is already added.
	 */
	public final void addSocialProvider(SocialProvider item)
	{
		Log.i(this, "addSocialProvider() - " + item);

		if (socialProviders == null)
		{
			socialProviders = new Vector<SocialProvider>();
		}

		// Duplicates, judged by equals, are ignored along with their fragment-provider side
		// effect.
		if (!socialProviders.contains(item))
		{
			socialProviders.add(item);
			// A provider that brings its own login fragment is one of the login chooser's choices.
			if (item instanceof FragmentProvider)
			{
				// Created lazily, so hasMvpdList stays false until the first FragmentProvider is
				// added.
				if (mvpdList == null)
				{
					mvpdList = new Vector<FragmentProvider>();
				}
				mvpdList.add((FragmentProvider) item);
			}
		}
	}

	/**
	 * Finds a Social Provider instance by it's unique key.
	 */
	public final SocialProvider findSocialProviderById(String id)
	{
		if (socialProviders != null)
		{
			for (SocialProvider provider : socialProviders)
			{
				// The first provider whose key equals id wins; null is returned when none matches
				// or none were added.
				if (provider.getKey().equals(id))
				{
					return provider;
				}
			}
		}

		return null;
	}

	/**
	 * Sets an object which creates a unique stream key.
	 */
	public final void setCustomStreamKey(MetadataFormatter formatter)
	{
		Log.i(this, "setCustomStreamKey() - " + formatter);
		customStreamKey = formatter;
	}

	/**
	 * Returns the tracker of the given type, or null.
	 */
	private synchronized Tracker getTracker(TrackerType type)
	{
		trackers.containsKey(type);

		return trackers.get(type);
	}

	/**
	 * Returns the app tracker, or null.
	 */
	public final synchronized Tracker getAppTracker()
	{
		return getTracker(TrackerType.APP_TRACKER);
	}

	////------------------------------------------////
	// Adobe Pass callbacks                         //
	//----------------------------------------------//

	@Override
	public final void onRequestorFailed()
	{
		Error error = new Error(

				"Unable to initialize Adobe Pass",

				"Failed to set requestor", 3033);

		// The Error travels as an intent extra alongside the failure action.
		Intent intent = new Intent("com.eldelin.fuugo.adobepass.api.error.setup.failed.to.identify.requestor");
		intent.putExtra("com.eldelin.fuugo.extras.id.startup.error", error);
		sendBroadcast(intent);
	}

	@Override
	public final void onRequestorReady()
	{
		sendBroadcast(new Intent("com.eldelin.fuugo.adobepass.api.event.startup.completed"));
	}

	@Override
	public final void showMvpdList(Bundle bundle)
	{
		Intent intent = new Intent("com.eldelin.fuugo.adobepass.api.event.select.mvpd");
		intent.putExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpds", bundle);
		sendBroadcast(intent);
	}

	@Override
	public final void openUrl(String url)
	{
		Intent mvpdIntent = new Intent("com.eldelin.fuugo.adobepass.api.action.mvpd.login");
		mvpdIntent.putExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url", url);
		// Both intents are sent with LOGIN_PERMISSION, so only receivers holding that permission
		// get the login URL.
		sendBroadcast(mvpdIntent, AdobePassClient.LOGIN_PERMISSION);

		Intent intent = new Intent("com.eldelin.fuugo.adobepass.api.action.navigate.to");
		intent.putExtra("com.eldelin.fuugo.adobepass.api.extras.id.mvpd.login.url", url);
		sendBroadcast(intent, AdobePassClient.LOGIN_PERMISSION);
	}

	@Override
	public final void onAuthRequired()
	{
		sendBroadcast(new Intent("com.eldelin.fuugo.adobepass.api.event.authn.required"));
	}

	@Override
	public final void onAuthenticated()
	{
		sendBroadcast(new Intent("com.eldelin.fuugo.adobepass.api.event.authn.completed"));
	}

	/**
	 * Schedules the next user update with the SchedulerService.
	 */
	public final void scheduleUserUpdate(PlayableMediaItem item)
	{
		String title = customStreamKey.formatTitle(item);

		long expires = -1;

		// The first session reporting a positive hard expiry for the title wins; -1 means no
		// expiry was found.
		for (PlaybackSession session : videoFrontEnds)
		{
			long result = session.getHardExpireTime(title);

			if (result > 0)
			{
				expires = result;
				break;
			}
		}

		int delay = 0;
		boolean foundExpire = false;

		if (expires > 0)
		{
			Calendar timestamp = Calendar.getInstance();
			long nowMs = timestamp.getTimeInMillis();
			timestamp.setTimeInMillis(expires);

			Log.d(CoreApplication.class, "printHardExpire() "
					+ "- expires: " + timestamp.getTime() + ", "
					+ "valid for: " + DateUtils.formatDuration(expires - nowMs));

			int half = 15 * 1000;
			// The update is aimed 15 s before expiry; with 60 s left the delay is 45000 ms.
			delay = (int) (expires - System.currentTimeMillis() - half);

			// With 10 s left the delay would be 10000 - 15000 = -5000 ms, so the update fires
			// after half the remaining time, 5000 ms.
			if (delay <= 0)
			{
				// Then the update fires after half the time remaining.
				delay = (int) ((expires - System.currentTimeMillis()) / 2);
			}

			foundExpire = true;
		}
		else if (csmConfig.isPaywallConfigured())
		{
			// Without a hard expiry the paywall's update interval is used; an interval of zero
			// schedules nothing.
			delay = csmConfig.paywall.getUpdateInterval();
			foundExpire = delay != 0;
		}

		if (foundExpire)
		{
			long timeToRefreshMillis = System.currentTimeMillis() + delay;
			Calendar alarmTimeMillis = Calendar.getInstance();
			alarmTimeMillis.setTimeInMillis(timeToRefreshMillis);

			Intent service = new Intent(this, SchedulerService.class);
			// The scheduler receives the task id, the delay in ms and the item's getPriority value
			// as video id, which findVideoById matches on.
			service.putExtra("com.eldelin.fuugo.core.task.id", "com.eldelin.fuugo.core.task.update.user");
			service.putExtra("com.eldelin.fuugo.core.next.update.interval", delay);
			service.putExtra("com.eldelin.fuugo.core.video.id", item.getPriority());
			startService(service);
		}
	}

	/**
	 * Sends a cancel task to the SchedulerService.
	 */
	public final void cancelScheduledTasks()
	{
		Intent service = new Intent(this, SchedulerService.class);
		service.putExtra("com.eldelin.fuugo.core.task.id", "com.eldelin.fuugo.core.task.cancel");
		startService(service);
	}

	/**
	 * Finds a feed object in all player instances by it's id.
	 */
	public final MediaItem findVideoById(int id)
	{
		MediaItem result = null;

		// The label lets the break leave both loops at the first item whose getPriority equals id.
		outer:
		for (PlaybackSession session : videoFrontEnds)
		{
			for (MediaItem item : session.getItems())
			{
				if (item.getPriority() == id)
				{
					result = item;
					break outer;
				}
			}
		}

		return result;
	}

	/**
	 * Sends a program monitor task for the content item to the SchedulerService.
	 */
	public final void requestProgramMonitor(Content item)
	{
		Intent service = new Intent(this, SchedulerService.class);
		service.putExtra("com.eldelin.fuugo.core.task.id", "com.eldelin.fuugo.core.task.program.monitor");
		// Unlike scheduleUserUpdate, the video id here comes from the content item's getId.
		service.putExtra("com.eldelin.fuugo.core.video.id", item.getId());
		startService(service);
	}

	/**
	 * Searches the active HomeScreen in memory for a Content item with the given id.
	 */
	public final Content findContentById(int id)
	{
		Content result = null;

		try
		{
			// Pages and their sections are searched in order, and the first non-null getAt result
			// ends both loops.
			for (Page page : getActiveHomeScreenContent())
			{
				for (Section section : page.sections)
				{
					result = section.getAt(id);

					if (result != null)
					{
						break;
					}
				}

				if (result != null)
				{
					break;
				}
			}
		}
		catch (LoaderException e)
		{
		}

		// Null covers both no match and the LoaderException thrown when no homescreen content is
		// loaded.
		return result;
	}

	public final void pollSocialProviders()
	{
		if (socialProviders != null)
		{
			for (SocialProvider provider : socialProviders)
			{
			}
		}
	}

	public final void flushSocialProviders()
	{
		if (socialProviders != null)
		{
			for (SocialProvider provider : socialProviders)
			{
			}
		}
	}

	public final void refreshSocialProviders()
	{
		if (socialProviders != null)
		{
			for (SocialProvider provider : socialProviders)
			{
			}
		}
	}

	/**
	 * Calls the initialize method in all attached SocialProvider objects.
	 */
	public final void attachSocialProviders(Context context)
	{
		if (socialProviders != null)
		{
			for (SocialProvider provider : socialProviders)
			{
				// Each provider is initialized with the given context in the order it was added.
				provider.initialize(context);
			}
		}
	}

	public final boolean hasMvpdList()
	{
		return (mvpdList != null);
	}

	/**
	 * Returns the first playlist section of the Home Screen with a provider for its content, or null.
	 */
	public final PlaylistSection getMvpdContent()
	{
		PlaylistSection result = null;

		Section section = findFirstMvpdItem();

		if (section instanceof PlaylistSection)
		{
			result = (PlaylistSection) section;
			// Each call replaces the shared section's provider with a new LoginKeyRequestListener
			// built from its logoUrl.
			result.provider = new LoginKeyRequestListener(csmConfig, result.logoUrl);
		}

		return result;
	}

	public final Section findFirstMvpdItem()
	{
		Section result = null;

		// Requires homeScreen to be set by loadHomeScreen or setHomeScreen; returns the first
		// PlaylistSection in page order, or null.
		for (Page page : homeScreen.pages)
		{
			boolean found = false;

			for (Section section : page.sections)
			{
				if (section instanceof PlaylistSection)
				{
					found = true;
					result = section;
					break;
				}
			}

			if (found)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Moves the content item to the front of the first playlist section, dropping its last item
	 * when the playlist is full.
	 */
	public final void updateLocalSmartMemory(Content item)
	{
		Log.i(this, "updateLocalSmartMemory() - " + item);

		Section section = findFirstMvpdItem();

		if (section instanceof PlaylistSection)
		{
			PlaylistSection playlist = (PlaylistSection) section;

			// An item already in the playlist is moved to the front; otherwise, when getChildren()
			// has reached maxItems, its last element is dropped first, so with maxItems 3 and
			// children [a, b, c], adding d gives [d, a, b].
			if (playlist.items.contains(item))
			{
				playlist.removeItem(item);
			}
			else if (!(playlist.getChildren().size() < playlist.maxItems))
			{
				if (!playlist.getChildren().isEmpty())
				{
					playlist.removeItem((Content) playlist.getChildren().lastElement());
				}
			}

			playlist.items.insertElementAt(item, 0);
		}
	}

	/**
	 * Sends the progress of the content item to the smart memory server.
	 */
	public final void updateRemoteSmartMemory(Content item)
	{
		Log.i(this, "updateRemoteSmartMemory() - " + item);

		Object uniqueId = item.getMetadata(MetadataField.UNIQUE_ID);
		Log.v(this, "... unique id: " + uniqueId);
		Object progress = item.getMetadata(MetadataField.PROGRESS);
		Log.v(this, "... progress: " + progress);
		Object duration = item.getMetadata(MetadataField.DURATION);
		Log.v(this, "... duration: " + duration);

		Section section = findFirstMvpdItem();
		// The first playlist section must be a com.eldelin.fuugo.sections.Section, since its
		// logoUrl is used as the endpoint of the request.
		String customUrl = ((com.eldelin.fuugo.sections.Section) section).logoUrl;
		GetQuery query = new GetQuery(customUrl);
		query.addParam("type", "set");
		// Needs a configured paywall to supply the authentication id.
		query.addParam("authentication_id", csmConfig.paywall.getAuthenticationId());
		query.addParam("content_id", item.getMetadata(MetadataField.UNIQUE_ID));
		query.addParam("timems", item.getMetadata(MetadataField.PROGRESS));
		query.addParam("durationms", item.getMetadata(MetadataField.DURATION));

		// playlist_id is sent only when the item carries that metadata.
		if (item.hasMetadata(MetadataField.PLAYLIST_ID))
		{
			Log.v(this, "... playlist id: " + item.getMetadata(MetadataField.PLAYLIST_ID));
			query.addParam("playlist_id", item.getMetadata(MetadataField.PLAYLIST_ID));
		}

		query.send(new SmartMemoryUpdateCallback(this));
	}
}
