/*
 * Handles the answer to a catalog query by parsing a successful response into the given container
 * and reporting the outcome to the owner's active request, if any. It then clears the owner's
 * pending action, but only if that action is still this container.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class FetchCallback implements QueryCallback {
    FetchCallback(LoginKeyRequestListener owner, Container container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onResult(Query request, boolean succeeded) {
        if (succeeded) {
            // Parsed items are appended without removing existing ones.
            for (Content item : ContentParser.parseCatalog(request.response).items) {
                container.add(item);
            }

            if (owner.activeRequest != null)
                owner.activeRequest.onContentChanged(owner.activeRequest, container, true);
        } else {
            new StringBuilder("onFinished() - FAILED: ").append(request.statusMessage);
            // On failure the listener still gets the container, marked false.
            if (owner.activeRequest != null)
                owner.activeRequest.onContentChanged(owner.activeRequest, container, false);
        }

        // A later request's container stays pending until its own answer arrives.
        if (owner.pendingAction == container)
            owner.pendingAction = null;
    }

    final LoginKeyRequestListener owner;
    final Container container;
}
