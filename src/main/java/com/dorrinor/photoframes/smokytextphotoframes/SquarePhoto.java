/*
 * Image view whose measured size comes from the screen width rather than its layout: a quarter of
 * the screen wide, and that width divided by 1.66 tall.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

public class SquarePhoto extends androidx.appcompat.widget.AppCompatImageView {


    public SquarePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int screenWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try{
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(screenWidth>0){
            // Example: a 1080 px screen gives 270 wide and 270/1.66 = 162.65, truncated to 162
            // tall.
            setMeasuredDimension(screenWidth/4, (int)((screenWidth/4)/1.66));
        }else {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / 1.66));
        }
    }
}
