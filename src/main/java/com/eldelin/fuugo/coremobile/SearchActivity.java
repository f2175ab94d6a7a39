/*
 * Searches content through a GET request and shows the hits in a grid. Submitting a query clears
 * any cached search page and shows a loading view, then sends the query text with the type and
 * start values from the launching intent. Results go to SearchResultCallback. cacheResults copies
 * the adapter's items into a page and section with id -2 on the application's home screen, and
 * openProduct and playContent address items with page -2 and section -2. The cached page is
 * removed on each new submit and on back.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.http.GetQuery;

public class SearchActivity extends ActionBarActivity implements SearchView.OnQueryTextListener {

    GridView resultGrid;
    MediaAdapter resultAdapter;
    SearchView searchView;
    TextView infoView;

    // Static helpers below are used by the listener and callback classes of this screen.
    static void cacheResults(SearchActivity activity) {
        CoreApplication application = (CoreApplication) activity.getApplication();
        Page page = application.homeScreen.getPage(-2);
        if (page == null) {
            Page searchPage = new Page("search-cache", -2, "-2");
            Section section = new Section(-2, "search-cache");
            searchPage.addSection(section);
            for (Content content : activity.resultAdapter.getItems()) {
                section.add(content);
            }
            application.homeScreen.addPage(searchPage);
        } else {
            Section section = page.findSection(-2);
            if (section != null) {
                section.items.clear();
                for (Content content : activity.resultAdapter.getItems()) {
                    section.add(content);
                }
            }
        }
    }

    static void openProduct(SearchActivity activity, Content content) {
        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofContent(-2, -2, content.getId()));
        // CLEAR_TOP reuses an existing product screen in the task. A request code of -1 means no
        // result is expected.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityIfNeeded(intent, -1);
    }

    static void playContent(SearchActivity activity, Content content) {
        // Skips the product screen and launches the player with a config built from the item and
        // the same -2/-2 address.
        PlayerConfig config = PlayerConfigs.buildPlayerConfig(content);
        DataAddress address = DataAddress.ofContent(-2, -2, content.getId());
        Intent intent = new Intent(activity, PlayerActivity2.class);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", config);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
        activity.startActivity(intent);
    }

    /**
     * Makes the default view the grid's empty view and hides the loading and no-results views.
     */
    static void showDefaultEmptyView(SearchActivity activity) {
        View view = activity.findViewById(IdRes.search_default_empty_view);
        activity.resultGrid.setEmptyView(view);
        activity.findViewById(IdRes.search_loading_empty_view).setVisibility(View.GONE);
        activity.findViewById(IdRes.search_empty_view).setVisibility(View.GONE);
    }

    /**
     * Also hides the info text, then makes the no-results view the grid's empty view.
     */
    static void showNoResultsView(SearchActivity activity) {
        activity.infoView.setVisibility(View.GONE);
        activity.findViewById(IdRes.search_default_empty_view).setVisibility(View.GONE);
        activity.findViewById(IdRes.search_loading_empty_view).setVisibility(View.GONE);
        activity.resultGrid.setEmptyView(activity.findViewById(IdRes.search_empty_view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new StringBuilder("onCreate() - ").append(this);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_search);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(StringIds.search_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.icon_back);

        resultGrid = (GridView) findViewById(IdRes.result_grid);

        resultAdapter = new MediaAdapter(this);
        resultAdapter.showPpvIcon = true;
        resultGrid.setAdapter(resultAdapter);
        GridLayoutAnimationController controller = new GridLayoutAnimationController(AnimationUtils.loadAnimation(this, AnimRes.fade_in));
        resultGrid.setLayoutAnimation(controller);
        // Columns and column width come from the metric for this fixed layout. The same metric
        // goes to the adapter, so the cells match the grid.
        SectionLayout layout = SectionLayout.MEDIUM_16_TO_9_L1;
        Metric metric = MetricManager.getInstance().getMetric(this, layout);
        resultGrid.setNumColumns(metric.columns);
        resultGrid.setColumnWidth(metric.itemWidth);
        resultAdapter.setSection(metric);
        resultGrid.setOnItemClickListener(new SearchItemClickListener(this));

        infoView = (TextView) findViewById(IdRes.search_info_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_search, menu);
        final MenuItem searchItem = menu.findItem(IdRes.search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        this.searchView = searchView;

        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
        searchView.setQueryHint(getString(StringIds.search_hint));
        // Expands the search field straight away, so the screen opens ready for input.
        searchItem.expandActionView();
        final ImageView icon = (ImageView) searchView.findViewById(IdRes.search_mag_icon);
        icon.setImageResource(DrawableRes.icon_magnifying_glass);
        icon.setVisibility(View.VISIBLE);
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts as back, which also clears the search cache.
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Clears the previous cached results first, then shows the loading view as the grid's
        // empty view while the request runs.
        clearSearchCache();
        findViewById(IdRes.search_default_empty_view).setVisibility(View.GONE);
        findViewById(IdRes.search_empty_view).setVisibility(View.GONE);
        resultGrid.setEmptyView(findViewById(IdRes.search_loading_empty_view));
        final String url = getIntent().getStringExtra("search-url");
        final String types = getIntent().getStringExtra("search-types");
        final String start = getIntent().getStringExtra("search-start");
        new StringBuilder("search() -  url=").append(url).append(", query=").append(s).append(", types=").append(types).append(", start=").append(start);
        final GetQuery query = new GetQuery(url);
        query.addParam("q", s);
        query.addParam("type", types);
        query.addParam("start", start);
        query.send(new SearchResultCallback(this));
        // Returning false lets the SearchView carry out its default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Only an empty query changes the view. Other text has no effect until it is submitted.
        if (text.isEmpty()) showDefaultEmptyView(this);
        return false;
    }

    /**
     * Opens the keyboard for the view that has just taken the focus (the search field).
     */
    final void displaySoftwareKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
     */
    final void hideSoftwareKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void clearSearchCache() {
        CoreApplication application = (CoreApplication) getApplication();
        application.homeScreen.removePage(-2);
    }

    @Override
    public void onBackPressed() {
        new StringBuilder("onBackPressed() - ").append(this);
        // Runs the normal back handling first and then removes the cached search page.
        super.onBackPressed();
        clearSearchCache();
    }
}
