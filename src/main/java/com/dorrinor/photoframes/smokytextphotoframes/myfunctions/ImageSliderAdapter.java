/*
 * Feeds a ViewPager with one centre-cropped ImageView per drawable id. Each page view is created
 * when the pager asks for it, added to the container and returned as its own key.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The home screen's slides, one drawable a page.
 */
public class ImageSliderAdapter extends PagerAdapter {
    private final Context context;
    private final int[] slides;

    public ImageSliderAdapter(Context context, int[] slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(slides[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view the pager hands back keeps the container from holding pages the pager
        // has dropped.
        container.removeView((View) object);
    }
}
