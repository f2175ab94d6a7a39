package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.content.api.model.Product;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

/**
 * Login result for one product: success goes on with the product.
 */
final class ProductActivityErrorCallback implements LoginListener
{
    final ProductActivity activity;
    final Product item;

    ProductActivityErrorCallback(ProductActivity activity, Product item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onAuthorized()
    {
        ProductActivity.access$4500(activity, item);
    }

    @Override
    public final void onError(Error error)
    {
        // Errors only build a message string; no other action follows.
        new StringBuilder("onError() - ERROR - ").append(error);
    }
}
