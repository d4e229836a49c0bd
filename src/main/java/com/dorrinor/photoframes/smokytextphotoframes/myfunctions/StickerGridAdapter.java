/*
 * Lists the stickers of a pack as square cards without captions. Each image comes from
 * EmojiActivity.packDir when a copy of at least 1 KiB exists there, and otherwise from the server,
 * with a download to that folder started.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;

import com.dorrinor.photoframes.smokytextphotoframes.EmojiActivity;

import helper.StickerPackItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The stickers of the current pack, square. Each is shown from its file in the pack's folder,
 * downloaded there first when it is not held yet, so that a chosen sticker's file exists.
 */
public class StickerGridAdapter extends CardAdapter<StickerPackItem> {
    private final OnStickerSelectedListener listener;

    public StickerGridAdapter(ArrayList<StickerPackItem> stickers, Context context, int itemSize,
                              OnStickerSelectedListener listener) {
        super(stickers, context, itemSize, itemSize);
        this.listener = listener;
    }

    @Override
    protected String getImage(StickerPackItem sticker) {
        // Passing true means every bind of a sticker whose file is under 1 KiB starts the download
        // again, until the file reaches that size.
        return localOrServer(new File(EmojiActivity.packDir, sticker.getFileName()), sticker.getPath(), true);
    }

    @Override
    protected String getName(StickerPackItem sticker) {
        return null;
    }

    @Override
    protected void onCardClick(int position) {
        // Only the position is passed, so the listener looks the sticker up in the same list.
        listener.onStickerSelected(position);
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }
}
