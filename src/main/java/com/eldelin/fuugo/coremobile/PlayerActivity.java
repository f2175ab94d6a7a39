/*
 * Hosts video playback for one launch Intent: it reads a PlayerConfig and a DataAddress from the
 * Intent extras, picks the screen layout from the config's context string, and puts either a local
 * player fragment or a remote cast fragment into playerFragment. Content arrives through a
 * ContentResolver that calls back into onContentFound or onContentReady, which turn Content into
 * MediaItems, choose the first item to play, build a Section and start the fragment. Content and
 * MediaItem are matched throughout by Content id equal to MediaItem priority. The active fragment
 * reports selection, start, pause, errors and authorization back here, and key, EPG and sharing
 * events go the other way. Order matters: onCreate must set playerFragment through
 * onCastFlagChanged or onCastPause before applyFrontEnd and onUiReady use it, and onUiReady
 * creates the resolver that onUiStarted needs.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainBuilderParams;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainType;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterBuilderParams;
import com.eldelin.fuugo.coremobile.ui.player.CastPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.NativePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.PlaybackHost;
import com.eldelin.fuugo.coremobile.ui.player.PlayerControl;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragment2;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragmentCallback;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragmentCallbackApi;
import com.eldelin.fuugo.coremobile.ui.player.PlayerOptions;
import com.eldelin.fuugo.coremobile.ui.player.PlayerSettings;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.sections.LoadMoreSection;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.video.VideoFactory;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.utils.Error;

import java.util.Date;
import java.util.Vector;

/**
 * Relies on inherited members that are not defined here, such as playbackLocation, isAuthorized,
 * findSection, authorize and the share helpers. It also receives resolver, fragment and
 * channel-jump callbacks.
 */
