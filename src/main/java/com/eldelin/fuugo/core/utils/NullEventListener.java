/*
 * AgeVerifier that switches age checks off: isAgeVerificationEnabled and checkPin return false,
 * and both requestAgeVerification overloads return without calling the callback, so a caller
 * waiting on it gets no answer.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.core.subscription.AgeVerifier;
import com.eldelin.fuugo.model.Content;

public final class NullEventListener implements AgeVerifier {
    @Override
    public final boolean isAgeVerificationEnabled() {
        return false;
    }

    @Override
    public final void requestAgeVerification(final Content item, final AgeCheckCallback check) {
    }

    @Override
    public final void requestAgeVerification(final Content item, final int level,
                                                final AgeCheckCallback check) {
    }

    @Override
    public final boolean checkPin(final Content item, final String pin, final int level) {
        return false;
    }
}
