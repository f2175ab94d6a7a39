package com.eldelin.fuugo.coremobile;

import android.view.animation.Animation;

/**
 * Listens to the search list sliding back in after the result frame has faded out; the list is
 * already visible and focused, so nothing is left to do when the slide ends.
 */
final class CatalogSlideInListener implements Animation.AnimationListener
{
    final CatalogFadeOutListener parent;

    CatalogSlideInListener(CatalogFadeOutListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    /**
     * Left empty because visibility and focus were set before the slide began, so its end must not
     * change them again.
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
    }
}
