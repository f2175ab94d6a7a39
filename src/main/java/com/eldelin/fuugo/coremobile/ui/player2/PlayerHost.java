/*
 * Age-gating a player needs from its host: whether checks apply, starting one with a callback, and
 * handling a result; the int position passed in widens to long.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.player.api.MediaItem;

public interface PlayerHost {

    boolean requiresAgeCheck();

    void checkAge(MediaItem item, int position, AgeCheckCallback ackCallback);

    void handleAgeResult(AuthorizationState result, MediaItem item, long position);

}
