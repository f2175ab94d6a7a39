/*
 * Lets the user pick a genre from a search section, shows that genre's items in a grid, and opens
 * the right screen for a picked item. onCreate builds the genre list and the result grid. Once the
 * user is authorized, onUiReady reads the DataAddress extra, fills the list from the section's
 * children and selects the child whose id matches the address. Selecting a genre clears the grid
 * and calls search. search either hands an unloaded page to the Navigator or shows its children at
 * once through onContentChanged. The activity observes the loader only from onUiStarted to onStop,
 * and onStop also clears the loader.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.SuppressLint;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;
import android.widget.ListView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

@SuppressLint("Registered")
public class ContentPickerActivity extends BaseActivity implements ContentObserver {

    // content data
    MediaAdapter genreAdapter;    
    private GridView resultGrid;
    private MediaAdapter resultAdapter;
    private Navigator contentLoader = null;
    /**
     * Entries of the search section shown in the genre list; onUiReady searches them by id to
     * choose the first selection.
     */
    private Vector<Content> searchResults = new Vector<Content>();
    /**
     * The genre being shown; null until onUiReady selects one, and goToNextActivity and
     * onContentChanged read its id and title.
     */
    TypedContainer currentPage =null;
    /**
     * Copy of the items last passed to showResults; when it is empty, onUiStarted searches the
     * current page again.
     */
    Vector<Content> gridItems = new Vector<Content>();
    /**
     * Set in onUiReady from the intent extra; goToNextActivity unboxes its page and section, so
     * both must be non-null there.
     */
    DataAddress dataAddress;
    private ListView searchList;

    /**
     * Forwards to selectItem, which ignores content that is not a TypedContainer.
     */
    static void pickItem(ContentPickerActivity activity, Content content) {
    	activity.selectItem(content);
    }

    static void displayResults(ContentPickerActivity activity, Vector items) {
    	activity.showResults(items);
    }

    static void showNoContent(ContentPickerActivity activity, Content content) {
    	// Fills the localized template with the item's title metadata.
    	activity.showMessageDialog(String.format(activity.getResources().getString(StringIds.no_content_available_for),
    			content.getMetadata(MetadataField.TITLE)));
    }

    static void goToNextActivity(ContentPickerActivity activity, Content content) {
    	// PLAYLIST uses this address as it is; every other case either adds the current page id or
    	// passes the current page's title, so currentPage must be set before any of them.
    	DataAddress address = DataAddress.ofContent(activity.dataAddress.page, activity.dataAddress.section, content.getId());
    	ContentType type = content.getType();
    	if (type == ContentType.PLAYLIST) {
    		activity.openPlayer(PlayerConfigs.buildPlayerConfig(content), address);
    	}
    	else if (type == ContentType.LIVESTREAM) {
    		// Live streams and clips name the genre as the selected container, e.g. page 2,
    		// section 5, genre 40 and item 811 go in that order.
    		DataAddress streamAddress = DataAddress.ofSelectedContent(activity.dataAddress.page.intValue(), activity.dataAddress.section.intValue(), activity.currentPage.getId(), content.getId());
    		activity.openPlayer(PlayerConfigs.buildPlayerConfig(content), streamAddress);
    	}
    	else if (type == ContentType.MOVIE) {
    		// Movies and shows open their own screens, passing the genre's title rather than the
    		// item's title.
    		activity.openMovie(address, activity.currentPage.getMetadata(MetadataField.TITLE));
    	}
    	else if (type == ContentType.SHOW) {
    		activity.openEpisodicPicker(address, activity.currentPage.getMetadata(MetadataField.TITLE));
    	}
    	else if (type == ContentType.CLIP) {
    		activity.openPlayer(PlayerConfigs.buildPlayerConfig(content),
    				DataAddress.ofSelectedContent(activity.dataAddress.page.intValue(), activity.dataAddress.section.intValue(), activity.currentPage.getId(), content.getId()));
    	}
    	else new StringBuilder().append("goToNextActivity() - WARNING - unsupported result type: ").append(type);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
        checkIntentAddress();
        
        setContentView(Layouts.activity_catalog);
        
        // init list adapter
        searchList = (ListView) findViewById(IdRes.search_list);
        // The genre list uses the SMALL_3_TO_1_L4 metric, and images are turned off for it further
        // down.
        com.eldelin.fuugo.core.ui.metric.Metric listMetric = MetricManager.getInstance().getMetric(this, SectionLayout.SMALL_3_TO_1_L4, null);        
        genreAdapter = new MediaAdapter(this);

	    // underline the text
		boolean underline = getResources().getBoolean(BoolRes.cfg_catalog_underline_genre_selector_text);
		// Copies the boolean resource as it is into the adapter's strikeThrough flag.
		genreAdapter.strikeThrough = underline;
		
		// When the color resource is missing, the adapter keeps its own highlight color.
		try {			
			int color = getResources().getColor(ColorIds.catalog_genre_selector_text_activation_color);
			genreAdapter.highlightColor = color;
		}
		catch (NotFoundException e) {}
		
		// The item background gets the drawable's resource id only when the drawable loads; a null
		// drawable or a NotFoundException leaves 0.
		int resid = 0;
		try {
			// use the configured background drawable if the resource exists
			Drawable bgc = getResources().getDrawable(DrawableRes.catalog_genre_selector_background_drawable);
			if (bgc != null)
				resid = getResources().getIdentifier("catalog_genre_selector_background_drawable", "drawable", getPackageName());
			genreAdapter.setItemBackground(resid);
		} catch (NotFoundException e){
			genreAdapter.setItemBackground(0);
		}

        genreAdapter.setSection(listMetric);
        genreAdapter.setImagesEnabled(false);
        searchList.setAdapter(genreAdapter);
        searchList.setOnItemClickListener(new ContentPickerItemClickListener(this));
        searchList.setOnItemSelectedListener(new ContentPickerItemSelectedListener(this));
        
        // init grid adapter
        resultGrid = (GridView) findViewById(IdRes.result_grid);        
        resultAdapter = new MediaAdapter(this);
        resultGrid.setAdapter(resultAdapter);
        
        // When the grid has no items it shows empty_view instead.
        View emptyView = findViewById(IdRes.empty_view);
        resultGrid.setEmptyView(emptyView);
        
        // grid load-in animation
        Animation animation =
  	          AnimationUtils.loadAnimation(this, AnimRes.fade_in);
  	    // The controller applies the fade_in animation to each grid cell as the grid lays out its
  	    // children.
  	    GridLayoutAnimationController controller =
  	          new GridLayoutAnimationController(animation);
  	    resultGrid.setLayoutAnimation(controller);

        // If the user is not authorized, the method stops here and leaves contentLoader and
        // dataAddress unset; onStop checks contentLoader for null because of this.
        if (isAuthorized())
        {
        	onUiReady();
        }
    }

	@Override
	protected final void onUiReady() {
		super.onUiReady();

        // A new loader is made on each call; this activity becomes its observer only in
        // onUiStarted.
        contentLoader = new MediaItemLoader();
        // getExtras() and the address extra must both exist; without the extra, the dataAddress
        // field accesses below throw a NullPointerException.
        dataAddress = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
        Section section = (Section) findSection(dataAddress);
        
        if (section != null) {
        	// Only a SEARCH section fills the list; any other type leaves searchResults empty and
        	// ends in the 3019 error below.
        	if (section.getType() == ContentType.SEARCH) {
        		searchResults.addAll(section.getChildren());
        		genreAdapter.setItems(searchResults);
        	}
        	else new StringBuilder().append("... - WARNING - unexpected content type: ").append(section);
        	
            // map item id to index
    		int idx = 0;
    		// Picks the child whose id equals the address's content id, e.g. ids [7, 12, 30] with
    		// content 12 give index 1; with no match the index stays 0, the first genre.
    		int targetId = dataAddress.content;
    		for (int i = 0; i < searchResults.size(); i++) {
    			if (searchResults.get(i).getId() == targetId) {
    				idx = i;
    				break;
    			}
    		}  
    		
    		// default index is 0
    		if (!searchResults.isEmpty()) {
	            // The chosen child must be a TypedContainer, otherwise this cast throws.
	            currentPage = (TypedContainer) searchResults.get(idx);
	            selectItem(currentPage);
	        			
	            // The grid is sized from the section's fallbackLayout after the first selection.
	            configureResultGrid(getSectionLayout());
    		}
    		else { // error
    			Error error = new Error("No content: " + section.getMetadata(MetadataField.TITLE), 
    										"Verify that your section ids are unique!", 
    										3019);
    			showErrorDialogFor(error);
    		}
        }
        else {
        	// Error code 3020, with the address string as the details.
        	Error error = new Error("Unable to find page: ", dataAddress.toString(), 3020);
        	showErrorDialogFor(error);        	
        }
	}
    
    private void selectItem(Content content) {
    	new StringBuilder().append("onSelected() - ").append(content);
    	
        // Items that are not a TypedContainer leave the selection and the grid unchanged.
        if (content instanceof TypedContainer) {        	          
            // The grid is emptied first so the previous genre's items do not stay visible while
            // the new one loads.
            resultAdapter.setItems(new Vector<Content>());
            currentPage = (TypedContainer) content;
            genreAdapter.setHighlighted(currentPage);
            search(currentPage);
        }
	}
    
    @Override
    public void onStart() 
    {
        super.onStart();
        
        if (isAuthorized())
        	onUiStarted();
    }
    
    @Override
	protected final void onUiStarted() {
		super.onUiStarted();

    	// contentLoader must already exist here, which means onUiReady has run; this activity
    	// stays registered from here until onStop.
    	contentLoader.addObserver(this);
        resultAdapter.register();
        resultAdapter.notifyDataSetChanged();
        
        // A page whose items never reached the grid, for example because a stop cleared the
        // loader, is searched again here.
        if (gridItems.isEmpty() && currentPage != null)
        	search(currentPage);
	}

    /**
     * Empty children are queued on the loader (its remove queues); already loaded children are
     * shown at once through onContentChanged.
     */
    private void search(Content content) {
    	new StringBuilder().append("search() - ").append(currentPage);
    	
    	// Both callers pass currentPage, so this check on its children and the loader calls below
    	// refer to the same item.
    	if (currentPage.getChildren().isEmpty()) {
			if (contentLoader.contains(content))
				contentLoader.remove(content);
		}
		else {
			// Children that are already loaded take the same path as a finished load; their id
			// matches currentPage, so the grid fills.
			onContentChanged(this, currentPage, true);
		}
    }
    
    @Override
    public void onStop() 
    {
        super.onStop();
        // contentLoader is null when onUiReady never ran because the user was not authorized.
        if (contentLoader != null) {
            contentLoader.removeObserver(this);
            contentLoader.clear();
        }
        resultAdapter.unregister();
    }
    
    public void onBackClick(View backButton)
    {
        onBackPressed();
    }
    
    /*
     * content change listener methods
     */

	@Override
	public final void onContentChanged(ContentObserver whatDataHasChanged, Content content, boolean childChange) {
		
		// Child changes refresh the grid only for the genre now selected; the id check drops loads
		// for a genre the user has already left.
		if (childChange) {
			if (content instanceof Container) {
				Container parent = (Container) content;
				
				if (currentPage.getId() == content.getId()) {
					new StringBuilder().append("onLoaded() - ").append(parent);
					
					// runOnUiThread keeps adapter updates on the main thread, whichever thread the
					// loader calls from.
					runOnUiThread(new ContentPickerContentRunnable(this, parent));
				}
			}
		}
		else runOnUiThread(new ContentPickerSelectRunnable(this, content));
	}   

    /*
     * private helper
     */

	private void showResults(Vector<Content> items) {
    	// The adapter is unregistered while the grid is resized, then registered again before the
    	// new items are set.
    	resultAdapter.unregister();
		
		configureResultGrid(getSectionLayout());

    	resultAdapter.register();    	
    	gridItems.clear();	    	
    	// Items are copied into gridItems, so later changes to the passed vector do not change
    	// what onUiStarted treats as empty.
    	gridItems.addAll(items);

    	resultAdapter.setItems(gridItems);
    	// The item click listener is replaced on every call.
    	resultGrid.setOnItemClickListener(new ContentPickerEntryClickListener(this));
    	resultGrid.scrollTo(0, 0);
    	
	    // set load-in animation on list
	    boolean useEyeCandy = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_eye_candy", true);
	    // The use_eye_candy preference defaults to true when it is unset, so the fade runs unless
	    // the user turns it off.
	    if (useEyeCandy)
	    {	        
	        Animation anim = AnimationUtils.loadAnimation(this, AnimRes.fade_in);
	        resultGrid.startAnimation(anim);
	    }    	
	}

	private void configureResultGrid(SectionLayout displayTypeHSettings) {
    	new StringBuilder().append("configureResultGrid() ").append(displayTypeHSettings);  	
    	
    	Metric metric = MetricManager.getInstance().getMetric(this, displayTypeHSettings);
    	
    	// Uses one column fewer than the metric gives; with metric.columns 5, itemWidth 200 and a
    	// spacer of 10, the grid gets 4 columns and the frame width 4 × 200 + 4 × 10 = 840.
    	int columns = metric.columns -1;
        resultGrid.setNumColumns(columns);
        resultGrid.setColumnWidth(metric.itemWidth);
        resultAdapter.setSection(metric);
        
        View resultFrame = findViewById(IdRes.result_frame);
        int width = metric.itemWidth * columns;
        width += columns * MetricManager.getInstance().mediaItemHorizontalSpacer;
        ViewGroup.LayoutParams layoutParams = resultFrame.getLayoutParams();
		layoutParams.width = width;        
    }    
    
	private SectionLayout getSectionLayout() {
		// Looks the section up again on every call; a null result throws here.
		Section sect = (Section) findSection(dataAddress);
    	return sect.fallbackLayout;
	}
	
	@Override
	protected final void onPlayerClosed() {
		
		// After the player closes, the grid is redrawn from the current genre's children.
		if (currentPage != null) {
    		new StringBuilder().append("onLoadMoreTrigger() - ").append(currentPage);    		
    		new StringBuilder().append("... ").append(currentPage.getChildren().size());
    		showResults(currentPage.getChildren());	    		    		
    	}
	}       
}
