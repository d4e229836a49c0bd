/*
 * Shows the file paths held in the static DisplayYourWorkActivity.savedPaths list as a grid of
 * images inflated from grid_item.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

public class WorkGridAdapter extends BaseAdapter {

	private final LayoutInflater	inflater;

	public WorkGridAdapter(final Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * addItem and clear change the shared static list directly and do not notify, so the caller
	 * must call notifyDataSetChanged afterwards.
	 */
	void addItem(final String item) {
		DisplayYourWorkActivity.savedPaths.add(item);
	}

	void clear() {
		DisplayYourWorkActivity.savedPaths.clear();
	}

	@Override
	public String getItem(final int position) {
		return DisplayYourWorkActivity.savedPaths.get(position);
	}

	@Override
	public int getCount() {
		return DisplayYourWorkActivity.savedPaths.size();
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item, parent,
					false);
			// Caches the image view in a tag keyed by its id so recycled views skip the lookup.
			view.setTag(R.id.picture, view.findViewById(R.id.picture));
		}


		final AppCompatImageView picture = (AppCompatImageView) view.getTag(R.id.picture);
		final String url = getItem(position);

		// Each entry is taken as a local file path and turned into a file Uri.
		picture.setImageURI(Uri.fromFile(new File(url)));
		return view;
	}
}
