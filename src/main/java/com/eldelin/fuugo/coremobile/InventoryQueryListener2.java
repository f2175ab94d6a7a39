/*
 * Handles the result of an inventory query for the shop. The inventory is stored on the shop
 * first, but the UI is touched only if the activity is still alive and resumed. A failure shows a
 * billing error dialog. On success, owned purchases go into productList and a badge is built for
 * each requested product id that has sku details. The pager adapter then receives the badges and
 * is told to redraw.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.core.billing.BillingResult;
import com.eldelin.fuugo.core.billing.Inventory;
import com.eldelin.fuugo.core.billing.InventoryCallback;
import com.eldelin.fuugo.core.billing.SkuDetails;

import java.util.List;
import java.util.Vector;

final class InventoryQueryListener2 implements InventoryCallback {

        final ShopActivity shop;
        /**
         * Product ids, in the order badges are built; the raw Vector is read as strings.
         */
        final Vector productIds;
        /**
         * Filled here, then copied into the pager adapter.
         */
        final Vector badgeList;
        final List skuList;

        InventoryQueryListener2(ShopActivity shop, Vector productIds, Vector badges, List skus) {
            this.shop = shop;
            this.productIds = productIds;
            this.badgeList = badges;
            this.skuList = skus;
        }

        @Override
        public final void onComplete(BillingResult result, Inventory inventory) {
            // Stored before the alive check, so PurchaseFinishedListener can still find
            // shop.inventory even if the UI step is skipped.
            shop.inventory = inventory;

            if (ShopActivity.isActivityAlive(this.shop) && this.shop.resumed) {
                if (!result.isSuccess()) {
                    //handle query failed
                    new StringBuilder().append("... - ERROR - Failed to query inventory: ").append(result);

                    String cfgProblem = shop.getString(StringIds.google_play_configuration_problem);
                    String queryInvFailed = shop.getString(StringIds.google_play_failed_to_query_inventory);
                    ShopActivity.showBillingError(shop, cfgProblem, queryInvFailed, result.message);
                } else {
                    shop.productList.addAll(inventory.getPurchases());

                    for (String sku: (Vector<String>)this.productIds) {
                        // An id with no details in the inventory gets no badge. For example, ids
                        // A, B and C with only A and C known give two badges, A then C.
                        SkuDetails productData = inventory.getSkuDetails(sku);
                        if (productData != null) {
                            // Pairs the store's details with the app's own product data, looked up
                            // by sku in skuList.
                            this.badgeList.add(new ShopActivity.ProductBadgeData(productData, ShopActivity.findProductData(this.skuList, sku)));
                        } else {
                            new StringBuilder().append("... ... message: ").append(result.message);
                        }
                    }

                    shop.progressView.setVisibility(View.GONE);

                    //populate pager
                    ProductPagerAdapter adapter = shop.pagerAdapter;
                    adapter.badges.addAll(this.badgeList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
