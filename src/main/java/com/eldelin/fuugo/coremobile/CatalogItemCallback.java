/*
 * Receives the authorization result for one catalog item clicked in the grid. A status moves on to
 * the next activity for that item, an error opens a titled dialog, and a token is ignored.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.model.Content;

final class CatalogItemCallback implements AuthListener
    {

        final CatalogItemClickListener parent;
        final Content item;

        CatalogItemCallback(CatalogItemClickListener parent, Content item)
        {
            this.parent = parent;
            this.item = item;
        }

        @Override
        public final void notifyStatus(AuthorizationState authorizationState)
        {
            // The item captured at click time is passed on, so later changes to the grid do not
            // change which item opens.
            TvCatalogPageActivity.goToNextActivity(this.parent.activity, this.item, authorizationState);
        }

        @Override
        public final void notifyToken(String token)
        {
        }

        @Override
        public final void notifyError(String header, String message)
        {
            this.parent.activity.showTitledDialog(header, message);
        }

    }
