package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.billing.BillingClient;
import com.eldelin.fuugo.core.billing.Inventory;
import com.eldelin.fuugo.core.billing.Purchase;
import com.eldelin.fuugo.core.billing.SkuDetails;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.ProductData;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.PostQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * The in-app shop: lists the store's products of the CSM subscriptions in a pager of badges, buys
 * one through the store, has the CSM verify the purchase and returns RESULT_OK with the roundtrip
 * address. Extras: the publisher's public key (the store's purchases must carry its signature), the
 * products (Vector of ProductData) and the roundtrip address.
 */
public class ShopActivity extends BaseIabActivity {

    /**
     * Request code given to launchPurchaseFlow; the store's result comes back with this code.
     */
    static final int REQUEST_PURCHASE = 10001;

    boolean billingEnabled = false;
    boolean resumed = false;
    int retryCount = 0;
    Inventory inventory;
    List<Purchase> productList = new Vector<Purchase>();
    ProductPagerAdapter pagerAdapter;
    View progressView;
    private Vector<ProductData> products;

    /**
     * One product of the shop: the store's details of its sku and the CSM's data of it.
     */
    public static class ProductBadgeData implements Parcelable, Serializable {
        public static final Parcelable.Creator CREATOR = new ProductBadgeCreator();

        public final String sku;
        public final String title;
        public final String description;
        public final String price;
        public final ProductData productData;

        /**
         * Reads in writeToParcel's order: sku, title, description, price, productData. A field
         * added to one must go into the other at the same place.
         */
        ProductBadgeData(Parcel in) {
            sku = in.readString();
            title = in.readString();
            description = in.readString();
            price = in.readString();
            productData = in.readParcelable(ProductData.class.getClassLoader());
        }

        /**
         * A product the CSM gave no data for; the badge name stands as its type.
         */
        ProductBadgeData(SkuDetails details, String badgeName) {
            this(details, new ProductData(details.productId, "", "", 0, false, badgeName, ""));
        }

        ProductBadgeData(SkuDetails details, ProductData productData) {
            sku = details.productId;
            title = details.title;
            description = details.description;
            price = details.price;
            this.productData = productData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sku);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(price);
            dest.writeParcelable(productData, flags);
        }

