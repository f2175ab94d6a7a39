/*
 * On completion, tells the application's home screen controller to report an error; it keeps only
 * the application reference.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.core.subscription.CompletionListener;

final class SessionEventListener implements CompletionListener {
    final CoreApplication application;

    SessionEventListener(CoreApplication application) {
        this.application = application;
    }

    @Override // com.eldelin.fuugo.core.subscription.CompletionListener
    public final void onComplete() {
        this.application.homeScreenController.notifyError();
    }
}
