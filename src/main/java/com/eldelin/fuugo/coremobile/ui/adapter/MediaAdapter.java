package com.eldelin.fuugo.coremobile.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.core.ui.metric.BoxMetric;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.coremobile.ColorIds;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.sections.SectionLayout;
import com.squareup.picasso.Picasso;

import java.util.Vector;

/**
 * Generic BaseAdapter implementation for binding a {@link Vector} of {@link Content} items to a view
 * created by {@link MediaItemViewFactory} for the current {@link #section}.
 *
 * See more specific adapter implementations that extend this class.
 *
 * Each item is laid out with data such as title, image and other available data,
 * based on a {@link #section} that can be set outside.
 */
public class MediaAdapter extends BaseAdapter implements ContentObserver {

    /**
     * setItems replaces this reference, so the caller's vector is shared and later changes to it
     * show up here.
     */
    protected Vector<Content> items = new Vector<Content>();
    /**
     * Observers are added to this loader in register and removed in unregister, so the two calls
     * must be paired.
     */
    protected Navigator loader = new MediaItemLoader();
    private ContentObserver externalLoaderListener = null;
    protected boolean imagesEnabled = true;

    /**
     * Metric defining how the items of the section look like.
     */
    protected Metric section = null;

    /**
     * Background resources ID to apply when building a row (0 for none).
     *
     * @see Metric
     */
    protected int itemBackground = 0;

    /**
     * Currently highlighted item, if any.
     */
    private Content highlighted = null;

    /**
     * How to highlight an item. If set, text
     * is colored with this color, otherwise sets "activated"
     * on the row via setActivated();
     */
    public int highlightColor = 0;

    /**
     * Underline the primary text.
     */
    public boolean strikeThrough = false;

    /**
     * Show logical number before title
     */
    public boolean showLogicalNumber = false;

    /**
     * Show ppv icon in each item
     */
    public boolean showPpvIcon = false;

    /**
     * Context passed from caller for e.g. layout inflating
     */
    protected Context context;

