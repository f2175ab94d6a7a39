/*
 * Adapts the media player fragment for live TV. Once the activity exists, it hides each player
 * control button that the intent's PlayerConfig or the host's scroll abilities rule out, and it
 * finds the TV info and comment views. Showing the controls stops comment rotation and reloads the
 * info view, and hiding them resumes rotation. When loading starts, or the controls show while the
 * player control is not visible, focus moves to the first control button that accepts it, unless
 * one of them already holds focus.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainPageCallbacks;
import com.eldelin.fuugo.coremobile.ui.player2.MediaPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerController;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.utils.Size;

@Deprecated
public final class TvPlayerFragment extends MediaPlayerFragment {
	
	public static TvPlayerFragment newInstance() {
		TvPlayerFragment fragment = new TvPlayerFragment();
		return fragment;
	}
	
	// =========== COMMENTS ==========
	public CommentView commentView;
	public ImageButton commentsToggleButton;
	// =========== END ======== =====
	
	private TvInfoView tvInfoView;
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The intent's extras must carry a PlayerConfig under this key; without the extras or the
		// key, the calls below fail.
		PlayerConfig playerConfig = getActivity().getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		
		boolean scrollRight = false;
		boolean scrollLeft = false;
		// A host that is not CurtainPageCallbacks counts as scrollable in neither direction, which
		// hides both the EPG and the comments buttons.
		if (getActivity() instanceof CurtainPageCallbacks) {
			CurtainPageCallbacks scrollListener = (CurtainPageCallbacks) getActivity();
			scrollLeft = scrollListener.isScrollableLeft();
			scrollRight = scrollListener.isScrollableRight();
		}
		
		PlayerController playerController = (PlayerController) getActivity().findViewById(IdRes.player_control);
		// The EPG button needs both its config flag and left scrolling; the comments button below
		// needs its flag and right scrolling.
		if (playerConfig.isEpgEnabled() == false || scrollLeft == false) {
			View videoEPGButton = playerController.findViewById(IdRes.player_control_epg_button);
			videoEPGButton.setVisibility(View.GONE);
		}
		
		// ============ COMMENTS =================
		commentsToggleButton = (ImageButton) playerController.findViewById(IdRes.player_control_toggle_comments_button);
		if (playerConfig.isCommentsEnabled() == false || scrollRight == false) {
			commentsToggleButton.setVisibility(View.GONE);
		}
		
		if (playerConfig.isVideoSelectorEnabled() == false) {
			View videoSelectorButton = playerController.findViewById(IdRes.player_control_video_selector_button);
			videoSelectorButton.setVisibility(View.GONE);
		}
		if (playerConfig.isChannelSelectorEnabled() == false) {
			View channelSelectorButton = playerController.findViewById(IdRes.player_control_channel_selector_button);
			channelSelectorButton.setVisibility(View.GONE);
		}
		
		tvInfoView = (TvInfoView) getActivity().findViewById(IdRes.tv_info_view);
		
		commentView = (CommentView) getActivity().findViewById(IdRes.comment_view);
		// Comments start hidden; setControlsVisible drives their rotation from then on.
		commentView.setVisibility(View.GONE);
	}
	
	@Override
	public final void showLoadingFor(MediaItem vod) {
		super.showLoadingFor(vod);
		shouldRestorePlayback();
	}
	
	private void shouldRestorePlayback() {
		// The array order is the order in which focus is tried.
		int[] ids = {
				IdRes.player_control_channel_selector_button,
				IdRes.player_control_epg_button,
				IdRes.player_control_toggle_play_pause_button,
				IdRes.player_control_toggle_comments_button,
				IdRes.player_control_toggle_view_mode_button,
				IdRes.player_control_seek_bar2
		};
		
		View focusedView = getActivity().getCurrentFocus();
		
		// Check whether there's something in our PlayerControl focused
		boolean hasNoFocus = true;
		// Focus on any one of these ids means focus is left where it is.
		for (int i = 0; i < ids.length; i += 1) {
			View view = getActivity().findViewById(ids[i]);
			if (view != null && view == focusedView)
				hasNoFocus = false;
		}
		
		if (hasNoFocus == true) {
			// If the channel selector button is gone, its requestFocus returns false and the EPG
			// button is tried next.
			for (int i = 0; i < ids.length; i += 1) {
				View view = getActivity().findViewById(ids[i]);
				if (view != null) {
					if (view.requestFocus() == true)
						return;
				}
			}
		}
	}
	
	@Override
	public final void setControlsVisible(boolean show) {
		super.setControlsVisible(show);
		
		// Hiding the controls hands the screen back to the rotating comments.
		if (show == false) {
			commentView.startRotation();
		} else {
			
			// Showing the controls cancels every pending comment callback, which stops rotation,
			// and fades the comment view out if it is mid-animation.
			commentView.handler.removeCallbacksAndMessages(null);
			if (commentView.animating) {
				commentView.animatorLayer.clearAnimation();
				commentView.clearAnimation();
				commentView.startAnimation(AnimationUtils.loadAnimation(commentView.getContext(), AnimRes.fade_out));
				commentView.setVisibility(View.INVISIBLE);
			}
			
			// Re-applying the last content makes the info view recompute what is on air.
			if (tvInfoView.info != null)
				tvInfoView.setInfo(tvInfoView.info);

			PlayerController playerController = (PlayerController) getActivity().findViewById(IdRes.player_control);
			// Focus is only restored while the player control is not visible.
			if (playerController.getVisibility() != View.VISIBLE)
				shouldRestorePlayback();
		}
	}

	public final void updateTvInfo(Content program) {
		new StringBuilder("updateTvInfoView() - ").append(program);

		// Null is ignored, so the info view keeps its previous content.
		if (program != null) {
			tvInfoView.setInfo(program);
		}
	}
	
	/**
	 * The info view uses this size to set its image width from the image height.
	 */
	public final void setAspectRatio(Size size) {
		tvInfoView.setBitmapAspectRatio(size);
	}
}
