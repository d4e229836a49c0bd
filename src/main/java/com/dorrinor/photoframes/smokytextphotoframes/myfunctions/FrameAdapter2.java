/*
 * Builds on FrameAdapter for a paged grid. Cards stretch to the width of their column, and a null
 * entry in the list is shown as a progress bar instead of a card, marking where the next page is
 * loading.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import helper.FrameItem;

import java.util.ArrayList;

/**
 * The frame chooser's grid: frames as in the editors' strip, each filling its column, and a
 * loading row for the null item that stands at the end while the next page loads.
 */
public class FrameAdapter2 extends FrameAdapter {
    private static final int TYPE_LOADING = 1;

    public FrameAdapter2(ArrayList<FrameItem> frames, Context context, int itemSize, int frameType,
                         FrameClickListener listener) {
        // The width is MATCH_PARENT while the height still comes from itemSize/1.6. The listener
        // is adapted to FrameSelectListener through a method reference.
        super(frames, context, ViewGroup.LayoutParams.MATCH_PARENT, (int) (itemSize / 1.6), frameType,
                listener::onFrameSelected);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_LOADING : 0;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // The ProgressBar is wrapped in a CardHolder whose findViewById calls find nothing,
            // which leaves image and name null. That is why binding skips null items.
            return new CardHolder(new ProgressBar(parent.getContext()));
        }
        CardHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return holder;
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        if (items.get(position) != null) {
            super.onBindViewHolder(holder, position);
        }
    }

    public interface FrameClickListener {
        void onFrameSelected(int pos);
    }
}
