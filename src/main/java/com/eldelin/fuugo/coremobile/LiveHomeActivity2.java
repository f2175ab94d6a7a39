package com.eldelin.fuugo.coremobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.video.VideoFactory;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.core.subscription.SimplePushMessage;
import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainBuilderParams;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainType;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterBuilderParams;
import com.eldelin.fuugo.coremobile.ui.player.CastPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.NativePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.PlaybackHost;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragmentCallback;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragmentCallbackApi;
import com.eldelin.fuugo.coremobile.ui.player.PlayerOptions;
import com.eldelin.fuugo.coremobile.ui.player.PlayerSettings;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumper;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.WallClock;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements the livestream selector: a player with optional curtains, depending on the PlayerConfig.
 * The EPG itself is shown via the vertical EPG dialog.<p>
 * 
 * The intent extras must contain a DataAddress and a PlayerConfig instance. The PlayerConfig decides
 * which curtains and which layout the player uses.
 * 
 * The DataAddress is used to resolve the actual content. In case of livestream, either
 * a container (section) or a single stream can be provided.
 */
public class LiveHomeActivity2 extends BaseHomeActivity implements ContentCallback, PlayerFragmentCallback, PlaybackHost, ChannelJumper {

    /**
     * Handles the call to resolve the content.
     */
    private ContentResolver dataSession = null;

    /**
     * The list of Content (playlist/streams).
     */
    private Vector<Content> mediaItems = new Vector<>();

    /**
     * A list of playable videos to feed into the player.
     */
    private Vector<MediaItem> videos = new Vector<>();

    /**
     * The currently selected MediaItem.
     */
    MediaItem selectedVideo = null;

    /**
     * The playlist section handed to the player.
     */
    private Section playlistData;

    /**
     * The player fragment currently in use.
     */
    PlayerFragmentCallbackApi playerFragment;

    /**
     * Handler for posting runnables on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * The current page id.
     */
    private String pageId = "INVALID";

    // ------------------------------------------------------------------------
    // Activity lifecycle.
    // ------------------------------------------------------------------------

    @Override
    public String toString() {
        return "LiveHomeActivity2@Page=" + pageId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder("onCreate() - ").append(this);
        
        // Throws IllegalArgumentException when the player config extra is missing, so the later
        // reads of that extra in this class can assume it is non-null.
        checkIntentAddress();

        // Note: Disable screen autolock
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Note: Determine what layout to use.
        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

        // The layout has to be set before a player fragment is added, because the fragments are
        // placed into the IdRes.fragment_resizer container of that layout.
        if (playerConfig.isOptionEleven())
            setContentView(Layouts.fragment_native_player_list_selector);
        else
            setContentView(Layouts.fragment_native_player);

        // Note: Hide ActionBar, unless the controls are to be shown.
        if (!playerConfig.isOptionNine()) {
            getSupportActionBar().hide();
        }

        // This assigns playerFragment, so it must run before configurePlayer(),
        // applyPlayerContext() and setEnabled(), which all call through that field.
        if (playbackLocation == PlaybackSource.LOCAL)
            onCastFlagChanged(false);
        else
            onCastPause();
        
        // Note: Configure player appearance.
        configurePlayer();
        applyPlayerContext(playerConfig.context);

        playerFragment.setAutoStartEnabled(true);

        // Note: Already authorized? Then proceed with the setup here.
        if (isAuthorized()) {
            onUiReady();
        }

        initMiniController();
    }
    
    /**
     * Configures the player appearance.
     */
    private void configurePlayer() {
        // This is also called from onCastFlagChanged(), so a newly added or re-shown local
        // fragment gets the same settings as the first one.
        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        
        PlayerSettings settings = new PlayerSettings();
        settings.visible = true;
        settings.initiallyHidden = false;
        settings.config = playerConfig;
        
        // Note: Set the options.
        playerFragment.setPlayerInfo(settings);
    }

    @Override
    protected final void checkIntentAddress() {
        super.checkIntentAddress();

        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        if (playerConfig == null)
            throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.player.config");
    }
    
