/*
 * Shows a live-stream player in a small framed area above a page of sections, and lets the user
 * expand it to full screen and back. onCreate attaches either a local or a cast player fragment
 * and sizes the mini frame; onUiReady builds the player's curtain options and a ContentResolver,
 * and onUiStarted asks that resolver to resolve the intent's data address. The resolver answers
 * through onContentReady or onContentFound(Section), which rebuild the shared mediaItems, videos,
 * currentVideo and section fields and hand them to playerFragment.startWhenReady. Videos are
 * paired with content items wherever a video's getPriority() equals an item's getId(). Key, back
 * and button handlers move between the mini and full-screen layouts through expandedPlayer, while
 * authorization and login callbacks start, stop or redirect the player.
 */
package com.eldelin.fuugo.coremobile;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainBuilderParams;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainType;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterBuilderParams;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.player.CastPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.NativePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.PlayerControl;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragmentCallback;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragmentCallbackApi;
import com.eldelin.fuugo.coremobile.ui.player.PlayerOptions;
import com.eldelin.fuugo.coremobile.ui.player.PlayerSettings;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumper;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.coremobile.ui.sections.FlipperSectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.PageLayout;
import com.eldelin.fuugo.coremobile.ui.sections.PageSelectionListener;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.video.VideoFactory;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.ImageScaler;
import com.eldelin.fuugo.utils.ScaledImageKey;
import com.squareup.picasso.Picasso;

import java.util.Vector;

/**
 * Receives resolver results through ContentCallback, player events through PlayerFragmentCallback,
 * page index changes through PageSelectionListener and channel-number jumps through ChannelJumper.
 */
