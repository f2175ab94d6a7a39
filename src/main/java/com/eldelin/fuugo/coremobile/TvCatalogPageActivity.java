/*
 * Shows one catalog page as a genre list, a result grid and an info panel for the focused item.
 * onCreate wires the views, adapters and listeners. Once the user is authorized, onUiReady reads
 * the page from the intent's data address, fills the list with the TypedContainer children of its
 * first section, selects the first genre and sizes the grid from that section's layout metric.
 * onUiStarted attaches the activity as observer of a MediaItemLoader and loads the selected genre;
 * onContentChanged passes loader results to the UI thread, and onStop detaches the observer and
 * clears the loader. The static helpers take the activity as an argument and forward to its
 * private methods or to navigation.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.EndlessScrollListener;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.media.loader.MediaItemLoader;

import java.util.Vector;

/**
 * This activity displays catalog grids<br />
 * It has 3 logical areas
 * <ul>
 * <li>Genre selection panel</li>
 * <li>Content display grid</li>
 * <li>Video information display panel</li>
 * </ul>
 */
@Deprecated
public class TvCatalogPageActivity extends BaseActivity implements
        ContentObserver {

    /**
     * Genre list on the left; it is filled with the TypedContainer children of the page's first
     * section.
     */
    ListView searchList;
    private MediaAdapter searchAdapter = null;

    private Navigator contentLoader = null;

    private GridView resultGrid;
    /**
     * Adapter of the result grid; it is given the gridItems buffer in showResults.
     */
    MediaAdapter resultAdapter;
    private TextView videoInfoHeader;
    private TextView videoInfoBody;

    /**
     * Genre whose contents the grid shows. It is set to the first genre in onUiReady and read when
     * loading, when matching loader results by id, and when building content addresses.
     */
    TypedContainer selectedSection = null;
    /**
     * Last item shown in the info panel, set only by showItemInfo.
     */
    Content selectedItem = null;

    DataAddress dataAddress;
    /**
     * Id of the page's first section; it stays 0 when the page has no sections.
     */
    int pageId;
    /**
     * Refers to the same Vector as the genre list, not to a copy of it.
     */
    Vector<Content> results;
    ImageView genreBackground;

    Context context;

    /**
     * Holds the grid's own copy of the shown items; onUiStarted reloads the genre only while this
     * is empty.
     */
    Vector<Content> gridItems = new Vector<Content>(); // buffer

    // hides the search list once a genre has been picked
    static void onSearchSelected(TvCatalogPageActivity activity, Content content) {
        new StringBuilder("onSearchSelected() - ").append(content);
        // Empties the info panel before the result frame changes.
        activity.clearItemInfo();
        AnimationUtils.loadAnimation(activity, R.anim.fade_out).setAnimationListener(
                new SlideOutAnimationListener(activity, content));
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.transition_out_from_right);
        // ResultFrameRevealListener receives the picked genre, so the result side can react once
        // the list's slide-out animation ends.
        animation.setAnimationListener(new ResultFrameRevealListener(activity, content));
        activity.searchList.startAnimation(animation);
        // The list is hidden as soon as its slide-out starts.
        activity.searchList.setVisibility(View.INVISIBLE);
    }

    static void changeBackground(TvCatalogPageActivity activity, Content content, int position) {
        activity.animateBackgroundChange(content, position);
    }

    static void displayResults(TvCatalogPageActivity activity, Vector mediaItems) {
        activity.showResults(mediaItems);
    }

    static void displayItemInfo(TvCatalogPageActivity activity, Content item) {
        activity.showItemInfo(item);
    }

    static void loadContents(TvCatalogPageActivity activity, Content media) {
        activity.loadItemContents(media);
    }

    static void showNoContentMessage(TvCatalogPageActivity activity, Content content) {
        // Fills the no_content_available_for format string with the content's title and shows it
        // in a dialog.
        activity.showMessageDialog(String.format(activity.getResources().getString(R.string.no_content_available_for),
                content.getMetadata(MetadataField.TITLE)));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Runs before the layout is inflated.
        checkIntentAddress();

        this.setContentView(R.layout.activity_tv_catalog_page);

        genreBackground = (ImageView) findViewById(R.id.genre_background);

        // init genre search list
        searchList = (ListView) findViewById(R.id.search_list);
        // Selection changes from the D-pad and clicks from touch each have their own listener on
        // the genre list.
        OnItemSelectedListener listener = new CatalogSpinnerListener(this);
        searchList.setOnItemSelectedListener(listener);
        OnItemClickListener touchListener = new CatalogTouchItemClickListener(
                this);
        searchList.setOnItemClickListener(touchListener);

        // init content display grid
        resultGrid = (GridView) findViewById(R.id.result_grid);
        resultAdapter = new MediaAdapter(this);
        resultGrid.setAdapter(resultAdapter);

        // EndlessScrollListener watches the grid and reports to CatalogPageCallback.
        OnScrollListener scrollListener = new EndlessScrollListener(resultGrid,
                new CatalogPageCallback(this));
        resultGrid.setOnScrollListener(scrollListener);

        View emptyGridMessage = findViewById(R.id.empty_view);
        // GridView shows this view in place of the grid whenever the adapter has no items.
        resultGrid.setEmptyView(emptyGridMessage);

        videoInfoHeader = (TextView) findViewById(R.id.video_info_header);
        videoInfoBody = (TextView) findViewById(R.id.video_info_body);

        // nice grid animation
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The controller plays fade_in on each grid cell when the grid lays out its children.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(
                animation);
        resultGrid.setLayoutAnimation(controller);

        searchAdapter = new MediaAdapter(this);
        searchList.setAdapter(searchAdapter);

        // force tv layout for the search list
        final Metric metric = MetricManager.getInstance().getMetric(this,
                SectionLayout.TV);
        searchAdapter.setSection(metric);

        resultAdapter.setExternalLoaderListener(new CatalogAdapterListener(
                this));

        // Page-dependent setup runs here only when the user is already authorized.
        if (isAuthorized()) {
            onUiReady();
        }
    }

    /**
     * Initiates fade out animation
     * 
     * @param tvGenre
     * @param position of content
     */
    private void animateBackgroundChange(final Content tvGenre,
            final int position) {
        // The new genre image is not set here; CatalogBackgroundLoader gets the genre and its
        // position as listener of the fade-out.
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new CatalogBackgroundLoader(this,
                position, tvGenre));
        genreBackground.startAnimation(fadeOut);
    }

    @Override
    protected final void onUiReady() {
        super.onUiReady();

        // declare content loading logic
        contentLoader = new MediaItemLoader();
        // Assumes the intent has extras; the address gives the page number used for every content
        // address below.
        dataAddress = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");

        final Page page = findPage(dataAddress);
        // A missing page skips both steps and shows error 3018 with the address.
        if (null != page) {
            final Vector<Section> sections = page.sections;
            final Vector<Content> genres = new Vector<Content>();

            // step 1 => configure search genre panel
            {
                // Only the first section is used. With no sections the genre list stays empty,
                // step 2 is skipped and pageId keeps its old value.
                if (sections.size() > 0) {
                    final Section section = sections.firstElement();
                    pageId = section.getId();

                    // render search panel
                    for (final Content content : section.getChildren()) {
                        // Children that are not TypedContainer are left out of the genre list.
                        if (content instanceof TypedContainer) {
                            genres.add(content);
                        }
                    }

                    searchAdapter.setItems(genres);

                    // Widens the list by 5% beyond the widest measured item: 200 px becomes 210
                    // px.
                    final double maxWidth = MetricManager.measureMaxItemWidth(this, searchAdapter) * 1.05;
                    searchList.getLayoutParams().width = (int) maxWidth;

                    results = genres;
                }
            }

            // step 2 => configure content grid based on first section found
            {
                if (genres.size() > 0) {
                    // auto select first item
                    selectedSection = (TypedContainer) genres.get(0);

                    // animate background image change
                    animateBackgroundChange(selectedSection, 0);

                    // Looks up the section again by page number and pageId to read its layoutType,
                    // which sets the grid metric.
                    final com.eldelin.fuugo.sections.Section section = (com.eldelin.fuugo.sections.Section) findSection(
                            DataAddress.ofSection(dataAddress.page.intValue(), pageId));
                    // select predefined layout here
                    final SectionLayout layoutType = section.layoutType;
                    new StringBuilder("configureResultGrid() ").append(layoutType);

                    final Metric metric = MetricManager.getInstance().getMetric(this,
                            layoutType);
                    // The grid gets three columns fewer than the metric, with a minimum of one: 5
                    // columns give 2, and 3 columns give 0, which becomes 1.
                    int columnCount = metric.columns - 3;
                    if (columnCount <= 0)
                        columnCount = 1;
                    resultGrid.setNumColumns(columnCount);
                    resultGrid.setColumnWidth(metric.itemWidth);
                    resultAdapter.setSection(metric);

                    // resulting width should keep all items on the same line
                    final View resultGridFrame = findViewById(R.id.result_grid_frame);
                    // Width of the frame is (item width + spacer) for each column: with 180 px
                    // items, a 10 px spacer and 2 columns it is 380 px.
                    final int totalWidth = metric.itemWidth * columnCount
                            + columnCount * MetricManager.getInstance().mediaItemHorizontalSpacer;
                    resultGridFrame.getLayoutParams().width = totalWidth;

                }

            }
        } else {
            showErrorDialogFor(new com.eldelin.fuugo.utils.Error("Unable to find page: ",
                    dataAddress.toString(), 3018));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Analytics starts even when the UI-started step is skipped because the user is not
        // authorized.
        if (isAuthorized()) {
            onUiStarted();
        }

        startAnalyticsReporting();
    }

    @Override
    protected final void onUiStarted() {
        super.onUiStarted();

        // contentLoader is created in onUiReady, so that step must have run before this one.
        contentLoader.addObserver(this);

        resultAdapter.register();

        resultAdapter.notifyDataSetChanged();

        searchAdapter.register();

        // After a stop and restart that kept the buffer, nothing is reloaded; the grid keeps its
        // items.
        if (gridItems.isEmpty() && selectedSection != null)
            loadItemContents(selectedSection);
    }

    private void loadItemContents(final Content media) {
        new StringBuilder("search() - ").append(selectedSection);

        // instanceof is also false when no genre has been selected, so nothing happens in that
        // case.
        if (selectedSection instanceof TypedContainer) {
            // Children that are still empty are queued on the loader (remove) when it accepts them
            // (contains); children already present are shown at once through onContentChanged.
            if (selectedSection.getChildren().isEmpty()) {
                if (contentLoader.contains(media)) {
                    contentLoader.remove(media);
                }
            } else {
                // loaded already
                onContentChanged(this, selectedSection, true);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // The loader is null when onUiReady never ran, for example when the user was not
        // authorized.
        if (contentLoader != null) {
            contentLoader.removeObserver(this);
            // Drops what the loader holds, so queued loads do not outlive the stopped screen.
            contentLoader.clear();
        }
        resultAdapter.unregister();
        searchAdapter.unregister();

        stopAnalyticsReporting();
    }

    @Override
    public final void onContentChanged(final ContentObserver observer,
            final Content media, final boolean loaded) {

        // A finished load matters only when it is a Container with the selected genre's id; other
        // finished loads are ignored. Any unfinished update is shown through ShowDetailRunnable.
        if (loaded) {
            if (media instanceof Container) {
                final Container container = (Container) media;
                if (selectedSection.getId() == media.getId()) {
                    new StringBuilder("onLoaded() - ").append(container);
                    // runOnUiThread lets the loader call this method from another thread, because
                    // all view changes happen in the runnable.
                    runOnUiThread(new NoContentCheckRunnable(this, container));
                }
            }
        } else {
            runOnUiThread(new ShowDetailRunnable(this, media));
        }
    }

    /**
     * Update grid mediaItems to reflect updated mediaItems
     * 
     * @param mediaItems
     */
    private void showResults(final Vector<Content> mediaItems) {
        resultAdapter.unregister();
        resultAdapter.register();

        // The incoming Vector's elements are copied into the buffer, so the adapter does not hold
        // the caller's Vector.
        gridItems.clear();
        gridItems.addAll(mediaItems);
        resultAdapter.setItems(gridItems);

        // Grid click and selection listeners are set again on each call.
        resultGrid.setOnItemClickListener(new CatalogItemClickListener(this));
        resultGrid.scrollTo(0, 0);

        // fade grid into view
        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);
        resultGrid.startAnimation(animation);

        // The info panel shows the first result. An empty list leaves the panel as it was.
        if (mediaItems.size() > 0) {
            showItemInfo(mediaItems.firstElement());
        }

        final CatalogSelectionListener selectionListener = new CatalogSelectionListener(
                this);
        resultGrid.setOnItemSelectedListener(selectionListener);
        // Focus moves to the grid so D-pad input reaches the new results.
        resultGrid.requestFocus();
    }

    /**
     * Update text labels to show information about selected item
     * 
     * @param item to display
     */
    private void showItemInfo(final Content item) {
        selectedItem = item;
        videoInfoHeader.setText(item.getMetadata(MetadataField.TITLE));
        videoInfoBody.setText(item.getMetadata(MetadataField.DESCRIPTION));
    }

    final void clearItemInfo() {
        videoInfoHeader.setText("");
        videoInfoBody.setText("");
    }

    @Override
    protected final void onPlayerClosed() {
        if (selectedSection != null) {
            new StringBuilder("onLoadMoreTrigger() - ").append(selectedSection);
            new StringBuilder("... ").append(selectedSection.getChildren().size());
            // When the player closes, the selected genre's current children are shown again.
            showResults(selectedSection.getChildren());
        }
    }

    @Override
    public void onBackPressed() {

        // While the result frame is visible, back fades it out through CatalogFadeOutListener and
        // stays on this screen. Otherwise the default back handling runs.
        if (findViewById(R.id.result_frame).isShown()) {
            final View hide = findViewById(R.id.result_frame);
            Animation anim = AnimationUtils.loadAnimation(TvCatalogPageActivity.this,
                    R.anim.fade_out);
            anim.setAnimationListener(new CatalogFadeOutListener(this, hide));
            hide.startAnimation(anim);
        } else
            super.onBackPressed();
    }

    // opens the selected result, or asks for a subscription when it is not available
    static void goToNextActivity(TvCatalogPageActivity activity, Content content, AuthorizationState status) {
        // Any status other than SUBSCRIBED or FREE goes to onPostAuthorization with the content's
        // page, section and id address and 0L.
        if (status != AuthorizationState.SUBSCRIBED && status != AuthorizationState.FREE) {
            activity.onPostAuthorization(status,
                    DataAddress.ofContent(activity.dataAddress.page.intValue(), activity.pageId, content.getId()), 0L);
        } else {
            DataAddress address = DataAddress.ofContent(activity.dataAddress.page, activity.pageId, content.getId());
            ContentType type = content.getType();
            // Playlists, livestreams and movies all open the player with the page, section and
            // content address.
            if (type == ContentType.PLAYLIST) {
                activity.openPlayer(PlayerConfigs.buildPlayerConfig(content), address);
            } else if (type == ContentType.LIVESTREAM) {
                activity.openPlayer(PlayerConfigs.buildPlayerConfig(content), address);
            } else if (type == ContentType.MOVIE) {
                activity.openPlayer(PlayerConfigs.buildPlayerConfig(content), address);
            } else if (type == ContentType.SHOW) {
                // Shows go to the episode picker titled with the selected genre's title, not the
                // show's own title.
                activity.openEpisodicPicker(address, activity.selectedSection.getMetadata(MetadataField.TITLE));
            } else if (type == ContentType.CLIP) {
                // Clips add the selected genre's id to the address.
                activity.openPlayer(PlayerConfigs.buildPlayerConfig(content),
                        DataAddress.ofSelectedContent(activity.dataAddress.page.intValue(), activity.pageId,
                                activity.selectedSection.getId(), content.getId()));
            } else {
                // Any other type does nothing.
                new StringBuilder("goToNextActivity() - WARNING - unsupported result type: ").append(type);
            }
        }
    }
}
