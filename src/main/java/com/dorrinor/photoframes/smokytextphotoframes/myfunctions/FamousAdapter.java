/*
 * Shows categories as cards, each a banner from the server with the category name, and passes the
 * tapped position on to a listener.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;

import helper.CategoryItem;

import java.util.ArrayList;

/**
 * The trending categories: each one's banner and name.
 */
public class FamousAdapter extends CardAdapter<CategoryItem> {
    private final FamousClickListener listener;

    public FamousAdapter(ArrayList<CategoryItem> categories, Context context, int itemWidth, int itemHeight,
                         FamousClickListener listener) {
        super(categories, context, itemWidth, itemHeight);
        this.listener = listener;
    }

    @Override
    protected String getImage(CategoryItem category) {
        // The banner path is resolved against the server folder; no local copy is checked.
        return serverFile(category.getBanner());
    }

    @Override
    protected String getName(CategoryItem category) {
        return category.getName();
    }

    @Override
    protected void onCardClick(int position) {
        // Only the position is passed, so it means something only against the same list that was
        // given to the constructor.
        listener.onFamousClicked(position);
    }

    public interface FamousClickListener {
        void onFamousClicked(int position);
    }
}
