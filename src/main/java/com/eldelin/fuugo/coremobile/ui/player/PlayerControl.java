/*
 * Drives a video player's overlay controls: a seek bar with elapsed and duration labels,
 * play/pause, view-mode and EPG buttons, a two-way quality toggle, a fullscreen item selector and
 * a row of curtain tabs, each paired with a panel in a ViewFlipper. onFinishInflate looks up the
 * child views by id, then callers supply the section, video list, callback and curtain parameters,
 * after which setCurrentVideo and updateSeekBar refresh the display. Seek bar events travel
 * through seekTo to the PlayerControlCallback, which picks backend or native seeking from the
 * current item's PlayerParams. Call setSection before setCurrentVideo, which does nothing while
 * section is null, and set the callback before updateSeekBar, which reads the playback position
 * from it.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.AttrResources;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.GestureHelper;
import com.eldelin.fuugo.coremobile.ui.PlayerListener;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainBuilderParams;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainItem;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainType;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainView;
import com.eldelin.fuugo.coremobile.ui.curtain.DebugView;
import com.eldelin.fuugo.coremobile.ui.curtain.EmptyCurtainView;
import com.eldelin.fuugo.coremobile.ui.curtain.MiniEpgView;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterBuilderParams;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterView;
import com.eldelin.fuugo.coremobile.ui.curtain.VideoInfoView;
import com.eldelin.fuugo.coremobile.ui.curtain.WebCurtainView;
import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerParams;
import com.eldelin.fuugo.player.api.Quality;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;
import com.eldelin.fuugo.player.api.StreamInfo;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.DeviceUtils;
import com.eldelin.fuugo.video.VideoFactory;

import java.util.Vector;

@Deprecated
public class PlayerControl extends LinearLayout implements  SeekBar.OnSeekBarChangeListener, PlayerListener {

    /**
     * Selector found by id in onFinishInflate; it receives the section and listeners, and this
     * control relays visibility, fling behaviour and the focused item to it.
     */
    PlayerControls fullscreenSelector;

    /**
     * Built in setSection and non-null from then on; setCurrentVideo re-highlights the quality
     * buttons only when it is set.
     */
    private QualityButtons qualitySelector;

    /**
     * Receives raw touches through PlayerTouchListener; its ViewTreeObserver also carries the
     * layout listener added by registerLayoutListener.
     */
    View touchArea;
    View buttonPanel;
    View controlPanel;

    View seekBarRoot;
    SeekBar seekBar;
    private TextView durationText;
    private TextView elapsedText;
    /**
     * Receives seek and close requests and supplies the playback position; setSeekBarForVod,
     * setSeekBarForLiveDvr and onSingleTap use it without a null check.
     */
    PlayerControlCallback playerListener;
    GestureDetector gestureDetector; 	
    /**
     * Null until setSection; setCurrentVideo returns early while it is null, and curtain binding
     * indexes into its items.
     */
    Section section = null;
    /**
     * The position of currentVideo in this list decides which quality button is highlighted.
     */
    private Vector<MediaItem> videos =null;
    MediaItem currentVideo;
    /**
     * Gates the seek bar setup and the fading out of the button and control panels; nothing in
     * this class changes it from true.
     */
    boolean controlsEnabled=true;
    /**
     * Set true whenever a seek bar layout is applied and false when the bar is hidden for live or
     * unseekable streams.
     */
    private boolean seekable = false;
    /**
     * Tab and panel pairs in the order of the builder params; setCurtainBuilderParams replaces the
     * whole list.
     */
    Vector<CurtainItem> curtains = new Vector<CurtainItem>();

    
    ImageButton playPauseButton;
    ImageButton viewModeButton;
    ImageButton showEpgButton;
    View curtainContainer;
    ViewFlipper curtainFlipper;
    
    /**
     * Panel that receives media bindings; it is the first curtain after setCurtainBuilderParams
     * and later whatever setCurrentCurtain chooses.
     */
    CurtainView currentCurtain=null;
    private DebugView debugView = null;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, that is, while a touch drag is in
     * progress.
     */
    boolean tracking=false;
    /**
     * Duration reported by the player, used only for non-live streams without PlayerParams; reset
     * to 0 whenever the current video changes.
     */
    private long nativeDuration = 0;
    
    boolean paused =false;
    /**
     * Bound to the thread that created the view; every seek bar setter clears all of its pending
     * work before posting more.
     */
    Handler handler = new Handler();
    
    /**
     * registerLayoutListener adds the touch area listener only while this is true.
     */
    boolean layoutReady =false;
    /**
     * Keeps a second layout listener from being added; cleared whenever registerLayoutListener
     * runs while layoutReady is false.
     */
    private boolean layoutListenerRegistered =false;

    /**
     * Stores the paused state and shows the matching play/pause icon.
     */
    static void setPausedState(PlayerControl control, boolean paused) {
        control.paused = paused;
        // Before onFinishInflate the button is still null, so only the flag is stored, and the
        // icon catches up on the next call.
        if (control.playPauseButton != null) {
            if (paused) {
                control.playPauseButton.setImageResource(DrawableRes.icon_play);
            } else {
                control.playPauseButton.setImageResource(DrawableRes.icon_pause);
            }
        }
    }

    /**
     * Child views are not available here; they are looked up in onFinishInflate once XML inflation
     * has finished.
     */
    public PlayerControl(final Context context, AttributeSet attrs) {
        super(context, attrs);
        isActionBarOverlay();
    }

    /**
     * Reads the action bar mode from the theme's tag attribute.
     */
    final boolean isActionBarOverlay() {
        boolean isOverlay = false;
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(AttrResources.tag, tv, true);

        // Three tag strings are recognised, and only action_bar_overlay gives true; any other
        // value, including a null string, keeps the default false.
        if ("action_bar_custom".equals(tv.string)) {
            isOverlay = false;
        } else if ("action_bar_overlay".equals(tv.string)) {
            isOverlay = true;
        } else if ("action_bar_no".equals(tv.string)) {
            isOverlay = false;
        }
        return isOverlay;
    }

    final int getActionBarHeight() {
        return DeviceUtils.getActionBarHeight(getContext());
    }

    /**
     * Uses top padding rather than a layout margin, so every child is pushed down by height pixels
     * while the other sides go to 0.
     */
    private void setTopMargin(int height) {
        this.setPadding(0, height, 0, 0);
    }
    
    /**
     * Runs after the XML children exist, so findViewById works here; each lookup assumes the
     * layout holds that id, otherwise the following setOnClickListener call fails on null.
     */
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();

        touchArea = findViewById(IdRes.player_control_touch_area);
        // Taps on the touch area pass through PlayerTouchListener to this detector, whose
        // GestureHelper reports back to this control, for example through onSingleTap.
        gestureDetector = new GestureDetector(getContext(), GestureHelper.create(this));
        touchArea.setOnTouchListener(new PlayerTouchListener(this));

        seekBarRoot = findViewById(IdRes.player_control_seek_bar_root);

        seekBar = (SeekBar)findViewById(IdRes.player_control_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        durationText =(TextView)findViewById(IdRes.player_control_duration);
        elapsedText = (TextView)findViewById(IdRes.player_control_elapsed_time);

        playPauseButton = (ImageButton)findViewById(IdRes.player_control_toggle_play_pause_button);
        playPauseButton.setOnClickListener(new PlayerControlToggleListener(this));

        buttonPanel = findViewById(IdRes.player_control_button_panel);

        viewModeButton = (ImageButton)findViewById(IdRes.player_control_toggle_view_mode_button);
        viewModeButton.setOnClickListener(new PlayButtonListener(this));
        // Gives the view-mode button initial focus, so key navigation starts from it.
        viewModeButton.requestFocus();

        showEpgButton= (ImageButton)findViewById(IdRes.player_control_show_epg_button);
        showEpgButton.setOnClickListener(new EpgButtonListener(this));
        
        fullscreenSelector = (PlayerControls)findViewById(IdRes.video_selector_fullscreen);

        curtainContainer = findViewById(IdRes.curtain);
        curtainFlipper = (ViewFlipper)findViewById(IdRes.curtain_flipper);
        controlPanel = findViewById(IdRes.player_control_panel);
        
    }
    
    /**
     * Quality buttons are wired only when the section has at least two items, with item 0 taken as
     * the low-quality content and item 1 as the high one. Each click listener gets both buttons so
     * it can re-highlight them, plus one child: the low button's listener gets item 1 and the high
     * button's listener gets item 0.
     */
    public void setSection(Section section){
        this.section = section;
        fullscreenSelector.setSection(this.section);
        qualitySelector = new QualityButtons(new CurtainMediaItemListener(this));
        if (this.section.getItems().size() > 1) {
        	
        	Content lowQualityChild = (Content) section.getItems().firstElement();
        	Content highQualityChild = (Content) section.getItems().get(1);	
        	QualityButtons qualityButtons = qualitySelector;
        	View lowQualityButton = findViewById(IdRes.quality_low);
        	View highQualityButton = findViewById(IdRes.quality_high);
        	// The initial highlight comes from the stream type VideoFactory reports, not from the
        	// current video.
        	QualityButtons.highlightQuality(lowQualityButton, highQualityButton, VideoFactory.getStreamType());
        	lowQualityButton.setOnClickListener(new LowQualityClickListener(qualityButtons, lowQualityButton, highQualityButton, highQualityChild));
        	highQualityButton.setOnClickListener(new HighQualityClickListener(qualityButtons, lowQualityButton, highQualityButton, lowQualityChild));
            
        } else {
            // With zero or one item the whole selector is set to GONE, though qualitySelector
            // stays non-null.
            setQualitySelectorVisible(false);
        }
    }
    
    /**
     * Only the reference is stored; once a section is set, setCurrentVideo calls indexOf on it, so
     * it has to be supplied first.
     */
    public void setVideos(Vector<MediaItem> videos) {
    	this.videos = videos;
    }
    
    /**
     * Videos are compared by identity. Only a new item resets nativeDuration and hides the elapsed
     * label behind the placeholder text that onProgressChanged later detects. Curtains are rebound
     * on every call, even for the same item.
     */
    public void setCurrentVideo(MediaItem currentVideo) {
        if (section == null) {
            return;
        }
        if (currentVideo != this.currentVideo) {
            this.currentVideo = currentVideo;
        	nativeDuration = 0;

            elapsedText.setText("XX:XX:XX");
            elapsedText.setVisibility(INVISIBLE);
        }
    	updateCurtainMedia(this.currentVideo);
        if (qualitySelector != null) {
        	// Index 0 highlights HIGH; any other index, including -1 when the item is not in
        	// videos, highlights LOW.
        	if (videos.indexOf(this.currentVideo) == 0) {
        		QualityButtons.highlightQuality(findViewById(IdRes.quality_low), findViewById(IdRes.quality_high), Quality.HIGH);
        	} else {
        		QualityButtons.highlightQuality(findViewById(IdRes.quality_low), findViewById(IdRes.quality_high), Quality.LOW);
        	}
        }
    	
    }
    
    public final void setFullscreenVisible(boolean visible) {
    	fullscreenSelector.setVisible(visible);
    }
    
    /**
     * GONE rather than INVISIBLE, so the hidden selector takes no space in the layout.
     */
    public final void setQualitySelectorVisible(boolean visible) {
        View view = findViewById(IdRes.player_control_quality_selector);
        if (visible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    	
    }

    public void setMediaItemSelectionListener(MediaItemSelectionListener mediaItemSelectionListener){
        fullscreenSelector.setMediaItemSelectionListener(mediaItemSelectionListener);
    }

    @Deprecated
    public void setMediaItemFocusListener(ItemChangeListener mediaItemFocusListener) {
        fullscreenSelector.setMediaItemFocusListener(mediaItemFocusListener);
    }

    public void setPlayerControlListener(PlayerControlCallback listener) {
        playerListener = listener;
    }

    /**
     * Builds one CurtainItem, a tab view plus its panel, for each param in order, then attaches
     * them. An unsupported type throws before any view is attached, so the partly built list is
     * dropped and curtains keeps its earlier value.
     */
    public void setCurtainBuilderParams(Vector<CurtainBuilderParams> curtains, boolean isShareAllowed) {

        ViewGroup curtainTabs = (ViewGroup)findViewById(IdRes.curtain_buttons);
        Context context = getContext();
        Vector<CurtainItem> curtainItems = new Vector<CurtainItem>();
        for (CurtainBuilderParams param : curtains) {
            // True for every param except the one identical to the vector's last element; each
            // builder adds a right spacer margin when it is true. An empty vector never reaches
            // this line.
            boolean isLast = param == curtains.lastElement() ? false : true;
            if (param.type == CurtainType.VIDEO_INFO) {
                buildVideoInfoCurtain(context, curtainItems, isLast);

            } else if (param.type == CurtainType.MINI_EPG) {
                buildEpgCurtain(context, curtainItems, isLast);
            } else if (param.type == CurtainType.SETTINGS) {
                // The settings tab is built inline as an ImageButton paired with an
                // EmptyCurtainView.
                LinearLayout.LayoutParams params;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                if (isLast) {
                    params.setMargins(0, 0, context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
                }
                ImageButton button;
                button = (ImageButton)inflater.inflate(Layouts.button_settings, null);
                int padding = context.getResources().getDimensionPixelSize(DimenRes.spacer_medium);
                button.setPadding(padding, padding, padding, padding);
                // This replaces the margins set above, so the settings button always ends up with
                // only a left spacer, whatever isLast is.
                params.setMargins(context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0, 0, 0);
                button.setLayoutParams(params);

                CurtainItem item = new CurtainItem(button, new EmptyCurtainView(context));
                curtainItems.add(item);
            } else if (param.type == CurtainType.WEBVIEW) {
                buildWebViewCurtain(param, context, curtainItems, isLast);
            } else if (param.type == CurtainType.TWITTER) {
                buildTwitterCurtain(context, curtainItems, isLast);
            } else if (param.type == CurtainType.DEBUG) {
                buildDebugCurtain(context, curtainItems, isLast);
            } else {
                throw new UnsupportedOperationException("Unsupported CurtainItem: " + param);
            }
        }


        this.curtains = curtainItems;
        for (CurtainItem item : this.curtains) {
            new StringBuilder("... adding: ").append(item);
            curtainTabs.addView(item.view);
            // Only interactive curtains get a flipper page and a tab click listener that switches
            // to them.
            if (item.curtain.isInteractive()) {
                curtainFlipper.addView(item.curtain.getView());
                item.view.setOnClickListener(new CurtainItemClickListener(this, item));
            }
            // A mini EPG curtain reports its events through CurtainCallbackAdapter, and its
            // presence makes the fullscreen selector call hideControls.
            if (item.curtain instanceof MiniEpgView) {
                MiniEpgView miniEpgView = (MiniEpgView)item.curtain;
                miniEpgView.setCurtainEventListener(new CurtainCallbackAdapter(this));


                fullscreenSelector.hideControls();
            } else if (item.curtain instanceof VideoInfoView) {
                View view = (View)item.curtain;
                ImageButton twitterButton = (ImageButton)view.findViewById(IdRes.button_twitter);
                ImageButton facebookButton = (ImageButton)view.findViewById(IdRes.button_facebook);
                ImageButton shareButton = (ImageButton)view.findViewById(IdRes.button_share_chooser);
                if (isShareAllowed) {
                    if (twitterButton != null) {
                        twitterButton.setVisibility(VISIBLE);
                        twitterButton.setOnClickListener(new InfoButtonListener(this));
                    }

                    if (facebookButton != null) {
                        facebookButton.setVisibility(VISIBLE);
                        facebookButton.setOnClickListener(new StartOverButtonListener(this));
                    }

                    if (shareButton != null) {
                        shareButton.setVisibility(VISIBLE);
                        shareButton.setOnClickListener(new ShareButtonListener(this));
                    }
                }
            } else if (item.curtain instanceof TwitterView) {
                // Receives the full params vector, from which bindTwitterView picks the Twitter
                // configuration.
                bindTwitterView((TwitterView) item.curtain, curtains);
            } else if (item.curtain instanceof DebugView) {
                debugView = (DebugView)item.curtain;
            }

            // The first item becomes current only while no curtain is current, so on a repeated
            // call the earlier current curtain stays. Its sticky flag sets the selector's fling
            // callback.
            if (currentCurtain == null) {
                fullscreenSelector.setCallbackDuringFling(item.curtain.isSticky());
                currentCurtain = item.curtain;
            }
        }
    }

    /**
     * Deactivates the old curtain and clears its tab, activates the new one and marks its tab,
     * then rebinds the current video. The curtain must be in curtains, because findCurtainTab
     * returns null otherwise and reading .view then fails. Passing the current curtain deactivates
     * and then reactivates it.
     */
    void setCurrentCurtain(CurtainView curtain) {
        if (curtain == null) {
            return;
        }
        new StringBuilder("setCurrentCurtain() - ").append(curtain);
        if (currentCurtain != null) {
            setButtonActivated(findCurtainTab(currentCurtain).view, false);
            currentCurtain.deactivate();
        }
        setButtonActivated(findCurtainTab(curtain).view, true);
        currentCurtain = curtain;
        currentCurtain.activate();
        updateCurtainMedia(currentVideo);
    }

    /**
     * Linear search by identity; returns null when the curtain is not in the list.
     */
    private CurtainItem findCurtainTab(CurtainView curtain) {
        for (CurtainItem item : curtains) {
            if (item.curtain == curtain) {
                return item;
            }
        }
        return null;
    }

    /**
     * Only Button tabs show an activated state; the settings ImageButton is not a Button and is
     * skipped.
     */
    private static void setButtonActivated(View view, boolean isActivated) {
        if (view instanceof Button) {
            ((Button) view).setActivated(isActivated);
        }
    }

    /**
     * Does nothing until both a curtain and a media item exist. A web curtain is sized to the
     * flipper's measured height, which is 0 before the first measure, and is bound to the section
     * item matching its place among the web curtains. Any other curtain gets program info plus the
     * section item at the media item's priority.
     */
    public final void updateCurtainMedia(MediaItem mediaItem) {
		if (currentCurtain != null && mediaItem != null) {
            if (currentCurtain instanceof WebCurtainView) {
                ((WebCurtainView)currentCurtain).setHeight(curtainFlipper.getMeasuredHeight());
                currentCurtain.bindMediaItem(getRelatedMediaItem());
            } else {
                currentCurtain.bindProgramInfo(mediaItem);
                currentCurtain.bindMediaItem(section.getAt(mediaItem.getPriority()));
            }
		}
	}

    /**
     * Counts the web curtains that come before the current one. For curtains [Info, Web A, Web B]
     * with Web B current, i is 1, so section item 1 is returned. If no web curtain is current, i
     * becomes the number of web curtains.
     */
    private Content getRelatedMediaItem() {
        int i = 0;
        for (CurtainItem item : curtains) {
            if (item.curtain instanceof WebCurtainView) {
                if (item.curtain == currentCurtain) {
                    break;
                }
                i++;
            }
        }
        return (Content) section.getItems().get(i);
    }

    /**
     * The tab gets weight 1 so it shares the row width. Both views are inflated without a parent,
     * so their layout params are set by hand.
     */
    private void buildTwitterCurtain(Context context, Vector<CurtainItem> items, boolean isLast) {
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;
        Button button;
        TwitterView twitterView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (isLast) {
            params.setMargins(0, 0, context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
        }
        button = (Button)inflater.inflate(Layouts.button_tab_normal, null);
        button.setLayoutParams(params);
        button.setText("Twitter");
        twitterView = (TwitterView)inflater.inflate(Layouts.twitter_view, null);
        twitterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        CurtainItem twitterItem = new CurtainItem(button, twitterView);
        items.add(twitterItem);
    }

    /**
     * Same pattern as the Twitter builder, with a fixed Debug label and a DebugView panel;
     * setCurtainBuilderParams then keeps the panel in debugView.
     */
    private void buildDebugCurtain(Context context, Vector<CurtainItem> items, boolean isLast) {
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;
        Button button;
        DebugView curtainView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (isLast) {
            params.setMargins(0, 0, context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
        }
        button = (Button)inflater.inflate(Layouts.button_tab_normal, null);
        button.setLayoutParams(params);
        button.setText("Debug");
        curtainView = (DebugView)inflater.inflate(Layouts.debug_view, null);
        curtainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        CurtainItem twitterItem = new CurtainItem(button, curtainView);
        items.add(twitterItem);
    }

    /**
     * The tab label is the TITLE metadata of the param's media item, and the panel is a
     * WebCurtainView later sized and bound by updateCurtainMedia.
     */
    private void buildWebViewCurtain(CurtainBuilderParams param, Context context, Vector<CurtainItem> items, boolean isLast) {
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;
        Button button;
        WebCurtainView curtainView;
        String title = param.mediaItem.getMetadata(MetadataField.TITLE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (isLast) {
            params.setMargins(0, 0, context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
        }
        button = (Button)inflater.inflate(Layouts.button_tab_normal, null);
        button.setLayoutParams(params);
        button.setText(title);
        curtainView = (WebCurtainView)inflater.inflate(Layouts.web_curtain_view, null);
        curtainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        CurtainItem twitterItem = new CurtainItem(button, curtainView);
        items.add(twitterItem);
    }


    /**
     * Tab label comes from the programguide_title string and is centred; the panel is a
     * MiniEpgView inflated from epg_mini.
     */
    private void buildEpgCurtain(Context context, Vector<CurtainItem> items, boolean isLast) {
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;
        Button button;
        MiniEpgView curtainView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (isLast) {
            params.setMargins(0, 0, context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
        }
        button = (Button)inflater.inflate(Layouts.button_tab_normal, null);
        button.setLayoutParams(params);
        button.setText(context.getResources().getString(StringIds.programguide_title));
        button.setGravity(Gravity.CENTER);
        curtainView = (MiniEpgView)inflater.inflate(Layouts.epg_mini, null);
        curtainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        CurtainItem epgItem = new CurtainItem(button, curtainView);
        items.add(epgItem);
    }



    /**
     * Tab label comes from the message_info string; the panel is the VideoInfoView whose share
     * buttons setCurtainBuilderParams wires.
     */
    private void buildVideoInfoCurtain(Context context, Vector<CurtainItem> items,
                                       boolean isLast) {
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;
        Button button;
        VideoInfoView curtainView; inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (isLast) {
            params.setMargins(0, 0, context.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
        }

        button = (Button)inflater.inflate(Layouts.button_tab_normal, null);
        button.setLayoutParams(params);
        button.setText(context.getResources().getString(StringIds.message_info));
        curtainView = (VideoInfoView)inflater.inflate(Layouts.video_info_view, null);
        curtainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        CurtainItem infoItem = new CurtainItem(button, curtainView);
        items.add(infoItem);
    }

    /**
     * Uses only the first TwitterBuilderParams in the vector, and the break skips the rest. With
     * none present the view is left without params or a listener.
     */
    private void bindTwitterView(TwitterView item, Vector<CurtainBuilderParams> params) {
        for (CurtainBuilderParams p : params) {
            if (p instanceof TwitterBuilderParams) {
                TwitterBuilderParams builderParams = (TwitterBuilderParams)p;
                item.setTwitterBuilderParam(builderParams);
                item.setCurtainEventListener(new CurtainItemListener(this, builderParams));
                break;
            }
        }
    }

    /**
     * Read only by updateSeekBar for non-live streams without PlayerParams, so set it before
     * calling updateSeekBar to show a real duration.
     */
    public void setNativeDuration(long duration) {
    	this.nativeDuration = duration;
    }

	/**
	 * Chooses the seek bar layout. With PlayerParams, a live item gets the DVR layout and any
	 * other item is handled by its seek mode. Without params, a live stream hides the bar and
	 * anything else becomes VOD using nativeDuration. A null video is ignored.
	 */
	public final void updateSeekBar(MediaItem currentVideo) {
    	if (currentVideo != null) {
    		new StringBuilder("updateSeekBar() - ").append(currentVideo);
	    	StreamInfo streamInfo = currentVideo.getStreamInfo();
	    	QualityUrl qualityUrl = currentVideo.getDefaultQuality();
	    	if (qualityUrl.hasParams()) {
                PlayerParams playerParams = qualityUrl.params;
                if (playerParams.isLive) {
	    			setSeekBarForLiveDvr(playerParams.duration);	    			
	    		} else {
	    			configureBackEndSeeking(playerParams);
	    		}
	    	} else {
	    		if (streamInfo.isLive()) {
	    			seekable = false;
	    			seekBarRoot.setVisibility(View.GONE);
	    		} else {
	    			setSeekBarForVod(nativeDuration);
	    		}
	    	}
	    	registerLayoutListener();
    	}
	}

	/**
	 * BACKEND and NATIVE lay out the bar the same way; they differ only in how seekTo forwards a
	 * seek. A mode matching none of the three branches leaves the bar unchanged.
	 */
	private void configureBackEndSeeking(PlayerParams playerParams) {
		new StringBuilder("configureBackEndSeeking() - ").append(playerParams);
		if (playerParams.seekMode == SeekMode.BACKEND) {
            setSeekBarForVod(playerParams.duration);
			seekable  = true;
		} else if (playerParams.seekMode == SeekMode.NATIVE) {
            setSeekBarForVod(playerParams.duration);
	    	seekable = true;
		} else if (playerParams.seekMode == SeekMode.NOT_SEEKABLE) {
	    	seekable = false;
	        seekBarRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Skipped entirely when controls are disabled. A positive duration is formatted and faded in
	 * if the label was hidden; zero or a negative value hides the label behind the placeholder.
	 */
	private void setSeekBarForVod(long duration) {
        if (controlsEnabled) {
            seekBarRoot.setVisibility(View.VISIBLE);
            if (duration> 0) {
                durationText.setText(DateUtils.formatDuration(duration));
                if (durationText.getVisibility() == INVISIBLE) {
                    durationText.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.fade_in));
                    durationText.setVisibility(VISIBLE);
                }
            } else {
                durationText.setText("XX:XX:XX");
                durationText.setVisibility(INVISIBLE);
            }

            // A position of 0 or less leaves the bar's progress untouched.
            int progress = playerListener.getPlaybackPosition();
            if (progress > 0) {
                seekBar.setProgress(progress);
            }

            seekBar.setMax((int)duration);
            // Clearing pending work first keeps repeated calls from stacking several
            // ProgressUpdater tasks; only one is posted, 1000 ms later.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new ProgressUpdater(this, (byte) 0), 1000L);
            seekable  = true;
            requestLayout();
        }
	}
	
	/**
	 * Shows how far playback is behind the live edge instead of a duration. With duration 600000
	 * and position 540000, elapsed is 60000 and the label reads time_ago with that span; a
	 * position at or past the duration gives present_time. No ProgressUpdater is posted here.
	 */
	private void setSeekBarForLiveDvr(long duration) {
        if (controlsEnabled) {
            new StringBuilder("setSeekBarForLiveDvr() - progress: ").append(playerListener.getPlaybackPosition());
            seekBarRoot.setVisibility(View.VISIBLE);
            durationText.setVisibility(GONE);
            elapsedText.setMinimumWidth(getResources().getDimensionPixelSize(DimenRes.button_min_width));
            elapsedText.setGravity(Gravity.CENTER_HORIZONTAL);
            int elapsed = (int)duration - playerListener.getPlaybackPosition();
            elapsedText.setVisibility(VISIBLE);
            elapsedText.setText(formatElapsed(elapsed));
            seekBar.setMax((int)duration);
            seekBar.setProgress(playerListener.getPlaybackPosition());
            handler.removeCallbacksAndMessages(null);
            seekable = true;
        }
	}

    /**
     * time_ago is used as a format string with one placeholder for the formatted span; a zero or
     * negative span gives the present_time string.
     */
    private String formatElapsed(long elapsed) {
        return elapsed > 0 ? String.format(getResources().getString(StringIds.time_ago), DateUtils.formatDuration(elapsed)) : getResources().getString(StringIds.present_time);
    }
	

    /**
     * Refreshes the elapsed label on positive progress or any user change. For live params it
     * shows the distance from the live edge, so with duration 600000 and progress 540000 the label
     * gets 60000. Seeks happen here only for key-driven changes; a touch drag seeks once on
     * release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if ((progress > 0 || fromUser) && currentVideo != null) {
            QualityUrl qualityUrl = currentVideo.getDefaultQuality();
            boolean showDuration = true;
            if (qualityUrl.hasParams() && qualityUrl.params.isLive ) {
                showDuration = false;
                progress = (int)(qualityUrl.params.duration) - progress;
            }
            // True while the label still holds the placeholder from setCurrentVideo, so the first
            // real value fades the label in.
            boolean animateElapsed = (elapsedText.getText() == "XX:XX:XX");
            if (showDuration) {
                elapsedText.setText(DateUtils.formatDuration(progress));
            } else {
                elapsedText.setText(formatElapsed(progress));
            }
            if (animateElapsed) {
                elapsedText.startAnimation(AnimationUtils.loadAnimation(this.getContext(), AnimRes.fade_in));
                elapsedText.setVisibility(VISIBLE);
            }
        }
        if (fromUser && isSeekBarFocused()) {
            seekTo(this.getCurrentPositionFromSeekBarAsMillis());
        }
    }

    /**
     * Focused and not in touch mode means the bar is being moved with keys rather than a finger.
     */
    final boolean isSeekBarFocused() {
        return !seekBar.isInTouchMode() && seekBar.hasFocus();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
		tracking  = true;
	}

	/**
	 * A touch drag seeks once, on release; a key-focused bar has already sought on each change in
	 * onProgressChanged.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
        if (!isSeekBarFocused()) {
            seekTo(getCurrentPositionFromSeekBarAsMillis());
        }
	}

    /**
     * Items without params and NATIVE items go to onVideoSeekTo, BACKEND items go to
     * onVideoPositionChanged, and any other seek mode sends nothing. Nothing happens without a
     * callback or a current video.
     */
    final void seekTo(int seekto) {
		if (playerListener != null && currentVideo != null) {
			QualityUrl qualityUrl = currentVideo.getDefaultQuality();
			if (qualityUrl.hasParams()) {
                PlayerParams playerParams = qualityUrl.params;
				if (playerParams.seekMode == SeekMode.BACKEND) {
					playerListener.onVideoPositionChanged(currentVideo, seekto);
				} else if (playerParams.seekMode == SeekMode.NATIVE) {
					playerListener.onVideoSeekTo(currentVideo, seekto);
				}
			} else {
				playerListener.onVideoSeekTo(currentVideo, seekto);
			}
		}
	}
	
	/**
	 * For live params the result is the offset from the live edge: max 600000 with progress 540000
	 * gives 60000. Otherwise it is the raw progress, and 0 when there is no video.
	 */
	public int getCurrentPositionFromSeekBarAsMillis() {
		int result = 0;
		if (currentVideo != null) {
	    	QualityUrl qualityUrl = currentVideo.getDefaultQuality();
            if (qualityUrl.hasParams() && qualityUrl.params.isLive) {
	        	result = (int)(seekBar.getMax() - seekBar.getProgress());
	        } else {
	        	result = (int)(seekBar.getProgress());	        	
	        }
		}
		return result;
	}
	

	/**
	 * Returns the last max set by a seek bar setter, or the SeekBar default before any has run.
	 */
	public int getDuration() {
        return seekBar.getMax();
    }
	
	/**
	 * Any single tap asks the callback to close, so playerListener must be set before touches
	 * arrive.
	 */
	@Override
	public final void onSingleTap() {
		playerListener.onCloseRequested();
	}

	/**
	 * Adds the touch area layout listener at most once while layoutReady holds. If the observer is
	 * no longer alive, the flag stays false so a later call can try again.
	 */
	final void registerLayoutListener() {
		if (layoutReady && !layoutListenerRegistered) {
			ViewTreeObserver observer = touchArea.getViewTreeObserver();
			if (observer.isAlive()) {
			    layoutListenerRegistered = true;
			    observer.addOnGlobalLayoutListener(new TouchAreaLayoutListener(this));
			}
		} else if (!layoutReady) {
			layoutListenerRegistered = false;
		}
	}
	
	/**
	 * Deactivates every curtain and stops progress updates, then fades out the selector and, when
	 * controls are enabled, both panels using one shared Animation instance. The curtain container
	 * slides out, and CurtainAnimationListener is notified of that animation.
	 */
	public final void hideControls() {
        fullscreenSelector.showControls();
        for (final CurtainItem curtainItem : curtains) {
            curtainItem.curtain.deactivate();
        }

        handler.removeCallbacksAndMessages(null);

		Animation animationSlideOut = AnimationUtils.loadAnimation(getContext(), AnimRes.fade_out);

		fullscreenSelector.startAnimation2(animationSlideOut);
		if (controlsEnabled) {		
			buttonPanel.startAnimation(animationSlideOut);
			controlPanel.startAnimation(animationSlideOut);
		}
		
		Animation animationSlideIn = AnimationUtils.loadAnimation(getContext(), AnimRes.transition_out_from_left);
		animationSlideIn.setAnimationListener(new CurtainAnimationListener(this));
		curtainContainer.startAnimation(animationSlideIn);		
	}
	
	
	/**
	 * The focused item is whatever the fullscreen selector currently has selected.
	 */
	public Content getFocusedMediaItem() {
		return fullscreenSelector.getSelectedMediaItem();
	}
}
