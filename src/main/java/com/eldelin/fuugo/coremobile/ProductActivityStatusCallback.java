/*
 * Chooses which purchase or access control ProductActivity shows for an item, based on its
 * authorization state. SUBSCRIBED and the age, update and geo block states count as already
 * holding a ticket. SUBSCRIPTION_REQUIRED and any unlisted state lead to the buy-now button. The
 * unknown-age and restricted age states each reveal their own button. Tokens and errors are
 * ignored.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.model.Restrictable;

final class ProductActivityStatusCallback implements AuthListener
{
    final ProductActivity activity;
    final Restrictable item;

    ProductActivityStatusCallback(ProductActivity activity, Restrictable item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void notifyStatus(AuthorizationState status)
    {
        new StringBuilder("... status: ").append(status);

        if(status == AuthorizationState.SUBSCRIBED
                || status == AuthorizationState.AGE_VERIFICATION_REQUIRED
                || status == AuthorizationState.AGE_VERIFICATION_BLOCKED
                || status == AuthorizationState.APP_UPDATE_REQUIRED
                || status == AuthorizationState.GEO_BLOCKED)
        {
            activity.priceView.setText(activity.getString(
                            StringIds.you_have_a_ticket));

            new StringBuilder("... is accessible: ").append(item.isRestricted())
                    .append(", recording ready: ").append(item.isNew());
            // Trace: a restricted or new item that is not recordable shows Watch now. A
            // non-recordable item that is neither shows nothing more. A recordable item updates
            // the buy-now button instead.
            if((item.isRestricted() || item.isNew())
                    && !item.isRecordable())
            {
                activity.watchNowButton.setVisibility(View.VISIBLE);
                return;
            }

            if(!item.isRecordable())
            {
                return;
            }

            ProductActivity.updateBuyNowButton(activity, item);
            return;
        }

        // This check only skips the two age branches. SUBSCRIPTION_REQUIRED could not match those
        // anyway, so it and any other unlisted state end at updateBuyNowButton.
        if(status != AuthorizationState.SUBSCRIPTION_REQUIRED)
        {
            if(status == AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE)
            {
                activity.unknownAgeButton.setVisibility(View.VISIBLE);
                return;
            }

            if(status == AuthorizationState.AGE_VERIFICATION_RESTRICTED)
            {
                activity.accessRestrictedButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        ProductActivity.updateBuyNowButton(activity, item);
    }

    @Override
    public final void notifyToken(String token)
    {
    }

    @Override
    public final void notifyError(String error, String description)
    {
    }
}
