/*
 * Backs a grid view with a list of SavedPhoto items, showing each one's Uri in an image view
 * inflated from grid_item.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import helper.SavedPhoto;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private ArrayList<SavedPhoto> items;
	private Context context;

	public ImageGridAdapter(final Context context, ArrayList<SavedPhoto> savedPhotos) {
		this.items = savedPhotos;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never asks getView for a position.
		if (items != null)
			return items.size();

		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null)
			return items.get(position);

		return null;
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item, parent,
					false);
			// The image view is found once and stored as a tag keyed by its own id, so recycled
			// views skip findViewById.
			view.setTag(R.id.picture, view.findViewById(R.id.picture));

		}

		final AppCompatImageView picture = (AppCompatImageView) view.getTag(R.id.picture);

		picture.setImageURI(items.get(position).getUri());

		return view;
	}
}
