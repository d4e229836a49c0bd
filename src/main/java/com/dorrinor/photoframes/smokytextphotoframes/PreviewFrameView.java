/*
 * Draws one bitmap scaled to cover the whole view and centred on it, so whatever overflows is cut
 * off.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows the photo being edited, filling the view and cropped at its centre. The photo is shared,
 * so a new one is shown once the view is laid out again.
 */
public class PreviewFrameView extends View {
    /**
     * Static, so every instance draws the same bitmap, and the constructor or setBitmap replaces
     * it for all of them. Neither call asks for a redraw.
     */
    private static Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PreviewFrameView(Context context, Bitmap bitmap) {
        super(context);
        PreviewFrameView.bitmap = bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        PreviewFrameView.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The larger of the two ratios makes the image cover the view. For example, a 1000x500
        // bitmap in a 500x500 view takes scale max(0.5, 1) = 1, and the 1000-wide image is shifted
        // by (500-1000)/2 = -250 to centre it.
        float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
