/*
 * Routes splash outcomes to the application and the activity. Dev mode starts the main flow at
 * once; otherwise the splash UI updates. Finishing closes the activity and tells the application,
 * and an error shows a network error with a fixed code.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.splash.SplashListener;
import com.eldelin.fuugo.utils.Error;

final class SplashCallback implements SplashListener
    {

        final SplashActivity activity;

        SplashCallback(SplashActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onResult(boolean inDevMode)
        {
            if (inDevMode)
            {
                final MobileApplication app = (MobileApplication) this.activity.getApplication();
                app.startMainFlow();
            }
            else
            {
                this.activity.updateUi();
            }
        }

        @Override
        public final void onFinished()
        {
            // The activity finishes before the application is told; getApplication still returns
            // the application after finish has been called.
            this.activity.finish();
            final MobileApplication app = (MobileApplication) this.activity.getApplication();
            app.onSplashFinished();
        }

        @Override
        public final void onError()
        {
            String rawText = this.activity.getResources().getString(StringIds.activation_network_error);
            this.activity.showError(new Error(rawText, 3034));
        }

    }
