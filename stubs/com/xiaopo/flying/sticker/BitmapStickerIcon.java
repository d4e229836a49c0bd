// Stand-in for the sticker-view library: an icon drawn at a corner of the current sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** Places the icon's centre on the corner that its gravity names. */
    void place(float[] corners) {
        x = corners[gravity * 2];
        y = corners[gravity * 2 + 1];
    }

    float getRadius() {
        return drawable.getIntrinsicWidth() / 2f;
    }

    boolean contains(float touchX, float touchY) {
        float radius = getRadius();
        return (touchX - x) * (touchX - x) + (touchY - y) * (touchY - y) <= radius * radius;
    }

    void draw(Canvas canvas) {
        int radius = (int) getRadius();
        drawable.setBounds((int) x - radius, (int) y - radius, (int) x + radius, (int) y + radius);
        drawable.draw(canvas);
    }
}
