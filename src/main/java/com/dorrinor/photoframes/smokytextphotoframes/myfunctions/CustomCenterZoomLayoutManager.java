/*
 * Scales every visible child again after each layout and each horizontal scroll, so an item's size
 * follows its distance from the centre of the strip.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal strip whose items shrink with their distance from its centre, to 80% at an edge.
 */
public class CustomCenterZoomLayoutManager extends LinearLayoutManager {
    private static final float SHRINK = 0.2f;

    public CustomCenterZoomLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        zoom();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        zoom();
        return scrolled;
    }

    private void zoom() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // The distance is taken as a fraction of half the width, capped at 1. For example,
            // with width 1000 and a child centred at 250, |500-250|/500 = 0.5, so scale = 1 -
            // 0.2*0.5 = 0.9. At the edge or beyond it, the scale is 0.8.
            float scale = 1 - SHRINK * Math.min(1, Math.abs(center - childCenter) / center);
            // The scaling changes only how children are drawn, not how they are measured or
            // spaced.
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
