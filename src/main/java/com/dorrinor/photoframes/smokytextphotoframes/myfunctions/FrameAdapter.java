/*
 * Lists the frames or backgrounds of the category in AppConfig.categoryName as cards without
 * captions. Each image comes from a local file when it holds at least 1 KiB, and otherwise from
 * the server, with no download started.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;

import com.dorrinor.photoframes.smokytextphotoframes.AppConfig;
import com.dorrinor.photoframes.smokytextphotoframes.Global;

import helper.FrameItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The frames (frame type 0) or backgrounds (1) of the chosen category, each shown from the copy
 * that the editors keep in the type's folder, or else from the server.
 */
public class FrameAdapter extends CardAdapter<FrameItem> {
    private final int frameType;
    private final FrameSelectListener listener;

    public FrameAdapter(ArrayList<FrameItem> frames, Context context, int itemWidth, int frameType,
                        FrameSelectListener listener) {
        // The height is the width divided by 1.6, truncated; for example, width 320 gives 200 and
        // width 100 gives 62.
        this(frames, context, itemWidth, (int) (itemWidth / 1.6), frameType, listener);
    }

    FrameAdapter(ArrayList<FrameItem> frames, Context context, int itemWidth, int itemHeight, int frameType,
                 FrameSelectListener listener) {
        super(frames, context, itemWidth, itemHeight);
        this.frameType = frameType;
        this.listener = listener;
    }

    @Override
    protected String getImage(FrameItem frame) {
        // Every frame type other than 1 uses the frame folder.
        String folder = frameType == 1 ? Global.backgroundDirectory : Global.frameDirectory;
        // The local file sits in a hidden subfolder named after the category, which is read from
        // AppConfig on each bind. Changing the category therefore changes which files are looked
        // up.
        return localOrServer(new File(folder + "/." + AppConfig.categoryName, frame.getName()), frame.getPath(), false);
    }

    @Override
    protected String getName(FrameItem frame) {
        return null;
    }

    @Override
    protected void onCardClick(int position) {
        listener.onFrameSelected(position);
    }

    public interface FrameSelectListener {
        void onFrameSelected(int position);
    }
}
