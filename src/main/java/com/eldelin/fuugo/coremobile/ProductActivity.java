/*
 * Shows one content item's detail screen: title, poster, description, price, location, expiry text
 * and action buttons whose visibility follows the paywall settings and the item's restriction
 * state. When the user is authorized, onUiReady creates a ContentResolver session with this
 * activity as its callback, and onUiStarted asks it to resolve the DataAddress passed in the
 * intent. The resolved item arrives in onContentReady, which fills the views and then either
 * starts a CSM login or goes straight to showPurchaseOptions. The static helpers give this
 * screen's listener and callback classes access to its package-private fields.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.ShareHelper;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Restrictable;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.Error;

public class ProductActivity extends CastPlayerActivity implements ContentCallback {

    private TextView titleView;
    ImageView posterView;

    private TextView locationView;

    private TextView onAirView;
    TextView priceView;
    private TextView descriptionView;

    private Button registerNowButton;
    private Button loginNowButton;
    Button buyNowButton;
    Button watchNowButton;
    Button unknownAgeButton;
    Button accessRestrictedButton;

    /**
     * Null until onContentReady stores the resolved item, which is why the share handlers check it
     * before use.
     */
    private Content dataItem;

    /**
     * Stays null until onUiReady runs, and onUiReady only runs when the user is authorized; onStop
     * checks for this.
     */
    private ContentResolver playbackSession = null;

    /**
     * Set only through markPosterReady. onContentReady reads it to choose between loading the
     * poster at once and waiting for a layout pass.
     */
    boolean posterReady = false;

    // Static helpers below are used by the listener and callback classes of this screen.
    static void showPurchaseOptionsFor(ProductActivity activity, Restrictable content) {
        activity.showPurchaseOptions(content);
    }

    /**
     * Picks one of three states, and the button is made visible in each. Hidden content shows the
     * future-purchase label, disabled. Subscribed content shows buy now, enabled. Anything else
     * shows the period-ended label, disabled. For example, an item that is neither hidden nor
     * subscribed ends up disabled with the ended label.
     */
    static void updateBuyNowButton(ProductActivity activity, Restrictable content) {
        String label;
        if (content.isHidden()) {
            label = activity.getString(StringIds.purchasable_in_future);
            activity.buyNowButton.setEnabled(false);
        } else if (content.isSubscribed()) {
            label = activity.getString(StringIds.buy_now);
            activity.buyNowButton.setEnabled(true);
        } else {
            label = activity.getString(StringIds.purchase_period_has_ended);
            activity.buyNowButton.setEnabled(false);
        }
        activity.buyNowButton.setText(label);
        activity.buyNowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the flag and always returns true.
     */
    static boolean markPosterReady(ProductActivity activity) {
        activity.posterReady = true;
        return true;
    }

    /**
     * The product screen shows over the default background, as list screens do.
     */
    private void setListWindowBackground() {
        getWindow().setBackgroundDrawableResource(DrawableRes.default_background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListWindowBackground();

        setContentView(Layouts.activity_product);
        titleView = (TextView) findViewById(IdRes.movie_title);
        posterView = (ImageView) findViewById(IdRes.movie_poster);
        locationView = (TextView) findViewById(IdRes.product_location_text);
        onAirView = (TextView) findViewById(IdRes.product_onair_text);
        priceView = (TextView) findViewById(IdRes.movie_price);
        descriptionView = (TextView) findViewById(IdRes.movie_description);

        registerNowButton = (Button) findViewById(IdRes.button_register_now);
        loginNowButton = (Button) findViewById(IdRes.button_login_now);
        buyNowButton = (Button) findViewById(IdRes.button_buy_now);
        watchNowButton = (Button) findViewById(IdRes.button_watch_now);
        unknownAgeButton = (Button) findViewById(IdRes.button_unknown_age);
        accessRestrictedButton = (Button) findViewById(IdRes.button_access_restricted);

        // The three share buttons are shown only when this config flag is true. Otherwise they
        // keep the visibility set in the layout.
        if (getResources().getBoolean(BoolRes.cfg_sharing_enabled)) {
            findViewById(IdRes.button_twitter).setVisibility(View.VISIBLE);
            findViewById(IdRes.button_facebook).setVisibility(View.VISIBLE);
            findViewById(IdRes.button_share_chooser).setVisibility(View.VISIBLE);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // Starts empty, so a missing header extra gives an empty action bar title rather than a
        // null one.
        String productTitle = "";
        String headerTitle = getIntent().getStringExtra("com.eldelin.fuugo.core.extras.id.header.text");
        if (headerTitle != null) {
            productTitle += headerTitle;
        }
        setActionBarTitle(productTitle);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        // If the user is not authorized here, no session is created, and onUiStarted is not
        // reached from onStart either.
        if (isAuthorized()) {
            onUiReady();
        }

        // Runs whether or not the user is authorized.
        initMiniController();
    }

    @Override
    protected final void onUiReady() {
        super.onUiReady();
        // The session is created here and nowhere else, so onUiStarted depends on this having run
        // first.
        playbackSession = new ContentResolver();
        // The callback is set before the session is used, so its results reach onContentReady on
        // this activity.
        playbackSession.callback = this;
        try {
            MobileApplication app = (MobileApplication) getApplication();
            playbackSession.homeScreens = app.getActiveHomeScreenContent();
        } catch (LoaderException eek) {
            eek.printStackTrace();
            showFatalErrorDialog(new Error(getResources().getString(StringIds.failed_to_load_data), 3025));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_player, menu);
        setupMenu(menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAuthorized()) {
            onUiStarted();
        }
    }

    @Override
    protected final void onUiStarted() {
        super.onUiStarted();
        // Any failure in this block is caught and printed, not rethrown. That includes a missing
        // extras bundle, a missing address or a failure inside resolveContent.
        try {
            DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
            playbackSession.resolveContent(address);
        } catch (Exception e) {
            new StringBuilder("doStart() -  WARNING - unable to resolve content: ").append(getIntent()).append(", ").append(getIntent().getExtras());
            e.printStackTrace();
        }
    }

    final void loadPoster() {
        // An empty URL falls back to the default background drawable instead of loading an image.
        String imageUri = dataItem.imageUrlOf(ImageType.POSTER_LARGE);
        if (imageUri.length() > 0) {
            // Posting to the view's queue runs the loader on the UI thread after pending layout
            // work.
            posterView.post(new ProductActivityImageLoadRunnable(this, imageUri));
        } else {
            posterView.setImageResource(DrawableRes.default_background);
        }
    }

    public void onRegisterNowButtonClick(final View sender) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication) getApplication()).csmConfig.loginKey);
        // Passes the login key from the application's CSM config to the registration screen, and
        // uses request code 23.
        startActivityForResult(intent, 23);
    }

    public void onLoginNowButtonClick(final View sender) {
        openLogin();
    }

    public void onBuyNowButtonClick(final View sender) {
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // A stream position of 0 together with SUBSCRIPTION_REQUIRED sends the same address into
        // the post-authorization flow.
        long streamPosition = 0;
        onPostAuthorization(AuthorizationState.SUBSCRIPTION_REQUIRED, address, streamPosition);
    }

    public void onWatchNowButtonClick(final View sender) {
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // Builds the player config from the item stored by onContentReady, and pairs it with the
        // address from the intent.
        openPlayer(PlayerConfigs.buildPlayerConfig(dataItem), address);
    }

    public void onUnknownAgeButtonClick(final View sender) {
        showAgeVerifyDialog();
    }

    public void onAccessRestrictedButtonClick(final View sender) {
        showAgeReverifyDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped when onUiReady has not yet created the session.
        if (playbackSession != null) {
            playbackSession.beginResolve();
        }
    }

    /**
     * Left empty, like onError and the Section overload. Only onContentReady updates this screen.
     */
    @Override
    public final void onContentFound(Content content) {
    }

    @Override
    public final void onError(String error) {
    }

    @Override
    public final void onContentReady(Content content) {
        // Stored first so that loadPoster and the share handlers work on this item.
        this.dataItem = content;
        // Before the poster is marked ready, loading waits for a global layout listener. If the
        // observer is no longer alive, nothing is registered and the poster is not loaded by this
        // call.
        if (!posterReady) {
            final ViewTreeObserver observer = posterView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(new ProductActivityLayoutListener(this));
            }
        } else {
            loadPoster();
        }

        titleView.setText(dataItem.getMetadata(MetadataField.TITLE));
        // The description is treated as HTML and rendered as styled text.
        descriptionView.setText(Html.fromHtml(dataItem.getMetadata(MetadataField.DESCRIPTION)));
        priceView.setText(dataItem.getMetadata(MetadataField.PRICE));
        locationView.setText(dataItem.getMetadata(MetadataField.LOCATION));

        if (dataItem instanceof Restrictable) {
            // The expiry is stored as Unix seconds and is formatted for display in the on-air
            // view.
            String expiryText = DateUtils.formatUnixSeconds(((Restrictable) dataItem).getExpiry());
            onAirView.setText(expiryText);
        }

        if (content instanceof Restrictable) {
            Restrictable restrictable = (Restrictable) content;
            MobileApplication application = (MobileApplication) getApplication();
            AuthConfig csmConfig = application.csmConfig;

            // A CSM login starts only when the paywall has authentication and it is loaded. It
            // uses an auth URL built from the config and the front-end pairs, and hands its
            // outcome to ProductActivityErrorCallback with this item. In every other case the
            // purchase options are shown directly.
            if (csmConfig.paywall.hasAuthentication()) {
                if (csmConfig.paywall.isLoaded()) {
                    final String sessionUrl = CsmClient.buildAuthUrl(application.csmConfig, application.getFrontEndPairs());
                    final CsmClient csmClient = new CsmClient();
                    csmClient.startLogin(this, application.csmConfig, sessionUrl, new ProductActivityErrorCallback(this, restrictable));
                } else {
                    showPurchaseOptions(restrictable);
                }
            } else {
                showPurchaseOptions(restrictable);
            }
        } else {
            new StringBuilder("onDataAvailable() - ERROR - unexpected data: ").append(content);
        }
    }

    /**
     * Hides the register, login, buy and watch buttons first, so at most one of register or login
     * is shown by this method. The age buttons are not touched here.
     */
    private void showPurchaseOptions(final Restrictable content) {
        registerNowButton.setVisibility(View.GONE);
        loginNowButton.setVisibility(View.GONE);
        buyNowButton.setVisibility(View.GONE);
        watchNowButton.setVisibility(View.GONE);

        AuthConfig csmConfig = ((MobileApplication) getApplication()).csmConfig;
        // Every button stays hidden unless the paywall type is PAYWALL and the content is valid.
        // Then a loaded authentication hands off to the authorizer's status callback,
        // authentication that is not loaded shows login, and no authentication shows register.
        if (csmConfig.paywallType == PaywallType.PAYWALL) {
            if (content.isValid()) {
                if (csmConfig.paywall.hasAuthentication()) {
                    if (csmConfig.paywall.isLoaded()) {
                        ((MobileApplication) getApplication()).authorizer.authorize(content, new ProductActivityStatusCallback(this, content));
                    } else {
                        loginNowButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    registerNowButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onContentFound(Section section) {
    }

    public void onTwitterClick(final View clickedView) {
        // Sharing does nothing until content has loaded. Twitter and the chooser share text, while
        // Facebook shares a URL.
        if (dataItem != null) {
            shareToTwitter(getResources().getString(StringIds.sharing_default_subject), ShareHelper.getShareText(this, dataItem));
        }
    }

    public void onFacebookClick(final View clickedView) {
        if (dataItem != null) {
            shareToFacebook(getResources().getString(StringIds.sharing_default_subject), ShareHelper.getShareUrl(this, dataItem));
        }
    }

    public void onChooserClick(final View clickedView) {
        if (dataItem != null) {
            shareText(getResources().getString(StringIds.sharing_default_subject), ShareHelper.getShareText(this, dataItem));
        }
    }
}