    /**
     * Checks the context and sets the OCTO front end's MetadataFormatter if an OCTO HLS context is used.
     * 
     * @param context what player context to use.
     */
    private void applyPlayerContext(String context) {
        // Only the two OCTO HLS contexts get a formatter; any other context leaves the fragment's
        // formatter unchanged. A null context throws here.
        if (context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") || 
            context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live")) {
            
            PlaybackController formatter = ((MobileApplication) getApplication()).getFrontEndById("com.eldelin.fuugo.frontend.id.octo");
            playerFragment.setPlaybackController(formatter);
        }
    }
    
    // ------------------------------------------------------------------------
    // Fragment lifecycle.
    // ------------------------------------------------------------------------
    
    /**
     * Called when the UI is ready and we are authorized.
     */
    @Override
    public final void onUiReady() {
        super.onUiReady();
        
        // Note: Set up the curtains before resolving the content.
        setupCurtain();

        dataSession = new ContentResolver();
        // While isUpdating is set, no callback or home screen content is attached, and
        // onUiStarted() also skips resolving.
        if (!isUpdating) {
            dataSession.callback = this;

            try {
                dataSession.homeScreens =  ((MobileApplication) getApplication()).getActiveHomeScreenContent();
                
                DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
                Page page = findPage(address);
                if (page != null) {
                    pageId = page.name;
                }
                else {
                    // A page that cannot be found for the address leaves pageId as "INVALID",
                    // which then shows in toString().
                    onPageMissing();
                }
            }
            catch (LoaderException e) {
                e.printStackTrace();
                // Load failures end in a fatal error dialog with code 3024 rather than an empty
                // player.
                showFatalErrorDialog(new Error(getResources().getString(StringIds.failed_to_load_data), 3024));
            }
        }
    }

    /**
     * Setup the curtains for playback (depending on params provided via Intent extras).
     */
    private void setupCurtain() {
        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

        // Note: Determine which curtains to use.
        PlayerOptions options = new PlayerOptions();

        if (playerConfig.isOptionSix())
            options.addCurtain(new CurtainBuilderParams(CurtainType.VIDEO_INFO));

        // Note: Check if the section does have a live EPG, and if the config wants the mini EPG.
        boolean hasLiveEpg = false;
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        Section livestreams = (Section) findSection(address);
        // Only a LiveSection carries the EPG flag; any other section type, or no section, counts
        // as having no live EPG.
        if (livestreams instanceof LiveSection)
            hasLiveEpg = ((LiveSection) livestreams).hasEpg;
        // The mini EPG needs both a live EPG in the section and the config asking for it.
        if (hasLiveEpg && playerConfig.isOptionSeven())
            options.addCurtain(new CurtainBuilderParams(CurtainType.MINI_EPG));

        options.fullscreen = false;
        // Only settingsMode 1 adds the settings curtain.
        if (playerConfig.levelFour == 1)
            options.addCurtain(new CurtainBuilderParams(CurtainType.SETTINGS));

        // Note: One WebView curtain per curtain item of the section.
        options.controlsVisible = false;
        // Null when no section is found for the address; then no WebView curtains are added.
        Vector<Content> pageMediaItems = getPageMediaItems();
        if (pageMediaItems != null) {
            for (Content mediaItem : pageMediaItems)
                options.addCurtain(new CurtainBuilderParams(CurtainType.WEBVIEW, mediaItem));
        }

        // Note: Twitter curtain, if a client is available.
        SocialProvider client = ((MobileApplication) getApplication()).findSocialProviderById("twitter4j");
        // The Twitter curtain needs both a configured client and the config flag.
        if (client != null && playerConfig.isOptionEight())
            options.addCurtain(new TwitterBuilderParams(client));

        playerFragment.setCurtainParams(options);
    }

    private Vector<Content> getPageMediaItems() {
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        Section section = (Section) findSection(address);

        // Returns null, not an empty list, when the section is not found.
        return section != null ? section.getChildren() : null;
    }

