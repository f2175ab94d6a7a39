/*
 * Handles the result of the billing inventory query for the shop. While the activity is active and
 * billing is enabled, a successful query records the owned purchases. It then builds one badge
 * entry for each requested product id that the inventory has details for, and hands the entries to
 * the shop to display. A failed query shows a configuration error dialog instead.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.BillingResult;
import com.eldelin.fuugo.core.billing.Inventory;
import com.eldelin.fuugo.core.billing.InventoryCallback;
import com.eldelin.fuugo.core.billing.SkuDetails;
import java.util.List;
import java.util.Vector;

final class InventoryQueryListener implements InventoryCallback
{
    final ShopActivity activity;

    /**
     * Requested product ids, walked in order, so the badge entries keep this order. The loop casts
     * this raw Vector to Vector<String>, so a non-String element throws ClassCastException.
     */
    final Vector productIds;

    final List badgeNames;

    /*package*/ InventoryQueryListener(final ShopActivity activity, final Vector productIds, final List badgeNames)
    {
        super();
        this.activity = activity;
        this.productIds = productIds;
        this.badgeNames = badgeNames;
    }

    @Override
    public final void onComplete(final BillingResult result, final Inventory inventory)
    {
        if (activity.isActive() && activity.billingEnabled)
        {
            if (result.isSuccess())
            {
                // Purchases are appended to the shop's existing list rather than replacing it.
                activity.productList.addAll(inventory.getPurchases());

                final Vector productBadgeData = new Vector();
                for (final String sku : (Vector<String>) productIds)
                {
                    final SkuDetails details = inventory.getSkuDetails(sku);
                    // Ids the store returned no details for are left out, so fewer entries than
                    // ids can be shown. For example, three ids with one unknown give two entries.
                    if (details != null)
                    {
                        final String badgeName = ShopActivity.getBadgeName(badgeNames, sku);
                        productBadgeData.add(new ShopActivity.ProductBadgeData(details, badgeName));
                    }
                    else
                    {
                        new StringBuilder("... ... message: ").append(result.message);
                    }
                }

                activity.showProducts(productBadgeData);
            }
            else
            {
                new StringBuilder("... - ERROR - Failed to query inventory: ").append(result);
                final String title = activity.getString(StringIds.google_play_configuration_problem);
                final String message = activity.getString(StringIds.google_play_failed_to_query_inventory);
                activity.showBillingError(title, message, result.message);
            }
        }
    }


}
