/*
 * Shows one pager page of shop products as a row of badge views. onCreateView inflates a container
 * and sizes each badge from the screen width. It fills in the text, sets the buy, verify and
 * details buttons from the product data, sets side margins by position in the row, and starts an
 * image load. The page's badges come from newInstance and are saved into the instance state, so a
 * recreated fragment can rebuild the same row.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.Vector;

public final class ProductFragment extends Fragment {

    /**
     * Starts empty; the restore step in onCreateView treats an empty vector as "no page supplied".
     */
    private Vector<ProductBadgeData> badges = new Vector();

    /**
     * Stores the given vector itself rather than a copy.
     */
    static ProductFragment newInstance(Vector<ProductBadgeData> page) {
        ProductFragment fragment = new ProductFragment();
        fragment.badges = page;
        return fragment;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        new StringBuilder().append("onSaveInstanceState() - ").append(this.badges);
        // Saved under "data", the key onCreateView checks when restoring.
        outState.putSerializable("data", this.badges);
    }

    @Override
    public final String toString() {
        return "ProductFragment@data=" + this.badges;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores only when no page is present, so a page given through newInstance wins over
        // saved state. After the system recreates the fragment, badges is the empty default and
        // the saved page is used.
        if (savedInstanceState != null && savedInstanceState.containsKey("data") && this.badges.isEmpty()) {
            this.badges = (Vector)savedInstanceState.getSerializable("data");
            new StringBuilder().append("... data restored: ").append(this.badges);
        }

        ViewGroup layout = (ViewGroup)inflater.inflate(Layouts.fragment_product, container, false);
        // For a 1080-pixel-wide screen: width = ceil(1080 × 0.25) = 270, height = ceil(270 ×
        // 1.46875) = ceil(396.5625) = 397, margin = ceil(1080 × 0.0625) = ceil(67.5) = 68, and
        // middleMargin = 34.
        int width = widthPercent(0.25D);
        int height = (int)Math.ceil((double)width * 1.46875D);
        int margin = widthPercent(0.0625D);
        int middleMargin = margin / 2;
        // When this resource flag is set, every badge shows a verify button tagged with its sku.
        boolean testEnabled = this.getResources().getBoolean(BoolRes.cfg_iab_verify_test_enabled);
        Iterator iterator = this.badges.iterator();

        while(iterator.hasNext()) {
            Object badgeObj = iterator.next();
            ProductBadgeData badge = (ProductBadgeData)badgeObj;
            ViewGroup adapter = (ViewGroup)inflater.inflate(Layouts.adapter_product_badge, null);
            TextView tvTitle = (TextView)adapter.findViewById(IdRes.sku_title);
            TextView tvDescr = (TextView)adapter.findViewById(IdRes.sku_description);
            TextView tvPrice = (TextView)adapter.findViewById(IdRes.sku_price);
            TextView tvPurchase = (TextView)adapter.findViewById(IdRes.purchase_info);
            Button btnVerify = (Button)adapter.findViewById(IdRes.verifyButton);
            Button btnDetails = (Button)adapter.findViewById(IdRes.detailsButton);
            Button btnBuy = (Button)adapter.findViewById(IdRes.buyNowButton);
            ImageView imgProduct = (ImageView)adapter.findViewById(IdRes.product_image);
            tvTitle.setText(badge.title);
            tvDescr.setText(badge.description);
            tvPrice.setText(badge.price);
            // The sku travels on the button's tag; no click listener is set in this class.
            btnBuy.setTag(badge.sku);
            boolean bought;
            if (testEnabled) {
                btnVerify.setTag(badge.sku);
                btnVerify.setVisibility(View.VISIBLE);
            }

            // An owned product disables its buy button, shows its formatted purchase price and
            // relabels the button; otherwise the button reads as a buy action.
            bought = badge.productData.isPurchased();
            btnBuy.setEnabled(!bought);
            if (bought) {
                tvPurchase.setVisibility(View.VISIBLE);
                String purchasePrice = ShopActivity.formatPrice(this.getActivity(), badge.productData.purchasePrice);
                tvPurchase.setText(purchasePrice);
                btnBuy.setText(this.getString(StringIds.purchased));
            } else {
                btnBuy.setText(this.getString(StringIds.buy_now));
            }

            // The details button stays at its layout default unless a details URL is present; then
            // it is shown and carries the URL as its tag.
            if (!badge.productData.detailsUrl.isEmpty()) {
                btnDetails.setVisibility(View.VISIBLE);
                btnDetails.setTag(badge.productData.detailsUrl);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // Compared by identity against the vector's ends. The first badge gets the full margin
            // on its left, the last on its right, and inner sides get half. A single badge counts
            // as first, so it gets margin on the left and middleMargin on the right.
            if (badge == this.badges.firstElement()) {
                lp.leftMargin = margin;
                lp.rightMargin = middleMargin;
            } else if (badge == this.badges.lastElement()) {
                lp.leftMargin = middleMargin;
                lp.rightMargin = margin;
            } else {
                lp.leftMargin = middleMargin;
                lp.rightMargin = middleMargin;
            }

            lp.gravity = 16;
            adapter.setLayoutParams(lp);
            layout.addView(adapter);
            String imageUrl = badge.productData.imageUrl;
            // An empty URL skips the load and leaves the layout's image. A failed load shows the
            // default background, and the memory cache is bypassed.
            if (!imageUrl.isEmpty()) {
                Picasso.with(this.getActivity()).load(imageUrl).skipMemoryCache().error(DrawableRes.default_background).into(imgProduct);
            }
        }

        return layout;
    }

    /**
     * Returns a fraction of the screen width from MetricManager, rounded up to whole pixels.
     */
    private static int widthPercent(double val) {
        MetricManager mm = MetricManager.getInstance();
        return (int)Math.ceil(mm.screenWidth * val);
    }

    }
