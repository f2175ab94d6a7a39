/*
 * Embeds a player from the com.google.android.youtube.player library and drives it from the host's
 * list of MediaItems. Playback starts only once both requestPlayback and onStart have run, in
 * either order, and onStop clears both flags, so the next start waits for a new request. Items
 * live in videos, with a parallel list of their titles in videoIds, and are found by priority. A
 * title also keys the saved progress in the activity's private preferences. Player callbacks move
 * currentVideo one priority up or down and report the change to PlayerFragmentCallback2.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;

import java.util.Vector;

public final class YoutubePlayerFragment extends com.google.android.youtube.player.l
                                          implements PlayerFragmentControls,
                                                     com.google.android.youtube.player.g,
                                                     com.google.android.youtube.player.h,
                                                     com.google.android.youtube.player.i,
                                                     com.google.android.youtube.player.j {

    private PlayerFragmentCallback2    callback;
    /**
     * Null until a(player, wasRestored) delivers it; getDuration needs it set, and
     * loadCurrentVideo is only reached once it is.
     */
    private com.google.android.youtube.player.f youTubePlayer = null;
    private MediaItem                   currentVideo = null;
    private Vector<MediaItem>           videos = new Vector<>();
    /**
     * Rebuilt by updateVideoIds so that index i holds the title of videos.get(i); it is the list
     * handed to the player, so an index from indexOfVideo addresses both.
     */
    private Vector<String>              videoIds = new Vector<>();
    /**
     * Set by setItems and consumed by l(), which then loads the item after the current one;
     * loadCurrentVideo also clears it.
     */
    private boolean                     loadPending = false;
    /**
     * Restored from saved state and taken from the player on pause; a nonzero value makes
     * startPlayback call b() instead of reloading.
     */
    private int                         currentPosition = 0;
    private boolean                     saveProgressOnStop = false;
    private boolean                     started = false;
    private boolean                     videosReady = false;


    public static YoutubePlayerFragment newInstance() {
        YoutubePlayerFragment fragment = new YoutubePlayerFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder("onCreate() - ").append(this);
        a("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (PlayerFragmentCallback2) activity;
        }
        catch(ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement PlayerFragmentCallback2");
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the player's d() value, or 0 with no player, for onActivityCreated to restore.
        bundle.putInt("current-position", (youTubePlayer!=null) ? youTubePlayer.d() : 0);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        if (bundle != null) {
            // Restore persisted settings
            currentPosition = bundle.getInt("current-position");
        }

        if (this != null) {
            // Requires the fragment's view to exist; it is stretched to fill its parent as a
            // LinearLayout child.
            View fragmentView = this.getView();
            fragmentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT));
            fragmentView.requestLayout();
        }
    }

    @Override
    public final void a(com.google.android.youtube.player.f player, boolean wasRestored) {
        youTubePlayer = player;
        youTubePlayer.f();
        youTubePlayer.a((com.google.android.youtube.player.j) this);

        // Requires the activity's intent to carry a PlayerConfig under this key; isOptionTwo sets
        // both boolean options and decides whether this fragment is registered as a g listener.
        boolean showMenu = ((PlayerConfig) getActivity().getIntent().getExtras()
                .getParcelable("com.eldelin.fuugo.core.extras.id.player.config")).isOptionTwo();
        youTubePlayer.b(showMenu);
        youTubePlayer.a(!showMenu);
        if (showMenu)
            youTubePlayer.a((com.google.android.youtube.player.g) this);

        youTubePlayer.a((com.google.android.youtube.player.i) this);

        // A restored player, or no current video yet, skips the load; otherwise the list loads at
        // once.
        if (!wasRestored && currentVideo!=null)
            loadCurrentVideo();
    }

    @Override
    public final void a(com.google.android.youtube.player.c error) {
        new StringBuilder("onInitializationFailure() - ").append(error);
        // When error.a() is true, the object returned by error.a(getActivity()) is shown;
        // otherwise the formatted error_player text appears in a long toast.
        if (error.a()) {
            // Recover
            error.a(getActivity()).show();
        }
        else {
            String errorMessage = String.format(getString(StringIds.error_player), error.toString());
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void init(PlaybackController pc, Vector<MediaItem> items) {
        // The controller is ignored, and videoIds is not rebuilt until startPlayback or setItems
        // runs.
        videos = items;
    }

    @Override
    public final void requestPlayback(MediaItem item) {
        // Either this or onStart may come second; whichever does starts playback.
        currentVideo = item;
        videosReady = true;
        if (started)
            startPlayback();
    }

    @Override
    public final void onStart() {
        super.onStart();
        started = true;
        if (videosReady)
            startPlayback();
    }

    private void startPlayback() {
        updateVideoIds();
        // Zeroes the stored progress for this title first, so a loadCurrentVideo call right after
        // reads 0 and starts at the beginning.
        saveProgress("com.eldelin.fuugo.core.preference.key.video.progress/"+currentVideo.getTitle(), 0);
        if (youTubePlayer != null) {
            // Without a player nothing loads here; a(player, wasRestored) loads later if a current
            // video is set.
            if (currentPosition==0)
                  loadCurrentVideo();
            else {
                new StringBuilder("... resuming from ").append(currentPosition);
                youTubePlayer.b();
            }
        }
    }

    @Override
    public final void c(boolean isPlaying) {
        // The boolean is ignored; each call just signals the callback.
        callback.onPlayerReady();
    }

    @Override
    public final void enterFullScreen() {

    }

    @Override
    public final void exitFullScreen() {

    }


    @Override
    public final void onPlaybackReady() {

    }

    @Override
    public final void setCurrentVideo(MediaItem item) {
        this.currentVideo = item;
    }

    @Override
    public final void onVideoLoaded(MediaItem item) {
        // IGNORE

    }

    @Override
    public final void l() {
        // Example: with current priority 3 and the priority-4 item at index 2, the list loads at
        // index 2 from 0; with no such item nothing loads, but the flag is still cleared.
        if (loadPending) {
            loadPending = false;
            int newPos = indexOfVideo(currentVideo.getPriority()+1);
            if (youTubePlayer != null && newPos >= 0)
                youTubePlayer.a(videoIds, newPos, 0);
        }
    }

    @Override
    public final void g() {
        // Expects an item one priority lower in videos; otherwise indexOfVideo returns -1 and
        // Vector.get(-1) throws. j() applies the same rule one priority higher.
        int newPos = indexOfVideo(currentVideo.getPriority()-1);
        currentVideo = videos.get(newPos);
        callback.onVideoStarted(currentVideo);
    }

    @Override
    public final void j() {
        int newPos = indexOfVideo(currentVideo.getPriority()+1);
        currentVideo = videos.get(newPos);
        callback.onVideoStarted(currentVideo);
    }

    @Override
    public final void restartHideTimer() {

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Remember where we are in case we resume later
        if (youTubePlayer != null) {
            currentPosition = youTubePlayer.d();
            new StringBuilder("... paused at: ").append(currentPosition);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clearing videosReady means the next onStart plays only after a new requestPlayback.
        started = false;
        videosReady = false;
        if (saveProgressOnStop && currentVideo != null && youTubePlayer != null) {
            saveProgress("com.eldelin.fuugo.core.preference.key.video.progress/"+currentVideo.getTitle(), youTubePlayer.d());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (youTubePlayer != null)
            youTubePlayer.a();
    }

    @Override
    public final Fragment getFragment() {
        return this;
    }

    @Override
    public final int getCurrentPosition() {
        return 0;
    }

    @Override
    public final int getDuration() {
        return youTubePlayer.e();
    }

    @Override
    public final void setControlsShown(boolean fullscreen) {

    }

    @Override
    public final void onPlayerClosed() {

    }

    @Override
    public final boolean isControlsVisible() {
        return false;
    }

    @Override
    public final void seekBy(int i) {

    }

    @Override
    public final void onStopPlayback() {
        if (youTubePlayer != null)
            youTubePlayer.c();
    }

    @Override
    public final void setAutoPlay(boolean b) {

    }

    @Override
    public final void abandonAudioFocus() {

    }

    /// Private methods

    private void loadCurrentVideo() {
        new StringBuilder("loadCurrentVideo() - videos: ").append(videoIds.size());
        for (String videoId : videoIds) {
        }
        new StringBuilder("... current video: ")
                .append(currentVideo).append(", YouTube id: ").append(currentVideo.getTitle());

        // pos is -1 if no item shares the current priority; the start comes from the key
        // startPlayback may have just zeroed, and defaults to 0.
        int pos = indexOfVideo(currentVideo.getPriority());
        String key = "com.eldelin.fuugo.core.preference.key.video.progress/"+currentVideo.getTitle();
        int startAtMs = getActivity().getPreferences(Context.MODE_PRIVATE)
                                     .getInt(key, 0);

        youTubePlayer.a(videoIds, pos, startAtMs);
        loadPending = false;

        callback.onVideoStarted(currentVideo);
    }

    private void updateVideoIds() {
        videoIds.clear();
        for (MediaItem item : videos)
            videoIds.add(item.getTitle());
    }

    /**
     * The first match wins, so with duplicate priorities the lowest index is returned; for
     * example, priorities [5, 7, 7] and prio 7 give 1, and no match gives -1.
     */
    private int indexOfVideo(int prio) {
        int result = -1;
        for (int i=0; i<videos.size(); i++) {
            if (videos.get(i).getPriority() == prio) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void saveProgress(final String key, int value) {
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously before returning; preferences from getPreferences are
        // private to the activity.
        editor.commit();
    }

    @Override
    public final void setItems(Vector<MediaItem> items) {
        // The new list reaches the player on the next l() call, not here.
        loadPending = true;
        videos = items;
        updateVideoIds();
    }

}
