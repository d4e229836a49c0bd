/*
 * Feeds a ViewPager one full-size ImageView per SavedPhoto, with each page's view serving as its
 * own key object.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import helper.SavedPhoto;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Static, so each construction replaces the list for all instances; the last adapter built
	 * decides what getCount and instantiateItem read.
	 */
	public static ArrayList<SavedPhoto> images;
	Activity activity;

	public ImagePagerAdapter(Activity activity,ArrayList<SavedPhoto> images) {
		this.images = images;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		SavedPhoto savedPhoto = images.get(position);
		// A null entry still returns a view, but that view is never added to the container.
		if(savedPhoto!=null) {
			imageView.setImageURI(savedPhoto.getUri());
			((ViewPager) container).addView(imageView, 0);
		}
		return imageView;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no saved state for this adapter.
		return null;
	}
}