public class LiveHomeActivity extends BaseHomeActivity implements 
ContentCallback, 
PlayerFragmentCallback,
PageSelectionListener,
ChannelJumper {

	/**
	 * One static instance is shared by all activities; showFullScreen swaps it in, and
	 * exitFullScreen puts normalLayoutParams back.
	 */
	private static final LinearLayout.LayoutParams fullScreenLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
	
	
	/**
	 * The player currently in use; onCastPause points it at the cast fragment and
	 * onCastFlagChanged at the native one, and onCreate must set it before configurePlayerContext
	 * dereferences it.
	 */
	PlayerFragmentCallbackApi playerFragment;
	private View playerArea;
	private View resizerView;
	private View miniPlayerControl;

	ImageView currentlyPlayingLogo;
	private TextView currentlyPlayingTitle;

	private View flipperPrevious;
	private View flipperNext;
	private View showEpgButton;

	private PageLayout pageLayout;
	/**
	 * Stays null until onUiReady runs with isUpdating false, so onStop checks it before use.
	 */
	private ContentResolver dataHandler = null;
	
	/**
	 * These three are rebuilt together by the content callbacks; each video is paired with the
	 * item whose getId() equals the video's getPriority().
	 */
	private Vector<Content> mediaItems = new Vector<Content>();
	Vector<com.eldelin.fuugo.player.api.MediaItem> videos = new Vector<com.eldelin.fuugo.player.api.MediaItem>();
	com.eldelin.fuugo.player.api.MediaItem currentVideo = null;
	/**
	 * Null until onUiReady finds the flipper view; onStop checks it, but onUiStarted and
	 * focusSection assume it is set.
	 */
	private FlipperSectionLayout sectionFlipper = null;

	/**
	 * True while the player fills the screen; back and key handling branch on it.
	 */
	private boolean expandedPlayer = false;
	private LinearLayout.LayoutParams normalLayoutParams = null;
	
	/**
	 * Shown by toString; keeps "INVALID" until onUiReady finds the page for the intent's address.
	 */
	private String pageName = "INVALID";
	private Section section;
	/**
	 * -1 means no pending id; resolveCurrentVideo2 reads a pending id once and resets it.
	 */
	private int pendingVideoId = -1;
	/**
	 * Set by onLoginCancelled and cleared by onVideoRequested; while set, loginWithProvider does
	 * not open the login flow.
	 */
	private boolean suppressVideoChange = false;
	
	@Override
	public String toString() {
		return "LiveHomeActivity@Page=" + pageName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first so that a missing player config fails with IllegalArgumentException before
		// any later line reads it.
		checkIntentAddress();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(Layouts.activity_live_home);
		
		// A player fragment must be attached here because configurePlayerContext below calls into
		// playerFragment; in the cast case the on-screen player controls are hidden as well.
		if(playbackLocation == PlaybackSource.LOCAL) {
			onCastFlagChanged(false);
		} else {
			onCastPause();
			((PlayerControl)findViewById(IdRes.player_control)).hideControls();
		}
		
		PlayerConfig playerCfg = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		configurePlayerContext(playerCfg.context);
		
		playerArea = findViewById(IdRes.activity_video_player_middle_area_root);
		playerArea.setFocusable(true);
		resizerView = findViewById(IdRes.fragment_resizer);
		miniPlayerControl = findViewById(IdRes.mini_player_control);
		
		currentlyPlayingLogo = (ImageView) findViewById(IdRes.currently_playing_video_logo);
		currentlyPlayingTitle = (TextView) findViewById(IdRes.currently_playing_video_title);
		flipperPrevious = findViewById(IdRes.flipper_previous);
		flipperNext = findViewById(IdRes.flipper_next);
		showEpgButton = findViewById(IdRes.show_epg_button);
		
		pageLayout = (PageLayout) findViewById(IdRes.section_root);
		
		MetricManager metricManager = MetricManager.getInstance();
		// The mini player is 60% of the screen width, rounded up: a 1366-pixel-wide screen gives
		// ceil(819.6) = 820; ImageScaler then works out the final width and height.
		int width = (int) Math.ceil(metricManager.screenWidth * 0.6);
		ScaledImageKey scaled = ImageScaler.scaleToWidth("livehome", width, metricManager.screenWidth, metricManager.screenHeight);
		normalLayoutParams = new LinearLayout.LayoutParams(
				scaled.width, 
				scaled.height
				);
		normalLayoutParams.gravity = Gravity.CENTER;
		
		playerArea.setLayoutParams(normalLayoutParams);
		applyMiniPlayerFrame();
		// The layout listener is added only while the observer is still alive.
		ViewTreeObserver observer = currentlyPlayingLogo.getViewTreeObserver();
		if(observer.isAlive()) {
			observer.addOnGlobalLayoutListener(new LiveHomeLayoutListener(this));
		}
		
		// When the user is not yet authorized, the UI setup in onUiReady is not run from here.
		if(isAuthorized()) {
			onUiReady();
        }
		initMiniController();
	}

	@Override
	protected final void checkIntentAddress() {
		super.checkIntentAddress();
		if((PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config") == null) {
			throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.player.config");
		}
	}
	/**
	 * Only the two listed contexts get a playback controller; any other context leaves the
	 * fragment's controller as it was. The context must not be null, and playerFragment must
	 * already be assigned.
	 */
	private void configurePlayerContext(String context) {
		if(context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") || context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live")) {
			playerFragment.setPlaybackController(((MobileApplication) getApplication()).getFrontEndById("com.eldelin.fuugo.frontend.id.octo"));
		}
	}
	
	@Override
	public final void onUiReady() {
		super.onUiReady();

		PlayerConfig playerCfg = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		
        PlayerOptions options = new PlayerOptions();
        
        // Curtains are added in this order: video info, mini EPG, one web view per item, then
        // Twitter.
        if(playerCfg.isOptionSix()) {
        	CurtainBuilderParams curtainParams = new CurtainBuilderParams(CurtainType.VIDEO_INFO);
        	options.addCurtain(curtainParams);
        }
        
        // the mini EPG is only offered for sections that have an EPG
        Section currentPage = (Section) findSection((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
		// instanceof is false for null, so a missing section also counts as having no EPG.
		boolean hasEpg = currentPage instanceof LiveSection ? ((LiveSection)currentPage).hasEpg : false;
		if(hasEpg) {
        	showEpgButton.setVisibility(View.VISIBLE);
        	if(playerCfg.isOptionSeven()) {
        		options.addCurtain(new CurtainBuilderParams(CurtainType.MINI_EPG));
        	}
        	// Full-screen player options are requested only for sections with an EPG.
        	options.fullscreen = true;
        } else {
        	showEpgButton.setVisibility(View.GONE);
        }
        
        options.controlsVisible = false;
        
        // This local list hides the mediaItems field, so the field is not changed here.
        Vector<Content> mediaItems = getMediaItemsForAddress();
		if(mediaItems != null) {
	        for (Content mediaItem : mediaItems) {
	        	CurtainBuilderParams webViewParams = new CurtainBuilderParams(CurtainType.WEBVIEW, mediaItem);
	        	options.addCurtain(webViewParams);
			}
        }
        
        SocialProvider twitter = ((MobileApplication) getApplication()).findSocialProviderById("twitter4j");
        // The Twitter curtain needs both a registered provider and option eight.
        if(twitter != null && playerCfg.isOptionEight()) {
        	options.addCurtain(new TwitterBuilderParams(twitter));
        }

        playerFragment.setCurtainParams(options);
		
		sectionFlipper = (FlipperSectionLayout) findViewById(IdRes.section_flipper);
		sectionFlipper.setMediaItemSelectionListener(new LiveHomeSelectionListener(this));
		sectionFlipper.setFlipperSectionListener(this);
		
		// While isUpdating is true, no resolver is built and the page is not set; onUiStarted
		// checks the same flag before using dataHandler.
		if(!isUpdating) {
			dataHandler = new ContentResolver();
			dataHandler.callback = this;
			try {
				dataHandler.homeScreens = ((MobileApplication) getApplication()).getActiveHomeScreenContent();
				
				Page page = findPage((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
				if(page != null) {
					pageName = page.name;
					pageLayout.setPage(page);
					
					// Only entries that are this package's Section type are examined; those with
					// spanCount 1 are marked inactive on the page layout.
					for (com.eldelin.fuugo.base.Section item : page.sections) {
						if(item instanceof Section) {
							Section liveHomeSection = (Section) item;
							if(liveHomeSection.spanCount == 1) {
								pageLayout.setActive(liveHomeSection, false);
							}
						}
					}
					
					pageLayout.setEventListener(new LiveHomeNavigationListener(this));
				} else {
					onPageMissing();
				}
				
			} catch (LoaderException e) {
				e.printStackTrace();
				Error error = new Error(getResources().getString(StringIds.failed_to_load_data), 3023);
				showFatalErrorDialog(error);
			}
		}
	}

	/**
	 * Returns the items linked to the section of the intent's data address, or null if there is no such section.
	 */
	private Vector<Content> getMediaItemsForAddress() {
		Vector<Content> result = null;
		// findSection may return null, in which case the method returns null instead of a list.
		Section section = (Section) findSection((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
		if (section != null) {
			result = section.getItems();
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(isAuthorized()) {
			onUiStarted();
        }
		// The system UI visibility listener is handled only on API level 14 and above.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference defaults to false; when it is off, any listener from an earlier start
			// is removed.
			boolean hideNavigationBar = prefs.getBoolean("auto_hide_navigation_bar", false);
			if (hideNavigationBar) {
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new LiveHomeUiVisibilityListener(this));
			} else {
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
			}
		}
		// Paired with stopAnalyticsReporting in onStop.
		startAnalyticsReporting();
	}

	@Override
	protected final void onUiStarted() {
		super.onUiStarted();
		
		// dataHandler is created in onUiReady under the same isUpdating guard, so onUiReady must
		// already have run for this to work.
		if(!isUpdating) {
			DataAddress address = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			dataHandler.resolveContent(address);
			pageLayout.resumeAutoPlay();
			sectionFlipper.start();
		} 
	}

	/**
	 * The failure reason is ignored.
	 */
	@Override
	public final void onError(String reason) {
	}


	@Override
	public final void onContentFound(Content content) {
		// Only the section is replaced, with an empty one; mediaItems, videos and currentVideo
		// keep their values, and nothing is sent to the flipper or player.
		section = createSection(new Vector<Content>());
	}
	
	/**
	 * A container contributes its children; any other content becomes a one-item list. For
	 * example, a single channel gives one item, one video and a flipper showing one entry.
	 */
	@Override
	public final void onContentReady(Content content) {
		try {
			Vector<Content> mediaItems;
			if(content instanceof Container) {
				mediaItems = ((Container) content).getChildren();
			} else {
				mediaItems = new Vector<Content>();
				mediaItems.add(content);
			}
			
			this.mediaItems = mediaItems;
			// mediaItems is assigned before createVideos2 can throw, so for an empty list
			// mediaItems becomes empty while videos, currentVideo and section keep their previous
			// values.
			videos = createVideos2(mediaItems);
			currentVideo = resolveCurrentVideo2(videos);
			section = createSection(mediaItems);
			
			sectionFlipper.setSection(section);
			focusSection();
			playerFragment.startWhenReady(section, currentVideo, videos);
			
		} catch (PlayerException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public final void onContentFound(com.eldelin.fuugo.base.Section section) {
		try {
			// As in onContentReady, mediaItems is assigned before the empty-list check can throw.
			mediaItems = section.getAvailableItems();
			videos = createVideos2(mediaItems);
			currentVideo = resolveCurrentVideo2(videos);
			this.section = createSection(mediaItems);
			
			sectionFlipper.setSection(this.section);
			focusSection();
			playerFragment.startWhenReady(this.section, currentVideo, videos);
			
		} catch (PlayerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @throws PlayerException when there are no items to create videos from. 
	 */
	private Vector<MediaItem> createVideos2(Vector<Content> mediaItems) throws PlayerException {
		// Stops with the localized no-content message instead of building an empty video list.
		if(0 == mediaItems.size()) {
			Resources res = getResources();
			String message = res.getString(StringIds.info_nocontent);
			throw new PlayerException(message);
		}
		
		Vector<MediaItem> videos;
		// Videos are built from the items using the application's front-end feeds and
		// customStreamKey.
		videos = VideoFactory.createVideos(mediaItems, ((MobileApplication) getApplication()).getFrontEndFeeds(), ((MobileApplication) getApplication()).customStreamKey);
		
		return videos;
	}

	private MediaItem resolveCurrentVideo2(Vector<MediaItem> videos) {
		MediaItem currentVideo;
		int contentId;
		// A pending id takes precedence over the intent's content id and is used only once: with
		// pendingVideoId 42, the video with priority 42 is looked up and later calls fall back to
		// the address again.
		if(pendingVideoId == -1) {
			DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			contentId = address.content.intValue(); 
		} else {
			contentId = pendingVideoId;
			pendingVideoId = -1;
		}
		currentVideo = findVideoById(videos, contentId);
		return currentVideo;
	}

	/**
	 * Returns the first video whose priority matches, otherwise the first video, and null only
	 * when the list is empty. With priorities [3, 7, 9], id 7 picks the second video and id 5
	 * falls back to the one with priority 3.
	 */
	private static MediaItem findVideoById(Vector<MediaItem> videos, int videoId) {
		MediaItem currentVideo;
		currentVideo = null;
		for (com.eldelin.fuugo.player.api.MediaItem video : videos) {
			if(video.getPriority() == videoId) {
				currentVideo = video;
				break;
			}
		}

		if(currentVideo == null) {
			// no match found - let's fall back to the first video in the list
			currentVideo = videos.size() > 0 ? videos.firstElement() : null;
		}
		return currentVideo;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(dataHandler != null) {
			// beginResolve runs only when onUiReady actually created a resolver.
			dataHandler.beginResolve();
		}
		pageLayout.refreshSections();
		if(sectionFlipper != null) {
			sectionFlipper.showControls();
		}
		// Playback tracking is committed only after the tracker has been initialized.
		if(PlaybackTracker.isInitialized()) {
			PlaybackTracker.getInstance().commit();
		}
		
		stopAnalyticsReporting();
	}

	/**
	 * Builds a gallery-style livestream section from the given items, while its children always
	 * come from the intent address's section; that is null when no such section exists.
	 */
	private Section createSection(Vector<Content> mediaItems) {
		Section liveHomeSection = new Section(ContentType.LIVESTREAM, 0, "livestream-selector", mediaItems);
		liveHomeSection.layoutName = "gallery";
		liveHomeSection.layoutType = SectionLayout.TINY_16_TO_9_L2;
		liveHomeSection.children = getMediaItemsForAddress();
		return liveHomeSection;
	}

	@Override
	public final void setPlayerVisible(boolean playing) {
		// The navigation bar is hidden only when playback is not running.
		if(!playing) {
			hideNavigationBarIfNeeded();
		}
	}
	
	@Override
	public final void isScrollableLeft() {
		// Toggles between mini and full-screen view, as the view-mode button does.
		onToggleViewModeClick(null);
	}
	public void onToggleViewModeClick(View view) {
		if(expandedPlayer) {
			exitFullScreen();
		} else {
			showFullScreen();
		}
	}
	/**
	 * The page and mini controls are hidden before the layout params are swapped, and focus is
	 * cleared from every other area so that key events reach the player area, which onCreate made
	 * focusable.
	 */
	private void showFullScreen() {
		miniPlayerControl.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		
		playerArea.setLayoutParams(fullScreenLayoutParams);
		expandedPlayer = true;
		
		setFullScreenUi(true);
		
		playerFragment.setAutoShow(true);
		
		hideNavigationBarIfNeeded();
		
		getSupportActionBar().hide();
		
		sectionFlipper.clearFocus();
		pageLayout.clearFocus();
		miniPlayerControl.clearFocus();
		
		playerArea.requestFocus();
	}
	/**
	 * Full screen uses a black background with no frame padding; leaving it restores the mini
	 * frame and the activity's usual background colour.
	 */
	private void setFullScreenUi(boolean active) {
		View activityRoot = findViewById(IdRes.activity_live_home_main);
		if(active) {
			resizerView.setBackgroundColor(Color.BLACK);
			resizerView.setPadding(0, 0, 0, 0);
			activityRoot.setBackgroundColor(Color.BLACK);
		} else {
			applyMiniPlayerFrame();
			activityRoot.setBackgroundColor(getResources().getColor(ColorIds.background_activity));
		}
	}

	private void applyMiniPlayerFrame() {
		resizerView.setBackgroundResource(DrawableRes.background_mini_player_frame);
		// The same spacer_small pixel size pads all four sides, which produces the visible frame
		// around the mini player.
		int padding = getResources().getDimensionPixelSize(DimenRes.spacer_small);
		resizerView.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Reverses showFullScreen step by step and returns focus to the section flipper.
	 */
	private void exitFullScreen() {
		miniPlayerControl.setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.VISIBLE);
		
		playerArea.setLayoutParams(normalLayoutParams);
		expandedPlayer = false;
		setFullScreenUi(false);
		playerFragment.setAutoShow(false);
		getSupportActionBar().show();

		focusSection();
	}
	private void focusSection() {
		sectionFlipper.requestFocus();
	}
	
	@Override
	public void onBackPressed() {
		// In full screen, the first back press hides visible controls and the next one leaves full
		// screen; only in mini mode does back reach the base class.
		if(expandedPlayer) {
			if(playerFragment.isControlsVisible()) {
				playerFragment.hideControls();
			} else {
				exitFullScreen();
			}
		} else {
			super.onBackPressed();
		}
	}

	public void onShowEpgClick(View view) {
		// The tag lookup keeps a second EPG dialog from opening while one is already shown.
		Fragment existingDialog = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical");
		if(existingDialog == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference defaults to false, so unless the user keeps background playback,
			// playback is paused with onCastClosed before the EPG opens.
			boolean pausePlaybackWhenWatchingEpg = !prefs.getBoolean("keep_playback_on_background", false);
			if(pausePlaybackWhenWatchingEpg) {
				playerFragment.onCastClosed();
			}
			EpgDialog dialog = EpgDialog.newInstance(mediaItems);
			// The dismiss listener gets the pause flag and the dialog; selectedItem is null when
			// no current video has a matching item.
			dialog.callback = new LiveHomeEpgDismissListener(this, pausePlaybackWhenWatchingEpg, dialog);
			dialog.selectedItem = findMediaItemForVideo(currentVideo);
			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.vertical");
		}
	}

	@Override
	public void onEpgButtonClick() {
		onShowEpgClick(null);
	}

	/**
	 * The channel whose logical number was typed in the EPG; an unknown number changes nothing.
	 */
	@Override
	public final void jumpToChannel(int channelNumber) {
		// Compares the number's decimal text with each item's LOGICAL_NUMBER, and the first match
		// wins: 5 matches "5" but not "05".
		for (Content mediaItem : mediaItems) {
			if (String.valueOf(channelNumber).equals(mediaItem.getMetadata(MetadataField.LOGICAL_NUMBER))) {
				playerFragment.selectVideoById(mediaItem.getId());
				return;
			}
		}
	}
	
	/**
	 * Returns null for a null video or when no item id equals the video's priority.
	 */
	private Content findMediaItemForVideo(MediaItem video) {
		Content found = null;
		if(video != null) {
			for (Content mediaItem : mediaItems) {
				if(mediaItem.getId() == video.getPriority()) {
					found = mediaItem;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Returns the video created for the given item, or null if there is none.
	 */
	MediaItem findVideoByMediaItem(Content mediaItem) {
		// Linear search over videos; mediaItem must not be null.
		for (MediaItem video : videos) {
			if(video.getPriority() == mediaItem.getId()) {
				return video;
			}
		}
		return null;
	}

	public void onPreviousLiveStreamsClick(View view) {
		FlipperSectionLayout flipper = sectionFlipper;
		// The animations are set before showPrevious so they apply to this flip, and the flipper
		// is told afterwards that its section changed.
		flipper.sectionFlipper.setInAnimation(AnimationUtils.loadAnimation(flipper.getContext(), AnimRes.transition_in_from_top));
		flipper.sectionFlipper.setOutAnimation(AnimationUtils.loadAnimation(flipper.getContext(), AnimRes.transition_out_from_top));
		flipper.sectionFlipper.showPrevious();
		flipper.onSectionChanged();
	}
	public void onNextLiveStreamsClick(View view) {
		FlipperSectionLayout flipper = sectionFlipper;
		// The same sequence as the previous-page handler, with animations from the bottom.
		flipper.sectionFlipper.setInAnimation(AnimationUtils.loadAnimation(flipper.getContext(), AnimRes.transition_in_from_bottom));
		flipper.sectionFlipper.setOutAnimation(AnimationUtils.loadAnimation(flipper.getContext(), AnimRes.transition_out_from_bottom));
		flipper.sectionFlipper.showNext();
		flipper.onSectionChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is consumed without reaching the base class; other keys go to super, whose result
		// is ignored, and only BACK and ESCAPE report handled, since their action runs on key up.
		boolean handled = true;
		
		if(keyCode != KeyEvent.KEYCODE_MENU) {
			super.onKeyDown(keyCode, event);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				break;
			default:
				handled = false;
				break;
			}
		}
		
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;

		super.onKeyDown(keyCode, event);
		// BACK and ESCAPE act on release through onBackPressed, following the same full-screen
		// rules.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
			// In full screen, the first press shows the controls and consumes the key; once the
			// controls are visible the key is left to the fragment. In mini mode the key is
			// consumed with no action.
			if(expandedPlayer) {
				boolean alreadyVisible = playerFragment.isControlsVisible();
				if(!alreadyVisible) {
					playerFragment.showControlsAnimated();
				}
				
				if(alreadyVisible) {
					// let the fragment handle the key event
					handled = false;
				}
			}
			break;
		// PAGE_UP and PAGE_DOWN force a mode without checking expandedPlayer, so repeating one
		// only re-applies the same layout.
		case KeyEvent.KEYCODE_PAGE_UP:
			showFullScreen();
			break;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			exitFullScreen();
			break;
		default:
			handled = false;
			break;
		}
		
		return handled;
	}

	@Override
	public final void onVideoRequested(com.eldelin.fuugo.player.api.MediaItem video) {
		// The new video is stored and release runs before the fragment switches by priority;
		// suppression is then cleared so that login prompts can appear again.
		this.currentVideo = video;
		release();
		playerFragment.selectVideoById(video.getPriority());
		suppressVideoChange = false;
	}

	@Override
	public final void onVideoPaused(com.eldelin.fuugo.player.api.MediaItem video) {
		updateCurrentlyPlayingInfo(video);
	}
	
	@Override
	public final void onVideoStarted(com.eldelin.fuugo.player.api.MediaItem video) {
		// The user update is scheduled for the currentVideo field, while the play is tracked for
		// the video passed in.
		if(currentVideo instanceof PlayableMediaItem) {
			((MobileApplication) getApplication()).scheduleUserUpdate((PlayableMediaItem) currentVideo);
		}
		
		trackVideoPlay(video);
	}
	
	private void updateCurrentlyPlayingInfo(MediaItem video) {
		// Shows the matching item's thumbnail, bypassing Picasso's memory cache and using
		// default_background on load errors, together with its title; with no item or an empty
		// URL, logo and title are cleared.
		Content mediaItem = findMediaItemForVideo(video);
		String imageUrl = mediaItem != null ? mediaItem.imageUrlOf(ImageType.THUMBNAIL) : null;
		if(mediaItem != null && !imageUrl.isEmpty()) {
			Picasso
				.with(this)
				.load(imageUrl)
				.skipMemoryCache()
				.error(DrawableRes.default_background)
				.into(currentlyPlayingLogo);
			currentlyPlayingTitle.setText(mediaItem.getMetadata(MetadataField.TITLE));
		} else {
			currentlyPlayingLogo.setImageBitmap(null);
			currentlyPlayingTitle.setText("");
		}
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		// The flipper arrows are shown only for index 2 and above; indices 0 and 1 leave them as
		// they are, and nothing here hides them again.
		if(pageIndex > 1) {
			flipperPrevious.setVisibility(View.VISIBLE);
			flipperNext.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void showToast(String uri) {
		// Passes the uri to shareToTwitter under the default sharing subject.
		shareToTwitter(getResources().getString(StringIds.sharing_default_subject), uri);
	}

	@Override
	public final void openLink(String uri) {
		// Passes the uri to shareToFacebook under the default sharing subject.
		shareToFacebook(getResources().getString(StringIds.sharing_default_subject), uri);
	}

	@Override
	public final void showDialog(String uri) {
		// Passes the uri to shareText under the default sharing subject.
		shareText(getResources().getString(StringIds.sharing_default_subject), uri);

	}

	@Override
	public final void loginWithProvider(SocialProvider provider) {
		// After a cancelled login, no further login prompts open until a new video is requested.
		if(!suppressVideoChange) {
			openAuth(provider);
		}
	}
	@Override
	protected final void onLoginSuccess() {
		playerFragment.playVideo();
	}
	@Override
	protected final void onLoginCancelled() {
		suppressVideoChange = true;
	}
	@Override
	public final void openContent(Content mediaItem) {
		// The item id is widened to a long user id for openTwitterProfile.
		long userId = Long.valueOf(mediaItem.getId()).longValue();
		openTwitterProfile(userId);
	}

	@Override
	public final void onPlaybackError(MediaItem video, int errorType, String description) {
		// Hands the error to trackPrironoError unchanged.
		trackPrironoError(video, errorType, description);
	}
	@Override
	public final void isScrollableRight() {
	}

	@Override
	public final void authorizeMediaItem(com.eldelin.fuugo.player.api.MediaItem video, AuthListener listener) {
		// Earlier requests are cancelled before the new one; the item may be null when no item
		// matches the video.
		cancelPendingAuthorizations();
		Content mediaItem = findMediaItemForVideo(video);
		authorize(mediaItem, new LiveHomeStatusCallback(this, video, listener));
	}

	@Override
	protected final void handleAuthResponse(String jsonString) {
		super.handleAuthResponse(jsonString);
		// After the base class handles the response, customStreamKey is cast to MetadataFormatter
		// and set on every PlayableMediaItem in videos; other video types are left alone.
		MetadataFormatter formatter = (MetadataFormatter) ((MobileApplication) getApplication()).customStreamKey;
		for (com.eldelin.fuugo.player.api.MediaItem mediaItem : videos) {
			if(mediaItem instanceof PlayableMediaItem) {
				PlayableMediaItem playableItem = (PlayableMediaItem) mediaItem;
				playableItem.setFormatter(formatter);
			}
		}
	}

	@Override
	public final void onPlaybackAuthorized(AuthorizationState authState, MediaItem video, long trialDuration) {
		// Playback stops for an expired trial, a required subscription or an invalid user; for
		// every state the address is rebuilt from the intent's page and section plus the video's
		// priority as content id.
		if(authState == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED || 
		authState == AuthorizationState.SUBSCRIPTION_REQUIRED ||
		authState == AuthorizationState.INVALID_USER) {
			playerFragment.stopPlayback();
		}
		DataAddress currentPage = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		DataAddress address = DataAddress.ofContent(currentPage.page.intValue(), currentPage.section.intValue(), video.getPriority());
		onPostAuthorization(authState, address, trialDuration);
	}

	@Override
	protected final void onSubscriptionRequired(DataAddress data) {
		// Switches the player to the content id held in the data address.
		playerFragment.selectVideoById(data.content.intValue());
	}
	
	@Override
	protected final void onCastPause() {
		// The cast fragment is reused by tag, or created and added to the resizer container; a
		// visible local player is told it is hidden and then hidden before the cast one becomes
		// playerFragment and is configured.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
		if(fragment == null) {
			fragment = CastPlayerFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(IdRes.fragment_resizer, fragment, "com.eldelin.fuugo.core.tag.remote.player").commit();
		}
		
		Fragment local = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
		if(local != null && local.isVisible()) {
			playerFragment.onPlayerHidden();
			getSupportFragmentManager().beginTransaction().hide(local).commit();
		}
		
		
		playerFragment = (PlayerFragmentCallbackApi) fragment;
		PlayerConfig playerCfg = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		configurePlayerContext(playerCfg.context);
		if(fragment.isHidden()) {
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
		}
	}

	@Override
	protected final void onItemChanged(MediaItem item) {
		// Sends the changed item together with the full video list to the player.
		playerFragment.setVideoList(item, videos);
	}

	@Override
	public final void onCastFlagChanged(boolean resume) {
		// Hides a visible cast player, then reuses, shows or creates the local one and sets it up
		// to start hidden, with auto-show off for the mini layout. Playback restarts only when
		// resume is true, but the video list is always refreshed; onCreate passes false, before
		// any content has loaded.
		Fragment cast = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
		if(cast != null && cast.isVisible()) {
			getSupportFragmentManager().beginTransaction().hide(cast).commit();
		}
		
		Fragment local = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
		if(local == null) {
			local = NativePlayerFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(IdRes.fragment_resizer, local, "com.eldelin.fuugo.core.tag.local.player").commit();
		} else if(local.isHidden()) {
			getSupportFragmentManager().beginTransaction().show(local).commit();
		}
		
		playerFragment = (PlayerFragmentCallbackApi) local;
		PlayerConfig config = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		PlayerSettings settings = new PlayerSettings();
		settings.visible = true;
		settings.initiallyHidden = true;
		settings.config = config;
		playerFragment.setPlayerInfo(settings);
		playerFragment.setAutoShow(false);
		PlayerConfig playerCfg = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		configurePlayerContext(playerCfg.context);
		if(resume) {
			playerFragment.startWhenReady(section, currentVideo, videos);
		}
		playerFragment.setVideoList(currentVideo, videos);
	}

	@Override
	protected final DataAddress getDataAddressForPage(int pageIndex) {
		DataAddress current = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		// The page index becomes the content part of the address: page 2, section 3 and index 4
		// give ofContent(2, 3, 4).
		return  DataAddress.ofContent(current.page, current.section, pageIndex);
	}
	
	@Override
	protected final Content getCurrentItem() {
		// Null when nothing is playing or no item matches the current video.
		return findMediaItemForVideo(currentVideo);
	}

	@Override
	protected final void onLoginContinue() {
		// Allows auto-start once login is continued; onLoginFailed below turns it off.
		playerFragment.setAutoStartEnabled(true);
	}
	@Override
	protected final void onLoginFailed() {
		playerFragment.setAutoStartEnabled(false);
		// Posting the runnable shows the error dialog after the current callback returns, on this
		// thread's looper.
		new Handler().post(new LiveHomeErrorDialogRunnable(this));
	}
}
