/*
 * Checks that the application class the manifest names wires itself up on creation. It must hold
 * exactly one video front end, an OctoFrontEnd, the twitter4j and facebook social providers, an
 * MVPD list and an AdobePassImpl controller. It must also use the Adobe Pass paywall and playback
 * mode 2, and store 2 as the player activity version in the "app" preferences.
 */
package com.renteno.watchows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldelin.fuugo.adobepass.impl.AdobePassImpl;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.octo.OctoFrontEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OWSApplicationTest {

	@Test
	public void theManifestsApplicationSetsUpFrontEndProvidersAdobePassAndThePlayer() {
		// The cast holds because no @Config overrides the application, so Robolectric creates the
		// class the manifest names.
		OWSApplication app = (OWSApplication) RuntimeEnvironment.getApplication();

		assertEquals(1, app.videoFrontEnds.size());
		assertTrue(app.videoFrontEnds.firstElement() instanceof OctoFrontEnd);
		assertNotNull(app.findSocialProviderById("twitter4j"));
		assertNotNull(app.findSocialProviderById("facebook"));
		assertTrue(app.hasMvpdList());
		assertTrue(app.adobePassController instanceof AdobePassImpl);
		assertEquals(PaywallType.ADOBE_PASS, app.csmConfig.paywallType);
		assertEquals(2, app.playbackMode);
		assertEquals(2, app.getSharedPreferences("app", Context.MODE_PRIVATE).getInt("player-activity-version", 0));
	}
}