    /**
     * Called at the start of the visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Note: Already authorized? Then start loading here.
        if (isAuthorized())
            onUiStarted();

        // Note: Hides the navigation bar, if set in settings and if actually supported (Android 4.0+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("auto_hide_navigation_bar", false))
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new LiveHome2UiVisibilityListener(this));
            else
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        
        startAnalyticsReporting();
    }
    
    @Override
    protected final void onUiStarted() {
        super.onUiStarted();
        
        // Note: Start loading the data.
        if (!isUpdating) {
            DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
            // Starts the asynchronous resolve; the result arrives in onContentReady(),
            // onSectionAvailable() or onContentFailed().
            dataSession.resolveContent(address);
        }
    }

    /**
     * Called when resolving the content fails.
     * In this case, an empty playlist is created.
     */
    @Override
    public final void onContentFound(Content item) {
        // Note: Create an empty list and initiate the playlist.
        playlistData = createPage(new Vector<Content>());
    }

    @Override
    public final void onContentReady(Content content) {
        new StringBuilder("onDataAvailable() - ").append(content);
        
        try {
            // Note: Determine the payload. The provided item might reference a container or a single item.
            Vector<Content> items = (content instanceof Container) ? ((Container) content).getChildren() : new Vector<Content>();
            if (!(content instanceof Container)) 
                items.add(content);
            
            // Note: Store the MediaItems for later.
            this.mediaItems = items;
            
            // Throws PlayerException on an empty list; the catch below then skips setting the
            // playlist, and the player keeps whatever it had before.
            videos = createVideos3(items);
            
            // Note: Select the previously played video, the one in the address, or the first one.
            selectedVideo = selectInitialVideo(videos);
            // createPage() is called only after the videos are created, so an empty list never
            // reaches the player as a playlist.
            playlistData = createPage(items);
    
            // Note: Now we have all data - give the player something to do.
            playerFragment.startWhenReady(playlistData, selectedVideo, videos);
            playerFragment.setAutoStartEnabled(true);
    
            PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
            if (playerConfig.isOptionNine())
                playerFragment.showControlsAnimated();
        } catch (PlayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onContentFound(com.eldelin.fuugo.base.Section page) {
        new StringBuilder("onDataAvailable() - ").append(page);

        try {
            // Note: Store the MediaItems for later.
            this.mediaItems = page.getChildren();
            
            videos = createVideos3(mediaItems);
            
            // Note: Select the previously played video, the one in the address, or the first one.
            selectedVideo = selectInitialVideo(videos);
            
            playlistData = createPage(mediaItems);

            // Note: Now we have all data - give the player something to do.
            playerFragment.startWhenReady(playlistData, selectedVideo, videos);
            playerFragment.setAutoStartEnabled(true);

            PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
            if (playerConfig.isOptionNine())
                playerFragment.showControlsAnimated();
        } catch (PlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the video stream list from a list of Content instances.
     * 
     * @param items the list of Content items.
     * @return the list of videos.
     * @throws PlayerException if the given list does not contain any item.
     */
    private Vector<MediaItem> createVideos3(Vector<Content> items) throws PlayerException {
        // An empty list is rejected here so that callers never hand the player an empty playlist.
        if (items.size() == 0) {
            String message = getResources().getString(StringIds.info_nocontent);
            throw new PlayerException(message);
        }
        
        // Note: Prepare a list of streams we can set for the player.
        Vector<MediaItem> videos = VideoFactory.createVideos(items,
                     ((MobileApplication) getApplication()).getFrontEndFeeds(), 
                     ((MobileApplication) getApplication()).customStreamKey);
        new StringBuilder("createVideos() - videos: ").append(videos.size());
        // VideoFactory may return fewer videos than items. The mismatch is only put together as
        // text, and the shorter list is still returned.
        if (items.size() != videos.size()) {
            new StringBuilder("... - ERROR - items: ").append(items);
            new StringBuilder("... - ERROR - videos: ").append(videos);
        }
        
        return videos;
    }
    
    /**
     * Tries to find the video to play initially.
     * 
     * @param videos the full list of videos.
     * @return the video to start with.
     */
    private MediaItem selectInitialVideo(Vector<MediaItem> videos) {
        String previousChannelKey = previouslyPlayedKey();

        // Note: First up, see if a channel was saved for this section.
        MediaItem result = null;
        // An empty string is the default and means that no channel was saved for this key.
        String savedChannelId = getPreferences(Context.MODE_PRIVATE).getString(previousChannelKey, "");

        if (previousChannelKey.length() > 0 && savedChannelId.length() > 0) {
            for (MediaItem item : videos) {
                // Matching is by channel id, so the first video on the saved channel wins even
                // when several share it.
                if (item.getDefaultQuality().url.equals(savedChannelId)) {
                    result = item;
                    break;
                }
            }
        }

        // Note: Channel found? If not, look the channel up via its DataAddress.
        if (result == null) {
            DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
            int targetContentId = address.content;

            // Note: Try to find the MediaItem matching the content in the address.
            for (MediaItem item : videos) {
                // Content ids are compared as ints. When nothing matches, the first video is used.
                if (item.getPriority() == targetContentId) {
                    result = item;
                    break;
                }
            }
        }

        // Note: Fall back to the first video, if any.
        if (result == null) {
            // With no videos the result stays null, and the player is then given a null selection.
            if (videos.size() > 0)
                result = videos.firstElement();
            else
                result = null;
        }
        
        return result;
    }
    
    @Override
    public final void onError(String text) {
    }

    @Override
    public void onStop() {
        super.onStop();
        new StringBuilder("onStop() - ").append(this);
        
        // Called on stop so that a resolve still running does not deliver its result into a
        // stopped activity.
        if (dataSession != null)
            dataSession.beginResolve();

        if (PlaybackTracker.isInitialized())
            PlaybackTracker.getInstance().commit();
        
        stopAnalyticsReporting();
        // Removes the poll runnable posted in onPlaybackStarted(), so polling stops while the
        // activity is not visible.
        cancelPendingCallbacks();
        forgetAgeVerifyExpiry();
    }

    /**
     * Create Section object from a list of Content instances.
     * 
     * @param items the list of Content items. This basically is a list of live streams.
     * @return the Section object containing the items.
     */
    private Section createPage(Vector<Content> items) {
        // Built with content type LIVESTREAM, id 0 and a fixed name; the given items become the
        // playlist.
        Section result =
                new Section(ContentType.LIVESTREAM, 0, "livestream-selector", items);

        // Note: Give the section access to the curtain data.
        result.children = getPageMediaItems();

        // Note: Determine what layout to use.
        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

        // Note: Use the list player layout.
        if (playerConfig.isOptionEleven()) {
            result.layoutType = SectionLayout.MOLECULAR_16_TO_9_L3;
        } else { // Note: Use the common player layout.
            result.layoutType = SectionLayout.TINY_16_TO_9_L2;
        }

        return result;
    }

    /**
     * Shows or hides the ActionBar.
     */
    @Override
    public final void setPlayerVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            }
            else {
                // The navigation bar is only hidden together with the ActionBar, never on show.
                hideNavigationBarIfNeeded();
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public final void isScrollableRight() {
        // Note: Not needed for mobile side.
    }

    /**
     * Starts the EPG dialogue.
     * This is usually called as callback from the UI.
     * 
     * @param v the view that was clicked.
     */
    public void onShowEpgClick(View v) {
        boolean shouldRestorePlaybackAfterEpgClose = false;
        
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical");
        // The tag lookup stops a second EPG dialog from being opened while one is already showing.
        if (fragment == null) {
            // When playback is kept in the background, the player is not paused and nothing needs
            // to be restored after the dialog closes.
            boolean keepPlayback = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_playback_on_background", false);
            if (!keepPlayback) {
                shouldRestorePlaybackAfterEpgClose = true;
            }

            // Note: Pause the player, unless playback is kept in the background.
            if (shouldRestorePlaybackAfterEpgClose) {
                playerFragment.onCastClosed();
            }

            EpgDialog dialog = EpgDialog.newInstance(mediaItems);
            dialog.callback = new LiveHome2EpgDialog(this, shouldRestorePlaybackAfterEpgClose, dialog);
            // May be null when no Content matches the selected video.
            dialog.selectedItem = findMediaItemForVideo(selectedVideo);
            dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.vertical");
        }
    }

    /**
     * Shows the CSM message for the given item, if there is one.
     *
     * @param item the item to check.
     */
    void showCsmMessageIfAny(Content item) {
        if (((MobileApplication) getApplication()).pushNotifier.canShow(item)) {
            SimplePushMessage message = ((MobileApplication) getApplication()).pushNotifier.getMessageFor(item);
            new StringBuilder("showCsmMessageIfAny() - ").append(message);
            showTitledDialog(message.title, message.body);
        }
    }

    /**
     * Tries to find the correct Content instance for the given Video.
     * 
     * @param video the Video.
     * @return the corresponding Content or NULL.
     */
    Content findMediaItemForVideo(MediaItem video) {
        Content result = null;

        if (video != null) {
            // Matching is by id; a null video, or no match, returns null.
            for (Content item : mediaItems) {
                if (item.getId() == video.getPriority()) {
                    result = item;
                    break;
                }
            }
        }

        if (result == null) {
            new StringBuilder("getMediaItemForVideo() - unable to find MediaItem for: ").append(video);
        }

        return result;
    }
    
    /**
     * Tries to find the correct video instance for the given Content.
     * 
     * @param item the Content.
     * @return the corresponding MediaItem or NULL.
     */
    MediaItem findVideoForMediaItem(Content item) {
        MediaItem result = null;

        for (MediaItem v : videos) {
            // Assumes a non-null item. Returns null when no video has that id.
            if (v.getPriority() == item.getId()) {
                result = v;
                break;
            }
        }
        
        return result;
    }

    // ------------------------------------------------------------------------
    // Input from keys (mainly catching of 'back')
    // ------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Note: Are we showing a curtain? If so, drop it. If not, go back.
        if (playerFragment.isControlsVisible())
            playerFragment.hideCurtain();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean wasHandled = true;

        // MENU is reported as handled without calling super; the menu is opened in onKeyUp()
        // instead.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            super.onKeyDown(keyCode, event);
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    break;
                default:
                    wasHandled = false;
            }
        }

        return wasHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean wasHandled = false;

        // Calls super.onKeyDown() on key up as well, so the base class sees the key again on
        // release.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                onBackPressed();
                wasHandled = true;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
                // Note: Show the curtain if it is not shown yet; the key is only handled in that case.
                boolean showControlsLastClickTime = playerFragment.isControlsVisible();
                if (!showControlsLastClickTime) {
                    playerFragment.showControlsAnimated();
                }
                wasHandled = !showControlsLastClickTime;
                break;
            default:
                wasHandled = false;
        }

        return wasHandled;
    }

