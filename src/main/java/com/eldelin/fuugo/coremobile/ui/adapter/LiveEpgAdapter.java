package com.eldelin.fuugo.coremobile.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.coremobile.ui.epg.DateHeaderItem;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Scheduled;

/**
 * Adapter for showing live EPG listing.
 */
@Deprecated
public final class LiveEpgAdapter extends MediaAdapter {

    /**
     * Use listing refreshing for the selected scheduled programs (true/false)?
     */
    private boolean refreshEnabled = false;

    /**
     * Handler for refreshing the listing periodically.
     */
    private Handler handler = new Handler();

    /**
     * Constructor.
     *
     * @param context context needed by super
     */
    public LiveEpgAdapter(Context context) {
        super(context);
    }

    /**
     * Turns the periodic listing refresh on or off; it takes effect at the next register.
     */
    public final void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Replace next program.
     *
     * @param old existing program
     * @param current program that will be set to after given existing one
     */
    public final void replaceNext(Content old, Content current) {
        if (current != null) {
            // indexOf returns -1 when old is absent, so the new item then replaces position 0;
            // when old is last, index + 1 equals the size and remove throws.
            int index = items.indexOf(old);
            // Remove before add keeps the list length unchanged, so the program after old is
            // swapped in place rather than inserted.
            items.remove(index + 1);
            items.add(index + 1, current);
        }
    }

    /**
     * Replace after next program.
     *
     * @param old existing program
     * @param current program that will be set to the second position after given existing one
     */
    public final void replaceAfterNext(Content old, Content current) {
        if (current != null) {
            // With old absent, index + 2 is 1; old must have at least two items after it or remove
            // throws.
            int index = items.indexOf(old);
            items.remove(index + 2);
            items.add(index + 2, current);
        }
    }

    /**
     * Register local resources used by the adapter.
     */
    @Override
    public final void register() {
        super.register();
        // Refreshing starts only on register, so refreshEnabled must be set before register is
        // called to take effect.
        if (refreshEnabled) {
            scheduleRefresh();
        }
    }

    /**
     * Refresh listing after a minute, e.g. to update progressbar.
     */
    final void scheduleRefresh() {
        // Each LiveRefreshTask posts the next one, so one call starts a cycle that repeats every
        // 60 * 1000 = 60000 ms until unregister.
        handler.postDelayed(new LiveRefreshTask(this), 60 * 1000);
    }

    /**
     * Unregister local resources used by the adapter.
     */
    @Override
    public final void unregister() {
        super.unregister();
        // Passing null removes every pending callback on this handler, which ends the refresh
        // cycle begun in scheduleRefresh.
        handler.removeCallbacksAndMessages(null);
    }

    // -----------------------------------------------------------------------------------------
    // Start of adapter overrides
    // -----------------------------------------------------------------------------------------

    @Override
    public final int getViewTypeCount() {
        // Must match the three values getItemViewType returns: 0, 1 and 2.
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        Content content = items.get(position);
        // Scheduled is tested first, so an item that is both Scheduled and a DateHeaderItem gets
        // type 0 and the program row.
        return (content instanceof Scheduled ? 0 : (content instanceof DateHeaderItem ? 1 : 2));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        /** If item is Program */
        View view = null;
        Content content = items.get(position);
        if (content instanceof Scheduled) {
            MediaHolder holder;
            view = convertView;
            if (view == null) {
                view = MediaItemViewFactory.createItemView(context, section);
                holder = new MediaHolder();
                holder.root = view;
                holder.image = (ImageView) view.findViewById(IdRes.adapter_media_item_imageview);
                holder.primaryText = (TextView) view.findViewById(IdRes.adapter_media_item_primary_text);
                view.setTag(holder);
            } else {
                holder = (MediaHolder) view.getTag();
            }

            // The background is reapplied on every bind, so a recycled row keeps the current
            // itemBackground; 0 leaves the existing background.
            if (itemBackground != 0) {
                view.setBackgroundResource(itemBackground);
            }

            // The title takes the image's height so rows keep the same height while the image is
            // hidden.
            holder.primaryText.getLayoutParams().height = holder.image.getLayoutParams().height;
            holder.image.setVisibility(View.GONE);
            Content item = items.elementAt(position);
            if (item instanceof Scheduled) {
                Scheduled program = (Scheduled) item;
                holder.primaryText.setText(program.getMetadata(MetadataField.TITLE));
                /** Show program information unless it is hidden */
                if (!program.isHiddenFlag()) {
                    holder.root.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row's space in the list for a hidden
                    // program.
                    holder.root.setVisibility(View.INVISIBLE);
                    /** Placeholder text while the row is hidden */
                    holder.primaryText.setText("bogus");
                }
            }

            /** Else if Item is date header */
        } else if (content instanceof DateHeaderItem) {
            SeparatorHolder separatorHolderHolder;
            view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(Layouts.adapter_separator, null);
                separatorHolderHolder = new SeparatorHolder();
                separatorHolderHolder.title = (TextView) view.findViewById(IdRes.adapter_separator_title);
                // getDimensionPixelSize returns pixels, so setTextSize is told to read the value
                // as pixels.
                separatorHolderHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.font_small));
                view.setTag(separatorHolderHolder);
            } else {
                separatorHolderHolder = (SeparatorHolder) view.getTag();
            }

            Content item = items.elementAt(position);
            separatorHolderHolder.title.setText(item.getMetadata(MetadataField.TITLE));

            /** Else if content is any other item */
        } else if (content instanceof Content) {
            // Falls back to the generic MediaAdapter row binding, which uses type 2 views.
            view = bindView(position, convertView);
        }
        return view;
    }
}
