/*
 * Shows one show's seasons in a list and the selected season's episodes in a grid, with a header
 * that switches between show text and episode text. Once the user is authorized, onUiReady
 * registers this activity with a Navigator and with a ContentResolver, then resolves the intent's
 * DataAddress. onContentReady passes the show to prepareSeasons, which fills the header, adds
 * seasons that are already loaded and hands the others to the loader. Seasons later reported
 * through onContentChanged join the same seasons vector. The first season added is selected and
 * focused. The first Container season seen decides once whether episodes switch to SMALL_2_TO_3_L1
 * or stay on MEDIUM_16_TO_9_L1.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.utils.Error;
import com.squareup.picasso.Picasso;

import java.util.Vector;

@SuppressLint("Registered")
public class EpisodicPickerActivity extends CastPlayerActivity implements ContentCallback, ContentObserver {

    private ImageView coverImage;
    private TextView showTitle;
    private TextView showDescription;
    TextView episodeTitle;
    TextView episodeDescription;

	// season data
    private ListView seasonList;
    private MediaAdapter seasonAdapter; 
    private Navigator contentLoader = null;
    private ContentResolver dataLoader = null;
    
    /**
     * Seasons in the order they were added; it backs the season adapter and lets onContentChanged
     * skip duplicates.
     */
    Vector<Content> seasons =  new Vector<Content>();
	/**
	 * Null until the first season is added; goToNextActivity reads its id, so opening an episode
	 * needs a selected season.
	 */
	Content selectedSeason = null;
	
	// episode data
    MediaAdapter episodeAdapter;
    GridView episodeGrid;
    
    
    /**
     * Set once the first Container season has been checked for the episode layout, so later
     * seasons never change the layout again.
     */
    private boolean seasonsLoaded = false;

    static void pickSeason(EpisodicPickerActivity activity, Content season) {
    	// selectSeason casts the season, so it must be a Container.
    	activity.selectSeason(season);
    }

    static void showShowDetails(EpisodicPickerActivity activity) {
    	// Brings back the show header and hides the episode fields.
    	activity.showShowHeader(true);
    }

    static void showEpisodeDetails(EpisodicPickerActivity activity, Content episode) {
    	// Switches the header to the episode and fills it from that episode's title and
    	// description metadata.
    	activity.showShowHeader(false);
    	activity.episodeTitle.setText(episode.getMetadata(MetadataField.TITLE));
    	activity.episodeDescription.setText(episode.getMetadata(MetadataField.DESCRIPTION));
    }
    
    /*
     * activity callbacks
     */
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        checkIntentAddress();
        setContentView(Layouts.activity_episodic_picker);        
        
        // header
        coverImage = (ImageView) findViewById(IdRes.show_cover);
        showTitle = (TextView) findViewById(IdRes.show_title);
        showDescription = (TextView) findViewById(IdRes.show_description);
        episodeTitle = (TextView) findViewById(IdRes.episode_title);
        episodeDescription = (TextView) findViewById(IdRes.episode_description);
        
        // setup season adapter
        seasonList = (ListView) findViewById(IdRes.season_list);
        seasonList.setEmptyView(findViewById(IdRes.season_list_empty_view));
        com.eldelin.fuugo.core.ui.metric.Metric seasons_metric = MetricManager.getInstance().getMetric(this, SectionLayout.SMALL_3_TO_1_L4, null);        
        seasonAdapter = new MediaAdapter(this);
        seasonAdapter.setSection(seasons_metric);
        // The adapter gets the seasons vector while it is still empty; addSeason notifies the
        // adapter after each addition.
        seasonAdapter.setItems(seasons);
        seasonList.setAdapter(seasonAdapter);
        seasonList.setOnItemClickListener(new EpisodicPickerItemClickListener(this));
        seasonList.setOnItemSelectedListener(new EpisodicPickerItemSelectedListener(this));
        
        // setup episode adapter
        episodeGrid = (GridView) findViewById(IdRes.episode_grid);
        episodeGrid.setEmptyView(findViewById(IdRes.empty_view));
        episodeAdapter = new MediaAdapter(this);
        // Episodes start on MEDIUM_16_TO_9_L1; choosePosterLayout may switch them to
        // SMALL_2_TO_3_L1 once seasons arrive.
        com.eldelin.fuugo.core.ui.metric.Metric metric = MetricManager.getInstance().getMetric(this, SectionLayout.MEDIUM_16_TO_9_L1, null);
        episodeAdapter.setSection(metric);
        episodeGrid.setOnItemClickListener(new EpisodicPickerEpisodeClickListener(this));
        episodeGrid.setOnItemSelectedListener(new EpisodicPickerEpisodeSelectedListener(this));
        episodeGrid.setOnFocusChangeListener(new EpisodicPickerFocusListener(this));
        // Sizes the grid and its frame for this metric before the adapter is attached.
        openAuth(metric);
        episodeGrid.setAdapter(episodeAdapter);
                
        // If the user is not authorized, no loaders are created; the null checks in onStop cover
        // this.
        if (isAuthorized())
            onUiReady();
        
        // setup cast
        initMiniController();
        
        // show action bar with back button
	    ActionBar actionBar = getSupportActionBar();
	    // The home button acts as up and shows the icon_back drawable; onOptionsItemSelected
	    // handles it by finishing.
	    actionBar.setDisplayShowHomeEnabled(true);
	    actionBar.setDisplayUseLogoEnabled(true);
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setHomeAsUpIndicator(DrawableRes.icon_back);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		
		switch (item.getItemId()) 
		{
			case android.R.id.home :
			{
				finish();
				handled = true;
				break;
			}
			
			default :
			{
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return handled;
	}
    
    private void openAuth(com.eldelin.fuugo.core.ui.metric.Metric metric) {
    	// Uses one column fewer than the metric, e.g. metric.columns 4, itemWidth 300 and a spacer
    	// of 12 give 3 columns and a frame width of 3 × 300 + 3 × 12 = 936.
    	int columns = metric.columns -1;
        episodeGrid.setNumColumns(columns);
        episodeGrid.setColumnWidth(metric.itemWidth);
        
        View resultFrame = findViewById(IdRes.result_frame);
        int width = metric.itemWidth * columns;
        width += columns * MetricManager.getInstance().mediaItemHorizontalSpacer;
        ViewGroup.LayoutParams layoutParams = resultFrame.getLayoutParams();
		layoutParams.width = width;        
    }
    
    private void showShowHeader(boolean isShow) {
    	// Only one pair is visible at a time: either the show title and description, or the
    	// episode title and description.
    	if (isShow) {
            showTitle.setVisibility(View.VISIBLE);
            showDescription.setVisibility(View.VISIBLE);
            episodeTitle.setVisibility(View.GONE);
            episodeDescription.setVisibility(View.GONE);
    	}
    	else {
            // hide
            showTitle.setVisibility(View.GONE);
            showDescription.setVisibility(View.GONE);
            episodeTitle.setVisibility(View.VISIBLE);
            episodeDescription.setVisibility(View.VISIBLE);
    	}
    }
    
	@Override
	protected final void onUiReady() {
		super.onUiReady();
		
		contentLoader = new MediaItemLoader();
		// The observer is added here during onCreate rather than in onUiStarted, and onStop
		// removes it.
		contentLoader.addObserver(this);
		
        dataLoader = new ContentResolver();
        dataLoader.callback = this;
		try {
			// A LoaderException shows a fatal dialog with code 3027, and the method still goes on
			// to resolve the address.
			dataLoader.homeScreens = ((MobileApplication) getApplication()).getActiveHomeScreenContent();
		} catch (LoaderException exception) {
			exception.printStackTrace();
			Error error = new Error(getResources().getString(StringIds.failed_to_load_data), 3027);
			showFatalErrorDialog(error);
		}
        dataLoader.loading = true;
        
        try
        {
        	// Missing extras or a failed resolve are caught and printed; the season list then
        	// keeps showing its empty view.
        	DataAddress address = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        	dataLoader.resolveContent(address);        	
        } catch (Exception e) {
        	new StringBuilder().append("resolveContent() -  WARNING - unable to resolve content: ").append(getIntent()).append(", ").append(getIntent().getExtras());
        	e.printStackTrace();
        }
	}

	@Override
	public void onStart() {
        super.onStart();
        
        if (isAuthorized())
        	onUiStarted();
    }

	@Override
	protected final void onUiStarted() {
		super.onUiStarted();
		
        seasonAdapter.register();
        episodeAdapter.register();
	}
	
	@Override
    public void onStop() 
    {
        super.onStop();
        
        // dataLoader and contentLoader are null when onUiReady never ran.
        if (dataLoader != null)
            dataLoader.beginResolve();
        
        seasonAdapter.unregister();
        episodeAdapter.unregister();
        if (contentLoader != null) {
            contentLoader.clear();
            contentLoader.removeObserver(this);
        }
    }
	
    /*
     * data response  listener methods
     */

	@Override
	public final void onContentReady(Content root) {
		new StringBuilder().append("onDataAvailable() - ").append(root);
        // Only a Container root is used; any other result leaves the screen unfilled.
        if (root instanceof Container)	prepareSeasons((Container)root);
	}   
	
	@Override
	public final void onContentFound(Section section) {
		new StringBuilder().append("onDataAvailable() - ").append(section);
    }
	
	private void prepareSeasons(Container show) {
        Vector<Content> show_seasons = show.getChildren();
        new StringBuilder().append("prepareSeasons() - ").append(show).append(" has ").append(show_seasons.size()).append(" seasons");          
        
		// An empty URL sets default_background directly. A failed download falls back to the same
		// drawable, and skipMemoryCache keeps the cover out of Picasso's memory cache.
		String show_cover_url = show.imageUrlOf(ImageType.THUMBNAIL);
		if (show_cover_url.length() > 0)
	        Picasso.with(this).load(show_cover_url).skipMemoryCache().error(DrawableRes.default_background).into(coverImage); 
		else coverImage.setImageResource(DrawableRes.default_background);
		showTitle.setText(show.getMetadata(MetadataField.TITLE));
		showDescription.setText(show.getMetadata(MetadataField.DESCRIPTION));
		    	            	
        for (Content lazy:show_seasons) {
        	// Enabled seasons that the loader still holds are handed to it through remove and are
        	// not added now; all other seasons are added now. E.g. with season A enabled and held
        	// and season B disabled, only B is added, and as the first season it is selected.
        	if (lazy.isEnabled() && contentLoader.contains(lazy)) {
        		new StringBuilder().append("... loading: ").append(lazy);
        		contentLoader.remove(lazy);
        	}
        	else {
        		new StringBuilder().append("... already loaded: ").append(lazy);
        		seasons.add(lazy);
        		
            	// The layout is chosen before addSeason, so the first selection already uses it.
            	if (!seasonsLoaded) choosePosterLayout(lazy);
        		addSeason(lazy);
        	}
        }
    }

    /*
     * content change  listener methods
     */

	@Override
	public final void onContentChanged(ContentObserver whatDataHasChanged, Content item, boolean childChange) {
		
		new StringBuilder().append("onLoaded() - ").append(item);
		
		// The observer argument and childChange are ignored; every reported item is treated as a
		// season.
		if (!seasonsLoaded) choosePosterLayout(item);
						
		// Vector.contains compares with Content's equals, so a season reported twice is added only
		// once.
		if (!seasons.contains(item)) {					
			seasons.add(item);
			addSeason(item);
		}
	}    
	
	private void choosePosterLayout(Content lazy) {
		
		// A non-Container leaves seasonsLoaded false, so the next season gets checked instead.
		if (lazy instanceof Container) {
    		seasonsLoaded = true;
    		Container season =(Container) lazy;
    		// Only the first episode of the first Container season decides; an empty season still
    		// marks the choice as made and keeps the current layout.
    		if (!season.getChildren().isEmpty()) {
    			
    			Content episode = season.getChildren().firstElement();
    			boolean hasThumb = episode.hasImage(ImageType.THUMBNAIL);
    			boolean hasPoster = episode.hasImage(ImageType.POSTER);
    			// E.g. a first episode with a poster but no thumbnail switches to SMALL_2_TO_3_L1;
    			// one with both images keeps the current layout.
    			if (!hasThumb && hasPoster)
    			{
    				// this show will have episode posters instead of thumbs
    				com.eldelin.fuugo.core.ui.metric.Metric metric = MetricManager.getInstance().getMetric(this, SectionLayout.SMALL_2_TO_3_L1, null);
    		        episodeAdapter.setSection(metric);
    		        openAuth(metric);
    			}
    		}
    	}

	}
	
	@Override
	public final void onContentFound(Content content) {}

	@Override
	public final void onError(String error) {}    

    /*
     * private helper
     */
    
	private void addSeason(Content lazy) {
		new StringBuilder().append("addSeason() - ").append(lazy);
		
		// trigger observer
		seasonAdapter.notifyDataSetChanged();
		
		// auto selection and focus for first item
		if (selectedSeason == null) {
			selectSeason(lazy);
			seasonList.requestFocus();
		}
    }
	
	private void selectSeason(Content season) {
		
		selectedSeason = season;
		seasonAdapter.setHighlighted(season);
		// This cast requires every season to be a Container.
		Vector<Content> episodes = ((Container) season).getChildren();    		
		new StringBuilder().append("selectSeason() - ").append(season).append(", episodes: ").append(episodes.size());
		episodeAdapter.setItems(episodes);
		
		// Choosing a season resets the header to the show text.
		showShowHeader(true);	        
	}
	
	/*
	 * menu actions
	 */
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
        getMenuInflater().inflate(Menus.menu_player, menu);
        setupMenu(menu);
        return true;
    }

	static void goToNextActivity(EpisodicPickerActivity activity, Content episode) {
		new StringBuilder().append("goToNextActivity() - ").append(episode);
		// Reads the address from the intent extras again instead of from a field.
		DataAddress address = (DataAddress) activity.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		ContentType type = episode.getType();
		// Only clips open the player, addressed by page, section, selected season id and episode
		// id; no other type opens anything.
		if (type == ContentType.CLIP) {
			activity.openPlayer(PlayerConfigs.buildPlayerConfig(episode),
					DataAddress.ofSelectedContent(address.page.intValue(), address.section.intValue(), activity.selectedSeason.getId(), episode.getId()));
		}
		else new StringBuilder().append("... - ERROR - invalid content type: ").append(type);
	}
}
