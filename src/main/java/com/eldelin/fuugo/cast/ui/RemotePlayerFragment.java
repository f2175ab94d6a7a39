package com.eldelin.fuugo.cast.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldelin.fuugo.cast.LayoutIds;
import com.eldelin.fuugo.cast.PlayerFragment;
import com.eldelin.fuugo.cast.ViewIds;
import com.eldelin.fuugo.player.api.MediaItem;

/**
 * Player screen for remote playback; it shows only a cover image and hides it together with the
 * controls.
 */
public final class RemotePlayerFragment extends PlayerFragment {
    
    private ImageView coverImage;

    public RemotePlayerFragment() {
        // The factory keeps no state, so a new one stands for the options that bound this player.
        options = new RemotePlayerFragmentFactory();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // inflate view
        View view = inflater.inflate(LayoutIds.fragment_cast_remote_player, container, false);
        // Kept so that setControlsShown can switch its visibility later; that method must not run
        // before the view is created.
        coverImage = view.findViewById(ViewIds.cover_image);
        return view;
    }
    
    @Override
    public void onVideoSelected(MediaItem mediaItem) {
        // Selecting a video is handled the same way as a change of the current video.
        onVideoChanged(mediaItem);
    }
    
    @Override
    public void onVideoChanged(MediaItem mediaItem) {
        // Only the stream label is read; nothing is displayed for it.
        mediaItem.getStreamInfo().getLabel().isEmpty();
    }
    
    /**
     * GONE is used rather than INVISIBLE, so the cover image takes no layout space while the
     * controls are hidden.
     */
    @Override
    public void setControlsShown(boolean show) {
        if(show) {
            coverImage.setVisibility(View.VISIBLE);
        }
        else {
            coverImage.setVisibility(View.GONE);
        }
        
    }

}
