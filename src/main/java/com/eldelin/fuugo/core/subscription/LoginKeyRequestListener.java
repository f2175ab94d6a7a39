/*
 * Implements Navigator so that a container passed to remove() starts a GET for its paywall data,
 * while the other operations only track state. remove keeps the container as pendingAction, builds
 * a query with type=get and the paywall's authentication id, and hands the container to
 * FetchCallback. A single observer slot is set by addObserver and cleared by removeObserver or
 * clear. contains ignores its argument and, like isEmpty, reports whether no container has been
 * set.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.http.GetQuery;

/**
 * Requests paywall data for a container using the
 * configured authentication id.
 */
public final class LoginKeyRequestListener implements Navigator {

    private final AuthConfig tracker;
    private final String username;

    ContentObserver activeRequest;
    Container pendingAction;

    public LoginKeyRequestListener(AuthConfig tracker, String username) {
        this.tracker = tracker;
        this.username = username;
    }

    @Override
    public final void addObserver(ContentObserver observer) {
        activeRequest = observer;
    }

    @Override
    public final void removeObserver(ContentObserver observer) {
        activeRequest = null;
    }

    @Override
    public final boolean contains(Content content) {
        return isEmpty();
    }

    /**
     * Non-container content is ignored. The container is handed to FetchCallback, and the GET goes
     * to the address held in username.
     */
    @Override
    public final void remove(Content content) {
        if (content instanceof Container) {

            pendingAction = (Container) content;

            GetQuery query = new GetQuery(username);
            query.addParam("type", "get");
            // Needs a configured paywall: tracker.paywall is dereferenced without a null check.
            query.addParam("authentication_id", tracker.paywall.getAuthenticationId());
            query.send(new FetchCallback(this, pendingAction));
        }
    }

    @Override
    public final void put(Content content, Object obj) {
    }

    @Override
    public final void clear() {
        activeRequest = null;
    }

    @Override
    public final boolean isEmpty() {
        return pendingAction == null;
    }

}
