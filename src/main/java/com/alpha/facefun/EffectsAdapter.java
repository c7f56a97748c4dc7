/*
 * Adapts a caller-supplied list of bitmaps for a list or grid. Each position inflates or reuses
 * one effects_item row and shows the bitmap at that index in the row's thumbs image. The row count
 * follows the list size, and a holder stored in each row's tag saves repeating the view lookup.
 */
package com.alpha.facefun;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class EffectsAdapter extends BaseAdapter {

	ViewHolder holder;
	public Context context;
	public ArrayList<Bitmap> bitmaps;
	LayoutInflater layoutInflater;

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * once the adapter is notified.
	 */
	public EffectsAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The view type is fully qualified because this package's own View class would otherwise take
	 * the simple name.
	 */
	public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.effects_item, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumbs);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.thumb.setImageBitmap(bitmaps.get(position));

		return convertView;

	}

	public class ViewHolder {
		ImageView thumb;

	}

}
