/*
 * Binds purchase items into rows built by MediaItemViewFactory, using a PaywallHolder to add an
 * expiry date, a price and a purchase state line to the usual title, description and image. For
 * Restrictable items under a PAYWALL configuration, the state text is either set directly from the
 * item's flags by showPurchaseState or set later by PurchaseAuthCallback once the app's authorizer
 * answers. Highlighting and image loading reuse MediaAdapter's applyHighlight and loadImage.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.ui.metric.BoxMetric;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Restrictable;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.utils.DateUtils;

/**
 * Adapter for showing purchase items.
 */
public final class PurchaseAdapter extends MediaAdapter {

    /**
     * Application instance.
     */
    private MobileApplication app;

    /**
     * Constructor.
     *
     * @param context context needed by super
     */
    public PurchaseAdapter(Context context) {
        super(context);
        // The application context must be a MobileApplication, or this cast throws. It supplies
        // the csmConfig and the authorizer used while binding.
        this.app = (MobileApplication) context.getApplicationContext();
    }

    // -----------------------------------------------------------------------------------------
    // Start of adapter overrides
    // -----------------------------------------------------------------------------------------

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PaywallHolder holder;
        view = convertView;
        if (view == null) {
            view = MediaItemViewFactory.createItemView(context, section);
            holder = new PaywallHolder();
            holder.root = view;
            holder.primaryText = (TextView) view.findViewById(IdRes.adapter_media_item_primary_text);
            holder.secondaryText = (TextView) view.findViewById(IdRes.adapter_media_item_secondary_text);
            holder.tertiaryText = (TextView) view.findViewById(IdRes.adapter_media_item_tertiary_text);
            holder.image = (ImageView) view.findViewById(IdRes.adapter_media_item_imageview);
            holder.dateText = (TextView) view.findViewById(IdRes.adapter_media_item_date_text);
            holder.priceText = (TextView) view.findViewById(IdRes.adapter_media_item_price_text);
            holder.locationText = (TextView) view.findViewById(IdRes.adapter_media_item_location_text);
            holder.stateText = (TextView) view.findViewById(IdRes.adapter_media_item_state_text);
            if (section instanceof BoxMetric) {
                holder.boxBackground = (ImageView) view.findViewById(IdRes.adapter_media_item_boxbackground);
            }
            /** Underline the state text */
            holder.stateText.setPaintFlags(holder.stateText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            view.setTag(holder);
        } else {
            holder = (PaywallHolder) view.getTag();
        }

        // Unlike MediaAdapter.bindView, the background is applied on every bind, not only when the
        // row is created.
        if (itemBackground != 0) {
            view.setBackgroundResource(itemBackground);
        }

        Content content = this.items.elementAt(position);

        /** Show highlight if defined */
        applyHighlight(content, holder);

        /** Data */
        setTextOrHide(holder.primaryText, content.getMetadata(MetadataField.TITLE), section.framed);
        // Passing an empty string means the secondary text is always hidden, whatever
        // section.scrollable is.
        setTextOrHide(holder.secondaryText, "", section.scrollable);
        setTextOrHide(holder.tertiaryText, content.getMetadata(MetadataField.DESCRIPTION), section.clickable);

        /** Set additional product specific data */
        if (content instanceof Restrictable) {
            Restrictable item = (Restrictable) content;

            AuthConfig config = app.csmConfig;
            // The purchase state is set only for valid content when the paywall type is PAYWALL;
            // otherwise the state text keeps its current value.
            if (config.paywallType == PaywallType.PAYWALL && content.isValid()) {

                /** Check authorization before showing the purchase state when required */
                if (config.paywall.isLoaded()) {
                    if (config.paywall.hasAuthentication()) {
                        // Authorization answers through a callback that holds this holder and
                        // item, so the state text is written when the result arrives rather than
                        // during this bind.
                        app.authorizer.authorize(content, new PurchaseAuthCallback(this, item, holder));
                    } else {
                        // Without authentication, and also when the paywall has not loaded, the
                        // state comes only from the item's own flags.
                        showPurchaseState(context, section, holder, item);
                    }
                } else {
                    showPurchaseState(context, section, holder, item);
                }
            }

            // The expiry is shown as a long date whenever the formatted string is non-empty.
            String date = DateUtils.formatLongDate(item.getExpiry());
            setTextOrHide(holder.dateText, date, true);

            String price = content.getMetadata(MetadataField.PRICE);
            setTextOrHide(holder.priceText, price, true);

            String location = content.getMetadata(MetadataField.LOCATION);
            // Because show is false, the location text is always hidden even though its value is
            // read.
            setTextOrHide(holder.locationText, location, false);
        } else {
            // Non-restrictable rows hide the state and the price, while the date and location
            // views are left untouched.
            setTextOrHide(holder.stateText, "", false);

            setTextOrHide(holder.priceText, "", false);
        }

        /** Reset image before loading */
        holder.image.setImageResource(DrawableRes.default_background);

        /** Image loading */
        loadImage(content, holder);

        return view;
    }

    /**
     * Show purchase specific information.
     *
     * @param context Context needed for string resource accesses.
     * @param section Metric that are used.
     * @param holder holder whose state text is set.
     * @param item For which to show purchase state from.
     */
    static void showPurchaseState(Context context, Metric section, PaywallHolder holder, Restrictable item) {
        /** Not shown for the large promo layout */
        boolean ok = (section.item != SectionLayout.LARGE_PROMO_PRODUCT_L15);
        // Every branch below replaces this empty default, so the status is always one of the three
        // resource strings.
        String status = "";
        /** Show if item can be already purchased */
        if (item.isHidden()) {
            status = context.getString(StringIds.purchasable_in_future);
        } else if (item.isSubscribed()) {
            // This check runs only after isHidden, so an item that is both hidden and subscribed
            // still reads as purchasable in the future.
            status = context.getString(StringIds.buy_now);
        } else {
            status = context.getString(StringIds.purchase_period_has_ended);
        }
        // In the LARGE_PROMO_PRODUCT_L15 layout, ok is false, so the state text is hidden whatever
        // the status holds.
        setTextOrHide(holder.stateText, status, ok);
    }
}
