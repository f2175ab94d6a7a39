/*
 * Receives one authorization result for a purchase row and rewrites that row's state text through
 * MediaAdapter.setTextOrHide. For states that grant no access, it falls back to
 * PurchaseAdapter.showPurchaseState.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.model.Restrictable;

final class PurchaseAuthCallback implements AuthListener {

    final PurchaseAdapter adapter;
    final Restrictable item;
    final PaywallHolder holder;

    PurchaseAuthCallback(PurchaseAdapter adapter, Restrictable item, PaywallHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void notifyStatus(AuthorizationState state) {
        new StringBuilder("onAuthorized() - ").append(state);
        // SUBSCRIBED and AGE_VERIFICATION_REQUIRED both count as access. Live or restricted items
        // then read watch now, recordable items hide the state, and all others read you have a
        // ticket.
        if (state == AuthorizationState.SUBSCRIBED || state == AuthorizationState.AGE_VERIFICATION_REQUIRED) {
            if (item.isLive2() || item.isRestricted()) {
                MediaAdapter.setTextOrHide(holder.stateText, adapter.context.getString(StringIds.watch_now), true);
            } else if (item.isRecordable()) {
                MediaAdapter.setTextOrHide(holder.stateText, "", false);
            } else {
                MediaAdapter.setTextOrHide(holder.stateText, adapter.context.getString(StringIds.you_have_a_ticket), true);
            }
        } else {
            PurchaseAdapter.showPurchaseState(adapter.context, adapter.section, holder, item);
        }
    }

    @Override
    public final void notifyToken(String token) {
    }

    /**
     * Errors and tokens are ignored, so the state text keeps its current value.
     */
    @Override
    public final void notifyError(String type, String message) {
    }
}
