/*
 * YouTube player fragment that plays a section's videos and keeps a gallery selector, an info view
 * and the share buttons in step with the current video. Setup waits for two events, the section
 * data from startWhenReady and onStart, and runs showSection when the second one arrives. The
 * player control arrives separately through a(player, restored), which loads the current video if
 * one is already set. videos and videoIds are parallel lists, so an index found in videos is the
 * index passed with videoIds to the player control.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldelin.fuugo.coremobile.BoolRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Integers;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.curtain.VideoInfoView;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;

import java.util.Iterator;
import java.util.Vector;

@Deprecated
public final class PlayerFragment2 extends com.google.android.youtube.player.l implements VideoPlayer,
        com.google.android.youtube.player.g, com.google.android.youtube.player.h,
        com.google.android.youtube.player.i, com.google.android.youtube.player.j
{
    private View curtainView;
    VideoInfoView videoInfoView;
    private ImageButton twitterButton;
    private ImageButton facebookButton;
    GallerySectionLayout gallerySelector;
    private ImageButton shareChooserButton;
    /**
     * Host activity, cast in onAttach; the share listeners read it directly.
     */
    PlayerFragmentCallback callback;
    private Section section;

    /**
     * Player control received in a(player, restored); it is null until then, and several methods
     * check for that before using it.
     */
    com.google.android.youtube.player.f playerControl;
    MediaItem currentVideo;
    /**
     * Rebuilt by updateVideoIds from each video's title, in the same order as videos.
     */
    Vector<String> videoIds;
    Vector<MediaItem> videos;
    /**
     * Set by onVideoListChanged and consumed by l(); loadCurrentVideo and gallery selection clear
     * it.
     */
    boolean pendingSeek;
    private boolean showCurtain;
    private boolean controlsEnabled;
    /**
     * Position restored from the saved bundle or taken at the last onPause; a non-zero value makes
     * showSection call b() instead of loading the video again.
     */
    private int resumePosition;
    private boolean rememberProgress;
    /**
     * started and sectionReady gate showSection, which runs only when both are true; onStop clears
     * both.
     */
    private boolean started;
    private boolean sectionReady;
    /**
     * Linear scan that returns the first list index whose video priority equals i, or -1. Example:
     * priorities 3, 4, 5 with i = 4 give 1.
     */
    int findVideoIndex( int i )
    {
        for ( int j = 0; j < videos.size(); j++ )
        {
            MediaItem video = videos.get( j );
            if ( video.getPriority() == i )
            {
                return j;
            }
        }

        return -1;
    }

    /**
     * By default the curtain is shown, controls are enabled and progress is not remembered, until
     * setPlayerInfo overrides these flags.
     */
    public PlayerFragment2()
    {
        this.playerControl = null;
        this.currentVideo = null;
        this.videos = new Vector<>();
        this.videoIds = new Vector<>();
        this.pendingSeek = false;
        this.showCurtain = true;
        this.controlsEnabled = true;
        this.resumePosition = 0;
        this.rememberProgress = false;
        this.started = false;
        this.sectionReady = false;
    }

    @Override
    public final Section getSection()
    {
        // The section is read back from the gallery, not from the section field, so it is whatever
        // the gallery currently holds.
        return gallerySelector.getSection();
    }

    /**
     * Uses the same match as findVideoIndex, priority against content id, but returns the video
     * itself, or null when nothing matches.
     */
    MediaItem findVideoByMediaItem( Content d )
    {
        Iterator<MediaItem> iterator = videos.iterator();
        while ( iterator.hasNext() )
        {
            MediaItem video = iterator.next();
            if ( video.getPriority() == d.getId() )
            {
                return video;
            }
        }
        new StringBuilder( "findVideoByMediaItem() - WARNING - unable to find Video for: " ).append( d )
                .append( ", videos: " ).append( videos );
        return null;
    }

    public static PlayerFragment2 newInstance()
    {
        return new PlayerFragment2();
    }

    @Override
    public final void onCreate( Bundle bundle )
    {
        super.onCreate( bundle );
        new StringBuilder( "onCreate() - " ).append( this );
        a( "YOUR_YOUTUBE_API_KEY", this );
    }

    @Override
    public final void onSaveInstanceState( Bundle bundle )
    {
        super.onSaveInstanceState( bundle );
        // Stores the player's d() value, or 0 when there is no player; onActivityCreated reads it
        // back into resumePosition.
        bundle.putInt( "current-position", playerControl != null ? playerControl.d() : 0 );
    }

    @Override
    public final void onActivityCreated( Bundle bundle )
    {
        super.onActivityCreated( bundle );
        if ( bundle != null )
        {
            resumePosition = bundle.getInt( "current-position" );
        }
        // Views are looked up in the activity's layout, so these ids must exist there by the time
        // the activity is created.
        curtainView = getActivity().findViewById( IdRes.curtain );
        videoInfoView = (VideoInfoView) getActivity().findViewById( IdRes.video_info_root );
        View infoRoot = videoInfoView;
        twitterButton = (ImageButton) infoRoot.findViewById( IdRes.button_twitter );
        facebookButton = (ImageButton) infoRoot.findViewById( IdRes.button_facebook );
        shareChooserButton = (ImageButton) infoRoot.findViewById( IdRes.button_share_chooser );
        getActivity().getApplication();
        // Share buttons are shown and wired only when the sharing flag is on; otherwise they keep
        // whatever visibility the layout gives them.
        if ( getResources().getBoolean( BoolRes.cfg_sharing_enabled ) )
        {
            twitterButton.setVisibility( View.VISIBLE );
            twitterButton.setOnClickListener( new TwitterClickListener( this ) );
            facebookButton.setVisibility( View.VISIBLE );
            facebookButton.setOnClickListener( new FacebookClickListener( this ) );
            shareChooserButton.setVisibility( View.VISIBLE );
            shareChooserButton.setOnClickListener( new ShareChooserClickListener( this ) );
        }
        gallerySelector = (GallerySectionLayout) getActivity().findViewById( IdRes.video_selector_fullscreen );
        // The integer is a percentage: a value of 40 becomes an alpha of 0.4.
        gallerySelector.setUnselectedAlpha( getResources().getInteger( Integers.gallery_unselected_alpha ) / 100.0F );
        gallerySelector.setBackgroundResource( DrawableRes.background_player_control_video_selector );
        gallerySelector.setActiveOnSelection( true );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );
        gallerySelector.setLayoutParams( params );
        // showCurtain and controlsEnabled come from setPlayerInfo, so it must be called before
        // this point to have any effect here.
        if ( !showCurtain )
        {
            curtainView.setVisibility( View.GONE );
            videoInfoView.setVisibility( View.GONE );
        }
        if ( controlsEnabled )
        {
            gallerySelector.setMediaItemSelectionListener( new MediaItemSelectedHandler( this ) );
            gallerySelector.setLoadMoreListener( new LoadMoreHandler( this ) );
        }
        else
        {
            gallerySelector.setVisibility( View.GONE );
        }
        if ( this != null )
        {
            // The fragment's root view gets match-parent LinearLayout params in both directions
            // and is then asked to lay out again.
            View view = getView();
            view.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT ) );
            view.requestLayout();
        }
    }

    /**
     * Receives the player control. With controls disabled it calls b(false) and a(true); otherwise
     * it calls f(), registers this fragment as the j listener and calls b(true). In both cases
     * this fragment is also registered as the i and g listener.
     */
    @Override
    public final void a( com.google.android.youtube.player.f player, boolean restored )
    {
        this.playerControl = player;
        if ( !controlsEnabled )
        {
            this.playerControl.b( false );
            this.playerControl.a( true );
        }
        else
        {
            this.playerControl.f();
            this.playerControl.a( (com.google.android.youtube.player.j) this );
            this.playerControl.b( true );
        }
        this.playerControl.a( (com.google.android.youtube.player.i) this );
        this.playerControl.a( (com.google.android.youtube.player.g) this );
        // A restored player is left as it is; otherwise the current video is loaded if
        // startWhenReady has already supplied one.
        if ( !restored && currentVideo != null )
        {
            loadCurrentVideo();
        }
    }

    /**
     * When result.a() is true, the dialog from result.a(activity) is shown; otherwise a long toast
     * shows the error_player text formatted with the result's string.
     */
    @Override
    public final void a( com.google.android.youtube.player.c result )
    {
        new StringBuilder( "onInitializationFailure() - " ).append( result );
        if ( result.a() )
        {
            result.a( getActivity() ).show();
        }
        else
        {
            String message = String.format( getString( StringIds.error_player ), result.toString() );
            Toast.makeText( getActivity(), message, Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Only stores the state and sets sectionReady; showSection runs now if onStart has already
     * happened, or later from onStart.
     */
    @Override
    public final void startWhenReady( Section section, MediaItem video, Vector<MediaItem> list )
    {
        this.section = section;
        this.currentVideo = video;
        videos = list;
        sectionReady = true;
        if ( started )
        {
            showSection();
        }
    }

    /**
     * The ids are rebuilt after the gallery starts and before any load, so loadCurrentVideo passes
     * an up-to-date list. If no player exists yet, a(player, restored) does the load later.
     */
    private void showSection()
    {
        gallerySelector.setSection( section );
        gallerySelector.start();
        updateVideoIds();
        if ( playerControl != null )
        {
            // resumePosition 0 means there is nothing to resume, so the current video is loaded
            // with its stored progress; any other value calls b() on the existing player.
            if ( resumePosition == 0 )
            {
                loadCurrentVideo();
            }
            else
            {
                new StringBuilder( "... resuming from " ).append( resumePosition );
                playerControl.b();
            }
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        started = true;
        if ( sectionReady )
        {
            showSection();
        }
    }

    /**
     * Needs a player control and a current video; a video with an empty title is skipped entirely,
     * and focus and info are left untouched.
     */
    private void loadCurrentVideo()
    {
        new StringBuilder( "loadCurrentVideo() - videos: " ).append( videoIds.size() );
        for ( String id : videoIds )
        {
        }
        new StringBuilder( "... current video: " ).append( this.currentVideo ).append( ", YouTube id: " )
                .append( this.currentVideo.getTitle() );
        if ( !this.currentVideo.getTitle().isEmpty() )
        {
            int index = findVideoIndex( this.currentVideo.getPriority() );
            // Saved playback progress is stored per YouTube id
            String key = "com.eldelin.fuugo.core.preference.key.video.progress/" + this.currentVideo.getTitle();
            // Example: for title abc the key ends in /abc, and a missing entry gives a progress of
            // 0.
            int progress = getActivity().getPreferences( Activity.MODE_PRIVATE ).getInt( key, 0 );
            // The index from findVideoIndex also addresses videoIds, because updateVideoIds builds
            // both lists in the same order.
            playerControl.a( videoIds, index, progress );
            pendingSeek = false;
            gallerySelector.setFocusToIndex( index );
            videoInfoView.bindProgramInfo( this.currentVideo );
        }
    }

    /**
     * Keeps videoIds parallel to videos, with one title per video in the same order, so index j
     * means the same video in both lists.
     */
    private void updateVideoIds()
    {
        videoIds.clear();
        for ( MediaItem video : videos )
        {
            videoIds.add( video.getTitle() );
        }
    }

    /**
     * In fullscreen the curtain, gallery and info view are all hidden, and leaving fullscreen
     * makes all three visible.
     */
    @Override
    public final void c( boolean fullscreen )
    {
        if ( fullscreen )
        {
            curtainView.setVisibility( View.GONE );
            gallerySelector.setVisibility( View.GONE );
            videoInfoView.setVisibility( View.GONE );
        }
        else
        {
            curtainView.setVisibility( View.VISIBLE );
            gallerySelector.setVisibility( View.VISIBLE );
            videoInfoView.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Moves to the video whose priority is one below the current one, then notifies the callback
     * and rebinds the info view. Example: a current priority of 4 selects the video with priority
     * 3.
     */
    @Override
    public final void g()
    {
        int index = findVideoIndex( this.currentVideo.getPriority() - 1 );
        this.currentVideo = videos.get( index );
        callback.onVideoRequested( this.currentVideo );
        videoInfoView.bindProgramInfo( this.currentVideo );
    }

    /**
     * Mirror of g() that moves to priority plus one, for example from 4 to 5.
     */
    @Override
    public final void j()
    {
        int index = findVideoIndex( this.currentVideo.getPriority() + 1 );
        this.currentVideo = videos.get( index );
        callback.onVideoRequested( this.currentVideo );
        videoInfoView.bindProgramInfo( this.currentVideo );
    }

    /**
     * Acts only once per onVideoListChanged: the flag is cleared first, then the video after the
     * current one is passed by index with offset 0, if that video exists.
     */
    @Override
    public final void l()
    {
        // More videos were loaded meanwhile: continue with the next one
        if ( pendingSeek )
        {
            pendingSeek = false;
            int index = findVideoIndex( this.currentVideo.getPriority() + 1 );
            if ( playerControl != null && index >= 0 )
            {
                playerControl.a( videoIds, index, 0 );
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // With controls disabled, a(true) is applied again on each resume, as in a(player,
        // restored).
        if ( playerControl != null && !controlsEnabled )
        {
            playerControl.a( true );
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        if ( playerControl != null )
        {
            // This value feeds showSection's resume branch when the fragment starts again.
            resumePosition = playerControl.d();
            new StringBuilder( "... paused at: " ).append( resumePosition );
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Clearing both flags means showSection waits for a new startWhenReady and a new onStart.
        started = false;
        sectionReady = false;
        gallerySelector.release();
        // Progress is saved under the same per-title key that loadCurrentVideo reads; commit
        // writes synchronously before onStop returns.
        if ( rememberProgress && currentVideo != null && playerControl != null )
        {
            String key = "com.eldelin.fuugo.core.preference.key.video.progress/" + currentVideo.getTitle();
            int position = playerControl.d();
            SharedPreferences.Editor editor = getActivity().getPreferences( Activity.MODE_PRIVATE ).edit();
            editor.putInt( key, position );
            editor.commit();
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if ( playerControl != null )
        {
            playerControl.a();
        }
    }

    @Override
    public final Fragment getFragment()
    {
        return this;
    }

    @Override
    public final void stopPlayback()
    {
        if ( playerControl != null )
        {
            playerControl.c();
        }
    }

    @Override
    public final void playVideo()
    {
        if ( playerControl != null )
        {
            playerControl.b();
        }
    }

    /**
     * The host activity must implement PlayerFragmentCallback; otherwise attachment fails with a
     * ClassCastException naming that activity.
     */
    @Override
    public final void onAttach( Activity activity )
    {
        super.onAttach( activity );
        try
        {
            callback = (PlayerFragmentCallback) activity;
            return;
        }
        catch ( ClassCastException e )
        {
            throw new ClassCastException( activity.toString() + " must implement PlayerFragmentCallback" );
        }
    }

    /**
     * From here to the end of the class, every override except onVideoListChanged and
     * setPlayerInfo has an empty body or a constant result (false or 0).
     */
    @Override
    public final void setCurtainParams( PlayerOptions info )
    {
    }

    @Override
    public final void setAutoShow( boolean visible )
    {
    }

    @Override
    public final boolean isControlsVisible()
    {
        return false;
    }

    @Override
    public final void showControlsAnimated()
    {
    }

    @Override
    public final void hideControls()
    {
    }

    @Override
    public final void selectVideoById( int position )
    {
    }

    /**
     * Replaces the list and rebuilds the ids, then sets pendingSeek so that the next l() call
     * moves on to the video after the current one.
     */
    @Override
    public final void onVideoListChanged( Vector<MediaItem> list )
    {
        pendingSeek = true;
        videos = list;
        updateVideoIds();
        gallerySelector.updateItems();
    }

    /**
     * settings.config must be non-null. controlsEnabled is true only when levelTwo equals 1, so a
     * levelTwo of 2 hides the gallery in onActivityCreated.
     */
    @Override
    public final void setPlayerInfo( PlayerSettings settings )
    {
        showCurtain = settings.config.isOptionOne();
        controlsEnabled = settings.config.levelTwo == 1;
        rememberProgress = settings.config.isOptionTwelve();
    }

    @Override
    public final void setPlaybackController( PlaybackController listener )
    {
    }

    @Override
    public final void onPlayerShown()
    {
    }

    @Override
    public final void onPlayerHidden()
    {
    }

    @Override
    public final void hideCurtain()
    {
    }

    @Override
    public final void onCastClosed()
    {
    }

    @Override
    public final void setVideoList( MediaItem video, Vector<MediaItem> list )
    {
    }

    @Override
    public final int getCurrentPosition()
    {
        return 0;
    }

    @Override
    public final void setAutoStartEnabled( boolean fullscreen )
    {
    }

    @Override
    public final void restoreVideoPosition( MediaItem video, long position )
    {
    }
}
