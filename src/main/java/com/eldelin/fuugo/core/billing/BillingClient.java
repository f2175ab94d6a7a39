/*
 * Wraps the Play Store billing service. startSetup binds to the service, and launchPurchaseFlow
 * with handleActivityResult then carries one purchase at a time. queryInventoryAsync and consume
 * run their remote calls on new threads and return results through a Handler of the calling
 * thread. The bound service, the connection, and the pending purchase listener with its request
 * code are shared state, and dispose clears them. Calls on service need setup to have connected
 * first, because service stays null until onServiceConnected. A purchase from the store is kept
 * only when SignatureVerifier accepts it against the publisher key.
 */
package com.eldelin.fuugo.core.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app billing helper: binds to the Play Store's billing service (version 3), queries the
 * inventory, runs the purchase flow and consumes purchases. Every purchase the store hands back must
 * carry a valid signature of the publisher key, or it is not accepted.
 */
public final class BillingClient {

    /**
     * Texts of the store response codes 0 to 8, indexed by code, read only by describeResponse.
     */
    private static final String[] RESPONSES = {
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned"
    };

    /**
     * Billing API version passed on every service call. The inapp type is the one that
     * launchPurchaseFlow and queryInventoryAsync pass.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    /** The helper's own result codes, beside the store's response codes. */
    static final int REMOTE_EXCEPTION = -1001;
    /**
     * These codes are all negative, so they sit outside RESPONSES. For example,
     * describeResponse(-1002) gives "-1002:Unknown response".
     */
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int SEND_INTENT_FAILED = -1004;
    static final int USER_CANCELLED = -1005;
    static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int MISSING_PURCHASE_DATA = -1008;

    /**
     * Holds the application context rather than the caller's, so the helper keeps no activity
     * alive. Binding and package queries use it.
     */
    final Context context;
    /**
     * Base64 publisher key that every purchase signature is checked against.
     */
    final String publicKey;
    /**
     * Set in onServiceConnected. It is null before setup connects and after a disconnect or
     * dispose, and launchPurchaseFlow, queryInventory and consume call it with no null check.
     */
    IInAppBillingService service;
    ServiceConnection connection;

    /**
     * Request code and listener of the purchase flow in progress. handleActivityResult matches the
     * code and clears the listener, so each result is delivered once.
     */
    private int requestCode;
    private PurchaseListener purchaseListener;

