/*
 * Stand-in for the Play Store's purchase screen that the buy intent of PlayBillingService opens: it
 * ends at once with the store's answer, a signed purchase when a test let the user pay for the sku,
 * "user canceled" otherwise.
 */
package stub.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PurchaseScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent purchase = PlayBillingService.completePurchase(getIntent().getStringExtra("sku"), getPackageName(),
                getIntent().getStringExtra("developerPayload"));
        if (purchase != null) {
            setResult(RESULT_OK, purchase);
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }
        finish();
    }
}