public class PlayerActivity extends CastPlayerActivity implements ContentCallback, PlayerFragmentCallback, PlaybackHost,
        com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumper {

    /**
     * Stays null until onUiReady runs, and every call to onUiReady replaces it. onStop and
     * updateTitle dereference it, and onStop checks it for null first.
     */
    private ContentResolver contentResolver = null;
    /**
     * Read only by onUiReady. When it is false, the new resolver gets this activity as its
     * callback and the home screens are loaded.
     */
    private boolean initialized = false;
    /**
     * Holds the Content behind mediaItems, in the same order. findContent, jumpToChannel and the
     * EPG dialog search it. Each resolver result replaces the whole vector.
     */
    private Vector<Content> contents = new Vector<Content>();
    /**
     * Built by createVideos from contents. An empty vector means nothing has been resolved yet,
     * and onUiStarted uses that to decide whether to start a resolve.
     */
    private Vector<MediaItem> mediaItems = new Vector<MediaItem>();
    /**
     * The selector section passed to the fragment together with currentVideo and mediaItems. It is
     * rebuilt by createSection on every resolver callback.
     */
    private Section currentSection;
    /**
     * The selected item. findContent maps it back to its Content through its priority, and it can
     * be null before the first resolve.
     */
    MediaItem currentVideo = null;
    /**
     * Whichever fragment is active, remote or local. Only onCastPause and onCastFlagChanged
     * reassign it, so every other method that uses it assumes one of them has run.
     */
    PlayerFragmentCallbackApi playerFragment;
    /**
     * Created lazily by isScrollableRight. Once it is non-null it also makes onBackPressed return
     * RESULT_OK.
     */
    private Navigator loader = null;
    /**
     * Registered together with loader, added again in onStart and removed in onStop, so it only
     * listens while the activity is started.
     */
    private ContentObserver loadMoreObserver = null;
    /**
     * Bound to the thread that constructs the activity. It carries the age-poll and error-dialog
     * runnables, and cancelPendingPosts drops all of them at once.
     */
    Handler handler = new Handler();
    /**
     * When false, the next non-empty resolve skips startWhenReady once and then sets the flag back
     * to true. onLoginCancelled is what clears it.
     */
    private boolean autoUpdate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder("onCreate() - ").append(this);
        // Throws when the player-config extra is missing, so the getParcelable calls below are
        // only reached with a config present. If the Intent has no extras at all, the
        // NullPointerException comes from inside this call.
        checkIntentAddress();
        
        final Window window = this.getWindow();
        // Passing the same flag as both value and mask sets only FLAG_KEEP_SCREEN_ON and leaves
        // the other window flags unchanged. The screen stays awake while this window is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final PlayerConfig playerConfig = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        final String context = playerConfig.context;
        
        // The four HLS and media-player contexts share the native layouts. The two YouTube
        // contexts get their own layout, and anything else aborts creation.
        if(context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") ||
           context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live") ||
           context.equals("com.eldelin.fuugo.core.player.context.media.player.vod") ||
           context.equals("com.eldelin.fuugo.core.player.context.media.player.live"))
        {
            // Option eleven picks the list-selector variant of the native layout. createSection
            // uses the same option to choose the live-stream tile layout.
            if(playerConfig.isOptionEleven() == true)
            {
                setContentView(R.layout.fragment_native_player_list_selector);
            }
            else
            {
                setContentView(R.layout.fragment_native_player);
            }
        }
        else if(context.equals("com.eldelin.fuugo.core.player.context.youtube.live") ||
                context.equals("com.eldelin.fuugo.core.player.context.youtube.vod"))
        {
            setContentView(R.layout.fragment_youtube_android_api_player);
        }
        else
        {
            // An unknown context fails here, before any fragment is created. This is why
            // onCastFlagChanged can assume one of the six known contexts.
            final String errorMsg = "Unknown config: " + context;
            throw new IllegalArgumentException(errorMsg);
        }

        // For local playback, onCastFlagChanged(false) adds or shows the local fragment without
        // starting it. Otherwise onCastPause installs the remote fragment, and the on-screen
        // player_control, when the layout has one, is hidden.
        if (playbackLocation == PlaybackSource.LOCAL) {
            onCastFlagChanged(false);
        } else {
            onCastPause();
            PlayerControl psc = (PlayerControl) this.findViewById(R.id.player_control);
            if (psc != null) {
                psc.hideControls();
            }
        }
        
        final Intent intent2 = getIntent();
        final Bundle extras2 = intent2.getExtras();
        final PlayerConfig cfg = (PlayerConfig) extras2.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        // This must come after the branch above, because applyFrontEnd calls playerFragment, which
        // that branch has just assigned.
        applyFrontEnd(cfg.context);
        
        // UI setup runs now only when the user is already authorized. onStart follows the same
        // rule for onUiStarted.
        if(isAuthorized() == true)
        {
            onUiReady();
        }
        
        hideNavigationBarIfNeeded();
        
        this.initMiniController();
        
        return;
    }
    
    @Override
    protected final void checkIntentAddress()
    {
        // The superclass check runs first, then the player config is made mandatory. Every later
        // getParcelable of that key depends on this check.
        super.checkIntentAddress();
        
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        
        final Parcelable parcelable = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        if(parcelable == null)
        {
            throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.player.config");
        }
        
        return;
    }
    
    /**
     * Only the two octo HLS contexts attach a front end, looked up by id from the application. For
     * other contexts the fragment's playback controller is left as it was. It is called again
     * after each fragment swap so that the new fragment gets the controller.
     */
    private void applyFrontEnd(final String context)
    {
        if(context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") ||
           context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live"))
        {
            final MobileApplication app = (MobileApplication) this.getApplication();
            final String id = "com.eldelin.fuugo.frontend.id.octo";
            this.playerFragment.setPlaybackController(app.getFrontEndById(id));
        }
    }

    @Override
    protected final void onUiReady()
    {
        // Curtains are added in a fixed order: video info, mini EPG, one webview per child
        // content, then Twitter.
        super.onUiReady();
        
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final PlayerConfig playerConfig = (PlayerConfig) extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        
        // Setup Player Options.
        final PlayerOptions playerOptions = new PlayerOptions();
        if(playerConfig.isOptionSix() == true)
        {
            final CurtainType type = CurtainType.VIDEO_INFO;
            final CurtainBuilderParams params = new CurtainBuilderParams(type);
            playerOptions.addCurtain(params);
        }
        
        final MobileApplication app = (MobileApplication) this.getApplication();
        final DataAddress address = (DataAddress) extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // The section found for the launch address may be null. In that case the instanceof test
        // fails and the EPG stays disabled.
        final com.eldelin.fuugo.base.Section section = this.findSection(address);
        final boolean isEpgEnabled = (section instanceof LiveSection) ? ((LiveSection) section).hasEpg : false;
        if(isEpgEnabled == true)
        {
            if(playerConfig.isOptionSeven() == true)
            {
                final CurtainType type = CurtainType.MINI_EPG;
                final CurtainBuilderParams params = new CurtainBuilderParams(type);
                playerOptions.addCurtain(params);
            }
            
            // An EPG-capable live section always forces fullscreen with hidden controls, even when
            // option seven leaves out the mini EPG curtain.
            playerOptions.fullscreen = true;
            playerOptions.controlsVisible = false;
        }
        
        // Each child content of the section becomes its own webview curtain. No section, or a
        // section with no children, adds none.
        final Vector<Content> children = this.getChildContents();
        if(children != null)
        {
            for(final Content child: children)
            {
                final CurtainType type = CurtainType.WEBVIEW;
                final CurtainBuilderParams params = new CurtainBuilderParams(type, child);
                playerOptions.addCurtain(params);
            }
        }
        
        final String id = "twitter4j";
        // When no provider is registered under this id, no Twitter curtain is added, whatever
        // option eight says.
        final SocialProvider socialProvider = app.findSocialProviderById(id);
        if(socialProvider != null)
        {
            if(playerConfig.isOptionEight() == true)
            {
                final TwitterBuilderParams params = new TwitterBuilderParams(socialProvider);
                playerOptions.addCurtain(params);
            }
        }
        
        final Resources resources = this.getResources();
        final boolean sharingEnabled = resources.getBoolean(R.bool.cfg_sharing_enabled);
        playerOptions.muted = sharingEnabled;
        
        this.playerFragment.setCurtainParams(playerOptions);
        
        // A fresh resolver is created on every call, so any earlier resolver and its state are
        // dropped, even when the initialized branch below is skipped.
        this.contentResolver = new ContentResolver();
        if(this.initialized == false)
        {
            this.contentResolver.callback = this;
            
            try
            {
                final MobileApplication mobileApp = (MobileApplication) this.getApplication();
                // getActiveHomeScreenContent can throw LoaderException. In that case the action
                // bar is not styled, and a fatal error dialog is shown instead.
                this.contentResolver.homeScreens = mobileApp.getActiveHomeScreenContent();
                
                if(this.getSupportActionBar() != null)
                {
                    this.getSupportActionBar().setBackgroundDrawable(resources.getDrawable(R.drawable.background_actionbar_player));
                    this.getSupportActionBar().setDisplayShowHomeEnabled(false);
                    this.getSupportActionBar().setDisplayUseLogoEnabled(false);
                }
                
                // With a null item, the title is just the home screen name.
                this.updateTitle((MediaItem) null);
            }
            catch(final LoaderException e)
            {
                e.printStackTrace();
                final String message = resources.getString(R.string.failed_to_load_data);
                final Error error = new Error(message, 3026);
                this.showFatalErrorDialog(error);
            }
        }
        
        return;
    }
    
    /**
     * Builds the title from the home screen name found for the launch address. When an item is
     * given, it appends a slash and the item's stream URL, for example name "News" becomes "News/"
     * followed by the URL. It needs contentResolver to be set and a home screen to be found for
     * the address.
     */
    private void updateTitle(final MediaItem item)
    {
        if(this.getSupportActionBar() != null)
        {
            final Intent intent = this.getIntent();
            final Bundle extras = intent.getExtras();
            final DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
            String title = this.contentResolver.findHomeScreen(address).name;
            
            if(item != null)
            {
                String videoTitle = item.getStreamInfo().getUrl();
                title += "/";
                title += videoTitle;
            }
            
            this.setActionBarTitle(title);
        }
        
        return;
    }
    
    
    // Menus and menu items

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) 
	{
        final MenuInflater menuInflater = this.getMenuInflater();
        // setupMenu runs after inflation so it can reach the player menu items. Returning true
        // makes the menu show.
        menuInflater.inflate(R.menu.menu_player, menu);
        
        this.setupMenu(menu);
		
		return true;
	}
	
	/**
	 * Returns the children of the section found for the launch address, or null when no section
	 * matches. createSection and onUiReady both use this list.
	 */
	private Vector<Content> getChildContents()
	{
	    final Intent intent = this.getIntent();
	    final Bundle extras = intent.getExtras();
	    final DataAddress address = (DataAddress) extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
	    final com.eldelin.fuugo.base.Section section = this.findSection(address);
	    final Vector<Content> children = (section != null) ? section.getChildren() : null;
	    
	    return children;
	}

    
	@Override
    public void onStart() 
    {
        super.onStart();
        
        if(this.isAuthorized() == true)
        {
            // Content resolution starts only for an authorized user. When onCreate had no
            // authorization, this is where loading first happens, once authorization is in place.
            this.onUiStarted();
        }
        
        // The navigation-bar listener is only touched on SDK 14 and newer.
        if (Build.VERSION.SDK_INT >= 14)
        {
            final Context context = this;
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String key = "auto_hide_navigation_bar";
            final boolean defValue = false;
            // The preference defaults to false. When it is false, any earlier listener is cleared,
            // so the choice is applied again on every start.
            final boolean isAutoHideNavigationBarAllowed = preferences.getBoolean(key, defValue);
            if(isAutoHideNavigationBarAllowed == true)
            {
                final Window playerWindow = this.getWindow();
                final View decorView = playerWindow.getDecorView();
                final View.OnSystemUiVisibilityChangeListener playerListener = new PlayerUiVisibilityListener(this);
                decorView.setOnSystemUiVisibilityChangeListener(playerListener);
            }
            else
            {
                final Window playerWindow = this.getWindow();
                final View decorView = playerWindow.getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(null);
            }
        }
        
        if(this.loader != null)
        {
            // Re-registers the observer that onStop removed, but only once a loader exists.
            this.loader.addObserver(this.loadMoreObserver);
        }
        
        this.startAnalyticsReporting();
        
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final PlayerConfig config = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        // Controls are shown, with animation, only when option nine is on and option thirteen is
        // off. Every other combination hides them.
        if(config.isOptionNine() == false)
        {
            this.playerFragment.hideControls();
        }
        else
        {
            if(config.isOptionThirteen() == true)
            {
                this.playerFragment.hideControls();
            }
            else
            {
                this.playerFragment.showControlsAnimated();
            }
        }
    }

    @Override
    protected final void onUiStarted()
    {
        // Resolves only when no media items exist yet and the resolver has home screens. An
        // activity restarted with items already loaded keeps them and does not reload. The result
        // comes back through onContentFound or onContentReady.
        super.onUiStarted();
        
        if(this.mediaItems.isEmpty() && this.contentResolver.hasHomeScreens())
        {
            final Intent intent = this.getIntent();
            final Bundle extras = intent.getExtras();
            final DataAddress address = (DataAddress) extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
            this.contentResolver.resolveContent(address);
        }
    }
    
    /**
     * Only builds the section, with an empty item list. contents, mediaItems and playback are left
     * unchanged. When the type is SEARCH, createSection casts this content to TypedContainer.
     */
    @Override
    public final void onContentFound(Content content) {
        final ContentType type = content.getType();
        this.currentSection = this.createSection(type, content, new Vector<Content>());
        return;
    }

    @Override
    public final void onContentReady(Content content)
    {
        new StringBuilder("onDataAvailable() - ").append(content);
        
        try
        {
            Vector<Content> videos = null;
            
            // Only a non-live Container is expanded into its children. Any other content, such as
            // a live Container or a single clip, becomes a list of one item with no container.
            final boolean isContainer = (content instanceof Container);
            final boolean isExpandable = isContainer && (content.isLive() == false);
            if(isExpandable == true)
            {   
                final Container container = (Container) content;
                
                videos = container.getChildren();
                
                final ContentType type = content.getType();
                // The container is passed on, so CLIP and PLAYLIST types get a LoadMoreSection
                // that can page further.
                this.currentSection = this.createSection(type, content, videos);
            }
            else
            {
                videos = new Vector<Content>();
                videos.add(content);
                
                final ContentType type = content.getType();
                this.currentSection = this.createSection(type, null, videos);
            }
            
            // contents is assigned before createVideos runs. If createVideos throws, contents
            // holds the new list while mediaItems still holds the previous one.
            this.contents = videos;
            
            this.warnAboutMisconfigurations(this.contents);
            
            // createVideos throws PlayerException for an empty list, which ends in onError below.
            // An UnsupportedOperationException from createSection is not caught here.
            this.mediaItems = this.createVideos(videos);
            this.currentVideo = this.findInitialVideo(this.mediaItems);
            if(this.mediaItems.isEmpty() == false)
            {
                // Playback starts only when autoUpdate is still true. Resetting it to true
                // afterwards means a cancelled login suppresses just this one start.
                if(this.autoUpdate == true)
                {
                    this.playerFragment.startWhenReady(this.currentSection, this.currentVideo, this.mediaItems);
                }
                
                this.autoUpdate = true;
            }
        }
        catch(final PlayerException e)
        {
            e.printStackTrace();
            new StringBuilder("... - ERROR - unable to create videos: ").append(content);
            this.onError(e.getMessage());
        }
        
        return;
    }
    
    @Override
    public final void onContentFound(final com.eldelin.fuugo.base.Section section)
    {
        new StringBuilder("onDataAvailable() - ").append(section);
        
        try
        {
            // Unlike onContentReady, the media items are built before the section is created. An
            // empty child list therefore throws PlayerException in createVideos before
            // firstElement can be called.
            final Vector<Content> items = section.getChildren();
            this.contents = items;
            this.mediaItems = this.createVideos(items);
            this.currentVideo = this.findInitialVideo(this.mediaItems);
            
            final boolean isLoadMoreSection = (section instanceof LoadMoreSection);
            // Only a LoadMoreSection supplies a container, and only that container lets
            // createSection build a load-more section again.
            final Content container = (isLoadMoreSection == true) ? ((LoadMoreSection) section).container : null;
            // The section type comes from the first child. For example, a MOVIE first child gives
            // a movie section even when later children differ.
            final ContentType contentType = items.firstElement().getType();
            this.currentSection = this.createSection(contentType, container, items);
            
            this.warnAboutMisconfigurations(items);
            
            if(this.mediaItems.isEmpty() == false)
            {
                if(this.autoUpdate == true)
                {
                    this.playerFragment.startWhenReady(this.currentSection, this.currentVideo, this.mediaItems);
                }
                
                this.autoUpdate = true;
            }
        }
        catch(final PlayerException e)
        {
            e.printStackTrace();
            new StringBuilder("... - ERROR - unable to create videos: ").append(section);
            this.onError(e.getMessage());
        }
        
        return;
    }
    
    Vector<MediaItem> createVideos(final Vector<Content> content) throws PlayerException
    {
        // An empty input is an error here, and the message is the localized no-content string.
        // Callers turn it into onError.
        if(content.size() == 0)
        {
            final Resources resources = this.getResources();
            final String message = resources.getString(R.string.info_nocontent);
            throw new PlayerException(message);
        }
        
        final MobileApplication app = (MobileApplication) this.getApplication();
        final MobileApplication mobileApp = (MobileApplication) this.getApplication();
        // Conversion is delegated to VideoFactory, with the application's front-end feeds and
        // custom stream key. No one-to-one size match is enforced, so the result can differ in
        // length from the input.
        final Vector<MediaItem> videos = VideoFactory.createVideos(content, app.getFrontEndFeeds(), mobileApp.customStreamKey);
        
        new StringBuilder("createVideos() - videos: ").append(videos.size());
        
        if(content.size() != videos.size())
        {
            new StringBuilder("... - ERROR - items: ").append(content);
            new StringBuilder("... - ERROR - videos: ").append(videos);
        }
        
        return videos;
    }

    /**
     * Picks the first item whose priority equals the address's selection-or-content id. Otherwise
     * it falls back to the first item, and returns null for an empty list. For example, with
     * priorities 5, 7 and 9, an id of 7 picks the second item and an id of 8 picks the item with
     * priority 5.
     */
    private MediaItem findInitialVideo(final Vector<MediaItem> videos)
    {
        MediaItem result = null;
        
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        
        final DataAddress initialAddress = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        final int id = initialAddress.getSelectionOrContent();
        for(final MediaItem video: videos)
        {
            final int priority = video.getPriority();
            if(priority == id)
            {
                result = video;
                break;
            }
        }
        
        final boolean resultSelected = (result != null);
        if(resultSelected == false)
        {
            final int size = videos.size();
            result = (size > 0) ? videos.firstElement() : null;
        }
        
        return result;
    }
    
    private void warnAboutMisconfigurations(final Vector<Content> contents)
    {
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final PlayerConfig expectedConfig = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        
        new StringBuilder("warnAboutMisconfigurations() - expected config: ").append(expectedConfig);
        
        // Each content's own player config is compared by name with the launch config. A mismatch
        // changes no state and does not stop playback.
        for(final Content element: contents)
        {
            final PlayerConfig itemConfig = PlayerConfigs.getPlayerConfig(element);
            final boolean isSame = (itemConfig.name.compareTo(expectedConfig.name) == 0);
            if(isSame == false)
            {
                new StringBuilder("... ... - item: ").append(element);
                new StringBuilder("... ... - item config:     ").append(itemConfig);
            }
        }
        
        return;
    }

    @Override
    public final void onError(String errorMessage) {
        // The active fragment is hidden before the message is shown. The commit is asynchronous,
        // so the hide takes effect on a later frame.
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment fragment = this.playerFragment.getFragment();
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
        this.showErrorMessage(errorMessage);
        return;
    }

    @Override
    public void onBackPressed() 
	{
	    // The first back press only hides visible controls. Leaving the activity takes a second
	    // press.
	    if(this.playerFragment.isControlsVisible() == true)
	    {
	        this.playerFragment.hideControls();
	    }
	    else
	    {
	        final Intent intent = new Intent();
	        
	        final boolean isLoaderBusy = (loader != null);
	        // The result is RESULT_OK once a loader has been created by a load-more request, and
	        // RESULT_CANCELED otherwise. In both cases the result Intent is empty.
	        if(isLoaderBusy == true)
	        {
	            this.setResult(RESULT_OK, intent);
	        }
	        else
	        {
	            this.setResult(RESULT_CANCELED, intent);
	        }
	        
	        // Front ends are stopped only for local playback. During casting they are left
	        // running.
	        if(this.playbackLocation == PlaybackSource.LOCAL)
	        {
	            final MobileApplication app = (MobileApplication) this.getApplication();
	            app.stopFrontEnds();
	        }
	        
	        // finish is called directly instead of through super.onBackPressed, so the result set
	        // above is the one returned.
	        this.finish();
	    }
	    
	    return;
	}
	
	@Override
    public void onPause() 
    {
		super.onPause();
		return;
    }
	
	@Override
    public void onStop() 
    {
	    super.onStop();
	    
	    new StringBuilder("onStop() - ").append(this);
		
		if(this.contentResolver != null)
		{
			// Lets the resolver reset its state while the activity is stopped.
			this.contentResolver.beginResolve();
		}
		
		if(this.loader != null)
		{
		    // The loader is cleared and its observer detached. onStart re-attaches the observer,
		    // but the cleared state is not refilled.
		    this.loader.clear();
		    this.loader.removeObserver(this.loadMoreObserver);
		}
		
		// The shared tracker is committed only if something has already initialized it.
		// getInstance is never reached when it is uninitialized.
		final boolean isInited = PlaybackTracker.isInitialized();
		if(isInited == true)
		{
		    final PlaybackTracker tracker = PlaybackTracker.getInstance();
		    tracker.commit();
		}
		
		this.stopAnalyticsReporting();
		
		// Drops any age-poll or error-dialog runnable still queued, so none of them runs while the
		// activity is stopped.
		this.cancelPendingPosts();
		
		return;
	}
	
	
	/**
	 * Maps a content type to a selector section. CLIP and PLAYLIST become a gallery, as a
	 * LoadMoreSection when a container exists and as a plain PLAYLIST section otherwise. MOVIE
	 * gets a fixed gallery layout, LIVESTREAM gets a layout chosen by option eleven, and every
	 * other type throws UnsupportedOperationException. For example, CLIP with a container gives a
	 * LoadMoreSection named "load-more-selector".
	 */
	private Section createSection(ContentType type, final Content container, final Vector<Content> contents)
	{
	    Section section = null;
	    
	    // A search result is shown by the type of what it found.
	    if(type == ContentType.SEARCH)
	    {
	        // The search's own type is replaced by the type of what it holds. The container must
	        // be a non-null TypedContainer.
	        type = ((TypedContainer) container).getContentType();
	    }
	    
	    final boolean isNavigatable = (type == ContentType.CLIP || type == ContentType.PLAYLIST);
	    if(isNavigatable == true)
	    {
	        final boolean isLoadMoreSection = (container != null);
	        section = (isLoadMoreSection == true) ? new LoadMoreSection(container, "load-more-selector", contents) : new Section(ContentType.PLAYLIST, 0, "vod-selector", contents);
	        section.layoutName = "gallery";
	        
	        final Intent intent = this.getIntent();
            final Bundle extras = intent.getExtras();
	        final PlayerConfig config = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
	        // Option fifteen lets the first item's images decide the layout, or the container's
	        // when the list is empty. Otherwise the layout comes from the config.
	        if(config.isOptionFifteen() == true)
	        {
	            final boolean contentsIsEmpty = contents.isEmpty();
	            final Content item = (contentsIsEmpty == false) ? contents.firstElement() : container;
	            section.layoutType = pickLayout(item);
	        }
	        else
	        {
	           section.layoutType = config.layout;
	        }
	        
	        // Each branch attaches the same child contents, and onUiReady also turns those into
	        // webview curtains.
	        section.children = getChildContents();
	    }
	    else if(type == ContentType.MOVIE)
	    {
	        section = new Section(ContentType.PLAYLIST, 0, "movie-selector", contents);
	        section.layoutName = "gallery";
	        section.layoutType = SectionLayout.SMALL_2_TO_3_L2;
	        
	        section.children = getChildContents();
	    }
	    else if(type == ContentType.LIVESTREAM)
	    {
	        section = new Section(ContentType.LIVESTREAM, 0, "livestream-selector", contents);
	        section.children = getChildContents();
	        
	        final Intent intent = this.getIntent();
            final Bundle extras = intent.getExtras();
            final PlayerConfig config = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
            // Option eleven selects the same list-style variant here as it does for the native
            // layout in onCreate.
            if(config.isOptionEleven() == true)
            {
                section.layoutType = SectionLayout.MOLECULAR_16_TO_9_L3;
            }
            else
            {
                section.layoutType = SectionLayout.TINY_16_TO_9_L2;
            }
	    }
	    else
	    {
	        final String errorMessage = "Unsupported content type: " + type;
	        throw new UnsupportedOperationException(errorMessage);
	    }
	    
	    return section;
	}
	
    /**
     * Only a poster without a thumbnail chooses the 2:3 layout. Any other combination, including
     * both images or neither, gets the 16:9 layout. For example, both images present gives
     * SMALL_16_TO_9_L12.
     */
    private static SectionLayout pickLayout(final Content item)
    {
        final boolean hasThumbnail = item.hasImage(ImageType.THUMBNAIL);
        final boolean hasPoster = item.hasImage(ImageType.POSTER);
        
        final boolean useTvLayout = (hasPoster == true && hasThumbnail == false);
        return (useTvLayout == true) ? SectionLayout.LILLIPUTIAN_2_TO_3_L5 : SectionLayout.SMALL_16_TO_9_L12;
    }
	
    
    @Override
    public final void isScrollableLeft() {
        return;
    }

    @Override
    public final void setPlayerVisible(final boolean flag) {
        // Only hiding the player affects the system UI. Showing it does nothing here.
        if (!flag) {
            hideNavigationBarIfNeeded();
        }
    }
    
    @Override
    public final void onVideoRequested(final MediaItem selected) {
        new StringBuilder("onVideoSelected() - ").append(selected);
        // The lookup uses the item that was current before the switch, not the newly selected one.
        final Content item = this.findContent(this.currentVideo);
        final boolean isProgram = (item instanceof Program);
        if(isProgram == true)
        {
            new StringBuilder("forgetAgeVerifyExpiryDate() - ").append(item);
            final Program program = (Program) item;
            // When the previous item is a Program, its end date is cleared before the switch.
            program.setEnd((Date) null);
        }
        // currentVideo is updated before release and selection, so later callbacks already see the
        // new item.
        this.currentVideo = selected;
        this.release();
        // The fragment selects by priority, which is the same key findContent matches against
        // Content id.
        playerFragment.selectVideoById(selected.getPriority());
        return;
    }
    
    @Override
    public final void onVideoPaused(final MediaItem item)
    {
        this.updateTitle(item);
        return;
    }
    
    @Override
    public final void onVideoStarted(MediaItem item) {
        
        new StringBuilder("onPlaybackStarted() - ").append(item);
        // The Content lookup uses the started item, while the PlayableMediaItem check below uses
        // currentVideo. The two can differ if they are out of step.
        final Content content = this.findContent(item);
        
        if(this.currentVideo instanceof PlayableMediaItem)
        {
            final PlayableMediaItem playable = (PlayableMediaItem) this.currentVideo;
            final MobileApplication app = (MobileApplication) this.getApplication();
            // Only playable items schedule a user update through the application.
            app.scheduleUserUpdate(playable);
        }
        
        final boolean isProgram = (content instanceof Program);
        if(isProgram == true)
        {
            final MobileApplication mobileApp = (MobileApplication) this.getApplication();
            final boolean isLoggedIn = mobileApp.userAuthenticator.isAgeVerificationEnabled();
            // For a Program with age verification enabled, every pending post is cancelled first,
            // so the new poll runnable is the only one queued on the handler.
            if(isLoggedIn == true)
            {
                this.cancelPendingPosts();
                this.handler.post(new PlayerPollRunnable(this, (byte) 0));
            }
        }
        
        // Tracking happens for every start, whatever the Program and age checks decided.
        this.trackVideoPlay(item);
    }
	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        
        // The menu key is consumed without calling super, so it reaches the key-up handling only.
        // Back and escape report true, and all other keys report false.
        if(keyCode != KeyEvent.KEYCODE_MENU)
        {
            super.onKeyDown(keyCode, event);
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    break;
                    
                default:
                    result = false;
                    break;
            }
        }
        
        return result;
    }
    
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        
        super.onKeyDown(keyCode, event);
        
        // Center, enter and menu show the controls when they are hidden. They return true only
        // when they did the showing, so a press with controls already visible reports false. Back
        // and escape go to onBackPressed.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
            {
                final boolean isControlVisible = this.playerFragment.isControlsVisible();
                if(isControlVisible == false)
                {
                    this.playerFragment.showControlsAnimated();
                }
                
                result = (isControlVisible == false);
            }
            break;
            
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
            {
                this.onBackPressed();
            }
            break;
            
            default:
                result = false;
            break;
        }
        
        return result;
    }
	
	@Override
	public void onEpgButtonClick() {
		// The button path reuses the click handler with no view, and the view argument is not
		// read.
		onShowEpgClick(null);
	}
	
	public void onShowEpgClick(final View view)
	{
	    final FragmentManager manager = this.getSupportFragmentManager();
	    final String tag = "com.eldelin.fuugo.core.tag.epg.vertical";
	    // The tag check stops a second EPG dialog from opening while one is already shown.
	    final Fragment fragment = manager.findFragmentByTag(tag);
	    final boolean isShown = (fragment != null);
	    if(isShown == false)
	    {
    	    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	    final String key = "keep_playback_on_background";
    	    final boolean defValue = false;
    	    // The preference defaults to false, so unless the user has opted to keep playback, it
    	    // is closed before the dialog opens.
    	    final boolean keepPlayback = preferences.getBoolean(key, defValue);
    	    final boolean stopPlayback = !keepPlayback;
    
    	    if(stopPlayback == true)
    	    {
    	        this.playerFragment.onCastClosed();
    	    }
    	    
            final EpgDialog dialog = EpgDialog.newInstance(this.contents);
            // The callback is told whether playback was stopped, so it can act on the selection
            // with that in mind.
            dialog.callback = new PlayerEpgDialog(this, stopPlayback, dialog);
        	// The dialog preselects the Content of the current item, which can be null when
        	// nothing matches.
        	dialog.selectedItem = this.findContent(this.currentVideo);
        	
            dialog.show(this.getSupportFragmentManager(), tag);
	    }
	}
    
    /**
     * Scans contents for the element whose id equals the item's priority. It returns null for a
     * null item or when nothing matches. For example, priority 12 returns the Content with id 12.
     */
    Content findContent(final MediaItem item)
    {
        Content result = null;
        
        if(item != null)
        {
            for(final Content element: this.contents)
            {
                final int index = element.getId();
                final int id = item.getPriority();
                if(index == id)
                {
                    result = element;
                    break;
                }
            }
        }
        
        if(result == null)
        {
            new StringBuilder("getMediaItemForVideo() - unable to find MediaItem for: ").append(item);
        }
        
        return result;
    }
	
	@Override
    public final void showToast(final String message) {
        // Shares the message through shareToTwitter, with the localized default sharing subject.
        final Resources resources = this.getResources();
        final String subject = resources.getString(R.string.sharing_default_subject);
        this.shareToTwitter(subject, message);
        
        return;
    }
	
	@Override
    public final void openLink(final String message)
    {
	    // Shares the message through shareToFacebook, with the same default subject.
	    final Resources resources = this.getResources();
	    final String subject = resources.getString(R.string.sharing_default_subject);
        this.shareToFacebook(subject, message);
        return;
    }
	
	@Override
    public final void showDialog(final String message) {
	    // Shares the message as plain text, with the default subject as its title.
	    final Resources resources = this.getResources();
        final String title = resources.getString(R.string.sharing_default_subject);
        this.shareText(title, message);
        return;
    }
	
	@Override
	public final void loginWithProvider(final SocialProvider socialProvider)
	{
	    this.openAuth(socialProvider);
	    
		return;
	}

    @Override
    protected final void onLoginSuccess() {
        // After a successful login the fragment is told to play straight away.
        playerFragment.playVideo();
    }

    @Override
    protected final void onLoginCancelled()
    {
        // Suppresses the automatic start on the next non-empty resolve.
        this.autoUpdate = false;
    }

    @Override
    public final void openContent(final Content item)
    {
        // The content id is widened from int to long for the profile lookup.
        this.openTwitterProfile((long) item.getId());
    }
    
    @Override
    public final void onPlaybackError(final MediaItem item, final int error, final String errorMessage)
    {
        this.trackPrironoError(item, error, errorMessage);
    }
    
    @Override
    public final void isScrollableRight()
    {
        // Only a LoadMoreSection can page further. Any other section returns without creating a
        // loader.
        final Section section = this.playerFragment.getSection();
        if(section instanceof LoadMoreSection)
        {
            final LoadMoreSection loadMoreSection = (LoadMoreSection) section;
            final Content container = loadMoreSection.container;
            // The loader and its observer are created once and then reused for later calls.
            if(this.loader == null)
            {
                this.loader = new MediaItemLoader();
                this.loadMoreObserver = new PlayerLoadMoreCallback(this);
                this.loader.addObserver(this.loadMoreObserver);
            }
            
            // When the loader holds the section's container, that entry is removed. Otherwise
            // nothing happens.
            final boolean canLoad = this.loader.contains(container);
            if(canLoad == true)
            {
                new StringBuilder("loadMoreIfPossible() - ").append(container);
                this.loader.remove(container);
            }
        }
        
        return;
    }

    @Override
    public final void authorizeMediaItem(final MediaItem item, final AuthListener listener)
    {
        // Any earlier authorization still pending is cancelled before the new one starts.
        this.cancelPendingAuthorizations();
        
        // The content can be null when the item's priority matches no Content id, and it is passed
        // to authorize as it is.
        final Content content = this.findContent(item);
        this.authorize(content, listener);
        
        return;
    }
    
    @Override
    public final void onPlaybackRestricted(final AuthorizationState authorizationState, final MediaItem item, final long position)
    {
        // Ten restrictive states stop playback. Any other state lets playback continue, and in
        // every case the post-authorization step below still runs.
        final boolean stopPlayback =
                (authorizationState == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED) ||
                (authorizationState == AuthorizationState.SUBSCRIPTION_REQUIRED) ||
                (authorizationState == AuthorizationState.INVALID_USER) ||
                (authorizationState == AuthorizationState.ERROR) ||
                (authorizationState == AuthorizationState.AGE_VERIFICATION_REQUIRED) ||
                (authorizationState == AuthorizationState.AGE_VERIFICATION_BLOCKED) ||
                (authorizationState == AuthorizationState.AGE_VERIFICATION_RESTRICTED) ||
                (authorizationState == AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE) ||
                (authorizationState == AuthorizationState.GEO_BLOCKED) ||
                (authorizationState == AuthorizationState.APP_UPDATE_REQUIRED)
                ;
        if(stopPlayback == true)
        {
            new StringBuilder("stopPlaybackIfNeeded() -  stopping playback due to insufficient rights: ").append(authorizationState);
            this.playerFragment.stopPlayback();
        }
        
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final DataAddress address = (DataAddress) extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        final int page = address.page;
        final int section = address.section;
        final int priority = item.getPriority();
        // The address keeps the launch page and section and points at the item. For example, page
        // 2, section 1 and priority 40 give ofContent(2, 1, 40).
        final DataAddress newAddress = DataAddress.ofContent(page, section, priority);
        this.onPostAuthorization(authorizationState, newAddress, position);
        
        return;
    }

    /**
     * The channel whose logical number was typed in the EPG; an unknown number changes nothing.
     */
    @Override
    public final void jumpToChannel(final int channelNumber) {
        for (final Content item : this.contents) {
            // The number is compared as its plain decimal string, so 7 matches "7" but not "07".
            // The first match wins, and it is selected by its id, which is the same key as
            // MediaItem priority.
            if (String.valueOf(channelNumber).equals(item.getMetadata(com.eldelin.fuugo.model.MetadataField.LOGICAL_NUMBER))) {
                this.playerFragment.selectVideoById(item.getId());
                return;
            }
        }
    }

    @Override
    public final void onPlaybackAuthorized(final AuthorizationState authorizationState, final MediaItem item, final long position)
    {
        // Both callbacks share one handler, so whether playback stops depends only on the state
        // value.
        onPlaybackRestricted(authorizationState, item, position);
    }

    @Override
    protected final void onSubscriptionRequired(final DataAddress address)
    {
        // The address's content id is used as the priority to select.
        this.playerFragment.selectVideoById(address.content);
        return;
    }

	@Override
	protected final void onCastPause()
	{
        // Obtain the fragments.
        FragmentManager sfm = getSupportFragmentManager();
        // The remote fragment is added to the resizer container once, and later calls reuse it by
        // its tag.
        Fragment remotePlayerFragment = sfm.findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
        if(remotePlayerFragment == null)
        {
            remotePlayerFragment = CastPlayerFragment.newInstance();
            sfm.beginTransaction().add(R.id.fragment_resizer, remotePlayerFragment, "com.eldelin.fuugo.core.tag.remote.player").commit();
        }

        Fragment nativeFragment = sfm.findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        if(nativeFragment != null && nativeFragment.isVisible() == true)
        {
            // playerFragment still refers to the local fragment at this point, so it is notified
            // before it is hidden and before the field is switched.
            this.playerFragment.onPlayerHidden();
            sfm.beginTransaction().hide(nativeFragment).commit();
        }
        
        // Store the fragment for easy access.
        this.playerFragment = (PlayerFragmentCallbackApi) remotePlayerFragment;

        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final PlayerConfig config = (PlayerConfig) extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        // The remote fragment needs the same front end as the local one.
        this.applyFrontEnd(config.context);

        // A fragment that was hidden earlier by onCastFlagChanged is shown again. A newly added
        // one is not hidden.
        final boolean isHiddenFragment = remotePlayerFragment.isHidden();
        if(isHiddenFragment == true)
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(remotePlayerFragment).commit();
        }
        
		return;
	}

    @Override
    protected final void onItemChanged(final MediaItem selected)
    {
        // The fragment gets the full list again with the newly selected item.
        this.playerFragment.setVideoList(selected, this.mediaItems);
        return;
    }

    @Override
    public final void onCastFlagChanged(final boolean selected)
    {
        // Hide remote fragment, if any.
        final FragmentManager sfm = this.getSupportFragmentManager();
        final Fragment rf = sfm.findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
        // The remote fragment is hidden only if it exists and is visible, so this is harmless on
        // first creation.
        if(rf != null && rf.isVisible() == true)
        {
            final FragmentTransaction tx = sfm.beginTransaction();
            tx.hide(rf).commit();
        }

        Fragment nativeFragment = sfm.findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        if(nativeFragment == null)
        {
            final Intent intent = this.getIntent();
            final Bundle extras = intent.getExtras();
            final PlayerConfig config = (PlayerConfig) extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
            final boolean isHlsVod = config.context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod");
            final boolean isHlsLive = config.context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live");
            final boolean isMediaPlayerLive = config.context.equals("com.eldelin.fuugo.core.player.context.media.player.live");
            final boolean isMediaPlayerVod = config.context.equals("com.eldelin.fuugo.core.player.context.media.player.vod");
            final boolean isYoutubeLive = config.context.equals("com.eldelin.fuugo.core.player.context.youtube.live");
            final boolean isYoutubeVod = config.context.equals("com.eldelin.fuugo.core.player.context.youtube.vod");
            
            // onCreate rejects every other context, so one of these two branches always supplies a
            // fragment.
            if(isHlsVod == true || isHlsLive == true || isMediaPlayerLive == true || isMediaPlayerVod == true)
            {
                nativeFragment = NativePlayerFragment.newInstance();
            }
            else if(isYoutubeLive == true || isYoutubeVod == true)
            {
                nativeFragment = PlayerFragment2.newInstance();
            }
            
            sfm.beginTransaction().add(R.id.fragment_resizer, nativeFragment, "com.eldelin.fuugo.core.tag.local.player").commit();
        }
        else if(nativeFragment.isHidden() == true)
        {
            // Pre-condition: The fragment is already added.
            final FragmentManager fm = this.getSupportFragmentManager();
            fm.beginTransaction().show(nativeFragment).commit();
        }

        // At this point, the native fragment might have already been pre-existing. Now, it's assured that it will be there.
        // Store it for easy access.
        this.playerFragment = (PlayerFragmentCallbackApi) nativeFragment;

        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final PlayerConfig cfg = (PlayerConfig) extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        final PlayerSettings settings = new PlayerSettings();
        settings.config = cfg;
        settings.visible = true;
        // The local fragment is always set up with the launch config and marked visible, whether
        // it is new or reused.
        this.playerFragment.setPlayerInfo(settings);
        
        final Intent intent2 = this.getIntent();
        final Bundle extras2 = intent2.getExtras();
        final PlayerConfig cfg2 = (PlayerConfig) extras2.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        this.applyFrontEnd(cfg2.context);
        
        // Playback starts here only when the caller asks for it. onCreate passes false, and
        // content arriving later starts playback through onContentReady instead.
        if(selected == true)
        {
            this.playerFragment.startWhenReady(this.currentSection, this.currentVideo, this.mediaItems);
        }
        
        // The list is handed over unconditionally, and it may still be empty before the first
        // resolve.
        this.playerFragment.setVideoList(this.currentVideo, this.mediaItems);

        return;
    }
    
    @Override
    protected final void onLoginContinue()
    {
        // Lets the fragment start on its own again after the login step continues.
        this.playerFragment.setAutoStartEnabled(true);
        return;
    }
    
    @Override
    protected final void onLoginFailed() {
        this.playerFragment.setAutoStartEnabled(false);
        // Auto-start is turned off first. The error dialog is posted rather than shown at once,
        // and cancelPendingPosts drops it if the activity stops before it runs.
        final PlayerErrorDialogRunnable runnable = new PlayerErrorDialogRunnable(this);
        this.handler.post(runnable);
    }

    @Override
    protected final DataAddress getDataAddressForPage(final int contentId)
    {
        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();
        final DataAddress initAddress = (DataAddress) extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // The argument is used as a content id. Page and section come from the launch address.
        final DataAddress newAddress = DataAddress.ofContent(initAddress.page, initAddress.section, contentId);
        
        return newAddress;
    }
    
    @Override
    protected final Content getCurrentItem()
    {
        // Returns null when there is no current item or no Content matches it.
        final Content result = this.findContent(this.currentVideo);
        return result;
    }
    
    private void cancelPendingPosts()
    {
        // A null token makes removeCallbacksAndMessages drop every callback and message on this
        // handler.
        this.handler.removeCallbacksAndMessages(null);
        return;
    }
    
    @Override
    protected final void onMediaItemAuthorized(final Content item, final long position)
    {
        MediaItem media = null;
        // The authorized Content is matched to a media item by id equal to priority. The position
        // is restored only when a match exists.
        for(final MediaItem element: this.mediaItems)
        {
            if(element.getPriority() == item.getId())
            {
                media = element;
                break;
            }
        }
        final boolean isInitialItem = (media != null);
        if(isInitialItem == true)
        {
            this.playerFragment.restoreVideoPosition(media, position);
        }
        
        return;
    }
    
    @Override
    public final boolean isInFullscreen()
    {
        final MobileApplication app = (MobileApplication) this.getApplication();
        // The result is the authenticator's age-verification flag. No window or layout state is
        // read.
        final boolean isLoggedIn = app.userAuthenticator.isAgeVerificationEnabled();
        final boolean result = isLoggedIn;
        
        return result;
    }
    
    @Override
    public final void checkAgeVerification(final MediaItem item, final int position, final AgeCheckCallback callback)
    {
        new StringBuilder("verifyAgeWithSeekOffset() - ").append(item).append(", ").append(position);
        // Pending posts, including an age poll, are cancelled before the new request. The content
        // passed along is null when the item matches nothing.
        this.cancelPendingPosts();
        final Content content = this.findContent(item);
        final MobileApplication app = (MobileApplication) this.getApplication();
        app.userAuthenticator.requestAgeVerification(content, position, callback);
        return;
    }
}