    /**
     * Keeps the application context, not the one passed in.
     */
    public BillingClient(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    /**
     * The text of a store response code, e.g. "Item already owned" for 7.
     */
    public static String describeResponse(int code) {
        // Codes 0 to 8 index RESPONSES, so 0 gives "0:OK". Any other code, such as 9, gives
        // "9:Unknown response".
        if (code >= 0 && code < RESPONSES.length) {
            return code + ":" + RESPONSES[code];
        }
        return code + ":Unknown response";
    }

    /**
     * Binds to the store's billing service; the listener hears whether in-app billing can be used.
     */
    public final void startSetup(final BillingSetupCallback listener) {
        // setPackage makes the intent explicit, so only the Play Store package's service can bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When no service answers the intent, code 3 ("Billing unavailable" in RESPONSES) is
        // reported at once without binding, and connection stays null.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onPurchase(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        // The setup result comes later through this connection's callback, not when startSetup
        // returns.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A null interface counts as billing unavailable (3). Otherwise the service
                    // reports whether API 3 in-app billing is supported, with 0 meaning yes.
                    response = service == null ? 3
                            : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                // The listener hears 0 with "Setup successful." or the failing code with a generic
                // message.
                listener.onPurchase(new BillingResult(response,
                        response == 0 ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nothing here rebinds, so later calls find service null until startSetup runs
                // again.
                service = null;
            }
        };
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only if setup created a connection. It then drops the service and any pending
     * listener, so a late activity result returns false.
     */
    public final void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Opens the store's purchase screen for the sku; the result comes back through the activity's
     * onActivityResult, which hands it to handleActivityResult.
     */
    public final void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        try {
            // Sends an empty developer payload. A bundle with no RESPONSE_CODE reads as 0 through
            // responseCode.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = responseCode(buyIntentBundle);
            // A store failure goes to the listener with no purchase, and no flow state is stored.
            if (response != 0) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the purchase screen starts, so that handleActivityResult can match its
            // result.
            this.requestCode = requestCode;
            purchaseListener = listener;
            // The fill-in intent is empty and all flag values are zero.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The screen never started, so the listener is cleared and a stray result cannot match
            // it.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // getBuyIntent threw before the listener was stored, so no flow state needs clearing.
            listener.onPurchaseFinished(new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's result; false for a result that is not of the running purchase.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no flow running, leaves the result to other handlers.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before any callback, so the result is handled once even if the listener starts a
        // new flow.
        purchaseListener = null;

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // The store code is read from the intent extras, and an absent code counts as 0.
        int response = responseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Success needs both RESULT_OK and store code 0. The data and signature must then be
        // present and verify before a Purchase is built.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            if (purchaseData == null || signature == null) {
                listener.onPurchaseFinished(new BillingResult(MISSING_PURCHASE_DATA, "IAB returned null purchaseData or dataSignature"), null);
            } else if (!SignatureVerifier.verifyPurchase(publicKey, purchaseData, signature)) {
                listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED, "Signature verification failed"), null);
            } else {
                try {
                    // The Purchase constructor parses the JSON, and a parse failure turns the
                    // success into BAD_RESPONSE.
                    listener.onPurchaseFinished(new BillingResult(0, "Success"), new Purchase(purchaseData, signature));
                } catch (JSONException e) {
                    listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Failed to parse purchase data."), null);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a nonzero store code passes that code on, for example 7 for an item
            // already owned.
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel maps to the helper's -1005, whatever the store code says.
            listener.onPurchaseFinished(new BillingResult(USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        // Returns true for every result this flow claimed, failures included.
        return true;
    }

    /**
     * Queries the inventory off the calling thread; the listener hears the result on it.
     */
    public final void queryInventoryAsync(List skus, InventoryCallback listener) {
        // The Handler is created on the calling thread, so that thread needs a Looper. The task is
        // given the Handler to reach the calling thread.
        new Thread(new InventoryRefreshTask(this, skus, ITEM_TYPE_INAPP, new Handler(), listener)).start();
    }

    /**
     * The owned purchases whose signatures are valid, and the details of the given skus when asked.
     */
    final Inventory queryInventory(boolean querySkuDetails, List skus, String type) throws BillingResultException {
        try {
            Inventory inventory = new Inventory();
            // A null continuation token asks for owned items from the start.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), type, null);
            int response = responseCode(owned);
            if (response != 0) {
                throw new BillingResultException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            boolean verificationFailed = false;
            // The data and signature lists are parallel by index. Each verified purchase is keyed
            // by sku, so a later one with the same sku replaces an earlier one.
            for (int i = 0; i < purchaseData.size(); i++) {
                if (SignatureVerifier.verifyPurchase(publicKey, purchaseData.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(purchaseData.get(i), signatures.get(i));
                    inventory.purchases.put(purchase.sku, purchase);
                } else {
                    verificationFailed = true;
                }
            }
            // Every entry is checked first, and then a single bad signature fails the whole query.
            if (verificationFailed) {
                throw new BillingResultException(VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
            }
            // Details are fetched only when asked for and skus has at least one entry. A null or
            // empty list skips this step.
            if (querySkuDetails && skus != null && !skus.isEmpty()) {
                Bundle request = new Bundle();
                request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
                Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), type, request);
                response = responseCode(details);
                if (response != 0) {
                    throw new BillingResultException(response, "Error refreshing inventory (querying prices of items).");
                }
                // Each JSON entry becomes a SkuDetails keyed by its productId.
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    SkuDetails sku = new SkuDetails(json);
                    inventory.skuDetails.put(sku.productId, sku);
                }
            }
            return inventory;
        } catch (RemoteException e) {
            // Remote and JSON errors become BillingResultException with the helper's codes,
            // keeping the cause.
            throw new BillingResultException(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingResultException(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Called by InventoryRefreshTask when its query ends; nothing is held between operations.
     */
    final void notifyFinished() {
    }

    /**
     * Consumes the purchase off the calling thread, so that it can be bought again; the listener
     * hears the result on the calling thread.
     */
    public final void consume(final Purchase purchase, final ConsumeListener listener) {
        // Created on the caller's thread, which therefore needs a Looper, so the listener runs
        // there after the worker thread's remote call.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    // Consumes by the purchase token, and a response of 0 means consumed.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                    result = new BillingResult(response, response == 0 ? "Successful consume of sku " + purchase.sku
                            : "Error consuming sku " + purchase.sku);
                } catch (RemoteException e) {
                    result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                // Copied into a final local so that the posted Runnable can read it.
                final BillingResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    private static int responseCode(Bundle bundle) {
        // A null bundle or a missing key reads as 0, which is OK.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        // The code may come as a Long or an Integer, so Long 7 becomes int 7. Any other type
        // throws ClassCastException.
        return code instanceof Long ? (int) ((Long) code).longValue() : ((Integer) code).intValue();
    }
}