    // ------------------------------------------------------------------------
    // Callback methods from player.
    // ------------------------------------------------------------------------

    @Override
    public void onEpgButtonClick() {
        onShowEpgClick(null);
    }

    /**
     * The channel whose logical number was typed in the EPG; an unknown number changes nothing.
     */
    @Override
    public final void jumpToChannel(int channelNumber) {
        for (Content item : mediaItems) {
            if (String.valueOf(channelNumber).equals(item.getMetadata(MetadataField.LOGICAL_NUMBER))) {
                playerFragment.selectVideoById(item.getId());
                return;
            }
        }
    }

    @Override
    public final void onVideoRequested(MediaItem video) {
        new StringBuilder("onVideoSelected() - ").append(video);
        // Must run while selectedVideo still holds the previous video, so that the previous
        // program's expiry is the one cleared.
        forgetAgeVerifyExpiry();

        // Note: Store selection for later.
        selectedVideo = video;
        
        // The old player is released before the new id is selected.
        release();
        
        // Note: Directly start playback.
        playerFragment.selectVideoById(video.getPriority());
    }

    @Override
    public final void onVideoPaused(MediaItem item) {
        savePreviouslyPlayed(item);
    }

    /**
     * Store what channel was used for the given section.
     * @param v the video that was playing.
     */
    void savePreviouslyPlayed(MediaItem v) {
        // Stored per homescreen and section, so each section remembers its own last channel.
        savePreference(previouslyPlayedKey(), v.getDefaultQuality().url);
    }

