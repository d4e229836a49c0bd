/*
 * Shows categories as square cards, each an icon from the server with the category name, and
 * passes the tapped position on to a listener.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;

import helper.CategoryItem;

import java.util.ArrayList;

/**
 * The other categories: each one's icon, square, and name.
 */
public class FrameTypeAdapter extends CardAdapter<CategoryItem> {
    private final FrameTypeClickListener listener;

    public FrameTypeAdapter(ArrayList<CategoryItem> categories, Context context, int itemWidth,
                            FrameTypeClickListener listener) {
        // Passing itemWidth as both sizes makes each icon square.
        super(categories, context, itemWidth, itemWidth);
        this.listener = listener;
    }

    @Override
    protected String getImage(CategoryItem category) {
        // The icon path is resolved against the server folder; no local copy is checked.
        return serverFile(category.getIcon());
    }

    @Override
    protected String getName(CategoryItem category) {
        return category.getName();
    }

    @Override
    protected void onCardClick(int position) {
        listener.onFrameTypeClicked(position);
    }

    public interface FrameTypeClickListener {
        void onFrameTypeClicked(int position);
    }
}
