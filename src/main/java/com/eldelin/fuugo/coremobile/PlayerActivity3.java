/*
 * Plays the media items found at a data address passed in the launching intent, lists them in a
 * gallery dock and fills a pager of "curtain" panels (info, EPG, related links, comments) for the
 * item being played. onCreate builds the views and, if the user is already authorized, onUiReady
 * creates a ContentResolver over the active home screens. onUiStarted then asks the resolver for
 * the address, and its callbacks (onContentFound, onContentReady) fill items, videos and
 * currentVideo, set the gallery section and call configureCurtainButtons2, which swaps the player
 * fragment, sets button visibility, shows the info panel and starts authorization. items and
 * videos are linked by id: an item's getId equals its video's getPriority, and findItemFor uses
 * that link to map the current video back to its content.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.cast.ActionCallback;
import com.eldelin.fuugo.cast.PlayerHost;
import com.eldelin.fuugo.cast.PlayerOptions;
import com.eldelin.fuugo.cast.PlayerView;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.cast.ui.RemotePlayerFragmentFactory;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.ShareHelper;
import com.eldelin.fuugo.coremobile.ui.PlayerProvider;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailArgs;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;
import com.eldelin.fuugo.coremobile.ui.channelselector.HorizontalEpgDialog;
import com.eldelin.fuugo.coremobile.ui.pages.CommentCurtainData;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainData;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainPagerAdapter;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainType;
import com.eldelin.fuugo.coremobile.ui.pages.ItemSelectListener;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.data.api.model.Advertising;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.sections.LoadMoreSection;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.media.ads.AdvertisingManager;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.video.VideoFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * The activity acts as the resolver callback, the gallery's selection listener, the player's host
 * and the media provider for the curtain pages, so the helpers below receive calls from several
 * directions.
 */
