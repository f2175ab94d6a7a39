/*
 * Fills a CommentView with one comment when the animation this listener is attached to ends. It
 * records the comment as current, sets the title, image and body from the AccountInfo, and then
 * fades the animator layer back in. The old content therefore stays in place for the whole
 * animation.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.squareup.picasso.Picasso;

final class CommentFadeListener implements Animation.AnimationListener {
	final AccountInfo comment;
	final CommentView view;
	
	CommentFadeListener(CommentView view, AccountInfo comment) {
		this.view = view;
		this.comment = comment;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
			view.currentComment = comment;
			view.titleView.setText(comment.getName());
			// The image URL is taken from the comment's token and bypasses Picasso's memory cache,
			// with a default background shown if loading fails.
			Picasso.with(view.getContext())
			.load(comment.getToken())
			.skipMemoryCache()
			.error(DrawableRes.default_background)
			.into(view.imageView);
			view.bodyView.setText(comment.getId2());
			Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), AnimRes.fade_in);
			view.animatorLayer.startAnimation(fadeInAnimation);
			view.animatorLayer.setVisibility(View.VISIBLE);
	}
}
