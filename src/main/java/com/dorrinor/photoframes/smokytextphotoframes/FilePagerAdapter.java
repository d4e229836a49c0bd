/*
 * Turns a list of file paths into the saved-photo pager's items, so the pager logic in
 * ImagePagerAdapter is shared.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.net.Uri;

import helper.SavedPhoto;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of saved image files (below API 29), one full-size image each, shown as ImagePagerAdapter
 * shows the saved photos.
 */
public class FilePagerAdapter extends ImagePagerAdapter {

	public FilePagerAdapter(Activity activity, ArrayList<String> paths) {
		super(activity, toPhotos(paths));
	}

	/**
	 * Builds one SavedPhoto per path, in order, from a file URI, the path and the file's last name
	 * segment; for example "/a/b/c.jpg" gives the name "c.jpg".
	 */
	private static ArrayList<SavedPhoto> toPhotos(ArrayList<String> paths) {
		ArrayList<SavedPhoto> photos = new ArrayList<>();
		for (String path : paths) {
			File file = new File(path);
			photos.add(new SavedPhoto(Uri.fromFile(file), path, file.getName()));
		}
		return photos;
	}
}