    @Override
    public final void onVideoStarted(MediaItem item) {
        new StringBuilder("onPlaybackStarted() - ").append(item);

        Content content = findMediaItemForVideo(item);

        // Checks selectedVideo rather than the started item, so tracking follows the selection
        // that was last stored.
        if (selectedVideo instanceof PlayableMediaItem) {
            MobileApplication app = (MobileApplication) getApplication();
            app.scheduleUserUpdate((PlayableMediaItem) selectedVideo);
        }

        // Polling only happens with the authenticator enabled and for Program content. Clearing
        // the handler first keeps a single poll chain running.
        if (((MobileApplication) getApplication()).userAuthenticator.isAgeVerificationEnabled()) {
            if (content instanceof Program) {
                cancelPendingCallbacks();

                handler.removeCallbacksAndMessages(null);
                handler.post(new LiveHome2PollRunnable(this, (byte) 0));
            }
        }
        
        trackVideoPlay(item);
    }

    /**
     * Generate the key to use when storing the ID of the channel playing for each section.
     * @return for each section, a dedicated key.
     */
    private String previouslyPlayedKey() {
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");

        // Example: homescreen id "7" and section 12 give
        // "com.eldelin.fuugo.core.preference.key.previously.played/7/12", with "/" being the Android
        // file separator. A null section throws here.
        return "com.eldelin.fuugo.core.preference.key.previously.played/" +
               HomescreenPrefs.getActiveHomescreenId(this) + File.separator +
               address.section.intValue();
    }

