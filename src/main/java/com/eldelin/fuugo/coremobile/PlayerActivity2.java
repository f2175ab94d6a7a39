/*
 * Plays a section's items one after another in a single player fragment under a gallery of those
 * items, and moves playback to a cast fragment and back. loadContent turns the intent's address
 * and config into contents, then into a playlist of MediaItems, picks the starting entry and hands
 * both to the player. The player reports its choice through onVideoSelected, which authorizes the
 * matching content; onMediaItemAuthorized then requests the entry. Videos and contents are matched
 * by comparing a video's priority with a content id, as in findItemFor. While a program plays with
 * age verification on, ageCheck is posted; onStop, onPlayerClosed and handleAccessStatus remove
 * it.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.core.billing.Purchase;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.channelselector.ChannelSelectorDialog2;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailArgs;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;
import com.eldelin.fuugo.coremobile.ui.pages.MediaProvider;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumper;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.coremobile.ui.player2.CastPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.MediaPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerFragmentCallback2;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerFragmentControls;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerHost;
import com.eldelin.fuugo.coremobile.ui.player2.YoutubePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.video.VideoFactory;

import java.util.Vector;

/**
 * Player screen of playback mode 2 (and of television devices): one MediaPlayerFragment over a
 * dock of the section's items. Each item is authorized before it plays; a refusal goes to
 * onPostAuthorization, which shows the matching dialog. Started for result 21.
 */
