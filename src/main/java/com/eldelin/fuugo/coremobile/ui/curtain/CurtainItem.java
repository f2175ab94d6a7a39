/*
 * Pairs a view with the curtain that supplies it; both fields are final, and the string form shows
 * only the curtain.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.View;

public final class CurtainItem {

    public final View view;
    public final CurtainView curtain;

    public CurtainItem(final View view, final CurtainView item) {
        this.view = view;
        this.curtain = item;
    }

    @Override
    public final String toString() {
        return "CurtainItem@item=" + curtain;
    }
}
