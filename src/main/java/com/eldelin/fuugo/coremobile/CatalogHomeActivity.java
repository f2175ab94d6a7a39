/*
 * Shows a list of containers taken from the first section of a page, and a grid of the children of
 * the selected container. onUiReady finds the page through the intent's DataAddress, fills the
 * list, selects the first entry and sizes the grid from that section's metric. Selecting an entry
 * clears the grid and calls search2, which either shows children that are already present or
 * queues the container on the shared loader. Loaded content comes back through onContentChanged,
 * which posts runnables to the UI thread; onStart and onStop add and remove the observer and the
 * adapter registration.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;
import android.widget.ListView;

import com.eldelin.fuugo.media.loader.MediaItemLoader;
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
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

@SuppressLint("Registered")
public class CatalogHomeActivity extends BaseHomeActivity implements ContentObserver {

	private ListView searchList;
	MediaAdapter searchAdapter;

	private GridView resultGrid;
	private MediaAdapter resultAdapter;
	/**
	 * Notifies this activity as a ContentObserver; it is attached in onUiStarted, then detached
	 * and cleared in onStop.
	 */
	final private Navigator dataLoader = new MediaItemLoader();

	/**
	 * Read from the intent extras in onUiReady; its page part is reused in every address built
	 * here.
	 */
	DataAddress dataAddress;
	/**
	 * Holds the id of the page's first section, not the id of the page itself.
	 */
	int pageId;

	/**
	 * The highlighted list entry. goToNextActivity reads it for LIVESTREAM, MOVIE, SHOW and CLIP
	 * results, so it must be set before the grid can be clicked.
	 */
	TypedContainer selectedItem = null;

	/**
	 * Backing vector handed to resultAdapter; showResults refills this same vector, and
	 * onUiStarted reloads when it is empty.
	 */
	Vector<Content> resultItems = new Vector<Content>();

	/**
	 * Static bridges that let the listener and runnable classes reach private methods.
	 */
	static void showResults(CatalogHomeActivity activity, Vector<Content> items) {
		activity.showResults(items);
	}

	static void onSelected2(CatalogHomeActivity activity, Content item) {
		activity.onSelected2(item);
	}

	static void openResultItem(CatalogHomeActivity activity, Content item) {
		activity.goToNextActivity(item);
	}

	/**
	 * Only shows the no-content message for the item.
	 */
	static void playContent(CatalogHomeActivity activity, Content item) {
		activity.showNoContentMessage(item);
	}

	private void showNoContentMessage(Content aItem) {
		showMessageDialog(String.format(getResources().getString(StringRes.no_content_available_for),
				aItem.getMetadata(MetadataField.TITLE)));
	}

	/**
	 * PLAYLIST addresses contain the page, section and item ids; LIVESTREAM and CLIP addresses
	 * also contain the selected container's id. MOVIE and SHOW open with the selected container's
	 * title, and any other type is only logged in debug builds.
	 */
	private void goToNextActivity(Content aItem) {
		DataAddress address = DataAddress.ofContent(dataAddress.page, pageId, aItem.getId());
		ContentType type = aItem.getType();
		if (type == ContentType.PLAYLIST) {
			openPlayer(PlayerConfigs.buildPlayerConfig(aItem), address);
		} else if (type == ContentType.LIVESTREAM) {
			DataAddress itemAddress = DataAddress.ofSelectedContent(dataAddress.page, pageId,
					selectedItem.getId(), aItem.getId());
			openPlayer(PlayerConfigs.buildPlayerConfig(aItem), itemAddress);
		} else if (type == ContentType.MOVIE) {
			openMovie(address, selectedItem.getMetadata(MetadataField.TITLE));
		} else if (type == ContentType.SHOW) {
			openEpisodicPicker(address, selectedItem.getMetadata(MetadataField.TITLE));
		} else if (type == ContentType.CLIP) {
			openPlayer(PlayerConfigs.buildPlayerConfig(aItem), DataAddress.ofSelectedContent(dataAddress.page,
					pageId, selectedItem.getId(), aItem.getId()));
		} else {
			if (BuildConfig.DEBUG) {
				Log.w(getClass().getSimpleName(), "goToNextActivity() - WARNING - unsupported result type: "
						+ type);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkIntentAddress();

		setContentView(Layouts.activity_catalog);

		searchList = (ListView) findViewById(IdRes.search_list);

		// Metric used for the list entries; the grid's metric is chosen later from the section's
		// layout type.
		Metric metric = MetricManager.getInstance().getMetric(this, SectionLayout.SMALL_3_TO_1_L4, null);
		searchAdapter = new MediaAdapter(this);

		boolean strikeThrough = getResources().getBoolean(BoolRes.cfg_catalog_underline_genre_selector_text);
		searchAdapter.strikeThrough = strikeThrough;

		// The highlight color is optional; when the resource is missing, the adapter keeps its own
		// value.
		try {
			int highlightColor = getResources().getColor(ColorIds.catalog_genre_selector_text_activation_color);
			searchAdapter.highlightColor = highlightColor;
		} catch (Resources.NotFoundException aEx) {
			// ignore
		}

		// Falls back to 0 when the drawable resolves to null or cannot be found.
		try {
			if (getResources().getDrawable(DrawableRes.catalog_genre_selector_background_drawable) != null) {
				int itemBackgroundId = getResources().getIdentifier("catalog_genre_selector_background_drawable",
						"drawable", getPackageName());
				searchAdapter.setItemBackground(itemBackgroundId);
			} else {
				searchAdapter.setItemBackground(0);
			}
		} catch (Resources.NotFoundException aEx) {
			searchAdapter.setItemBackground(0);
		}

		searchAdapter.setSection(metric);
		searchAdapter.setImagesEnabled(false);
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(new CatalogHomeItemClickListener(this));
		searchList.setOnItemSelectedListener(new CatalogHomeItemSelectedListener(this));

		resultGrid = (GridView) findViewById(IdRes.result_grid);
		resultAdapter = new MediaAdapter(this);
		resultGrid.setAdapter(resultAdapter);
		resultGrid
				.setOnScrollListener(new EndlessScrollListener(resultGrid, new CatalogHomeCallback(this)));
		resultGrid.setEmptyView(findViewById(IdRes.empty_view));

		GridLayoutAnimationController controller = new GridLayoutAnimationController(
				AnimationUtils.loadAnimation(this, AnimRes.fade_in));
		resultGrid.setLayoutAnimation(controller);

		// The UI is filled here only for authorized sessions.
		if (isAuthorized()) {
			onUiReady();
		}

		initMiniController();
	}

	@Override
	protected final void onUiReady() {
		super.onUiReady();

		dataAddress = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		if (!isUpdating) {
			Page aPage = findPage(dataAddress);
			if (aPage != null) {
				Vector<Section> sections = aPage.sections;
				Vector<Content> items = new Vector<Content>();
				Section section;

				// Only TypedContainer children of the first section become list entries.
				if (sections.size() > 0) {
					section = sections.firstElement();
					pageId = section.getId();
					for (Content item : section.getChildren()) {
						if (item instanceof TypedContainer) {
							items.add(item);
						}
					}
					searchAdapter.setItems(items);
				}

				if (items.size() > 0) {
					selectedItem = (TypedContainer) items.get(0);
					onSelected2(selectedItem);

					com.eldelin.fuugo.sections.Section section3 = (com.eldelin.fuugo.sections.Section) findSection(DataAddress.ofSection(dataAddress.page,
							pageId));
					if (BuildConfig.DEBUG) {
						Log.d(getClass().getSimpleName(),
								"configureResultGrid() - " + section3.layoutType);
					}
					Metric metric3 = MetricManager.getInstance().getMetric(this, section3.layoutType);

					// The grid uses one column fewer than the metric. For example, 4 columns,
					// itemWidth 200 and a spacer of 10 give 3 columns and a frame width of 3*200 +
					// 3*10 = 630.
					int numColumns = metric3.columns - 1;
					resultGrid.setNumColumns(numColumns);
					resultGrid.setColumnWidth(metric3.itemWidth);
					resultAdapter.setSection(metric3);

					View resultFrame = findViewById(IdRes.result_frame);
					// adjust the with of result list
					int frameWidth = (metric3.itemWidth * numColumns)
							+ (numColumns * MetricManager.getInstance().mediaItemHorizontalSpacer);
					resultFrame.getLayoutParams().width = frameWidth;
				}
			}
			else {
				// When the page is not found, the home data is loaded instead; a LoaderException
				// shows an error that names the address.
				try {
					loadHomeData();
				} catch (LoaderException aEx) {
					showErrorDialogFor(new Error("Unable to find page: ", dataAddress.toString(),
							3018));
				}
			}
		}
	}

	/**
	 * The grid is emptied first so the previous container's items are not shown while the new one
	 * loads. Items that are not TypedContainer are ignored.
	 */
	private void onSelected2(Content aItem) {
		if (BuildConfig.DEBUG) {
			Log.d(getClass().getSimpleName(), "onSelected() - " + aItem);
		}
		if (aItem instanceof TypedContainer) {
			resultAdapter.setItems(new Vector<Content>());
			selectedItem = (TypedContainer) aItem;
			searchAdapter.setHighlighted(selectedItem);
			search2(selectedItem);
		}
	}

	@Override
	public void onStart() {
        super.onStart();

        if (isAuthorized()) {
			onUiStarted();
		}

        startAnalyticsReporting();
	}

    @Override
    protected final void onUiStarted() {
        super.onUiStarted();

        if (!isUpdating) {
			dataLoader.addObserver(this);
			resultAdapter.register();
			resultAdapter.notifyDataSetChanged();
			// Reloads the current selection when the activity starts again with no results, for
			// example after onStop.
			if (resultItems.isEmpty() && selectedItem != null) {
				search2(selectedItem);
			}
        }
    }

	/**
	 * Tests selectedItem rather than aItem; every caller passes selectedItem. A container with
	 * children is handled at once, as if the loader had reported it loaded.
	 */
	private void search2(Content aItem) {
		if (BuildConfig.DEBUG) {
			Log.d(getClass().getSimpleName(), "search() - " + selectedItem);
		}
		if (selectedItem instanceof TypedContainer) {
			// An empty container that the loader accepts (contains) is queued on it (remove); one
			// with children is shown at once as if just loaded.
			if (selectedItem.getChildren().isEmpty()) {
				if (dataLoader.contains(aItem)) {
					dataLoader.remove(aItem);
				}
			} else {
				onContentChanged(CatalogHomeActivity.this, selectedItem, true);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		dataLoader.removeObserver(this);
		dataLoader.clear(); // remove queued loader objects first
		resultAdapter.unregister();

        stopAnalyticsReporting();
	}

	/**
	 * Loaded results are shown only when they belong to the container currently selected, so
	 * results for an earlier selection are dropped. A notification that is not loaded posts
	 * CatalogHomePlayRunnable instead.
	 */
	@Override
	public final void onContentChanged(final ContentObserver aSender, final Content aData,
			boolean aLoaded) {
		if (aLoaded) {
			if (aData instanceof Container) {
				Container album = (Container) aData;
				if (selectedItem.getId() == aData.getId()) {
					if (BuildConfig.DEBUG) {
						Log.d(getClass().getSimpleName(), "onLoaded() - " + album);
					}

					runOnUiThread(new CatalogHomeContentRunnable(this, album));
				}
			} else {
				if (BuildConfig.DEBUG) {
					Log.w(getClass().getSimpleName(), "onLoaded() - WARNING - unsupported data: " + aData);
				}
			}
		} else {
			runOnUiThread(new CatalogHomePlayRunnable(this, aData));
		}
	}

	/**
	 * Registers the adapter again and refills resultItems, then resets the click listener, scrolls
	 * to the top and fades the grid in.
	 */
	private void showResults(final Vector<Content> aItems) {
		resultAdapter.unregister();
		resultAdapter.register();
		resultItems.clear();
		resultItems.addAll(aItems);
		resultAdapter.setItems(resultItems);
		resultGrid.setOnItemClickListener(new CatalogHomeEntryClickListener(this));
		resultGrid.scrollTo(0, 0);
		resultGrid.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.fade_in));
	}

	/**
	 * Shows the selected container's children again after the player closes.
	 */
	@Override
	protected final void onPlayerClosed() {
		if (selectedItem != null) {
			if (BuildConfig.DEBUG) {
				Log.d(getClass().getSimpleName(), "onLoadMoreTrigger() - " + selectedItem);
			}
			if (BuildConfig.DEBUG) {
				Log.d(getClass().getSimpleName(), "... " + selectedItem.getChildren().size());
			}
			showResults(selectedItem.getChildren());
		}
	}
}
