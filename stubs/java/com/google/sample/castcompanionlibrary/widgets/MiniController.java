/*
 * Stand-in for the Cast Companion Library (com.google.sample.castcompanionlibrary.widgets.MiniController):
 * a bar placed in a screen's layout that shows what the connected cast device plays (its title) and a
 * Play/Pause button that goes to its listener, the VideoCastManager it was added to. It stays hidden
 * until that manager shows it (a device connected with media loaded).
 */
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;

public class MiniController extends LinearLayout implements View.OnClickListener {

    public interface OnMiniControllerChangedListener {
        void onPlayPauseClicked(View view);
    }

    private final TextView title;
    private final Button playPause;
    private OnMiniControllerChangedListener listener;

    public MiniController(Context context) {
        this(context, null);
    }

    /**
     * Only a title and a text button are built here; the library's bar also shows the media's
     * image and subtitle.
     */
    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        playPause = new Button(context);
        playPause.setText("Play");
        playPause.setOnClickListener(this);
        addView(playPause);
        setVisibility(View.GONE);
    }

    public void setOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        this.listener = listener;
    }

    public void removeOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setPlaybackStatus(int state) {
        playPause.setText(state == MediaStatus.PLAYER_STATE_PLAYING
                || state == MediaStatus.PLAYER_STATE_BUFFERING ? "Pause" : "Play");
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onPlayPauseClicked(view);
        }
    }
}
