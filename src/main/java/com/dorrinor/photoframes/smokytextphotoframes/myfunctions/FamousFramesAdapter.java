/*
 * Shows a category's packs as cards, each a banner from the server with the pack name, and passes
 * the tapped position on to a listener.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;

import helper.FrameItem;

import java.util.ArrayList;

/**
 * The trending packs of a category: each one's banner and name.
 */
public class FamousFramesAdapter extends CardAdapter<FrameItem> {
    private final OnFrameClickListener listener;

    public FamousFramesAdapter(ArrayList<FrameItem> packs, Context context, int itemWidth, int itemHeight,
                               OnFrameClickListener listener) {
        super(packs, context, itemWidth, itemHeight);
        this.listener = listener;
    }

    @Override
    protected String getImage(FrameItem pack) {
        // The banner path is resolved against the server folder; no local copy is checked.
        return serverFile(pack.getAppBanner());
    }

    @Override
    protected String getName(FrameItem pack) {
        return pack.getAppName();
    }

    @Override
    protected void onCardClick(int position) {
        // Only the position is passed, so the listener has to index the same list that was given
        // here.
        listener.onTrendingClicked(position);
    }

    public interface OnFrameClickListener {
        void onTrendingClicked(int position);
    }
}
