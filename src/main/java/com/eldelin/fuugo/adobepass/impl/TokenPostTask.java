/*
 * Sends a media token from the library to the configured verifier URL as a POST. The request
 * carries the requestor id, the token, the resource id and the authId stored by the last authorize
 * call; TokenVerifyListener passes the reply to notifyResult.
 */
package com.eldelin.fuugo.adobepass.impl;

import com.adobe.adobepass.accessenabler.utils.Log;
import com.eldelin.fuugo.utils.http.PostQuery;

final class TokenPostTask implements Runnable
{
    final AdobePassImpl owner;
    final String token;
    final String resourceId;

    TokenPostTask(AdobePassImpl owner, String token, String resourceId) {
        this.owner = owner;
        this.token = token;
        this.resourceId = resourceId;
    }

    @Override
    public final void run() {

        Log.i("AdobePassImpl", "setToken() - resource id: " + this.resourceId);
        Log.i("AdobePassImpl", "validateShortMediaToken()");

        // A null or blank token goes to notifyResult as a failed connection, which gives the
        // listener ERROR without sending any request.
        if(this.token == null || this.token.trim().length() == 0) {

            // invalid token
            this.owner.notifyResult("empty token", false);

        } else {

            // send the request
            PostQuery query = new PostQuery(this.owner.mediaTokenVerifierUrl);
            query.addParam("reqid", this.owner.requestorId);
            query.addParam("token", this.token);
            query.addParam("resid", this.resourceId);
            query.addParam("authid", this.owner.authId);

            // send the query
            query.send(new TokenVerifyListener(this.owner));
        }
    }
}
