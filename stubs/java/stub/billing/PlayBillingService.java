/*
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService version 3), bound by
 * core.billing.BillingClient. It sells the items of stubs/data/billing/skus.json. Every purchase ends
 * unpaid: the store's purchase screen (PurchaseScreen) answers "user canceled" unless a test's own
 * call, setPurchase, says that the user pays for the sku; the store then signs the purchase with the
 * key that call hands in, as the Play Store signs purchases with the publisher's key. Owned
 * purchases stay until they are consumed.
 */
package stub.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayBillingService extends Service {

    /** The folder that holds billing/skus.json. */
    private static final File dataDir = new File("stubs/data");

    /** Sku to the key its next purchase is signed with: the purchases a test lets the user pay for. */
    private static final Map<String, PrivateKey> payments = new HashMap<String, PrivateKey>();
    /** Sku to the owned purchase's JSON and signature. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    /**
     * The user pays for the sku's next purchase, which the store signs with this key.
     */
    public static synchronized void setPurchase(String sku, PrivateKey signingKey) {
        payments.put(sku, signingKey);
    }

    /** Forgets the payments and the owned purchases. */
    public static synchronized void reset() {
        payments.clear();
        owned.clear();
    }

    /**
     * The purchase screen's answer for the sku: the signed purchase, or null when the user does
     * not pay.
     */
    static synchronized Intent completePurchase(String sku, String packageName, String developerPayload) {
        PrivateKey key = payments.remove(sku);
        if (key == null) {
            return null;
        }
        try {
            String json = new JSONObject()
                    .put("orderId", "stub." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(json.getBytes(StandardCharsets.UTF_8));
            String signature = Base64.getEncoder().encodeToString(signer.sign());
            owned.put(sku, new String[] {json, signature});
            return new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(String purchaseJson) {
        try {
            return new JSONObject(purchaseJson).getString("purchaseToken");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject findSku(String sku) {
        try {
            JSONArray skus = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "billing/skus.json").toPath()),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < skus.length(); i++) {
                if (skus.getJSONObject(i).getString("productId").equals(sku)) {
                    return skus.getJSONObject(i);
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // The Play Store's service also supports later API versions and subscriptions
                // ("subs"). This stub answers 0 only for version 3 with "inapp", and 3 (billing
                // unavailable) for everything else.
                return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<String>();
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    JSONObject item = findSku(sku);
                    if (item != null) {
                        details.add(item.toString());
                    }
                }
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 0);
                result.putStringArrayList("DETAILS_LIST", details);
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle result = new Bundle();
                synchronized (PlayBillingService.class) {
                    if (owned.containsKey(sku)) {
                        result.putInt("RESPONSE_CODE", 7);
                        return result;
                    }
                }
                if (findSku(sku) == null) {
                    result.putInt("RESPONSE_CODE", 4);
                    return result;
                }
                Intent screen = new Intent(PlayBillingService.this, PurchaseScreen.class)
                        .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
                result.putInt("RESPONSE_CODE", 0);
                result.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0, screen,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                synchronized (PlayBillingService.class) {
                    for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                        skus.add(purchase.getKey());
                        data.add(purchase.getValue()[0]);
                        signatures.add(purchase.getValue()[1]);
                    }
                }
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 0);
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (PlayBillingService.class) {
                    for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                        if (token(purchase.getValue()[0]).equals(purchaseToken)) {
                            owned.remove(purchase.getKey());
                            return 0;
                        }
                    }
                }
                return 8;
            }
        };
    }
}
