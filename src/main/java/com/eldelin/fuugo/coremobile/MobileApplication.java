/*
 * Extends CoreApplication with mobile behaviour. In the main process it registers a receiver for
 * playback-interruption broadcasts, and it extends config loading with cast and EPG switches. It
 * holds one shared VideoCastManager and routes start-up to a page, the TV launcher or a
 * deep-linked clip player. The inherited homeScreen is shared state: page -3 holds deep-linked
 * clips and is created and removed here. Several start-up entry points all lead to
 * checkUserAuthorization.
 */
package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.adapter.ProgramAdapter;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.content.ContentParser;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.util.Vector;

public class MobileApplication extends CoreApplication
{
	static VideoCastManager castManager = null;

	private static String chromecastAppId;

	@Deprecated
	private static int deviceMode = LegacyStatusFlags.DEFAULT;

	boolean isLoginRequired = false;

	public int playbackMode = 1;

	public static boolean useFixedGenreBackgrounds = false;

	boolean notifyOnInterrupt = false;

	/**
	 * The receiver is given this application so that it can reach per-instance state such as
	 * notifyOnInterrupt.
	 */
	private BroadcastReceiver interruptReceiver = new InterruptPlaybackReceiver(this);

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Only the main process registers the interrupt receiver.
		if (isMainProcess())
		{
			IntentFilter homeIntentFilter = new IntentFilter("com.eldelin.fuugo.core.event.interrupt.playback");
			this.registerReceiver(interruptReceiver, homeIntentFilter);
		}
	}

	@Override
	public final void loadConfig()
	{
		super.loadConfig();

		// chromecastAppId is set only when casting is enabled; otherwise it stays null, and that
		// null is what getOrInitCastManager passes on.
		if (getResources().getBoolean(R.bool.cfg_chromecast_enabled))
		{
			chromecastAppId = "CC1AD845";
			Utils.saveFloatToPreference(getApplicationContext(), "volume-increment", 0.05f);
		}

		if (getResources().getBoolean(R.bool.cfg_clickable_epg_enabled))
		{
			ProgramAdapter.enableAiringIcon();
		}

	}

	/**
	 * Lazily creates the shared cast manager and binds it to the given context.
	 */
	public static VideoCastManager getOrInitCastManager(Context context)
	{
		// The manager is created once; later calls only rebind it to the caller's context and
		// reset stop-on-disconnect, so it holds the most recent caller's context.
		if (castManager == null)
		{
			castManager = VideoCastManager.initialize(context, chromecastAppId, null, null);
			castManager.enableFeatures(7);
		}

		castManager.setContext(context);
		castManager.setStopOnDisconnect(false);

		return castManager;
	}

	@Deprecated
	public static boolean isTelevision(Context context)
	{
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);

		// a television UI mode, or the legacy device mode, makes this a TV
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
				|| deviceMode == LegacyStatusFlags.TELEVISION;
	}

	public final void openPage(Activity activity, Uri uri) throws LoaderException
	{
		final Vector<Page> recyclableSections = getActiveHomeScreenContent();

		// An empty page list fails loudly with LoaderException instead of opening nothing.
		if (recyclableSections.isEmpty())
		{
			throw new LoaderException("No available Pages! Load failed?");
		}

		if (isTelevision(this))
		{
			// On a TV, exactly one page with order 2 is opened directly; two pages, or one page
			// with another order, go to the TV launcher instead.
			if (recyclableSections.size() == 1 && recyclableSections.firstElement().order == 2)
			{
				PlayerConfigs.openPageAndTrack(activity, recyclableSections.firstElement());
			}
			else
			{
				PlayerConfigs.openTvLauncher(activity);
			}
		}
		else if (uri != null && uri.toString().contains("prirono"))
		{
			Page deeplinkPage;

			// The cache page is created on the first deep link and reused afterwards, so each
			// later clip is added to the same section -3.
			if (homeScreen.getPage(-3) == null)
			{
				deeplinkPage = new Page("deeplink-cache", -2, "-3");
				deeplinkPage.addSection(new Section(-3, "deeplink-cache"));
				homeScreen.addPage(deeplinkPage);
			}

			Content clip = ContentParser.createPrironoClip(uri.toString());
			deeplinkPage = homeScreen.getPage(-3);

			// The page is looked up again because the branch above runs only when it was missing.
			if (deeplinkPage != null)
			{
				Section section = deeplinkPage.findSection(-3);
				section.addAll(new Vector<Content>(java.util.Collections.singletonList(clip)));
			}

			// The address reuses the -3 of the cache page and section, together with the clip's
			// own id.
			DataAddress deeplinkPlayerAddress = DataAddress.ofContent(-3, -3, clip.getId());

			PlayerConfigs.launchPlayer(activity, clip, deeplinkPlayerAddress, recyclableSections.firstElement());
		}
		else
		{
			PlayerConfigs.openPageAndTrack(activity, recyclableSections.firstElement());
		}

	}

	/**
	 * Start-up without the splash's CSM check: the user setup runs once the front ends are up.
	 */
	public final void continueStartup()
	{
		checkUserAuthorization();
	}

	/**
	 * Runs the start chain again, e.g. when the connection returns during start-up.
	 */
	public final void restartStartup()
	{
		reloadHomeScreen();
	}

	/**
	 * startMainFlow and onSplashFinished both simply delegate to continueStartup.
	 */
	public final void startMainFlow()
	{
		continueStartup();
	}

	public final void onSplashFinished()
	{
		continueStartup();
	}

	/**
	 * Ready once a home screen has been loaded and no user update or front-end start is pending.
	 */
	public final boolean isReady()
	{
		// Both conditions are required: a loaded home screen alone is not enough while
		// isReadyToUpdate is false.
		return homeScreen != null && isReadyToUpdate();
	}

	public final void clearHomeScreen()
	{
		homeScreen = null;
	}

	public final void readPackageName()
	{
		// Drops the deep-link cache page -3, so the next deep link builds it anew.
		homeScreen.removePage(-3);
	}

	/**
	 * Stops the remote playback when the rights for the content are missing.
	 */
	static void onPlaybackInterruption(MobileApplication application, int reasonCode, AuthorizationState status)
	{
		new StringBuilder().append("onPlaybackInterruption() - ").append(reasonCode).append(", ").append(status);

		// Playback stops only for the listed authorization states, and only when a cast manager
		// exists with playback status 2. For example, SUBSCRIPTION_REQUIRED with no manager does
		// nothing.
		if ((status == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED || status == AuthorizationState.SUBSCRIPTION_REQUIRED
				|| status == AuthorizationState.INVALID_USER || status == AuthorizationState.ERROR
				|| status == AuthorizationState.AGE_VERIFICATION_REQUIRED
				|| status == AuthorizationState.AGE_VERIFICATION_BLOCKED
				|| status == AuthorizationState.AGE_VERIFICATION_RESTRICTED
				|| status == AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE) && castManager != null
				&& castManager.getPlaybackStatus() == 2)
		{
			try
			{
				if (false)
				{
					throw (CastException) null;
				}

				new StringBuilder().append("stopRemotePlaybackIfNeeded() -  stopping playback due to insufficient rights: ")
						.append(status);
				castManager.stop();

				// The notification needs both the notifyOnInterrupt flag and SDK above 18. It
				// always uses id 0, so a new one replaces the previous one.
				if (application.notifyOnInterrupt && Build.VERSION.SDK_INT > 18)
				{
					NotificationManager notificationManager = (NotificationManager) application.getSystemService(NOTIFICATION_SERVICE);
					Notification notification = new Notification.Builder(application)
							.setContentTitle(application.getString(R.string.content_age_limited))
							.setContentText(application.getString(R.string.chromecast_was_stopped))
							.setSmallIcon(R.drawable.icon_stat_default).setWhen(System.currentTimeMillis()).build();
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notificationManager.notify(0, notification);
				}
			}
			catch (CastException e)
			{
				// Cast failures are only printed; the caller is not told whether the stop worked.
				e.printStackTrace();
			}
			catch (TransientNetworkDisconnectionException e)
			{
				e.printStackTrace();
			}
			catch (NoConnectionException e)
			{
				e.printStackTrace();
			}
		}
	}

}
