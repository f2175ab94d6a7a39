/*
 * Gallery-style section layout used as a player's video selector. After inflation it dims
 * unselected items, sets its own background and hides the section title. It shows or hides itself
 * through the PlayerControls visibility call.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.Integers;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;

/**
 * 
 * Displays a gallery of available videos.
 *
 */
@Deprecated
public class GalleryVideoSelector extends GallerySectionLayout implements PlayerControls {

	@Override
	public final void startAnimation2(Animation animation) {
		startAnimation(animation);
	}

	public GalleryVideoSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public String toString() {
        return "GalleryVideoSelector@Section=" + getSection();
    }

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// The integer resource is a percentage: dividing by 100f turns, for example, 60 into an
		// alpha of 0.6.
		setUnselectedAlpha(getResources().getInteger(Integers.gallery_unselected_alpha) / 100f);
		setBackgroundResource(DrawableRes.background_player_control_video_selector);
		hideTitle();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

}