    @Override
    public final void showToast(String subject) {
        String message = getResources().getString(StringIds.sharing_default_subject);
        shareToTwitter(message, subject);
    }

    @Override
    public final void openLink(String subject) {
        String message = getResources().getString(StringIds.sharing_default_subject);
        shareToFacebook(message, subject);
    }

    @Override
    public final void showDialog(String subject) {
        String message = getResources().getString(StringIds.sharing_default_subject);
        shareText(message, subject);
    }

    @Override
    public final void loginWithProvider(SocialProvider twitter) {
        openAuth(twitter);
    }

    @Override
    protected final void onLoginSuccess() {
       playerFragment.onPlayerShown();
    }

    @Override
    public final void openContent(Content current) {
        openTwitterProfile(current.getId());
    }

    @Override
    public final void onPlaybackError(MediaItem item, int e, String mess) {
        trackPrironoError(item, e, mess);
    }

    @Override
    public final void isScrollableLeft() {

    }

    /**
     * Starts the configuration dialog.
     *
     * @param v the view that was clicked.
     */
    public void onShowSettingsClick(View v) {
        showLoading();
    }

    @Override
    public final void authorizeMediaItem(MediaItem video, AuthListener callback) {
        new StringBuilder("requestVideoAuthorization() - ").append(video);

        // Clears the block from a previous refusal before the new authorization starts.
        loadBlocked = false;
        // Cancels earlier requests, so only the latest video's result reaches the callback.
        cancelPendingAuthorizations();

        // Note: Map the video to the corresponding Content instance.
        Content content = findMediaItemForVideo(video);

        authorize(content, new LiveHome2StatusCallback(this, video, callback));
    }

    @Override
    public final void onPlaybackAuthorized(AuthorizationState state, MediaItem video, long offset) {
        onPlaybackRestricted(state, video, offset);
    }

    /**
     * Stops playback if needed and passes the authorization result on.
     *
     * @param state the current status.
     * @param video the current video.
     * @param offset the position inside the current video.
     */
    @Override
    public final void onPlaybackRestricted(AuthorizationState state, MediaItem video, long offset) {
        stopPlaybackIfNeeded(state);

        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // Keeps the page and section of the intent address and only replaces the content with the
        // restricted video's id.
        DataAddress newAddress = DataAddress.ofContent(address.page.intValue(), address.section.intValue(), video.getPriority());
        onPostAuthorization(state, newAddress, offset);
    }

