/*
 * Forwards the verifier reply to AdobePassImpl.notifyResult: the response body on success, and on
 * failure the status message, which notifyResult only logs before reporting ERROR.
 */
package com.eldelin.fuugo.adobepass.impl;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class TokenVerifyListener implements QueryCallback
{
    final AdobePassImpl owner;

    TokenVerifyListener(AdobePassImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Query query, boolean success)
    {
        if(success) {
            this.owner.notifyResult(query.response, success);
        } else {
            this.owner.notifyResult(query.statusMessage, success);
        }
    }
}
