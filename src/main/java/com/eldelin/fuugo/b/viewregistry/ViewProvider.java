/*
 * Supplies a View; ViewRegistry maps string ids to these providers.
 */
package com.eldelin.fuugo.b.viewregistry;

import android.view.View;

public interface ViewProvider {
    View getView();
}
