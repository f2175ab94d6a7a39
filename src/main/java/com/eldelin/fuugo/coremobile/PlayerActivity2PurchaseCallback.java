/*
 * Handles the buttons of a purchase offer in PlayerActivity2. Accepting starts the purchase of the
 * Purchase given at construction; rejecting takes no action.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.Purchase;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class PlayerActivity2PurchaseCallback implements DialogCallback
{
    final PlayerActivity2 activity;
    final Purchase item;

    PlayerActivity2PurchaseCallback(PlayerActivity2 activity, Purchase item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onReject()
    {
    }

    @Override
    public final void onAccept() {
        activity.startPurchase(item);
    }
}
