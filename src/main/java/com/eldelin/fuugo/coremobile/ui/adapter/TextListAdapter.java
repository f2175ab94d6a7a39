/*
 * Feeds a list of strings to an Android list view. It inflates one padded text row per entry and
 * recycles rows through a TextItemHolder stored in each view's tag. Callers set the strings and
 * the selected string, and each of these calls redraws the list. getView marks the selected row
 * with the fixed textColor or, when that is 0, through the text view's activated state. A non-zero
 * backgroundResId replaces every row's background.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.ColorIds;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.Layouts;

import java.util.Vector;

public final class TextListAdapter extends BaseAdapter {

    /**
     * Must stay non-null, because getCount and getView read it directly. setItems stores the
     * caller's vector itself, so later changes to that vector show after the next redraw.
     */
    private Vector<String>      items           = new Vector<String>();
    private Context             context;


    /**
     * 0 keeps the layout's own row background.
     */
    public int      backgroundResId = 0;

    /**
     * 0 means the selected row is marked through the activated state instead of a colour.
     */
    public int      textColor       = 0;

    private String  selectedItem    = null;

    public TextListAdapter(final Context context) {
        this.context = context;
    }

    public final void setItems(final Vector<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setSelectedItem(final String selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        TextItemHolder holder;
        View view;
        if (convertView == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    Layouts.adapter_text, null);
            holder = new TextItemHolder();
            holder.textView = (TextView) view.findViewById(android.R.id.text1);
            // Padding is set once, when the row is created, and recycled rows keep it.
            applyPadding(view);
            view.setTag(holder);
        } else {
            holder = (TextItemHolder) convertView.getTag();
            view = convertView;
        }

        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
            // Setting a background resource can replace the view's padding with the drawable's
            // own, so the spacer padding is set again after it.
            applyPadding(view);
        }

        final String text = items.elementAt(position);
        if (text == selectedItem) {
            if (textColor != 0) {
                holder.textView.setTextColor(textColor);
            } else {
                holder.textView.setActivated(true);
            }
        } else {
            if (textColor != 0) {
                // Unselected rows are reset to the primary text colour, so a recycled row that was
                // selected earlier does not keep the highlight.
                holder.textView.setTextColor(context.getResources().getColor(ColorIds.core_text_primary_color));
            } else {
                holder.textView.setActivated(false);
            }
        }
        holder.textView.setText(text);
        return view;
    }

    private void applyPadding(final View view) {
        final int padding = context.getResources().getDimensionPixelSize(DimenRes.spacer_very_large);
        view.setPadding(padding, padding, padding, padding);
    }
}
