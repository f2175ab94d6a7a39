/*
 * Sets up the application at start, only in its main process: it registers the video front end
 * when the CPU ABI allows, adds two social providers, installs HLS VOD and live player configs,
 * makes the pass controller the paywall, enables compact dates and debug metrics, and persists a
 * player activity version. The paywall step throws if another paywall type was configured earlier.
 */
package com.renteno.watchows;

import android.content.Context;
import android.os.Build;

import com.eldelin.octo.OctoFrontEnd;
import com.eldelin.fuugo.adobepass.impl.AdobePassImpl;
import com.eldelin.fuugo.b.facebook.FacebookProvider;
import com.eldelin.fuugo.twitter.TwitterService;
import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.utils.PlayerConfigBuilder;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.utils.DateUtils;

public class OWSApplication extends MobileApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		// Other processes of the app get only the base class setup.
		if (isMainProcess()) {
			OctoFrontEnd octoFrontEnd = new OctoFrontEnd();
			// the front end is skipped on devices that only report armeabi
			if (Build.CPU_ABI.equals("armeabi") && Build.CPU_ABI2.equals("unknown")) {
				new StringBuilder("addVideoFrontEnd() - WARNING - VideoFrontEnd ignored due to CPU_ABI mismatch: ")
						.append(octoFrontEnd);
			} else {
				videoFrontEnds.add(octoFrontEnd);
			}

			addSocialProvider(new TwitterService(this));
			addSocialProvider(new FacebookProvider(this));

			PlayerConfigBuilder hlsVodPlayerConfigBuilder = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.vod");
			hlsVodPlayerConfigBuilder.optionTwo = false;
			PlayerConfigs.setHlsVodConfig(hlsVodPlayerConfigBuilder.build());

			PlayerConfigBuilder hlsLivePlayerConfigBuilder = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.live");
			hlsLivePlayerConfigBuilder.optionTwo = false;
			// The live config differs from the VOD one only by also setting optionThree.
			hlsLivePlayerConfigBuilder.optionThree = true;
			PlayerConfigs.setHlsLiveConfig(hlsLivePlayerConfigBuilder.build());

			AdobePassImpl adobepass = new AdobePassImpl(this);
			// Any paywall type other than NONE means a paywall was already chosen, so this fails
			// rather than overwriting it.
			if (csmConfig.paywallType != PaywallType.NONE) {
				throw new IllegalStateException("already configured: " + csmConfig.paywallType);
			}
			new StringBuilder("enableAdobePass() - ").append(adobepass);
			adobePassController = adobepass;
			AuthConfig adobePassConfig = new AuthConfig();
			adobePassConfig.paywallType = PaywallType.ADOBE_PASS;
			csmConfig = adobePassConfig;

			DateUtils.enableCompactDates();

			debugMetricsEnabled = true;
			playbackMode = 2;

			// commit writes the preference synchronously, so the version is stored before onCreate
			// returns.
			getSharedPreferences("app", Context.MODE_PRIVATE)
				.edit()
				.putInt("player-activity-version", 2)
				.commit();
		}
	}
}
