/*
 * Abstract base for the player screen fragment. It binds to the activity's PlayerControl view,
 * applies player and curtain configuration, and defers playback until both the data and the
 * fragment start are ready. startWhenReady and onStart each set a flag and call startPlayback2 if
 * the other has already happened, and onStop clears both flags. Subclasses supply the actual
 * player through startPlayback, onRelease, stopPlayback and hideCurtain. This class shows and
 * hides controls, tracks the current video within the videos list, and reports events to the
 * activity through PlayerFragmentCallback. Saved state keeps whether a seekable video was current
 * and the seek bar position.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerActivity2;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.coremobile.ui.PlayerListener;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailArgs;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainSearchCallback;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerParams;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Vector;

@SuppressWarnings({"deprecation", "ConstantConditions", "ResourceAsColor"})
@Deprecated
public abstract class PlayerFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener, PlayerListener, PlayerFragmentCallbackApi{

    // Looked up from the activity in onActivityCreated. Its layout params are replaced by
    // resetLayoutMargins.
    View resizerView;
    // The activity's player control view, found in onActivityCreated. Most methods dereference it,
    // so they must not run before then.
    PlayerControl playerControl;

    // The video currently selected. Videos are matched against it and against content ids by
    // priority.
    protected MediaItem currentVideo = null;
    Section section = null;

    // When false, showControlsAnimated does nothing.
    private boolean autoShow = true;
    // Set from playerInfo's config in onActivityCreated.
    protected boolean autoPlay = false;
    protected boolean restorePlayback = false;

    protected PlayerFragmentCallback callback;
    protected CurtainSearchCallback messenger;

    // canUpdate, shouldUpdate and updated gate applyCurtainIfReady. canUpdate is set once the view
    // exists, shouldUpdate once curtain params arrive, and updated makes the curtain apply only
    // once.
    private boolean canUpdate = false;
    private boolean shouldUpdate = false;
    private boolean updated = false;

    // Must be set through setPlayerInfo before onActivityCreated to take effect there.
    // resetLayoutMargins requires it to be non-null.
    private PlayerSettings playerInfo = null;
    private PlayerOptions curtainParams = null;

    // Holds the caller's vector itself, as passed to startWhenReady or setVideoList.
    private Vector<MediaItem> videos = new Vector<>();

    // started mirrors onStart and onStop. readyToStart is set by startWhenReady and cleared in
    // onStop, so a restart needs a fresh startWhenReady call.
    private boolean started = false;
    private boolean readyToStart = false;
    // When false, startPlayback2 still sets up the control but skips the subclass startPlayback
    // call.
    private boolean autoStartEnabled = true;
    // Millisecond position to seek to, from saved state or restoreVideoPosition.
    // seekToLastKnownPosition2 consumes it and resets it to 0.
    private int restorePosition = 0;
    // Set by restoreVideoPosition for a nonzero timestamp, and cleared by clearPendingSeek.
    boolean pendingSeek = false;
    // When true, the first single-video start shows the controls once, and then the flag is turned
    // off.
    public boolean showOnFirstLoad = false;

    // Shows the detail dialog for an item. When the resource flag is on, a Program gets the
    // clickable-EPG variant: its live window comes from NDVR_BUFFER_SIZE metadata (0 if absent),
    // and three play listeners are wired back to this fragment. Any other item, or any item while
    // the flag is off, gets a plain dialog.
    static void showMediaItemInfoDialog(PlayerFragment fragment, Content item) {
        new StringBuilder("showMediaItemInfoDialog() - ").append(item);
        DetailDialog dialog;
        if (item instanceof Program && fragment.getResources().getBoolean(BoolRes.cfg_clickable_epg_enabled)) {
            DetailArgs params = new DetailArgs(item);
            params.clickableEpgEnabled = true;
            // Needs section and currentVideo set. The entry is fetched with getAt using the
            // current video's priority.
            params.liveWindowMs = fragment.section.getAt(fragment.currentVideo.getPriority()).getIntMetadata(MetadataField.NDVR_BUFFER_SIZE, 0);
            dialog = DetailDialog.newInstance(params);
            dialog.playLiveListener = new DismissAndResetListener(fragment, dialog);
            dialog.playFromBeginningListener = new DismissAndRetryListener(fragment, dialog, item);
            dialog.playVodListener = new DismissAndPlayListener(fragment, dialog, item);
        } else {
            dialog = DetailDialog.newInstance(new DetailArgs(item));
        }
        dialog.show(fragment.getChildFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
    }

    // For a Program, seeks the control by the time elapsed since the program's start, measured on
    // the device clock. For example, a program that began 90 seconds ago yields seekTo(90000).
    // Other content is ignored.
    static void seekToStartOfProgram(PlayerFragment fragment, Content item) {
        if (item instanceof Program) {
            Program program = (Program) item;
            long elapsed = Calendar.getInstance().getTime().getTime() - program.getStart().getTime();
            new StringBuilder("seekToStartOfProgram() - ").append(program).append(" started ")
                    .append(DateUtils.formatDuration(elapsed)).append(" ago");
            // The long difference is cast to int, so only gaps under about 24.8 days fit.
            fragment.playerControl.seekTo((int) elapsed);
        }
    }

    // Caches the item in a temporary category and opens it in the full player
    static void playFromClickableEpg(PlayerFragment fragment, Content item) {
        PlayerConfig config = PlayerConfigs.getPlayerConfig(item);
        ((MobileApplication) fragment.getActivity().getApplication()).homeScreen.removePage(-11);
        CoreApplication application = (MobileApplication) fragment.getActivity().getApplication();
        Page category = new Page("clickable-epg-cache", -2, "-11");
        Section cacheSection = new Section(-11, "clickable-epg-cache");
        category.addSection(cacheSection);
        cacheSection.add(item);
        application.homeScreen.addPage(category);
        // The config and this address travel to PlayerActivity2 as intent extras under fixed keys.
        DataAddress address = DataAddress.ofContent(-11, -11, item.getId());
        Intent intent = new Intent(fragment.getActivity(), PlayerActivity2.class);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", config);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
        fragment.startActivity(intent);
    }

    // Clears the pending-seek flag. The return value is always false.
    static boolean clearPendingSeek(PlayerFragment fragment) {
        fragment.pendingSeek = false;
        return false;
    }

    // Binds to the activity's player control, installs the selection, focus and control listeners,
    // then applies playerInfo if it was set earlier. canUpdate becomes true only once the control
    // exists, so curtain params that arrived earlier can be applied here. The control starts
    // hidden until showControlsAnimated runs.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        playerControl = (PlayerControl) getActivity().findViewById(IdRes.player_control);
        playerControl.setMediaItemSelectionListener(new SectionChangeListener(this));
        playerControl.setMediaItemFocusListener(new NoOpSelectionListener(this));
        playerControl.setPlayerControlListener(new PlayerCallbacks(this));

        // Without player info, these views keep their layout defaults.
        if (playerInfo != null) {

            if (playerInfo.config.isOptionOne()) {
                playerControl.curtainContainer.setVisibility(View.VISIBLE);
            } else {
                playerControl.curtainContainer.setVisibility(View.GONE);
            }

            playerControl.setFullscreenVisible(playerInfo.config.isOptionTwo());
            // A levelTwo of 1 shows both panels. Any other value hides them and clears
            // controlsEnabled, which also stops showControlsAnimated animating them.
            if (playerInfo.config.levelTwo == 1) {
                playerControl.buttonPanel.setVisibility(View.VISIBLE);
                playerControl.controlPanel.setVisibility(View.VISIBLE);
            } else {
                playerControl.controlsEnabled = false;
                playerControl.buttonPanel.setVisibility(View.GONE);
                playerControl.controlPanel.setVisibility(View.GONE);
            }
            if (!playerInfo.visible) {
                playerControl.playPauseButton.setVisibility(View.GONE);
            } else {
                playerControl.playPauseButton.setVisibility(View.VISIBLE);
            }
            // The view-mode button is shown exactly when initiallyHidden is true.
            if (!playerInfo.initiallyHidden) {
                playerControl.viewModeButton.setVisibility(View.GONE);
            } else {
                playerControl.viewModeButton.setVisibility(View.VISIBLE);
            }
            playerControl.setQualitySelectorVisible(playerInfo.config.levelFive == 1);
            // layoutReady is the negation of option twelve, the same option that makes
            // resetLayoutMargins skip resizing.
            playerControl.layoutReady = !playerInfo.config.isOptionTwelve();
            autoPlay = playerInfo.config.isOptionFour();
        }

        canUpdate = true;
        applyCurtainIfReady();
        playerControl.setVisibility(View.GONE);
        resizerView = getActivity().findViewById(IdRes.fragment_resizer);
    }

    // Applies the curtain params to the control exactly once. This happens after both
    // onActivityCreated and setCurtainParams have run, in either order. Later params are never
    // applied, because updated is never reset.
    private void applyCurtainIfReady() {

        if (!updated && canUpdate && shouldUpdate) {

            updated = true;
            playerControl.setCurtainBuilderParams(curtainParams.curtains, curtainParams.muted);
            // The EPG button is shown only for fullscreen params.
            if (!curtainParams.fullscreen) {
                playerControl.showEpgButton.setVisibility(View.GONE);
            } else {
                playerControl.showEpgButton.setVisibility(View.VISIBLE);
            }
        } else {
            new StringBuilder().append("... updated: ").append(updated);
            new StringBuilder().append("... can update: ").append(canUpdate);
            new StringBuilder().append("... should update: ").append(shouldUpdate);
        }
    }

    // Only stores the settings. onActivityCreated reads them once, and resetLayoutMargins reads
    // the config on each call.
    @Override
    public final void setPlayerInfo(PlayerSettings playerInfo) {
        this.playerInfo = playerInfo;
    }

    // Marks params as pending and tries to apply them. Before onActivityCreated they wait until
    // the view exists.
    @Override
    public final void setCurtainParams(PlayerOptions params) {
        curtainParams = params;
        shouldUpdate = true;
        applyCurtainIfReady();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            callback = (PlayerFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PlayerFragmentCallback");
        }

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            messenger = (CurtainSearchCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Messenger");
        }
    }

    // Saves whether a seekable video is current and the seek bar position in milliseconds, under
    // the keys restoreState reads back. Requires playerControl to exist.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        restorePlayback = hasSavedPlayback();
        outState.putBoolean("restore-playback", restorePlayback);
        outState.putInt("position", playerControl.getCurrentPositionFromSeekBarAsMillis());
    }

    // Both values are restored only when the restore-playback key exists. A null bundle, or one
    // without the key, leaves the fields unchanged.
    protected final void restoreState(Bundle bundle) {
        if (bundle != null && bundle.containsKey("restore-playback")) {
            restorePlayback = bundle.getBoolean("restore-playback");
            restorePosition = bundle.getInt("position");
        }
    }

    // Stores the section, video and list. If the fragment is already started, playback begins now;
    // otherwise onStart begins it.
    @Override
    public final void startWhenReady(Section section, MediaItem video, Vector<MediaItem> videos) {
        new StringBuilder().append("startWhenReady() - ").append(video);
        this.currentVideo = video;
        this.section = section;
        this.videos = videos;
        readyToStart = true;
        if (started) {
            startPlayback2();
        }
    }
    // Starts the subclass player if auto start is enabled, then gives the control the section,
    // list and current video, starts the fullscreen selector, and focuses the current entry. A
    // single-video list hides the fullscreen toggle and may show the controls once. Needs
    // playerControl, currentVideo and videos to be non-null.
    private void startPlayback2() {
        if (autoStartEnabled) {
            startPlayback(section, currentVideo, videos);
        }
        if (videos.size() == 1) {
            playerControl.setFullscreenVisible(false);
            if (showOnFirstLoad) {
                showControlsAnimated();
                showOnFirstLoad = false;
            }
        }
        playerControl.setSection(section);
        playerControl.setVideos(videos);
        playerControl.setCurrentVideo(currentVideo);
        playerControl.registerLayoutListener();
        playerControl.fullscreenSelector.start();
        playerControl.setCurrentCurtain(playerControl.currentCurtain);
        if (playerControl.section != null) {
            // The focus target is found by indexing the section with the current video's priority.
            // This step is skipped when the control has no section.
            playerControl.fullscreenSelector.setFocusToItem(playerControl.section.getAt(playerControl.currentVideo.getPriority()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (readyToStart) {
            startPlayback2();
        }
    }

    // Clearing readyToStart means the next onStart will not resume on its own. restorePlayback is
    // recomputed, and audio focus is given up, which needs the activity.
    @Override
    public void onStop() {
        super.onStop();
        started = false;
        readyToStart = false;
        restorePlayback = hasSavedPlayback();
        abandonAudioFocus2();
    }

    protected abstract void startPlayback(Section section, MediaItem video, Vector<MediaItem> videos);

    protected abstract void onRelease();

    // True only when a current video exists and its default quality carries params whose seek mode
    // is not NOT_SEEKABLE. For example, NATIVE counts, while a quality without params does not.
    private boolean hasSavedPlayback() {
        boolean result = false;
        if (currentVideo != null) {
            QualityUrl defaultQuality = currentVideo.getDefaultQuality();
            if (defaultQuality.hasParams() && defaultQuality.params.seekMode != SeekMode.NOT_SEEKABLE) result = true;
        }
        return result;
    }

    @Override
    public final Section getSection() {
        return section;
    }

    // Hook for subclasses, called by selectVideoById and playNext with the chosen video.
    protected void onVideoSelected(MediaItem video) {}

    // Matches the id against each video's priority and acts on the first match only. An unknown id
    // is ignored.
    @Override
    public final void selectVideoById(int videoId) {
        for (MediaItem video : videos) {
            if (video.getPriority() == videoId) {
                onVideoSelected(video);
                break;
            }
        }
    }

    @Override
    public final void onSingleTap() {
        showControlsAnimated();
    }

    @Override
    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    // Does nothing when auto show is off or the control is already visible. Otherwise it refreshes
    // the current video, fades in the selector and, if controls are enabled, both panels. It then
    // slides the curtain in from the right, makes the control visible, updates the seek bar and
    // tells the activity.
    @Override
    public final void showControlsAnimated() {

        if (autoShow && !isControlsVisible()) {

            playerControl.setCurrentVideo(currentVideo);
            playerControl.registerLayoutListener();
            // One Animation instance is shared by the selector and both panels.
            Animation animation = AnimationUtils.loadAnimation(playerControl.getContext(), AnimRes.fade_in);
            playerControl.fullscreenSelector.startAnimation2(animation);
            if (playerControl.controlsEnabled) {
                playerControl.buttonPanel.startAnimation(animation);
                playerControl.controlPanel.startAnimation(animation);
            }
            playerControl.curtainContainer.startAnimation(AnimationUtils.loadAnimation(playerControl.getContext(), AnimRes.transition_in_from_right));
            playerControl.setVisibility(View.VISIBLE);
            callback.setPlayerVisible(true);
            playerControl.updateSeekBar(currentVideo);
        }
    }

    // Resets the resizer margin before hiding the control, then tells the activity the player is
    // hidden.
    @Override
    public final void hideControls() {
        resetLayoutMargins();
        playerControl.hideControls();
        callback.setPlayerVisible(false);
    }

    // Acts only when option twelve is off. The resizer then gets MATCH_PARENT in both directions
    // with a zero top margin, replacing its previous layout params.
    private void resetLayoutMargins() {
        if (!playerInfo.config.isOptionTwelve()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin = 0;
            resizerView.setLayoutParams(lp);
        }
    }

    // Visibility of the whole control view is the single test for whether the controls are
    // showing.
    @Override
    public final boolean isControlsVisible() {
        return playerControl.getVisibility() == View.VISIBLE;
    }

    protected void onVideoPositionChanged(MediaItem video, long position) {}

    protected void onSeek(long position) {}

    protected int getPlayerLayout() {
        return 0;
    }

    protected boolean isSeekBarEnabled() {
        return false;
    }

    // Looks up the video whose priority equals the content id, and returns null when none matches.
    protected final MediaItem findVideoByMediaItem2(Content content) {
        MediaItem itemToFind = null;
        for (MediaItem video : videos) {
            if (video.getPriority() == content.getId()) {
                itemToFind = video;
                break;
            }
        }
        if (itemToFind == null) {
            new StringBuilder().append("findVideoByMediaItem() - WARNING - unable to find Video for: ").append(content).append(", videos: ").append(videos);
        }
        return itemToFind;
    }

    // Advances only when curtain params allow it (controlsVisible) and the current video is not
    // last. For example, with three videos and the current one at index 1, index 2 is reported and
    // selected. If the current video is not in the list, the index is -1, so the first video
    // plays. An empty list gives -1 == -1, so nothing plays.
    protected final void playNext() {

        boolean isCurtainAutoPlayEnabled = curtainParams != null && curtainParams.controlsVisible;

        if (isCurtainAutoPlayEnabled && indexOfCurrentVideo() != videos.size() - 1) {

            int indexOfNext = indexOfCurrentVideo() + 1;
            MediaItem next = videos.get(indexOfNext);
            callback.onVideoStarted(next);
            onVideoSelected(next);
        }
    }

    // Returns -1 when no video shares the current priority. currentVideo must be non-null.
    private int indexOfCurrentVideo() {
        int result = -1;
        for (MediaItem video : videos) {
            if (video.getPriority() == currentVideo.getPriority()) {
                result = videos.indexOf(video);
                break;
            }
        }
        return result;
    }

    @Override
    public final Fragment getFragment() {
        return this;
    }

    protected final void requestVideoAction() {
        callback.onVideoRequested(currentVideo);
    }

    protected final void refreshVideoDisplay() {
        if (isControlsVisible()) {
            playerControl.updateSeekBar(currentVideo);
        }
    }

    // Records a positive duration reported by the player. With params, only a NATIVE seek mode
    // stores it in those params; without params, the control keeps it as its native duration. Zero
    // or negative durations are ignored, and the seek bar refreshes only while the controls are
    // visible.
    protected final void updateDuration(long duration) {
        if (currentVideo != null) {
            if (currentVideo.getDefaultQuality().hasParams()) {
                PlayerParams params = currentVideo.getDefaultQuality().params;
                if (params.seekMode == SeekMode.NATIVE) {
                    if (duration > 0) {
                        params.duration = duration;
                        if (isControlsVisible()) {
                            playerControl.updateSeekBar(currentVideo);
                        }
                    }
                }
            } else {
                if (duration > 0) {
                    playerControl.setNativeDuration(duration);
                    if (isControlsVisible()) {
                        playerControl.updateSeekBar(currentVideo);
                    }
                }
            }
        }
    }

    @Override
    public final void onVideoListChanged(Vector<MediaItem> videos) {
    }

    // Always starts authorized playback from position 0.
    protected final void requestVideo(AuthorizationState authorization, MediaItem video) {
        callback.onPlaybackAuthorized(authorization, video, 0);
    }

    // Only refreshes the curtain's media for the current video while the controls are showing.
    @Override
    public final void playVideo() {
        if (isControlsVisible()) {
            playerControl.updateCurtainMedia(currentVideo);
        }
    }

    // Seeks to the saved or restored position, then resets it to 0. A second call therefore seeks
    // to the start instead of repeating the restore.
    protected final void seekToLastKnownPosition2() {
        new StringBuilder().append("seekToLastKnownPosition() - ").append(currentVideo).append(", ").append(restorePosition);
        playerControl.setCurrentVideo(currentVideo);
        playerControl.seekTo(restorePosition);
        restorePosition = 0;
    }

    // Stops playback through the subclass, restores the resizer margin and hides the control.
    // Unlike hideControls, it does not notify the activity.
    @Override
    public void onPlayerHidden() {
        stopPlayback();
        resetLayoutMargins();
        playerControl.hideControls();
    }

    // Hides the curtain first. The rest runs only once the control exists, that is, after
    // onActivityCreated.
    @Override
    public void onPlayerShown() {
        hideCurtain();
        if (playerControl != null) {
            showControlsAnimated();
            playerControl.setCurrentVideo(currentVideo);
            refreshVideoDisplay();
        }
    }

    // Replaces the current video and the list without starting anything or touching the control.
    @Override
    public final void setVideoList(MediaItem currentVideo, Vector<MediaItem> videos) {
        this.currentVideo = currentVideo;
        this.videos = videos;
    }

    @Override
    public final void setAutoStartEnabled(boolean autoStartEnabled) {
        this.autoStartEnabled = autoStartEnabled;
    }

    // Only a permanent focus loss stops playback, after focus is released. Gains and transient
    // losses are ignored.
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                abandonAudioFocus2();
                stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            default:
                break;
        }
    }

    // Needs the fragment attached, since the audio service is reached through the activity.
    private void abandonAudioFocus2() {
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        manager.abandonAudioFocus(this);
    }

    // A zero timestamp only updates the current video. Any other value is truncated to int and
    // marks a restore with a pending seek.
    @Override
    public void restoreVideoPosition(MediaItem currentVideo, long timestamp) {
        this.currentVideo = currentVideo;
        if (timestamp != 0) {
            restorePosition = (int) timestamp;
            restorePlayback = true;
            pendingSeek = true;
        }
    }

    @Override
    public final int getCurrentPosition() {
        return playerControl.getCurrentPositionFromSeekBarAsMillis();
    }

    @Override
    public abstract void hideCurtain();

    protected final void reportError(MediaItem item, int code, String message) {
        callback.onPlaybackError(item, code, message);
    }
}