        @Override
        public String toString() {
            return "ProductBadgeData@sku=" + sku;
        }
    }

    static void dismissDialog(ShopActivity shop, String tag) {
        Fragment dialog = shop.getSupportFragmentManager().findFragmentByTag(tag);
        // The instanceof test also fails on null, so a tag with no dialog does nothing.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    /**
     * The CSM's data of the sku in a list of ProductData, or null.
     */
    static ProductData findProductData(List productData, String sku) {
        // Every element must be a ProductData or the cast throws. With duplicate skus the first
        // one wins.
        for (Object element : productData) {
            if (((ProductData) element).sku.equals(sku)) {
                return (ProductData) element;
            }
        }
        return null;
    }

    /**
     * The badge name of the sku: the type of its product in a list of ProductData, or empty.
     */
    static String getBadgeName(List productData, String sku) {
        ProductData data = findProductData(productData, sku);
        return data != null ? data.type : "";
    }

    static String formatPrice(Activity activity, String purchasePrice) {
        return activity.getString(R.string.purchase_price, purchasePrice);
    }

    static void hideProgress(ShopActivity shop) {
        shop.hideLoading();
    }

    static boolean isActivityAlive(ShopActivity shop) {
        // isDestroyed exists from API 17 on; older devices only check isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            return !shop.isFinishing() && !shop.isDestroyed();
        }
        return !shop.isFinishing();
    }

    /**
     * True for the CSM's answer that it found the purchase's signature valid and took it.
     */
    static boolean isValidSignature(String response) {
        try {
            // Only a status of exactly "ok" passes; unparsable or null text counts as not
            // verified.
            return "ok".equals(new JSONObject(response).optString("status"));
        } catch (JSONException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * The store took the payment: the CSM verifies the purchase before the subscription counts.
     */
    static void onPurchased(ShopActivity shop, Purchase purchase) {
        shop.progressView.setVisibility(View.VISIBLE);
        shop.sendVerification(purchase, new VerifyCallback(shop, purchase, purchase.sku));
    }

    static void onSignatureVerified(ShopActivity shop, Purchase purchase, String response) {
        // Both indicators go: the base activity's loading view and this screen's wheel.
        hideProgress(shop);
        shop.progressView.setVisibility(View.GONE);
        // The CSM holds the subscription now, so the store's item is consumed and can be bought
        // again when the subscription ends.
        shop.iabHelper.consume(purchase, new ConsumeLogListener(shop));
        Intent result = new Intent();
        // Copied only when the caller sent it; RESULT_OK goes back either way.
        if (shop.getIntent().hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip")) {
            result.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip",
                    (Parcelable) shop.getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"));
        }
        // The result must be set before finish for the caller to receive it.
        shop.setResult(RESULT_OK, result);
        shop.finish();
    }

    /**
     * The error of a CSM answer {"status", "description"}, or of a text that is no such answer.
     */
    static Error parseError(String response) {
        // Examples: {"status":"denied"} gives ("denied", "", 3010); {} gives ("error", "", 3010);
        // the plain text busy gives ("error", "busy", 3010).
        try {
            JSONObject json = new JSONObject(response);
            return new Error(json.optString("status", "error"), json.optString("description"), 3010);
        } catch (JSONException e) {
            return new Error("error", String.valueOf(response), 3010);
        } catch (NullPointerException e) {
            return new Error("error", "", 3010);
        }
    }

    static void retryVerification(ShopActivity shop, String sku, Purchase purchase) {
        // Counted before the request goes out, so the callback already sees this attempt in
        // retryCount.
        shop.retryCount++;
        shop.sendVerification(purchase, new VerifyRetryCallback(shop, purchase, sku));
    }

    static void showBillingError(ShopActivity shop, String title, String message, String details) {
        shop.showBillingError(title, message, details);
    }

    static void showSimpleDialog(ShopActivity shop, int title, int message) {
        // Dialogs must be shown on the UI thread; these helpers can be called from any thread.
        shop.runOnUiThread(new SimpleDialogRunnable(shop, title, message));
    }

    static void showVerifyError(ShopActivity shop, Error error) {
        shop.runOnUiThread(new ErrorDialogRunnable(shop, error));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_shop);
        progressView = findViewById(IdRes.progress_wheel);
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager());
        ((ViewPager) findViewById(IdRes.pager)).setAdapter(pagerAdapter);

        // queryInventory walks this list; without the extra it is null and the loop there throws.
        products = (Vector<ProductData>) getIntent().getSerializableExtra("com.eldelin.fuugo.core.extras.id.product.data");
        iabHelper = new BillingClient(this, getIntent().getStringExtra("com.eldelin.fuugo.core.extras.id.public.key"));
        // Stays true until onDestroy clears it.
        billingEnabled = true;
        iabHelper.startSetup(new BillingSetupListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy; true only between onCreate and this point.
        billingEnabled = false;
        super.onDestroy();
    }

    final boolean isActive() {
        return isActivityAlive(this);
    }

    /**
     * Asks the store for the details of the products' skus.
     */
    final void queryInventory() {
        // Skus in product order, duplicates kept. The listener gets this same list and the
        // products.
        Vector<String> productIds = new Vector<String>();
        for (ProductData data : products) {
            productIds.add(data.sku);
        }
        iabHelper.queryInventoryAsync(productIds, new InventoryQueryListener2(this, productIds, new Vector(), products));
    }

    final void showProducts(Vector badges) {
        progressView.setVisibility(View.GONE);
        // Appends to what the pager already holds; a second call would show the badges twice.
        pagerAdapter.badges.addAll(badges);
        pagerAdapter.notifyDataSetChanged();
    }

    final void startPurchase(String sku) {
        progressView.setVisibility(View.VISIBLE);
        iabHelper.launchPurchaseFlow(this, sku, REQUEST_PURCHASE, new PurchaseFinishedListener(this, sku));
    }

    final void showBillingError(String title, String message, String details) {
        // Billing errors carry 3011; verification errors from parseError carry 3010.
        runOnUiThread(new ErrorDialogRunnable(this, new Error(title, message, details, 3011)));
    }

    /**
     * Posts the purchase to the CSM for the signed-in user.
     */
    final void sendVerification(Purchase purchase, QueryCallback callback) {
        CoreApplication application = (CoreApplication) getApplication();
        // Plain concatenation: no separator is added between the login key's url and
        // csm_purchase_path.
        PostQuery query = new PostQuery(application.csmConfig.loginKey.url + getString(R.string.csm_purchase_path));
        query.addParam("auth_id", application.csmConfig.paywall.getAuthenticationId());
        // Data and signature are sent exactly as the store returned them. The signature only
        // checks against the unchanged JSON.
        query.addParam("purchase_data", purchase.originalJson);
        query.addParam("signature", purchase.signature);
        query.addParam("v", CsmClient.getApiVersion() + "");
        query.addParam("json", "true");
        query.send(callback);
    }

    /** The badge's buy button (its tag is the sku). */
    public void onBuyNowButtonClick(View view) {
        // The tag must be a String sku; anything else throws ClassCastException.
        startPurchase((String) view.getTag());
    }

    /** The badge's details button (its tag is the product's details URL). */
    public void onDetailsButtonClick(View view) {
        // The tag must be a String URL; Uri.parse takes it without checking.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag())));
    }

    /** The test button of cfg_iab_verify_test_enabled: verifies the sku's owned purchase again. */
    public void onVerifyButtonClick(View view) {
        // Each purchase with this sku is sent again, one request per match.
        for (Purchase purchase : productList) {
            if (purchase.sku.equals(view.getTag())) {
                onPurchased(this, purchase);
            }
        }
    }
}
