/*
 * Pages the shop's product badges three at a time. getCount rounds the badge count up to whole
 * pages, and getItem builds a ProductFragment from one page's slice of the badges vector.
 * InventoryQueryListener2 fills that vector before calling notifyDataSetChanged. Two lookups find
 * the first badge for a sku.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldelin.fuugo.core.subscription.ProductData;
import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;

import java.util.Iterator;
import java.util.Vector;

final class ProductPagerAdapter extends FragmentStatePagerAdapter {

        Vector badges = new Vector();

        /**
         * Returns the product data of the first badge whose sku compares equal, or null when none
         * does or the vector is empty.
         */
        static ProductData findProductData(ProductPagerAdapter adapter, String sku) {
            Iterator iterator = adapter.badges.iterator();

            while(iterator.hasNext()) {
                ProductBadgeData data = (ProductBadgeData)iterator.next();
                if(data.sku.compareTo(sku) == 0) {
                    return data.productData;
                }
            }

            return null;
        }

        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Same search as findProductData but returns the badge itself, matching with equals;
         * returns null when no badge matches.
         */
        public final ProductBadgeData findBadge(String sku) {
            Iterator iterator = this.badges.iterator();

            ProductBadgeData data;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                Object element = iterator.next();
                data = (ProductBadgeData)element;
            } while(!data.sku.equals(sku));

            return data;
        }

        @Override
        public final int getCount() {
            // For example, 7 badges give ceil(7 / 3.0) = 3 pages, and no badges give 0.
            int pages = (int)Math.ceil((double)this.badges.size() / 3.0D);
            return pages;
        }

        @Override
        public final Fragment getItem(int position) {
            Vector page = new Vector();
            // Page 2 covers indices 6 to 8, so with 7 badges it holds only index 6.
            int startIdx = position * 3;
            int endIdx = startIdx + 3;
            Iterator iterator = this.badges.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                ProductBadgeData data = (ProductBadgeData)element;
                // indexOf finds the first element equal to data, so an element equal to an earlier
                // one is placed by that earlier position.
                int idx = this.badges.indexOf(data);
                if(idx >= startIdx && idx < endIdx) {
                    page.add(data);
                }
            }

            return (Fragment)ProductFragment.newInstance(page);
        }

    }