    void stopPlaybackIfNeeded(AuthorizationState state) {
        // These states end playback and set loadBlocked. Any other state leaves playback running.
        if (state == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED ||
                state == AuthorizationState.SUBSCRIPTION_REQUIRED ||
                state == AuthorizationState.INVALID_USER ||
                state == AuthorizationState.ERROR ||
                state == AuthorizationState.AGE_VERIFICATION_REQUIRED ||
                state == AuthorizationState.AGE_VERIFICATION_BLOCKED ||
                state == AuthorizationState.AGE_VERIFICATION_RESTRICTED ||
                state == AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE ||
                state == AuthorizationState.GEO_BLOCKED ||
                state == AuthorizationState.APP_UPDATE_REQUIRED
                ) {
            new StringBuilder("stopPlaybackIfNeeded() -  stopping playback due to insufficient rights: ").append(state);

            loadBlocked = true;

            // Note: Stop playback.
            forgetAgeVerifyExpiry();
            cancelPendingCallbacks();
            playerFragment.stopPlayback();
        }
    }

    // ------------------------------------------------------------------------
    // Convenience methods.
    // ------------------------------------------------------------------------

    /**
     * Updates the formatter.
     */
    @Override
    protected final void handleAuthResponse(String response) {
        super.handleAuthResponse(response);

        // After a new auth response the stream key formatter is set again on every playable video,
        // so that later stream requests use the new key.
        MetadataFormatter formatter = ((MobileApplication) getApplication()).customStreamKey;
        for (MediaItem item : videos) {
            if (item instanceof PlayableMediaItem)
                ((PlayableMediaItem) item).setFormatter(formatter);
        }
    }

    @Override
    protected final Content getCurrentItem() {
        return findMediaItemForVideo(selectedVideo);
    }

    @Override
    protected final DataAddress getDataAddressForPage(int page) {
        DataAddress intentAddress = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // The int argument is passed as the content id, with page and section taken from the
        // intent address.
        return DataAddress.ofContent(intentAddress.page, intentAddress.section, page);
    }

    @Override
    protected final void onSubscriptionRequired(DataAddress dataAddress) {
        playerFragment.selectVideoById(dataAddress.content);
    }

    @Override
    protected final void onCastPause() {
        Fragment tempFragment;
        tempFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
        if (tempFragment == null) {
            tempFragment = CastPlayerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(IdRes.fragment_resizer, tempFragment, "com.eldelin.fuugo.core.tag.remote.player").commit();
        }

        Fragment localFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        // The local player is released before being hidden, so that both players never hold
        // playback at once.
        if(localFragment != null && localFragment.isVisible()) {
            playerFragment.onCastClosed();
            getSupportFragmentManager().beginTransaction().hide(localFragment).commit();
        }

        // Reassigned before applyPlayerContext(), so the formatter goes to the remote fragment.
        playerFragment = (PlayerFragmentCallbackApi) tempFragment;
        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        applyPlayerContext(playerConfig.context);

        if(tempFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(tempFragment).commit();
        }
    }

    @Override
    protected final void onItemChanged(MediaItem video) {
        playerFragment.setVideoList(video, videos);
    }

    @Override
    public final void onCastFlagChanged(boolean updateCounter) {
        Fragment tempFragment;

        // Note: Hide the remote player, if shown.
        tempFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
        if(tempFragment != null && tempFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(tempFragment).commit();
        }

        // Only a hidden fragment that is reused needs resuming. A newly added one instead shows
        // itself on first load.
        boolean needsStartPlayback = false;
        tempFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        if(tempFragment == null) {
            tempFragment = NativePlayerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(IdRes.fragment_resizer, tempFragment, "com.eldelin.fuugo.core.tag.local.player").commit();
        } else if (tempFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(tempFragment).commit();
            needsStartPlayback = true;
        }

        playerFragment = (PlayerFragmentCallbackApi) tempFragment;
        PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        applyPlayerContext(playerConfig.context);

        // Settings and curtains are applied again because the fragment may be new.
        configurePlayer();
        setupCurtain();
        if (needsStartPlayback) {
            playerFragment.onPlayerShown();
        }
        else {
            if (playerFragment instanceof NativePlayerFragment)
                ((NativePlayerFragment) playerFragment).showOnFirstLoad = true;
        }

        // The playlist is only handed over again when asked for, such as on returning from remote
        // playback.
        if (updateCounter)
            playerFragment.startWhenReady(playlistData, selectedVideo, videos);
        // Runs in every case, so selectedVideo may be null here before content is resolved.
        playerFragment.setVideoList(selectedVideo, videos);
    }

