/*
 * Shows a category's packs as square cards, each an icon from the server with the pack name, and
 * passes the tapped position on to a listener.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;

import helper.FrameItem;

import java.util.ArrayList;

/**
 * The other packs of a category: each one's icon, square, and name.
 */
public class OtherFramesAdapter extends CardAdapter<FrameItem> {
    private final OnFrameClickListener listener;

    public OtherFramesAdapter(ArrayList<FrameItem> packs, Context context, int itemSize, OnFrameClickListener listener) {
        // Passing itemSize as both sizes makes each icon square.
        super(packs, context, itemSize, itemSize);
        this.listener = listener;
    }

    @Override
    protected String getImage(FrameItem pack) {
        // The icon path is resolved against the server folder; no local copy is checked.
        return serverFile(pack.getAppIcon());
    }

    @Override
    protected String getName(FrameItem pack) {
        return pack.getAppName();
    }

    @Override
    protected void onCardClick(int position) {
        listener.onFrameClicked(position);
    }

    public interface OnFrameClickListener {
        void onFrameClicked(int position);
    }
}
