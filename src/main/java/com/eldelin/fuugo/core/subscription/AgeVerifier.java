/*
 * Contract for age-gating playback, with verification reported through a callback and a PIN check
 * that returns its result directly.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.model.Content;

public interface AgeVerifier {
    boolean isAgeVerificationEnabled();

    void requestAgeVerification(Content item, AgeCheckCallback callback);

    void requestAgeVerification(Content item, int interval, AgeCheckCallback callback);

    boolean checkPin(Content item, String inputPin, int interval);
}