    @Override
    protected final void onInternetRestored() {
        if (selectedVideo != null) {
            Content content = findMediaItemForVideo(selectedVideo);
            MobileApplication app = (MobileApplication) getApplication();
            // The check is repeated after the connection comes back, so any trial or subscription
            // state that changed offline is picked up.
            app.authorizer.authorize(content, new LiveHome2TrialCallback(this, content));
        }
    }

    @Override
    protected final void onLoginContinue() {
        playerFragment.setAutoStartEnabled(true);
    }

    @Override
    protected final void onLoginFailed() {
        playerFragment.setAutoStartEnabled(false);
        // Posted to the handler, so the dialog is shown after the current callback has returned.
        handler.post(new LiveHome2ErrorDialogRunnable(this));
    }

    /**
     * Clears all pending callbacks and messages.
     */
    private void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forgets the age verification expiry date.
     */
    private void forgetAgeVerifyExpiry() {
        Content content = findMediaItemForVideo(selectedVideo);
        if (content instanceof Program) {
            Program program = (Program) content;
            new StringBuilder("forgetAgeVerifyExpiryDate() - ").append(program);
            // Clearing the end date makes the next age check ask again instead of reusing an
            // earlier expiry.
            program.setEnd((Date) null);
        }
    }

    /**
     * Restarts playback of the given item at the given offset.
     *
     * @param mediaItem the item to resume playback for.
     * @param offset the position inside that item.
     */
    @Override
    protected final void onMediaItemAuthorized(Content mediaItem, long offset) {
        new StringBuilder("retryPlaybackWithoutAuthorization() - ").append(mediaItem).append(", ").append(offset);

        MediaItem video = findVideoForMediaItem(mediaItem);
        if (video != null) {
            // Clears the block set by stopPlaybackIfNeeded() before playback restarts at the
            // offset.
            loadBlocked = false;

            playerFragment.restoreVideoPosition(video, offset);
        }
    }

    @Override
    public final boolean isInFullscreen() {
        // Reports the authenticator's enabled state as the fullscreen state.
        return ((MobileApplication) getApplication()).userAuthenticator.isAgeVerificationEnabled();
    }

    /**
     * Checks if video playback is OK, or if age verification needs to be performed.
     *
     * @param video the video to check.
     * @param offset the position when this request was generated.
     * @param callback the callback for the result.
     */
    @Override
    public final void checkAgeVerification(MediaItem video, int offset, AgeCheckCallback callback) {
        new StringBuilder("verifyAgeWithSeekOffset() - ").append(video).append(", ").append(offset);

        cancelPendingCallbacks();

        Content content = findMediaItemForVideo(video);

        if (content instanceof Program) {
            Program program = (Program) content;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(WallClock.getServerDate());
            // Finds the schedule entry at the time of the current position. Example: a position of
            // 60000 ms looks one minute before the server time.
            calendar.add(Calendar.MILLISECOND, -position);

            Scheduled oldItem = Schedules.findAt(program.getChildren(), calendar.getTime());

            calendar = Calendar.getInstance();
            calendar.setTime(WallClock.getServerDate());
            // Finds the entry at the requested offset, in the same way as for the current
            // position.
            calendar.add(Calendar.MILLISECOND, -offset);

            // Note: Did the schedule entry change? If so, forget the old expiry date.
            if (oldItem != Schedules.findAt(program.getChildren(), calendar.getTime())) {
                forgetAgeVerifyExpiry();
            }
        }

        // Note: Start the verification.
        MobileApplication app = (MobileApplication) getApplication();
        // Runs for every content type, and also for null when no Content matches the video.
        app.userAuthenticator.requestAgeVerification(content, offset, callback);
    }

    @Override
    @Deprecated
    protected final void onCastStateChanged() {
        // Runs the playback start handling again for the current selection, including tracking and
        // polling.
        onVideoStarted(selectedVideo);
    }

    @Override
    protected final void showAnonymousSubscriptionDialog() {
        forgetAgeVerifyExpiry();
        cancelPendingCallbacks();
    }
}
