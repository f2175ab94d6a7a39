/*
 * List-based video selector for the player: a ListView backed by a MediaAdapter that shows the
 * children of the current section. setSection picks a metric for the section's layout type and
 * sizes the list's width from it. start fills the adapter from the section and registers it,
 * showControls unregisters it, and hideControls turns item images off. The view is the adapter's
 * external loader listener, and onContentChanged updates the list when content it requested has
 * loaded.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.base.SectionStyle;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.Size;

import java.util.Vector;

@Deprecated
public class ListVideoSelector extends FrameLayout implements PlayerControls, ContentObserver {
	
	MediaAdapter adapter;
	private ListView listView;
	/**
	 * Null until setSection is called; start, setSection and setFocusToItem do nothing while it is
	 * null.
	 */
	Section section = null;

    public void setBackgroundSelector(int background) {
        adapter.setItemBackground(background);
    }

    public ListVideoSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The adapter exists from construction, before inflation, so setBackgroundSelector,
		// setActivationTextColor and setData can be called at any time afterwards.
		adapter = new MediaAdapter(context);
		adapter.setExternalLoaderListener(this);
	}

    @Override
    public String toString() {
        return "ListVideoSelector@Section=" + section;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// listView is assigned only here. setSection, setFocusToItem and
		// setMediaItemSelectionListener all use it, so they need inflation to have finished.
		listView = (ListView) findViewById(IdRes.video_selector_list);
        View emptyView = findViewById(IdRes.empty_view);
        listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
	}

    @Override
	public final void start() {
        new StringBuilder("start() - ").append(this);
		if (section != null) {
			Vector<Content> items = section.getChildren();
			adapter.setItems(items);
			adapter.register();
		}
	}

	public void setData(Vector<Content> data) {
		adapter.setItems(data);
	}

	@Override
	public final void showControls() {
		adapter.unregister();
	}
	
	@Override
	public void setSection(Section section) {
		this.section = section;
		
		if (this.section != null) {
            Metric metric = MetricManager.getInstance().getMetric(getContext(), section.layoutType, null);
            new StringBuilder("updateWidth() - ").append(metric);

            adapter.setSection(metric);
            // TV style uses the fixed curtain width. Any other style uses the measured width of a
            // single item, so the list is exactly as wide as one item.
            if (metric.index == SectionStyle.TV) {
                ViewGroup.LayoutParams lp = listView.getLayoutParams();
                lp.width = getResources().getDimensionPixelSize(DimenRes.curtain_width);
            } else {
                Size itemSize = MediaItemViewFactory.measureItem(getContext(), metric);
                ViewGroup.LayoutParams lp = listView.getLayoutParams();
                lp.width = itemSize.width;
            }
		}
	}

	@Override
	public void setFocusToItem(Content item) {
		if (section != null) {
			// indexOf returns -1 when the item is not one of the section's children, and that
			// value is passed to setSelection as it is.
			int index = section.getChildren().indexOf(item);
			listView.setSelection(index);
			adapter.setHighlighted(item);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void setMediaItemSelectionListener(MediaItemSelectionListener l) {
		// Each call replaces the earlier click listener with a new VideoSelectionListener wrapping
		// l.
		listView.setOnItemClickListener(new VideoSelectionListener(this, l));
	}
	
	

	@Override
	public void setMediaItemFocusListener(ItemChangeListener l) {
		/* not implemented */
	}

	@Override
	public void setCallbackDuringFling(boolean deferred) {
		/* not implemented */
	}

	@Override
	public final void hideControls() {
		adapter.setImagesEnabled(false);
	}

	@Override
	public Content getSelectedMediaItem() {
		// This selector keeps no selection of its own.
		return null;
	}

	@Override
	public final void startAnimation2(Animation animation) {
		startAnimation(animation);
	}

	@Override
	public final void onContentChanged(ContentObserver observer, Content content, boolean changed) {
		// Only reports for loads this view asked for are handled; events addressed to other
		// observers are ignored.
		if (observer == this) {
			new StringBuilder("onLoaded() - ").append(content).append(", success: ").append(changed);
			boolean isInSection = false;
			if (content instanceof Container) {
				Container container = (Container) content;
				// An unexpanded container is taken as the section's contents arriving: its
				// children are appended to the section and become the adapter's items.
				if (!container.isExpanded() && container.getId() == content.getId()) {
					isInSection = true;
					section.addAll(container.getChildren());
					adapter.setItems(container.getChildren());
				}
			}
			
			// Otherwise the list is only redrawn when the loaded content matches, by id, a child
			// already in the section. notifyDataSetChanged runs once for each matching child.
			if (!isInSection) {
				for (Content existing : section.getChildren()) {
					if (existing.getId() == content.getId()) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void setActivationTextColor(int color) {
		adapter.highlightColor = color;
	}

}
