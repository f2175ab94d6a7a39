/*
 * Receives the billing setup result for the shop screen. Only while the activity is active and
 * billing is enabled does it react: it starts the inventory query on success, or shows a billing
 * error dialog otherwise.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.BillingResult;
import com.eldelin.fuugo.core.billing.BillingSetupCallback;

final class BillingSetupListener implements BillingSetupCallback
{
    final ShopActivity activity;

    BillingSetupListener(final ShopActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPurchase(final BillingResult result)
    {
        if (activity.isActive() && activity.billingEnabled)
        {
            if (result.isSuccess())
            {
                activity.queryInventory();
            }
            else
            {
                // On failure, the result's own message is passed as extra detail under the
                // localized title and help text.
                final String title = activity.getString(StringIds.google_play_unavailable);
                final String message = activity.getString(StringIds.google_play_unavailable_help);
                activity.showBillingError(title, message, result.message);
            }
        }
    }

}
