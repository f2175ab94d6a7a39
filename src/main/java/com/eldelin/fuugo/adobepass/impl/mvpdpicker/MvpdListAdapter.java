/*
 * Fills picker list rows from MvpdItem models. Each row shows the provider's display name and a
 * logo that Picasso loads from the provider's URL. Inflated rows are reused through a ViewHolder
 * stored in the row's tag.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.adobepass.impl.ViewIds;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * An adapter for Mvpd View.
 */
public final class MvpdListAdapter extends ArrayAdapter<MvpdItem> {

	private int layoutResId;

	public MvpdListAdapter(Context context, int layoutResourceId, List<MvpdItem> mvpds) {
		super(context, layoutResourceId, mvpds);
		layoutResId = layoutResourceId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once. A recycled row gets its views back from the tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(ViewIds.mvpd_name);
			holder.logoView = (ImageView) row.findViewById(ViewIds.mvpd_logo);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		MvpdItem model = getItem(position);
		holder.nameView.setText(model.mvpd.getDisplayName());
		// Clearing the image first stops a recycled row from showing the previous provider's logo
		// while the new one loads. skipMemoryCache bypasses Picasso's memory cache lookup.
		holder.logoView.setImageResource(0);
        Picasso.with(getContext()).load(model.mvpd.getLogoUrl()).skipMemoryCache().into(holder.logoView);

		return row;
	}
}