public class PlayerActivity3 extends BaseHomeActivity implements
        DialogInterface.OnDismissListener,
        ContentCallback,
        ItemSelectListener,
        MediaItemSelectionListener,
        PlayerHost,
        com.eldelin.fuugo.coremobile.ui.pages.MediaProvider {

    /* dock */
    private GallerySectionLayout gallerySection;
    /**
     * The player view now attached to the dock. It is replaced only through switchPlayerFragment
     * and becomes null when PlayerProvider offers no options for the current item.
     */
    PlayerView playerFragment;

    /* curtains */
    private ViewPager pager;
    /**
     * Replaced by setPagerItems each time a new set of curtains is shown, so it always refers to
     * the adapter the pager is currently using.
     */
    private CurtainPagerAdapter pagerAdapter;

    /* state */
    private ContentResolver dataManager = null;
    /**
     * Built from items by createVideos4. Each video's getPriority equals the getId of one entry in
     * items. onBeforeLoad clears it so that the next onUiStarted resolves the content again.
     */
    Vector<MediaItem> videos = new Vector();
    private Vector<Content> items = new Vector();
    /**
     * Null until content has been resolved. findItemFor reads its priority, so every method that
     * calls findItemFor(currentVideo) assumes content has already loaded.
     */
    MediaItem currentVideo = null;
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread after
     * the current callback has returned.
     */
    Handler handler = new Handler();

    /**
     * Looks up the advertising entry for the current item and stores its ad tag through setTitle.
     * Nothing changes when no advertising is found.
     */
    static void setAdvertising(PlayerActivity3 activity, AuthorizationState state) {
        Advertising advertising = AdvertisingManager.findAdvertising(activity.findItemFor(activity.currentVideo));
        if (advertising != null) {
            // A subscribed user with an ad frequency of zero gets a null title, which clears any
            // ad tag set earlier. Every other state, or any non-zero frequency, gets the ad tag.
            if (advertising.getFrequency() == 0 && state == AuthorizationState.SUBSCRIBED) {
                activity.currentVideo.setTitle(null);
            } else {
                new StringBuilder("setAdvertising() - ").append(advertising);
                activity.currentVideo.setTitle(advertising.getAdTag());
            }
        }
    }

    /**
     * Plays live by clearing the remembered age-verification end time of the current program and
     * then seeking the player to position 0.
     */
    static void onPlayLive(PlayerActivity3 activity, Content content) {
        new StringBuilder("onPlayLive() - ").append(content);
        activity.forgetAgeVerification();
        activity.playerFragment.seekTo(0);
    }

    static void onPlayFromBeginningOfProgram(PlayerActivity3 activity, Content content) {
        if (content instanceof Scheduled) {
            activity.forgetAgeVerification();
            Scheduled scheduled = (Scheduled) content;
            // Milliseconds since the scheduled start. For a program that began 25 minutes ago,
            // elapsed is 1,500,000 and the player seeks to that offset. Content that is not
            // Scheduled is ignored.
            long elapsed = Calendar.getInstance().getTime().getTime() - scheduled.getStart().getTime();
            new StringBuilder("onPlayFromBeginningOfProgram() - ").append(scheduled).append(" started ")
                    .append(DateUtils.formatDuration(elapsed)).append(" ago");
            activity.playerFragment.seekTo((int) elapsed);
        }
    }

    @Override
    protected final int getContentLayoutId() {
        return playerFragment != null ? playerFragment.getProgress() : 0;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        new StringBuilder("onCreate() - ").append(this);
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(Layouts.activity_player3);
        hideNavigationBarIfNeeded();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }


        /* dock */
        gallerySection = (GallerySectionLayout) findViewById(IdRes.video_selector);
        // The gallery is the dock of playable items. Selecting an item marks it active and calls
        // onMediaItemSelected, and focus changes go to a separate callback object.
        gallerySection.hideTitle();
        gallerySection.setActiveOnSelection(true);
        gallerySection.setMediaItemSelectionListener(this);
        gallerySection.setMediaItemFocusListener(new PlayerActivity3SectionCallback(this));
        gallerySection.setBackgroundResource(DrawableRes.background_player_control_video_selector);

        /* curtains */
        pager = (ViewPager) findViewById(IdRes.pager);
        pagerAdapter = new CurtainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Content loading needs authorization. When the user is not yet authorized, onUiReady is
        // not called here and dataManager stays null.
        if (isAuthorized()) {
            onUiReady();
        }

        initMiniController();
    }

    /**
     * Live items switch playback at once. Any other item opens a detail dialog, and scheduled
     * items get extra play-live and play-from-beginning actions when the clickable EPG setting is
     * on.
     */
    @Override
    public final void onMediaItemSelected(Content item) {
        new StringBuilder("onSelected() - ").append(item);
        if (item.isLive()) {
            selectPlayableItem(item);
        } else {
            new StringBuilder("selectNonPlayableItem() - ").append(item);
            DetailDialog dialog;
            if (item instanceof Scheduled && getResources().getBoolean(BoolRes.cfg_clickable_epg_enabled)) {
                DetailArgs args = new DetailArgs(item);
                args.clickableEpgEnabled = true;
                // The live window comes from the current item's NDVR_BUFFER_SIZE metadata and
                // defaults to 0 when that field is absent.
                args.liveWindowMs = findItemFor(currentVideo).getIntMetadata(MetadataField.NDVR_BUFFER_SIZE, 0);
                dialog = DetailDialog.newInstance(args);
                dialog.playLiveListener = new PlayerActivity3ConfirmClickListener(this, dialog, item);
                dialog.playFromBeginningListener = new PlayerActivity3DismissClickListener(this, dialog, item);
            } else {
                dialog = DetailDialog.newInstance(new DetailArgs(item));
            }
            // The fixed tag lets the fragment manager keep track of the dialog under one name.
            dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
        }
    }

    /**
     * Makes the video whose priority equals the item's id current. When no video matches,
     * currentVideo stays as it was. The curtains and the player are then rebuilt for that video.
     */
    private void selectPlayableItem(Content item) {
        new StringBuilder("selectPlayableItem() - ").append(item);
        for (MediaItem video : videos) {
            if (video.getPriority() == item.getId()) {
                currentVideo = video;
                break;
            }
        }
        // Clears any remembered age-verification end time on the new current program before the
        // player is set up again.
        forgetAgeVerification();
        configureCurtainButtons2();
    }

    @Override
    protected final void onUiReady() {
        super.onUiReady();

        /* content */
        dataManager = new ContentResolver();
        // The resolver reports back through this activity's ContentCallback methods.
        dataManager.callback = this;
        try {
            // When loading fails, a fatal error dialog with code 3026 is shown and the resolver is
            // left without home screens.
            dataManager.homeScreens = ((MobileApplication) getApplication()).getActiveHomeScreenContent();
            // With no video yet, the title ends in "/" with no stream URL.
            updateTitle((MediaItem) null);
        } catch (LoaderException e) {
            e.printStackTrace();
            showFatalErrorDialog(new Error(getResources().getString(StringIds.failed_to_load_data), 3026));
        }
    }

    /**
     * Builds the action bar title as "homeScreenName/sectionTitle/" followed by the stream URL
     * when a video is given. For example, "Home/News/" becomes "Home/News/" plus the URL. It
     * assumes the intent carries a data address that the resolver can find.
     */
    private void updateTitle(MediaItem video) {
        if (getSupportActionBar() != null) {
            Bundle extras = getIntent().getExtras();
            DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");

            String title = dataManager.findHomeScreen(address).name;

            String subtitle = dataManager.findSection(address).getMetadata(MetadataField.TITLE);
            title = title + "/" + subtitle;

            title = title + "/";
            if (video != null) title = title + video.getStreamInfo().getUrl();
            setActionBarTitle(title);
        }
    }

    /**
     * True only when the section at the intent's address is a LiveSection whose hasEpg flag is
     * set. Any other section type gives false.
     */
    private boolean isScrollableLeft() {
        Bundle extras = getIntent().getExtras();
        DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        com.eldelin.fuugo.base.Section section = findSection(address);
        if (section instanceof LiveSection) {
            return ((LiveSection) section).hasEpg;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isAuthorized()) {
            onUiStarted();
        }

        startAnalyticsReporting();
    }

    /**
     * Resolves content only while no videos are loaded, so returning to the screen after onStop
     * keeps the existing list. onBeforeLoad clears the list to force a reload.
     */
    @Override
    protected final void onUiStarted() {
        super.onUiStarted();

        if (videos.isEmpty()) {
            if (dataManager.hasHomeScreens()) {
                DataAddress extra = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
                dataManager.resolveContent(extra);
            }

            if (gallerySection != null) gallerySection.start();
        }
    }

    /**
     * An early callback that shows a section with no children in the gallery before the full
     * content has arrived.
     */
    @Override
    public final void onContentFound(Content content) {
        Section section = createSection(content.getType(), content, new Vector<Content>());
        gallerySection.setSection(section);
    }

    @Override
    public final void onContentReady(Content content) {
        new StringBuilder("onDataAvailable() - ").append(content);
        try {
            Vector<Content> results = null;
            Content root = null;
            Section section;
            // A non-live container supplies its children as the item list and acts as root, which
            // lets createSection build a load-more section. A live container or a single item
            // becomes a one-element list with no root.
            if (content instanceof Container && (!content.isLive())) {
                results = ((Container) content).getChildren();
                root = content;
                section = createSection(content.getType(), root, results);
            } else {
                results = new Vector();
                results.add(content);
                section = createSection(content.getType(), null, results);
            }

            items = results;
            // Throws PlayerException when the list is empty. The catch below then shows the
            // message and skips the rest of the setup.
            videos = createVideos4(items);

            currentVideo = pickInitialVideo(videos);
            gallerySection.setSection(section);
            gallerySection.start();

            // With only one video the dock serves no purpose, so it is hidden and tagged so that
            // screen-mode handling leaves it alone.
            if (videos.size() == 1) {
                gallerySection.setVisibility(View.GONE);
                gallerySection.setTag("fuugo:player:ignoreScreenMode");
            }

            // Posted rather than run directly, so the refresh happens after this callback returns.
            scheduleRefresh();

            // Must run after currentVideo is set, because it maps currentVideo back to its content
            // for the player and the panels.
            configureCurtainButtons2();
        } catch (com.eldelin.fuugo.coremobile.ui.player2.PlayerException e) {
            e.printStackTrace();
            new StringBuilder("... - ERROR - unable to create videos: ").append(content);
            showErrorMessage(e.getMessage());
            return;
        }
    }

    @Override
    public final void onContentFound(com.eldelin.fuugo.base.Section found) {
        Section section;
        new StringBuilder("onDataAvailable() - ").append(found);
        try {
            // Follows the same flow as onContentReady, but starts from a resolved section whose
            // children are the items.
            items = found.getChildren();
            videos = createVideos4(items);

            Content root = null;
            // Only a load-more section has a container that can serve as the root for loading more
            // items.
            if (found instanceof LoadMoreSection) {
                root = ((LoadMoreSection) found).container;
            }
            // items cannot be empty at this point, because createVideos4 has already thrown for an
            // empty list, so firstElement is safe to call.
            section = createSection(items.firstElement().getType(), root, items);

            currentVideo = pickInitialVideo(videos);
            gallerySection.setSection(section);
            gallerySection.start();

            if (videos.size() == 1) {
                gallerySection.setVisibility(View.GONE);
                gallerySection.setTag("fuugo:player:ignoreScreenMode");
            }

            scheduleRefresh();

            configureCurtainButtons2();
        } catch (com.eldelin.fuugo.coremobile.ui.player2.PlayerException e) {
            e.printStackTrace();
            new StringBuilder("... - ERROR - unable to create videos: ").append(found);
            showErrorMessage(e.getMessage());
            return;
        }
    }

    private void scheduleRefresh() {
        handler.post(new PlayerActivity3UpdateRunnable(this));
    }

    /**
     * Runs each time the current video changes. The player fragment is switched first so that the
     * null check at the end sees the new fragment. After that come the title, the visibility of
     * each panel button, the info panel and a new authorization.
     */
    private void configureCurtainButtons2() {
        Content content = findItemFor(currentVideo);
        if (playbackLocation == PlaybackSource.LOCAL) {
            switchPlayerFragment(PlayerProvider.selectHandler(content));
        } else {
            switchPlayerFragment(new RemotePlayerFragmentFactory());
        }

        updateTitle(currentVideo);

        new StringBuilder("configureCurtainButtons() - ").append(content);
        // The non-short-circuit "|" evaluates both checks. A button is shown when either a sibling
        // in the intent's section or a child of the current item has that related type.
        boolean hasRss = hasRelatedItems(ContentType.RELATED_RSS) | hasRelatedOfType(content, ContentType.RELATED_RSS);
        View rss = findViewById(IdRes.video_player_rss_button);
        if (rss != null) {
            if (hasRss) {
                rss.setVisibility(View.VISIBLE);
            } else {
                rss.setVisibility(View.GONE);
            }
        }
        boolean hasStats = hasRelatedItems(ContentType.RELATED_STATS) | hasRelatedOfType(content, ContentType.RELATED_STATS);
        View stats = findViewById(IdRes.video_player_stats_button);
        if (stats != null) {
            if (hasStats) {
                stats.setVisibility(View.VISIBLE);
            } else {
                stats.setVisibility(View.GONE);
            }
        }
        boolean hasWeb = hasRelatedItems(ContentType.RELATED_WEB) | hasRelatedOfType(content, ContentType.RELATED_WEB);
        View web = findViewById(IdRes.video_player_web_button);
        if (web != null) {
            if (hasWeb) {
                web.setVisibility(View.VISIBLE);
            } else {
                web.setVisibility(View.GONE);
            }

        }

        // Assumes the intent carries a player config. Its options decide whether the EPG and
        // comments buttons are shown.
        PlayerConfig c = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        View epgButton = findViewById(IdRes.video_player_epg_button);
        if (isScrollableLeft() && c.isOptionTen()) {
            epgButton.setVisibility(View.VISIBLE);
        } else {
            epgButton.setVisibility(View.GONE);
        }

        boolean showComments = c.isOptionEight();
        View comments = findViewById(IdRes.video_player_comments_button);
        if (showComments) {
            comments.setVisibility(View.VISIBLE);
        } else {
            comments.setVisibility(View.GONE);
        }

        View sharing = findViewById(IdRes.video_player_share_button);
        boolean shareEnabled = getResources().getBoolean(BoolRes.cfg_sharing_enabled);
        if (shareEnabled) {
            sharing.setVisibility(View.VISIBLE);
        } else {
            sharing.setVisibility(View.GONE);
        }

        // The info button is hidden only when no related content, no comments provider, no sharing
        // and no EPG apply.
        if (!hasRss && !hasStats && !hasWeb
                && ((MobileApplication) getApplication()).findSocialProviderById("twitter4j") == null
                && !shareEnabled && !isScrollableLeft()) {
            findViewById(IdRes.video_player_info_button).setVisibility(View.GONE);
        }

        // Marks the info button as pressed and resets the others, to match the info panel opened
        // on the next line.
        updateButtonStates(findViewById(IdRes.video_player_info_button));
        showInfoPanel(content);
        // Pending authorizations are cancelled before a new one starts, so results from the
        // previous item are dropped. Authorization starts only when a player fragment exists.
        cancelPendingAuthorizations();
        if (playerFragment != null) {
            authorize(content, new PlayerActivity3StatusCallback(this));
        }
    }

    /**
     * Returns the first item whose id equals the video's priority, or null when none does.
     */
    final Content findItemFor(MediaItem video) {
        Content item = null;
        for (Content candidate : items) {
            if (candidate.getId() == video.getPriority()) {
                item = candidate;
                break;
            }
        }
        return item;
    }

    /**
     * bindView may return the fragment that is already attached, and then no transaction is run.
     * Otherwise the fragment under the player tag is removed and the new one is added to the dock
     * under the same tag. Null options clear playerFragment but leave any attached fragment in
     * place.
     */
    private void switchPlayerFragment(PlayerOptions options) {
        if (options != null) {
            PlayerView fragment = options.bindView(playerFragment);
            if (playerFragment != fragment) {
                new StringBuilder("... changing PlayerFragment to: ").append(fragment);
                Fragment f = fragment.asFragment();

                Fragment current = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
                if (current != null) {
                    getSupportFragmentManager().beginTransaction().remove(current).commit();
                }

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(IdRes.video_fragment_dock, f, "com.eldelin.fuugo.core.tag.local.player")
                        .commit();
            }

            playerFragment = fragment;
        } else {
            playerFragment = null;
        }
    }

    /**
     * Posted so that the reload runs after the current callback has finished.
     */
    final void restartPlayback() {
        handler.post(new PlayerActivity3ReloadRunnable(this));
    }

    /**
     * When casting resumes, playback moves to the remote player fragment, and the view refresh is
     * then posted to the handler.
     */
    @Override
    protected final void onCastResume() {
        switchPlayerFragment(new RemotePlayerFragmentFactory());
        handler.post(new PlayerActivity3RefreshRunnable(this));
    }

    /**
     * Switches back to the local player for the current item and authorizes it again, carrying the
     * position into the callback so playback can continue from there.
     */
    @Override
    protected final void onPositionUpdate(int position) {
        Content content = findItemFor(currentVideo);
        switchPlayerFragment(PlayerProvider.selectHandler(content));
        scheduleRefresh();
        authorize(content, new PlayerActivity3PositionStatusCallback(this, position));
    }

    @Override
    public final PlaybackController findResolver(MediaItem video) {
        // Only streams whose URL contains "prirono" get a dedicated controller. All other
        // streams return null, which leaves playback to the default path.
        return video.getDefaultQuality().url.contains("prirono")
                ? ((MobileApplication) getApplication()).getFrontEndById("com.eldelin.fuugo.frontend.id.octo") : null;
    }

    /**
     * When age verification is on and the current video has stream info, the seek is held until
     * verification completes through the callback. Otherwise the action runs at once.
     */
    @Override
    public final void requestSeek(ActionCallback callback, int position) {
        MobileApplication app = ((MobileApplication) getApplication());
        if ((app.userAuthenticator.isAgeVerificationEnabled()) && currentVideo.getStreamInfo() != null) {
            Content content = findItemFor(currentVideo);
            app.userAuthenticator.requestAgeVerification(content, position, new PlayerActivity3AgeVerificationCallback(this, callback));
        } else {
            callback.onAction();
        }
    }

    /**
     * Called when playback starts. The order matters here: currentVideo is set before the info
     * panel, the gallery focus and the pager, all of which look up the content for currentVideo.
     */
    @Override
    public final void notifyPlaying(MediaItem video) {
        new StringBuilder("onPlaybackStarted() - ").append(video);

        release();

        currentVideo = video;

        onInfoButtonClick(findViewById(IdRes.video_player_info_button));

        Content content = findItemFor(video);
        gallerySection.setFocusToItem(content);
        pagerAdapter.setMediaItem(content);

        // Age-restricted programs are monitored only while age verification is on.
        if (content instanceof Program && ((MobileApplication) getApplication()).userAuthenticator.isAgeVerificationEnabled()) {
            MobileApplication app = (MobileApplication) getApplication();
            app.requestProgramMonitor(findItemFor(currentVideo));
        }

        MobileApplication app = (MobileApplication) getApplication();
        // Only playable items are scheduled for a user update.
        if (currentVideo instanceof PlayableMediaItem) {
            app.scheduleUserUpdate((PlayableMediaItem) currentVideo);
        }

        updateTitle(video);
    }

    /**
     * Rebuilds the intent's address with position as the content index. For example, page 2,
     * section 5 and position 7 become ofContent(2, 5, 7). loadBlocked is set before the result is
     * passed to onPostAuthorization.
     */
    @Override
    public final void onAuthorizationResult(int position, AuthorizationState state) {
        new StringBuilder("onPlaybackInterruption() - ").append(state);
        Bundle extras = getIntent().getExtras();
        DataAddress extra = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        DataAddress address = DataAddress.ofContent(extra.page, extra.section, position);
        loadBlocked = true;
        onPostAuthorization(state, address, 0L);
        // These ten states all deny access and lead to the stop-playback step. Any other state,
        // such as SUBSCRIBED, skips it.
        if ((state == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED) || (state == AuthorizationState.SUBSCRIPTION_REQUIRED) || (state == AuthorizationState.INVALID_USER) || (state == AuthorizationState.ERROR) || (state == AuthorizationState.AGE_VERIFICATION_REQUIRED) || (state == AuthorizationState.AGE_VERIFICATION_BLOCKED) || (state == AuthorizationState.AGE_VERIFICATION_RESTRICTED) || (state == AuthorizationState.AGE_VERIFICATION_UNKNOWN_AGE) || (state == AuthorizationState.GEO_BLOCKED) || (state == AuthorizationState.APP_UPDATE_REQUIRED)) {
            stopPlaybackIfNeeded(state);
        }
    }

    /**
     * A refused item: onAuthorizationResult takes the item's id as the address's content index.
     */
    final void showAccessError(Content content, AuthorizationState status) {
        onAuthorizationResult(content.getId(), status);
    }

    private void stopPlaybackIfNeeded(AuthorizationState state) {
        new StringBuilder("stopPlaybackIfNeeded() -  stopping playback due to insufficient rights: ").append(state);
    }

    /**
     * After each authorization response, the application's current customStreamKey formatter is
     * applied again to every playable video in the list.
     */
    @Override
    protected final void handleAuthResponse(String res) {
        super.handleAuthResponse(res);
        MobileApplication app = (MobileApplication) getApplication();
        MetadataFormatter formatter = app.customStreamKey;

        for (MediaItem item : videos) {
            if (item instanceof PlayableMediaItem) {
                PlayableMediaItem I = (PlayableMediaItem) item;
                I.setFormatter(formatter);
            }
        }
    }

    /**
     * An empty list is turned into a PlayerException carrying the no-content message, which the
     * callers show to the user. Otherwise VideoFactory builds the videos with the front-end feeds
     * and the stream-key formatter.
     */
    private Vector<MediaItem> createVideos4(Vector<Content> items) throws com.eldelin.fuugo.coremobile.ui.player2.PlayerException {
        if (items.size() == 0) {
            Resources res = getResources();
            String string = res.getString(StringIds.info_nocontent);
            throw new com.eldelin.fuugo.coremobile.ui.player2.PlayerException(string);
        }

        Vector<MediaItem> videos = VideoFactory.createVideos(items, ((MobileApplication) getApplication()).getFrontEndFeeds(), ((MobileApplication) getApplication()).customStreamKey);
        new StringBuilder("createVideos() - videos: ").append(videos.size());
        return videos;
    }

    /**
     * Picks the video whose priority equals the address's selection or content index, and falls
     * back to the first video. For example, a selection of 42 with priorities 10 and 42 picks the
     * second video, while a selection of 99 picks the first. An empty list gives null.
     */
    private MediaItem pickInitialVideo(Vector<MediaItem> videos) {
        MediaItem selected = null;

        if (!videos.isEmpty()) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            DataAddress extra = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");

            int selection = extra.getSelectionOrContent();
            Iterator iterator = videos.iterator();
            while (iterator.hasNext()) {
                MediaItem video = (MediaItem) iterator.next();
                new StringBuilder("... ").append(video);
                if (video.getPriority() == selection) {
                    selected = video;
                    break;
                }
            }
            if (selected == null) {
                if (videos.size() > 0) {
                    selected = videos.firstElement();
                }
            }
        }
        return selected;
    }

    @Override
    public final void onError(String message) {
        showErrorMessage(message);
    }

    /**
     * The player fragment can consume the back press first. During local playback the front ends
     * are stopped before the activity handles back.
     */
    @Override
    public void onBackPressed() {
        if (playerFragment != null) {
            if (playerFragment.onBackPressed()) {
                return;
            }

            if (playbackLocation == PlaybackSource.LOCAL) {
                MobileApplication app = (MobileApplication) getApplication();
                app.stopFrontEnds();
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();

        new StringBuilder("onStop() - ").append(this);
        // dataManager is null when the user was never authorized.
        if (dataManager != null) {
            dataManager.beginResolve();
        }

        gallerySection.showControls();

        // Playback tracking is committed only if the tracker was set up elsewhere.
        if (PlaybackTracker.isInitialized()) {
            PlaybackTracker.getInstance().commit();
        }

        stopAnalyticsReporting();
    }

    /**
     * Builds the gallery section for a content type. SEARCH results take the type of their root,
     * which must then be a TypedContainer. Any type other than clip, playlist, product, movie or
     * livestream throws UnsupportedOperationException, which the content callbacks do not catch.
     */
    private Section createSection(ContentType type, Content root, Vector<Content> children) {
        Section section = null;
        if (type == ContentType.SEARCH) {
            ContentType itemType = ((TypedContainer) root).getContentType();
            type = itemType;
        }
        // Clips, playlists and products get a load-more section when there is a root to load from,
        // and a plain playlist section otherwise.
        if ((type == ContentType.CLIP) || (type == ContentType.PLAYLIST) || (type == ContentType.PRODUCT)) {
            /**
             * create playlist section
             */
            if (root != null) section = new LoadMoreSection(root, "load-more-selector", children);
            else section = new Section(ContentType.PLAYLIST, 0, "vod-selector", children);

            section.layoutName = "gallery";

            PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
            // With option fifteen on, the thumbnail style follows the first child, or the root
            // when there are no children. Otherwise the config's own layout is used.
            if (config.isOptionFifteen()) {
                if (!children.isEmpty()) {
                    section.layoutType = chooseThumbnailStyle((Content) children.firstElement());
                } else {
                    section.layoutType = chooseThumbnailStyle(root);
                }

            } else {
                section.layoutType = config.layout;
            }

            // The section's children field is then assigned the related items of the intent's
            // section.
            section.children = getRelatedItems();

        } else if (type == ContentType.MOVIE) {
            /**
             * create movie section
             */
            section = new Section(ContentType.PLAYLIST, 0, "movie-selector", children);

            section.layoutName = "gallery";
            // Movies always use the small 2:3 layout.
            section.layoutType = SectionLayout.SMALL_2_TO_3_L2;
            section.children = getRelatedItems();
        } else if (type == ContentType.LIVESTREAM) {
            /**
             * create livestream section
             */
            section = new LiveSection(ContentType.LIVESTREAM, 0, "livestream-selector", children);
            // A live section records whether an EPG exists, which isScrollableLeft reads back
            // later.
            section.children = getRelatedItems();
            ((LiveSection) section).hasEpg = isScrollableLeft();

            PlayerConfig c = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

            // Option eleven takes precedence over option three, and the tiny 16:9 layout is the
            // default.
            if (c.isOptionEleven()) {
                section.layoutType = SectionLayout.MOLECULAR_16_TO_9_L3;
            } else if (c.isOptionThree()) {
                section.layoutType = SectionLayout.MOLECULAR_SQUARE_L3;
            } else {
                section.layoutType = SectionLayout.TINY_16_TO_9_L2;
            }
        } else {
            throw new UnsupportedOperationException("Unsupported content type: " + type);
        }

        return section;
    }

    /**
     * Hook to set thumbnail style
     */
    private static SectionLayout chooseThumbnailStyle(Content item) {
        // A poster without a thumbnail gives the 2:3 layout. An item with a thumbnail, or with
        // neither image, gives the 16:9 layout.
        boolean isThumbnail = item.hasImage(ImageType.THUMBNAIL);
        boolean isPoster = item.hasImage(ImageType.POSTER);
        return !isThumbnail && isPoster ? SectionLayout.LILLIPUTIAN_2_TO_3_L5 : SectionLayout.SMALL_16_TO_9_L12;
    }

    /**
     * Returns null when the intent's address does not resolve to a section, and callers check for
     * that.
     */
    private Vector<Content> getRelatedItems() {
        Bundle extras = getIntent().getExtras();
        DataAddress extra = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        com.eldelin.fuugo.base.Section section = findSection(extra);
        return section != null ? section.getChildren() : null;
    }

    /**
     * True when any related item of the intent's section has the given type.
     */
    private boolean hasRelatedItems(ContentType type)
    {
        Vector<Content> related = getRelatedItems();
        if (related != null) {
            for (Content content : related) if (content.getType() == type)
                return true;
        }
        return false;
    }

    /**
     * True when the item has at least one child of the given type.
     */
    private static boolean hasRelatedOfType(Content content, ContentType type) {
        return !content.childrenOf(type).isEmpty();
    }

    @Override
    protected final void onCastPause() {
    }

    @Override
    protected final void onSubscriptionRequired(DataAddress address) {
        new StringBuilder("retryPlayback() - ").append(address);
        restartPlayback();
    }

    /**
     * Clearing the videos makes the next onUiStarted resolve the content again.
     */
    @Override
    protected final void onBeforeLoad() {
        videos.clear();
    }

    @Override
    protected final void onMediaItemAuthorized(Content media, long position) {
        restartPlayback();
    }

    @Override
    public final void selectItem(Content item) {
        onMediaItemSelected(item);
    }

    @Override
    protected final void onCastStateChanged() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    protected final void onLoginContinue() {
        restartPlayback();
    }

    @Override
    protected final void onLoginFailed() {
        handler.post(new PlayerActivity3ErrorDialogRunnable(this));
    }

    @Override
    protected final Content getCurrentItem() {
        return findItemFor(currentVideo);
    }

    /**
     * The page number becomes the content index within the intent's page and section.
     */
    @Override
    protected final DataAddress getDataAddressForPage(int page)
    {
        DataAddress daddy = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        return DataAddress.ofContent(daddy.page, daddy.section, page);
    }

    public final void onShareRequested() {
        onShareButtonClick(null);
    }

    /**
     * The address this screen was opened for, as a String (for the EPG dialog).
     */
    @Override
    public final String getAddress() {
        // When the extra is absent, String.valueOf gives "null" rather than throwing.
        return String.valueOf(getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
    }

    @Override
    public final Content getMediaItem() {
        return findItemFor(currentVideo);
    }

    @Override
    public final Section getSection() {
        // The found section is cast to this package's Section type.
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        return (Section) findSection(address);
    }

    /**
     * Only a Program keeps an end date for age verification, and any other item is left unchanged.
     */
    final void forgetAgeVerification() {
        Content currentItem = findItemFor(currentVideo);
        if (currentItem instanceof Program) {
            new StringBuilder("forgetAgeVerifyExpiryDate() - ").append(currentItem);
            ((Program) currentItem).setEnd((Date) null);
        }
    }

    /**
     * Rebinds the local player for the current item, or clears playerFragment when no options
     * exist.
     */
    public void onStartAuthorizationClick(View view) {
        PlayerOptions options = PlayerProvider.selectHandler(findItemFor(currentVideo));
        switchPlayerFragment(options);
    }

    public void onInfoButtonClick(View view) {
        updateButtonStates(view);
        showInfoPanel(findItemFor(currentVideo));
    }

    /**
     * Shows a single EPG curtain for the current item, titled with the program guide string.
     */
    public void onEpgButtonClick(View view) {
        updateButtonStates(view);
        Content item = findItemFor(currentVideo);
        new StringBuilder("setViewPagerForEpg() - ").append(item);
        Vector items = new Vector();
        items.add(new CurtainData(CurtainType.EPG, item, getString(StringIds.programguide_title)));
        setPagerItems(items);
    }

    public void onRssButtonClick(View view)
    {
        updateButtonStates(view);
        Content item = findItemFor(currentVideo);
        showRelatedPanel(item, ContentType.RELATED_RSS);
    }

    public void onStatsButtonClick(View view) {
        updateButtonStates(view);
        Content item = findItemFor(currentVideo);
        showRelatedPanel(item, ContentType.RELATED_STATS);
    }

    public void onWebButtonClick(View view) {
        updateButtonStates(view);
        Content item = findItemFor(currentVideo);
        showRelatedPanel(item, ContentType.RELATED_WEB);
    }

    /**
     * Without the social provider the pager is set to an empty list, so the comments panel shows
     * nothing.
     */
    public void onCommentsButtonClick(View view) {
        updateButtonStates(view);
        Content item = findItemFor(currentVideo);
        new StringBuilder("setViewPagerForComments() - ").append(item);
        Vector items = new Vector();
        SocialProvider provider = ((MobileApplication) getApplication()).findSocialProviderById("twitter4j");
        if (provider != null) {
            items.add(new CommentCurtainData("twitter4j", provider.getDisplayName(), item));
        }
        setPagerItems(items);
    }

    /**
     * The view is not used, which is why onShareRequested passes null.
     */
    public void onShareButtonClick(View view) {
        Content item = findItemFor(currentVideo);
        String text = ShareHelper.getShareText(this, item);
        shareText(getResources().getString(StringIds.sharing_default_subject), text);
    }

    public final void showEpgFromHost() {
        showEpg();
    }

    public void onShowEpgClick(View view) {
        showEpg();
    }

    private void showEpg() {
        // The tag check keeps a second EPG dialog from being stacked on top of one already
        // showing.
        if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal") == null) {
            HorizontalEpgDialog.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.horizontal");
        }
    }

    /* local funcs */

    private void updateButtonStates(View sender) {
        // The button that sent the click gets its pressed icon and all the others get their normal
        // icon. A null sender resets them all, and missing buttons are skipped.
        ImageButton info = (ImageButton) findViewById(IdRes.video_player_info_button);
        ImageButton epg = (ImageButton) findViewById(IdRes.video_player_epg_button);
        ImageButton rss = (ImageButton) findViewById(IdRes.video_player_rss_button);
        ImageButton stats = (ImageButton) findViewById(IdRes.video_player_stats_button);
        ImageButton comments = (ImageButton) findViewById(IdRes.video_player_comments_button);
        ImageButton share = (ImageButton) findViewById(IdRes.video_player_share_button);

        setButtonIcon(sender, info, DrawableRes.icon_info, DrawableRes.icon_info_pressed);
        setButtonIcon(sender, epg, DrawableRes.icon_epg, DrawableRes.icon_epg_pressed);
        setButtonIcon(sender, rss, DrawableRes.icon_rss, DrawableRes.icon_rss_pressed);
        setButtonIcon(sender, stats, DrawableRes.icon_stats, DrawableRes.icon_stats_pressed);
        setButtonIcon(sender, comments, DrawableRes.logo_twitter, DrawableRes.logo_twitter_pressed);
        setButtonIcon(sender, share, DrawableRes.icon_share, DrawableRes.icon_share_pressed);
    }

    private static void setButtonIcon(View view, ImageButton button, int which, int pressed) {
        if (button != null) {
            if (view == button) {
                button.setImageResource(pressed);
            } else {
                button.setImageResource(which);
            }
        }
    }

    /**
     * With option six off, the pager is set to an empty list.
     */
    private void showInfoPanel(Content item) {
        new StringBuilder("setViewPagerForInfo() - ").append(item);
        Vector items = new Vector();

        PlayerConfig c = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        if (c.isOptionSix()) {
            items.add(new CurtainData(CurtainType.VIDEO_INFO, item, getString(StringIds.message_info)));
        }

        setPagerItems(items);
    }

    /**
     * Lists related entries of the given type, first from the intent's section and then from the
     * current item's children. An entry found in both places appears twice.
     */
    private void showRelatedPanel(Content item, ContentType filter) {
        new StringBuilder("setViewPagerForRelated() - ").append(item).append(", ").append(filter);

        Vector items = new Vector();

        Vector<Content> siblings = getRelatedItems();
        if (siblings != null) {
            for (Content sibling : siblings) {
                if (sibling.getType() == filter) {
                    CurtainData itemData = new CurtainData(CurtainType.RELATED, sibling, sibling.getMetadata(MetadataField.TITLE));
                    items.add(itemData);
                }
            }
        }

        for (Content relative : item.childrenOf(filter)) {
            CurtainData itemData = new CurtainData(CurtainType.RELATED, relative, relative.getMetadata(MetadataField.TITLE));
            items.add(itemData);
        }

        setPagerItems(items);
    }

    /**
     * The new adapter is stored in the field so that later calls use the one now attached to the
     * pager.
     */
    private void setPagerItems(Vector<CurtainData> items) {
        // a fresh adapter is created for every set of curtains
        pagerAdapter = new CurtainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setCurtains(items);
    }

    /**
     * The menu is inflated before setupMenu configures it, and returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_player, menu);

        setupMenu(menu);

        return true;
    }
}