    /**
     * Constructor.
     *
     * @param context context needed by super
     */
    public MediaAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Set background resources ID for item.
     *
     * @param itemBackground background resources ID for an item
     */
    public final void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
    }

    /**
     * Set the section metric defining the metrics of the list items.
     *
     * See {@link Metric} for complete reference.
     *
     * @param section metric defining metrics of the list
     * @see Metric
     */
    public final void setSection(Metric section) {
        this.section = section;
    }

    /**
     * Sets the items this adapter is visualizing. All previous items are removed.
     *
     * @param items vector of items to set to this adapter
     */
    public final void setItems(Vector<Content> items) {
        // The vector is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the item (all) this adapter is visualizing.
     *
     * @return vector of items this adapter is visualizing
     */
    public final Vector<Content> getItems() {
        return items;
    }

    /**
     * Set an item highlighted.
     *
     * @param item Item to mark as highlighted
     */
    public final void setHighlighted(Content item) {
        highlighted = item;
        notifyDataSetChanged();
    }

    /** Register local resources used by the adapter. */
    public void register() {
        // An external listener takes the adapter's place; onContentChanged of this adapter is then
        // never called by the loader.
        if (externalLoaderListener != null) {
            loader.addObserver(externalLoaderListener);
        } else {
            loader.addObserver(this);
        }
    }

    /**
     * Unregister local resources used by the adapter.
     */
    public void unregister() {
        // The loader is cleared before the observer is removed, and the same observer choice as in
        // register must be used or the removal misses.
        loader.clear();
        if (externalLoaderListener != null) {
            loader.removeObserver(externalLoaderListener);
        } else {
            loader.removeObserver(this);
        }
    }

    /**
     * Set an external listener that is registered to the loader instead of this adapter.
     *
     * @param loader listener to register instead of this adapter
     */
    public final void setExternalLoaderListener(ContentObserver loader) {
        new StringBuilder("setExternalMediaItemLoaderListener() - ").append(loader).append(" intercepts now events");
        // Set this before register; changing it between register and unregister makes unregister
        // remove a different observer than was added.
        this.externalLoaderListener = loader;
    }

    // -----------------------------------------------------------------------------------------
    // Start of adapter overrides
    // -----------------------------------------------------------------------------------------

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    public final Content getMediaItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when items are inserted or removed.
        return position;
    }

    /**
     * Returns the index of given item from a vector of all
     * items this adapter contains.
     *
     * @param item to return index for
     * @return index of given item
     */
    public final int indexOfItem(Content item) {
        return items.indexOf(item);
    }

    /**
     * Set it true if need images to displayed.
     *
     * @param imagesEnabled true/false
     */
    public final void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    /**
     * Apply data from underlying adapters items to a view that is created if necessary
     * (in case it's null).
     *
     * @param position of the row item
     * @param convertView the (optional) view to reuse; if null, this method creates a new appropriate one
     * @return View
     */
    protected final View bindView(int position, View convertView) {
        View view = convertView;
        ItemHolder holder;
        // Row views are built once and reused; everything set only inside this branch stays fixed
        // for that view's lifetime.
        if (view == null) {
            view = MediaItemViewFactory.createItemView(context, section);
            holder = new ItemHolder();
            holder.root = view;
            holder.primaryText = (TextView) view.findViewById(IdRes.adapter_media_item_primary_text);
            holder.secondaryText = (TextView) view.findViewById(IdRes.adapter_media_item_secondary_text);
            holder.tertiaryText = (TextView) view.findViewById(IdRes.adapter_media_item_tertiary_text);
            holder.image = (ImageView) view.findViewById(IdRes.adapter_media_item_imageview);
            holder.progress = (ProgressBar) view.findViewById(IdRes.adapter_media_item_progress);
            holder.typeHint = (ImageView) view.findViewById(IdRes.adapter_media_item_type_hint_image);
            // boxBackground is only looked up for BoxMetric sections and stays null otherwise;
            // loadPosters only uses it for BoxMetric.
            if (section instanceof BoxMetric) {
                holder.boxBackground = (ImageView) view.findViewById(IdRes.adapter_media_item_boxbackground);
            }
            if (strikeThrough) {
                holder.primaryText.setPaintFlags(holder.primaryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            // Unlike the subclasses this requires a positive value and applies it only when the
            // view is created, so a recycled row keeps its first background.
            if (itemBackground > 0) {
                view.setBackgroundResource(itemBackground);
            }
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        Content item = this.items.elementAt(position);

        /** Show highlight if defined */
        applyHighlight(item, holder);

        /** Data */
        String primary = item.getMetadata(MetadataField.TITLE);
        boolean showlogicalnumber = showLogicalNumber;
        if (showlogicalnumber) {
            String logicalNumber = item.getMetadata(MetadataField.LOGICAL_NUMBER);
            // An empty logical number leaves the title as is; otherwise "7" and "News" give "7.
            // News".
            if (!logicalNumber.isEmpty()) {
                primary = logicalNumber + ". " + primary;
            }
        }
        // Each text field's visibility is driven by a different section flag: framed, scrollable
        // and clickable.
        setTextOrHide(holder.primaryText, primary, section.framed);
        setTextOrHide(holder.secondaryText, "", section.scrollable);
        setTextOrHide(holder.tertiaryText, item.getMetadata(MetadataField.DESCRIPTION), section.clickable);
        // For this layout a non-empty episode number replaces the primary text set just above,
        // always shown.
        if (section.item == SectionLayout.LILLIPUTIAN_2_TO_3_L5 && !item.getMetadata(MetadataField.EPISODE_NUMBER).isEmpty()) {
            String episodeNumber = item.getMetadata(MetadataField.EPISODE_NUMBER);
            setTextOrHide(holder.primaryText, episodeNumber, true);
        }

        /** Reset image before loading */
        holder.image.setImageResource(DrawableRes.default_background);

        /** Progress bar (optional)
         *
         * Show only if both progress and duration are larger than zero
         * */
        if (holder.progress != null) {
            int progress = item.getIntMetadata(MetadataField.PROGRESS, 0);
            int duration = item.getIntMetadata(MetadataField.DURATION, 0);
            // Both must be positive; with default 0 for missing metadata the bar is hidden, e.g.
            // progress 30 of duration 90 shows a third.
            if (progress > 0 && duration > 0) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setMax(duration);
                holder.progress.setProgress(progress);
            } else {
                holder.progress.setVisibility(View.GONE);
            }
        }

        /** Show PPV icon. */
        if (holder.typeHint != null && showPpvIcon) {
            Context context = this.context;
            // -1 marks no icon; only PRODUCT items get the PPV icon, others get their hint cleared
            // with resource 0.
            int iconId = -1;
            if (item.getType() == ContentType.PRODUCT) {
                iconId = DrawableRes.icon_ppv_event;
            }

            if (iconId != -1) {
                Picasso.with(context).load(iconId).into(holder.typeHint);
            } else {
                holder.typeHint.setImageResource(0);
            }
        }

        /** Image loading */
        loadImage(item, holder);

        return view;
    }

    /**
     * Apply item highlight if required.
     *
     * @param item to check for highlighting
     * @param holder holding UI elements to modify
     */
    protected final void applyHighlight(Content item, ItemHolder holder) {
        /** For every item, so rows are reset when no item is highlighted */
        if (item != null) {
            /** Set highlighted if this is selected */
            if (item == highlighted) {
                // Compared by identity, so an equal but different Content object is not
                // highlighted.
                new StringBuilder("UPDATE HIGHLIGHT: ").append(item).append(", ").append(highlightColor);
                if (highlightColor != 0) {
                    holder.primaryText.setTextColor(highlightColor);
                } else {
                    holder.root.setActivated(true);
                }
                /** In other cases just "unselect" */
            } else {
                if (highlightColor != 0) {
                    // Non-highlighted rows are reset to the primary color so recycled rows lose an
                    // earlier highlight color.
                    holder.primaryText.setTextColor(context.getResources().getColor(ColorIds.core_text_primary_color));
                } else {
                    holder.root.setActivated(false);
                }
            }
        }
    }

    /**
     * Load image available in the passed item for item mapped to given holder UI.
     *
     * If the loader already holds the item, it is removed from the loader instead.
     *
     * @param item to load image for
     * @param holder for representing UI of an item
     */
    protected final void loadImage(Content item, ItemHolder holder) {
        // For enabled items with images on, an item the loader already holds is removed from it
        // and no poster load is started in this call.
        if (item.isEnabled() && imagesEnabled) {
            if (loader.contains(item)) {
                loader.remove(item);
            } else {
                loadPosters(item,holder);
            }
        } else {
            loadPosters(item,holder);
        }
    }

    /**
     * Checks if there is a poster available for desired item and
     * load it into UI holder.
     *
     * @param item to load poster for
     * @param holder for UI to load poster into
     */
    private void loadPosters(Content item, ItemHolder holder) {
        /** Only load if there is an image and item width and height are available. */
        String src = item.imageUrlOf(section.style);
        // An empty source or a non-positive width or height skips loading, since resize needs
        // positive dimensions.
        if (src.length() > 0 && section.itemWidth > 0 && section.itemHeight > 0) {
            Picasso.with(context).load(src).resize(section.itemWidth, section.itemHeight).centerCrop().error(DrawableRes.default_background).into(holder.image);
        }
        // The box background loads only when a label exists; width and height are checked here
        // though no resize is used.
        if (section instanceof BoxMetric
                && ((BoxMetric) section).label.length() > 0
                && section.itemWidth > 0
                && section.itemHeight > 0) {
            Picasso.with(context).load(((BoxMetric) section).label).error(DrawableRes.default_background).into(holder.boxBackground);
        }
    }

    /**
     * A null view is ignored; text is shown as HTML only when show is true and text is non-empty,
     * otherwise the view becomes GONE.
     */
    protected static void setTextOrHide(TextView textView, String text, boolean show) {
        if (textView != null) {
            if (show) {
                if (text.length() > 0) {
                    /** Show as html */
                    textView.setText(Html.fromHtml(text));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // Start of ContentObserver overrides
    // -----------------------------------------------------------------------------------------

    /**
     * Refreshes the list when this adapter is notified of a valid change.
     */
    @Override
    public final void onContentChanged(ContentObserver observer, Content item, boolean valid) {
        // Only events addressed to this adapter that are valid trigger a rebind.
        if (observer == this && valid) {
            notifyDataSetChanged();
        }
    }
}
