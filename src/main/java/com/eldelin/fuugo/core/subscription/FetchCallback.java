package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class FetchCallback implements QueryCallback {
    FetchCallback(LoginKeyRequestListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Query request, boolean succeeded) {
        // Parsed catalog items are appended to the owner's pending list. The active request, if
        // any, is then told whether the fetch succeeded.
        if (succeeded) {
            for (Content item : ContentParser.parseCatalog(request.response).items) {
                owner.pendingAction.add(item);
            }

            if (owner.activeRequest != null)
                owner.activeRequest.onContentChanged(owner.activeRequest, owner.pendingAction, true);
        } else {
            new StringBuilder("onFinished() - FAILED: ").append(request.statusMessage);
            if (owner.activeRequest != null)
                owner.activeRequest.onContentChanged(owner.activeRequest, owner.pendingAction, false);
        }

        // Cleared after either outcome. The owner must set a new list before another callback
        // runs, or add will fail on null.
        owner.pendingAction = null;
    }

    final LoginKeyRequestListener owner;
}
