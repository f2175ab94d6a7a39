/*
 * Login listener for ProductActivity. Once the user is authorized, it shows the purchase options
 * for the Restrictable item given at construction.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Restrictable;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class ProductActivityErrorCallback implements LoginListener
{
    final ProductActivity activity;
    final Restrictable item;

    ProductActivityErrorCallback(ProductActivity activity, Restrictable item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onAuthorized()
    {
        // The options shown are for the item captured at construction, not one read from the
        // activity.
        ProductActivity.showPurchaseOptionsFor(activity, item);
    }

    @Override
    public final void onError2(Error error)
    {
        new StringBuilder("onError() - ERROR - ").append(error);
    }
}
