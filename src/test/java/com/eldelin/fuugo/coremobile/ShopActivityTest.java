/*
 * Drives the shop screen end to end under Robolectric. Each test gets a fresh CSM server over the
 * stubs/data folder, a bound streaming service and reset billing state, and the Play Store's
 * billing service is registered so the app's bind reaches PlayBillingService. The purchase test
 * logs in through LoginScreensTest's helpers, opens ShopActivity with the account's publisher key
 * and product data, and waits for its two badges. It then buys twice through buy, which clicks a
 * badge and passes the purchase screen's answer into onActivityResult. refreshAccount fetches the
 * account again, so each purchase's effect is read as the server holds it then.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.subscription.Account;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;
import com.prirono.android.service.StreamService;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stub.billing.PlayBillingService;
import stub.billing.PurchaseScreen;
import stub.csm.CsmServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class ShopActivityTest {

    private CsmServer server;
    private StreamService streamService;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so a publisher key or account set by one test never reaches
        // the next.
        server = CsmServer.start(0, new File("stubs/data"));
        // Purchases given through setPurchase are kept by the class itself, so they are cleared
        // here before each test.
        PlayBillingService.reset();
        // The streaming service, bound as the system binds it (the shop is one of the app's screens).
        Application app = RuntimeEnvironment.getApplication();
        streamService = Robolectric.setupService(StreamService.class);
        // Any bindService for this component now gets the binder of the service built just above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class),
                streamService.onBind(new Intent(app, StreamService.class)));
    }

    @After
    public void stopServer() {
        // Runs the tasks still queued on the main thread first, while the service and server they
        // may use still exist.
        shadowOf(Looper.getMainLooper()).idle();
        streamService.onDestroy();
        server.stop();
    }

    /** The Play Store on this device: its billing service answers the app's bind. */
    static void installPlayStore(Application app) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName service = new ComponentName("com.android.vending", PlayBillingService.class.getName());
        // Three registrations are needed: the package manager must know the service, its filter
        // must match the bind action for intent resolution, and the bind itself must return
        // PlayBillingService's binder.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.setupService(PlayBillingService.class).onBind(bind));
    }

    /**
     * Collects the text of every visible TextView, depth first in child order. Visibility is
     * checked on each TextView alone, so text under a hidden group is still gathered, and empty
     * texts are kept.
     */
    static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps the badge's buy button; the store's purchase screen answers, as the user leaves it. */
    static void buy(ShopActivity shop, String sku) {
        // Buy buttons carry their SKU as view tag, and the click makes the shop start the store's
        // purchase screen.
        shop.findViewById(IdRes.pager).findViewWithTag(sku).performClick();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The purchase screen is built with the exact intent the shop started, and the result it
        // holds after create is passed on.
        ShadowActivity answer = shadowOf(Robolectric.buildActivity(PurchaseScreen.class, screen).create().get());
        // The result goes back under the request code the shop used for its last intent sender
        // request.
        shadowOf(shop).callOnActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode,
                answer.getResultCode(), answer.getResultIntent());
    }

    @Test
    public void shopListsTheProductsAndAPurchaseStaysUnpaidUntilTheUserPays() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        installPlayStore(app);
        // The publisher key pair of this test: the store signs with its private half, the CSM
        // hands out the public half.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA pair, generated anew on each run.
        generator.initialize(1024);
        KeyPair publisher = generator.generateKeyPair();
        // The CSM gets the public key as Base64 of its encoded form, on one line because of
        // NO_WRAP.
        server.setPublisherKey(Base64.encodeToString(publisher.getPublic().getEncoded(), Base64.NO_WRAP));
        final Account account = LoginScreensTest.usePaywall(app, server);
        LoginScreensTest.logIn(app, server, "viewer", "viewer-pass");

        // As BaseActivity.openShop and SettingsActivity.launchShop start it.
        Intent intent = new Intent(app, ShopActivity.class)
                .putExtra("com.eldelin.fuugo.core.extras.id.public.key", account.getPublisherLicenseKey())
                .putExtra("com.eldelin.fuugo.core.extras.id.product.data", account.getProductData2());
        final ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        LoginScreensTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The badges load in the background; two badges, one for each product, mean both
                // products have arrived.
                return shop.pagerAdapter.badges.size() == 2;
            }
        });
        // Lets the pager lay out the loaded badges before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<String>();
        texts(shop.findViewById(IdRes.pager), shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Sport", "9,90 €", "Premium", "7,90 €")));

        // No purchase has been set yet, so this first buy comes back unpaid: the shop stays open
        // with its progress hidden, and the account gains no SKU.
        buy(shop, "sport.monthly");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.isFinishing());
        assertEquals(View.GONE, shop.progressView.getVisibility());
        refreshAccount(app);
        assertTrue(account.getActiveSkus().isEmpty());

        // From here on the store answers with a purchase of sport.monthly signed by the private
        // key.
        PlayBillingService.setPurchase("sport.monthly", publisher.getPrivate());
        buy(shop, "sport.monthly");
        LoginScreensTest.awaitFinish(shop);
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

        refreshAccount(app);
        // The paid sport.monthly purchase shows on the account as the active SKU sport.
        assertEquals("[sport]", account.getActiveSkus().toString());
    }

    /** The next user update: the account as the CSM has it now. */
    static void refreshAccount(CoreApplication app) throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test reads after the
        // call.
        final boolean[] updated = new boolean[1];
        app.fetchUserInfo(new LoginListener() {
            @Override
            public void onAuthorized() {
                updated[0] = true;
            }

            @Override
            public void onError2(Error error) {
                // An error reply raises an AssertionError carrying the error's text instead of
                // setting the flag.
                throw new AssertionError(error.toString());
            }
        });
        LoginScreensTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updated[0];
            }
        });
    }
}