public class PlayerActivity2 extends CastPlayerActivity implements PlayerFragmentCallback2, PlayerHost,
        MediaItemSelectionListener, MediaProvider, ChannelJumper, DialogInterface.OnDismissListener {

    /**
     * The fragment in use: the local player, or the cast fragment after onCastPause; every player
     * call goes to whichever is held here.
     */
    PlayerFragmentControls player;
    GallerySectionLayout itemList;
    MediaAdapter itemAdapter;
    /**
     * Built by loadContent; onUiReady loads only while it is empty.
     */
    Vector<MediaItem> playlist = new Vector<MediaItem>();
    /**
     * Entry the player is on or about to play; set by loadContent, onVideoSelected and
     * onVideoStarted, and requested again after login, authorization, onUiStarted or the return
     * from casting.
     */
    MediaItem currentEntry = null;
    Handler handler = new Handler();
    View playerContainer;
    LinearLayout.LayoutParams playerLayoutParams;

    /**
     * Contents behind the playlist; findItemFor, jumpToChannel and the channel selector search
     * this vector.
     */
    private Vector<Content> items = new Vector<Content>();
    /**
     * Stays null unless the config's context is one of the two octo contexts; it is passed to
     * player.init in loadContent and onItemChanged.
     */
    PlaybackController controller = null;
    /**
     * Position of the entry when its access was refused, handed to onPostAuthorization.
     */
    private int refusedPosition = 0;
    /**
     * One runnable reused for every poll, so a single removeCallbacks(ageCheck) drops whatever
     * check is pending.
     */
    private final PlayerActivity2PollRunnable ageCheck = new PlayerActivity2PollRunnable(this, (byte) 0);

    /**
     * Linear search over items; returns null when entry is null or no id matches, and with
     * duplicate ids the first match wins.
     */
    static Content findItemFor(PlayerActivity2 activity, MediaItem entry) {
        for (Content item : activity.items) {
            // Videos carry their content's id as priority.
            if (entry != null && item.getId() == entry.getPriority()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The playlist with videos for the given items added at its end.
     */
    static Vector<MediaItem> createPlaylist(PlayerActivity2 activity, Vector<Content> items) throws PlayerException {
        // An empty list is refused before any video is built; loadContent shows this exception's
        // message and returns without calling the player.
        if (items.isEmpty()) {
            throw new PlayerException(activity.getResources().getString(StringIds.info_nocontent));
        }
        MobileApplication app = (MobileApplication) activity.getApplication();
        // Starts from a copy of the current playlist, so the activity's vector is not changed
        // here; loadContent then replaces it with the result.
        Vector<MediaItem> result = new Vector<MediaItem>(activity.playlist);
        result.addAll(VideoFactory.createVideos(items, app.getFrontEndFeeds(), app.customStreamKey));
        return result;
    }

    static void savePosition(PlayerActivity2 activity, MediaItem entry) {
        // The playing position is kept only when the refused entry is the one playing; for any
        // other entry 0 is stored.
        activity.refusedPosition = entry == activity.currentEntry ? activity.player.getCurrentPosition() : 0;
    }

    static void showAccessError(PlayerActivity2 activity, AuthorizationState status, MediaItem entry) {
        // Uses the position stored by savePosition, which must run first for the position to
        // belong to this refusal.
        activity.handleAccessStatus(status, entry, activity.refusedPosition);
    }

    /**
     * A refused item is not handed to a cast device either.
     */
    static void blockRemoteLoading(PlayerActivity2 activity, AuthorizationState status) {
        // onVideoSelected clears this flag again when the next video is chosen.
        activity.loadBlocked = true;
    }

    static void onPlayLive(PlayerActivity2 activity, Content item) {
        // A program's end is forgotten, so the age check runs again for the live stream.
        if (item instanceof Program) {
            ((Program) item).setEnd(null);
        }
        // Playback restarts with currentEntry, whatever item was passed in.
        activity.player.requestPlayback(activity.currentEntry);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(Layouts.activity_player2);
        hideNavigationBarIfNeeded();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new PlayerActivity2SystemUiListener(this));

        playerContainer = findViewById(IdRes.activity_video_player_middle_area_root);
        playerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new PlayerActivity2LayoutListener(this));

        itemList = (GallerySectionLayout) findViewById(IdRes.video_selector);
        itemList.hideTitle();
        itemList.setActiveOnSelection(true);
        itemList.setMediaItemSelectionListener(this);
        itemList.setMediaItemFocusListener(new PlayerActivity2SectionCallback(this));

        // After a recreation the fragment manager restores the player fragment under this tag, so
        // a new one is added only on first creation.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        if (fragment == null) {
            // The player config names the fragment, as in PlayerActivity: YouTube items play in
            // the YouTube player, all others in the media player.
            String context = ((PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config")).context;
            // Any other context, the octo ones included, gets the media player.
            if (context.equals("com.eldelin.fuugo.core.player.context.youtube.vod")
                    || context.equals("com.eldelin.fuugo.core.player.context.youtube.live")) {
                fragment = YoutubePlayerFragment.newInstance();
            } else {
                fragment = MediaPlayerFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.video_fragment_dock, fragment, "com.eldelin.fuugo.core.tag.local.player").commit();
        }
        // Both fragment classes are used through PlayerFragmentControls; the rest of the activity
        // talks to the player only through that interface.
        player = (PlayerFragmentControls) fragment;
        if (fragment instanceof YoutubePlayerFragment) {
            // The controls and action bar are the media player's, bound by it; the YouTube player
            // brings its own.
            findViewById(IdRes.player_control).setVisibility(View.GONE);
            findViewById(IdRes.video_player_action_bar).setVisibility(View.GONE);
        }

        // The playlist goes to the player before the player starts, as it listens to the playlist's
        // streams from its start on.
        if (isAuthorized()) {
            onUiReady();
        }
        initMiniController();
    }

    @Override
    public void onStart() {
        super.onStart();
        // As in onCreate, nothing starts until the user is authorized.
        if (isAuthorized()) {
            onUiStarted();
        }
        startAnalyticsReporting();
    }

    @Override
    protected final void onUiReady() {
        super.onUiReady();
        // A second call leaves the playlist and currentEntry as they are.
        if (playlist.isEmpty()) {
            loadContent();
        }
    }

    /**
     * The player fragment has started with the activity, so playback can be requested now.
     */
    @Override
    protected final void onUiStarted() {
        super.onUiStarted();
        // Null until loadContent has picked an entry, and still null when loadContent stopped on
        // an empty list.
        if (currentEntry != null) {
            player.requestPlayback(currentEntry);
        }
    }

    private void loadContent() {
        Bundle extras = getIntent().getExtras();
        DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        PlayerConfig config = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        Content content = findMediaItem(address);
        Section section = findSection(address);
        // A deeplink's item stands alone; otherwise its section's items are played in turn.
        if (extras.getBoolean("com.eldelin.fuugo.core.extras.id.is.deeplink", false) || section == null) {
            items = new Vector<Content>();
            if (content != null) {
                items.add(content);
            }
        } else {
            items = section.getChildren();
        }

        try {
            playlist = createPlaylist(this, items);
        } catch (PlayerException e) {
            showErrorMessage(e.getMessage());
            return;
        }

        // firstElement is the default; the loop moves to the video whose priority equals the
        // requested content's id, the last match winning. With contents 5, 7 and 9 and an address
        // naming 7, the entry becomes the video built for 7.
        currentEntry = playlist.firstElement();
        for (MediaItem video : playlist) {
            if (content != null && video.getPriority() == content.getId()) {
                currentEntry = video;
            }
        }

        // Only the octo contexts play through the streaming client; other items play their own URL.
        if (config.context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod")
                || config.context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live")) {
            controller = ((MobileApplication) getApplication()).getFrontEndById("com.eldelin.fuugo.frontend.id.octo");
        }

        // The gallery is built only for two or more videos and hidden otherwise; onPlayerReady and
        // onCastFlagChanged use the same size test.
        if (playlist.size() > 1) {
            com.eldelin.fuugo.sections.Section dock = new com.eldelin.fuugo.sections.Section(ContentType.PLAYLIST, 0, "vod-selector", items);
            dock.layoutName = "gallery";
            // Falls back to SMALL_16_TO_9_L12 when the config gives no layout.
            dock.layoutType = config.layout != null ? config.layout : SectionLayout.SMALL_16_TO_9_L12;
            itemList.setSection(dock);
            itemList.start();
        } else {
            itemList.setVisibility(View.GONE);
        }

        // init comes after the playlist and controller are final; currentEntry is requested later,
        // from onUiStarted.
        player.init(controller, playlist);
    }

    @Override
    public final void onMediaItemSelected(Content item) {
        // A scheduled item that is not live opens a detail dialog instead of playing, and only
        // while the clickable EPG setting is on; other items fall through to playback.
        if (item instanceof Scheduled && !item.isLive() && getResources().getBoolean(BoolRes.cfg_clickable_epg_enabled)) {
            DetailArgs args = new DetailArgs(item);
            args.clickableEpgEnabled = true;
            // The live window is read from the content now playing, not from the tapped item, with
            // 0 when the metadata is absent.
            args.liveWindowMs = findItemFor(this, currentEntry).getIntMetadata(MetadataField.NDVR_BUFFER_SIZE, 0);
            DetailDialog dialog = DetailDialog.newInstance(args);
            dialog.playLiveListener = new PlayerActivity2ConfirmClickListener(this, dialog, item);
            dialog.playFromBeginningListener = new PlayerActivity2DismissClickListener(this, dialog);
            dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
            return;
        }
        // An item with no video in the playlist is ignored.
        for (MediaItem video : playlist) {
            if (video.getPriority() == item.getId()) {
                player.requestPlayback(video);
                return;
            }
        }
    }

    // PlayerFragmentCallback2

    @Override
    public final void onVideoSelected(MediaItem video) {
        // Set before authorization, so a later onMediaItemAuthorized requests this video.
        currentEntry = video;
        // A block left by an earlier refusal is cleared for the new video.
        loadBlocked = false;
        cancelPendingAuthorizations();
        authorize(findItemFor(this, video), new PlayerActivity2StatusCallback(this, video));
    }

    @Override
    public final void onPlaybackStarting(MediaItem video) {
        // Handled as a started video, so tracking, focus and the age poll begin here too.
        onVideoStarted(video);
    }

    @Override
    public final void onVideoStarted(MediaItem video) {
        currentEntry = video;
        // The focus change is posted, so it runs after this callback returns.
        handler.post(new PlayerActivity2FocusRunnable(this, video));
        trackVideoPlay(video);
        // The check of the previous video is removed first, so at most one check is pending.
        handler.removeCallbacks(ageCheck);
        // Programs are checked again every minute while they play.
        if (((MobileApplication) getApplication()).userAuthenticator.isAgeVerificationEnabled()
                && findItemFor(this, video) instanceof Program) {
            // Other contents are not polled.
            handler.postDelayed(ageCheck, 60000L);
        }
    }

    @Override
    public final void onVideoPaused(MediaItem video) {
    }

    @Override
    public final void onPlayerClosed() {
        handler.removeCallbacks(ageCheck);
    }

    @Override
    public final int getLastPosition(MediaItem video) {
        Content content = findItemFor(this, video);
        // Resume position is the content's PROGRESS metadata, or 0 when it is absent or no content
        // matches.
        return content != null ? content.getIntMetadata(MetadataField.PROGRESS, 0) : 0;
    }

    /**
     * The view-mode button: full screen on and off.
     */
    @Override
    public final void onPlayerReady() {
        // The gallery's visibility stands for the mode: visible means windowed, so the press goes
        // full screen.
        if (itemList.getVisibility() == View.VISIBLE) {
            itemList.setVisibility(View.GONE);
            player.enterFullScreen();
        } else {
            // Leaving full screen shows the gallery only for two or more videos, as in
            // loadContent.
            itemList.setVisibility(playlist.size() > 1 ? View.VISIBLE : View.GONE);
            player.exitFullScreen();
        }
    }

    @Override
    public final void onPlaybackError(MediaItem video, int errId, String errDebug) {
        trackPrironoError(video, errId, errDebug);
        // The error dialog is posted rather than shown inside the player's callback.
        handler.post(new PlayerActivity2ErrorDialogRunnable(this));
    }

    /**
     * An item that ended is followed by the next one of the playlist.
     */
    @Override
    public final void onPlaybackCompleted() {
        // indexOf gives -1 for an entry not in the playlist, so next is 0 and nothing plays; at
        // the last entry next equals size and playback stops. With three entries and the second
        // playing, next is 2 and the third starts.
        int next = playlist.indexOf(currentEntry) + 1;
        if (next > 0 && next < playlist.size()) {
            player.requestPlayback(playlist.get(next));
        }
    }

    // PlayerHost

    @Override
    public final boolean requiresAgeCheck() {
        return ((MobileApplication) getApplication()).userAuthenticator.isAgeVerificationEnabled();
    }

    @Override
    public final void checkAge(MediaItem item, int position, AgeCheckCallback callback) {
        ((MobileApplication) getApplication()).userAuthenticator.requestAgeVerification(findItemFor(this, item), position, callback);
    }

    @Override
    public final void handleAgeResult(AuthorizationState result, MediaItem item, long position) {
        // The long position is narrowed to int for handleAccessStatus.
        handleAccessStatus(result, item, (int) position);
    }

    /**
     * Stops the player and the age checks and lets onPostAuthorization show what the state asks
     * for (subscription, login, age or geo dialogs).
     */
    final void handleAccessStatus(AuthorizationState status, MediaItem entry, int position) {
        // Removed first, so no check fires after playback has been stopped for this refusal.
        handler.removeCallbacks(ageCheck);
        player.onStopPlayback();
        Content content = findItemFor(this, entry);
        // Without a matching content the address is built with id 0.
        onPostAuthorization(status, getDataAddressForPage(content != null ? content.getId() : 0), position);
    }

    final void startPurchase(Purchase purchase) {
        Content content = findItemFor(this, currentEntry);
        // Uses content id 0 when no content matches currentEntry.
        openShop(getDataAddressForPage(content != null ? content.getId() : 0));
    }

    public void onShowChannelSelectorClick(View view) {
        // The tag check keeps a second tap from stacking another selector dialog.
        if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector.2") == null) {
            ChannelSelectorDialog2.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.channel.selector.2");
        }
    }

    // MediaProvider and ChannelJumper, for the channel selector

    @Override
    public final String getAddress() {
        // String.valueOf gives the text form of the address, or "null" when the extra is missing.
        return String.valueOf(getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
    }

    @Override
    public final Content getMediaItem() {
        return findItemFor(this, currentEntry);
    }

    @Override
    public final com.eldelin.fuugo.sections.Section getSection() {
        // A new section is built on every call, over the same items vector.
        return new com.eldelin.fuugo.sections.Section(ContentType.PLAYLIST, 0, "channel-selector", items);
    }

    /**
     * The channel whose logical number was typed; an unknown number changes nothing.
     */
    @Override
    public final void jumpToChannel(int channelNumber) {
        for (Content item : items) {
            // The number is compared as text with LOGICAL_NUMBER, so 7 matches "7" but not "07";
            // the first match wins.
            if (String.valueOf(channelNumber).equals(item.getMetadata(MetadataField.LOGICAL_NUMBER))) {
                onMediaItemSelected(item);
                return;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public final void dismissFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // No fragment, or one that is not a dialog, is left alone.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    // Casting

    /**
     * An item went to the cast device (CastPlayerRunnable): the local player stops, hides its
     * controls and is detached, so that its own pause and stop drop a start it has posted and its
     * stream listener; the cast fragment shows the item instead.
     */
    @Override
    protected final void onCastPause() {
        Fragment remote = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
        // The cast fragment is created once and afterwards only hidden and shown again, so it
        // stays in the fragment manager between cast sessions.
        if (remote == null) {
            remote = CastPlayerFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.video_fragment_dock, remote, "com.eldelin.fuugo.core.tag.remote.player").commit();
        } else if (remote.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(remote).commit();
        }
        Fragment local = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        // Stopping comes before detach, while player still points at the local fragment; the
        // detached check keeps a second call from stopping it again.
        if (local != null && !local.isDetached()) {
            player.onStopPlayback();
            player.setControlsShown(false);
            getSupportFragmentManager().beginTransaction().detach(local).commit();
        }
        // From here on requestPlayback, init and the other player calls go to the cast fragment.
        player = (PlayerFragmentControls) remote;
    }

    @Override
    protected final void onItemChanged(MediaItem item) {
        // The playlist is handed to whichever fragment is current before the item is set on it.
        player.init(controller, playlist);
        player.setCurrentVideo(item);
    }

    /**
     * The cast device is gone: the cast fragment hides and the local player comes back with its
     * controls and plays the item on.
     */
    @Override
    protected final void onCastFlagChanged(boolean changed) {
        Fragment remote = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
        if (remote != null && !remote.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(remote).commit();
        }
        Fragment local = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
        // Only a detached local player is brought back, and player is switched to it only in this
        // branch.
        if (local != null && local.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(local).commit();
            player = (PlayerFragmentControls) local;
            itemList.setVisibility(playlist.size() > 1 ? View.VISIBLE : View.GONE);
            player.exitFullScreen();
            player.requestPlayback(currentEntry);
        }
    }

    @Override
    protected final void onLoginContinue() {
        // Playback resumes with currentEntry, as set by onVideoSelected.
        player.requestPlayback(currentEntry);
    }

    @Override
    protected final void onLoginFailed() {
        handler.post(new PlayerActivity2ErrorDialogRunnable(this));
    }

    @Override
    protected final void onMediaItemAuthorized(Content media, long position) {
        player.requestPlayback(currentEntry);
    }

    @Override
    protected final Content getCurrentItem() {
        return findItemFor(this, currentEntry);
    }

    @Override
    protected final DataAddress getDataAddressForPage(int contentId) {
        DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        // Page and section come from the starting address; only the content id changes.
        return DataAddress.ofContent(address.page, address.section, contentId);
    }

    @Override
    public void onBackPressed() {
        // The page that started this screen for result 21 is told that the player closed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(ageCheck);
        if (PlaybackTracker.isInitialized()) {
            // Tracked playback is committed only once the tracker has been set up.
            PlaybackTracker.getInstance().commit();
        }
        stopAnalyticsReporting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_player, menu);
        setupMenu(menu);
        return true;
    }
}
