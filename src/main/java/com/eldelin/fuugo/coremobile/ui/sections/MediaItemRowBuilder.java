/*
 * Builds grid rows of media item views from a flat content list for a given column count.
 * createTableRows slices the list into rows of at most colsPerRow items, and createTableRow
 * inflates one view per item, fills its texts and image, attaches touch, focus and click
 * listeners, and adds it to a TableRow. Margins come from createLayoutParams so outer edges get
 * full spacing and inner gaps half, and only the last row is padded with placeholders to keep
 * columns aligned.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

public final class MediaItemRowBuilder {
    public static Vector<MediaItemRow> createTableRows(Context context, Vector<Content> items, int colsPerRow, MediaItemSelectionListener clickListener, Metric metric) {
        new StringBuilder("createTableRows() - items: ").append(items.size()).append(", columns per row: ").append(colsPerRow);
        Vector<MediaItemRow> result = new Vector();
        int i;
        // A list no longer than one row, including an empty list, becomes a single last row; an
        // empty one is then filled entirely with placeholders.
        if (items.size() <= colsPerRow) {
            result.add(createTableRow(context, items, colsPerRow, true, clickListener, metric));
        } else {
            // Rows are rounded up so the remainder gets its own row; e.g. 7 items in 3 columns
            // gives 3 rows holding 3, 3 and 1 items.
            int rowCount = (int) Math.ceil(((double) items.size()) / ((double) colsPerRow));
            int itemListIndex = 0;
            i = 0;
            while (i < rowCount) {
                int j = 0;
                Vector<Content> row = new Vector();
                // The inner loop always runs colsPerRow times but stops taking items once the list
                // is used up, so only the last row can be short.
                while (j < colsPerRow) {
                    if (itemListIndex < items.size()) {
                        row.add(items.get(itemListIndex));
                        itemListIndex++;
                    }
                    j++;
                }
                // Only the final row is flagged last, which drops its bottom margin and allows
                // placeholders.
                result.add(createTableRow(context, row, colsPerRow, i == rowCount + -1, clickListener, metric));
                i++;
            }
        }
        return result;
    }

    private static MediaItemRow createTableRow(Context context, Vector<Content> items, int columns, boolean isLastRow, MediaItemSelectionListener clickListener, Metric metric) {
        int i;
        TableRow tr = new TableRow(context);
        MediaItemRow mtr = new MediaItemRow(tr);
        int itemSpacing = context.getResources().getDimensionPixelSize(DimenRes.spacer_media_item_horizontal);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Three margin sets are built once per row: leading edge, middle and trailing edge; all
        // but the last row get bottom spacing.
        android.widget.TableRow.LayoutParams tlp = createLayoutParams(itemSpacing, !isLastRow, true, false);
        android.widget.TableRow.LayoutParams tlp_mid = createLayoutParams(itemSpacing, !isLastRow, false, false);
        android.widget.TableRow.LayoutParams tlp_end = createLayoutParams(itemSpacing, !isLastRow, false, true);
        for (Content item : items) {
            String str;
            TextView ts;
            TextView ti;
            new StringBuilder("... ").append(item.getMetadata(MetadataField.TITLE));
            // Items are matched by reference, so in a one-item row the item takes the leading
            // params.
            android.widget.TableRow.LayoutParams params = items.firstElement() == item ? tlp : items.lastElement() == item ? tlp_end : tlp_mid;
            View v = MediaItemViewFactory.inflateItemView(inflater, metric);
            TextView tv = (TextView) v.findViewById(IdRes.adapter_media_item_primary_text);
            if (tv != null) {
                tv.setText(Html.fromHtml(item.getMetadata(MetadataField.TITLE)));
            }

             ts = (TextView) v.findViewById(IdRes.adapter_media_item_secondary_text);
            if (ts != null) {
                // The secondary text is taken from the item's legacy id.
                str = item.getLegacyId();
                // An empty or missing secondary text hides its view (GONE) so it takes no
                // space.
                if (str == null || str.isEmpty()) {
                    ts.setVisibility(View.GONE);
                } else {
                    ts.setText(Html.fromHtml(str));
                }
            }

             ti = (TextView) v.findViewById(IdRes.adapter_media_item_tertiary_text);
            if (ti != null) {
                str = item.getMetadata(MetadataField.DESCRIPTION);
                if (str == null || str.isEmpty()) {
                    ti.setVisibility(View.GONE);
                } else {
                    ti.setText(Html.fromHtml(str));
                }
            }
            ImageView iv = (ImageView) v.findViewById(IdRes.adapter_media_item_imageview);
           // The image is sized to the metric's item dimensions and shows a default background
           // until real artwork is loaded.
           iv.getLayoutParams().height = metric.itemHeight;
            iv.getLayoutParams().width = metric.itemWidth;
            iv.setImageResource(DrawableRes.default_background);
            // The holder keeps the item, image and primary text so callers can update the cell
            // later.
            mtr.items.add(new MediaItemViewHolder(item, iv, tv));
            v.setFocusable(true);
            v.setBackgroundResource(DrawableRes.shape_media_item_idle);
            v.setOnTouchListener(new ItemTouchListener(v));
            v.setOnFocusChangeListener(new ItemFocusListener(v));
            v.setOnClickListener(new MediaItemClickListener(clickListener, item));
            tr.addView(v, params);
        }
        // Only the last row is padded, with one placeholder per empty column; e.g. 1 item in 3
        // columns adds 2.
        if (isLastRow && items.size() < columns) {
            i = columns - items.size();
            new StringBuilder("... add ").append(i).append(" empty place holder(s)");
            if (i > 0) {
               addPlaceholders(inflater, i, tr, tlp_mid);
            }
        }
        return mtr;
    }

    private static void addPlaceholders(LayoutInflater li, int emptyPlaceholders, TableRow tr, android.widget.TableRow.LayoutParams params) {
        int i = 0;
        while (i < emptyPlaceholders) {
            View phv = li.inflate(Layouts.tablerow_placeholder, null);
            // Placeholders are not focusable, so focus navigation skips the empty cells.
            phv.setFocusable(false);
            tr.addView(phv, params);
            i++;
        }
    }

    private static android.widget.TableRow.LayoutParams createLayoutParams(int itemSpacing, boolean hasBottomSpacing, boolean startsWithLeftSpacing, boolean endsWithRightSpacing) {
        android.widget.TableRow.LayoutParams tlp = new android.widget.TableRow.LayoutParams();
        tlp.span = 1;
        // The bottom margin is full spacing or nothing, depending on whether another row follows.
        int padding_bottom = hasBottomSpacing ? itemSpacing : 0;
        // Edges get the full spacing and inner sides half, so two neighbours together leave one
        // full gap; halving is integer division, e.g. spacing 15 gives 7 per side.
        tlp.setMargins(startsWithLeftSpacing ? itemSpacing : itemSpacing / 2, 0, endsWithRightSpacing ? itemSpacing : itemSpacing / 2, padding_bottom);
        return tlp;
    }
}
