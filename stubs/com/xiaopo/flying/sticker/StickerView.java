// Stand-in for the sticker-view library: a layout that draws its stickers over its children, keeps
// the current one (the last added or touched), moves it by touch and, unless locked, draws its
// border and corner icons, whose events delete, zoom and flip it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Locks the stickers: no border or icons are drawn and touches leave them alone. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /** Keeps each sticker's centre inside the view. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    /** Adds a sticker at the centre and makes it the current one. */
    public StickerView addSticker(Sticker sticker) {
        // Kept at its own size here, while the library scales a new sticker to fit the view and
        // waits for layout; before layout, width 0 puts the sticker up and left of the origin.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        return this;
    }

    /**
     * Puts the sticker in the current one's place; a text sticker is resized to its changed text.
     * Returns false when there is no current sticker.
     */
    public boolean replace(Sticker sticker) {
        if (currentSticker == null) {
            return false;
        }
        PointF center = currentSticker.getMappedCenter();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).resizeText();
        }
        if (sticker != currentSticker) {
            sticker.getMatrix().set(currentSticker.getMatrix());
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        PointF moved = sticker.getMappedCenter();
        sticker.getMatrix().postTranslate(center.x - moved.x, center.y - moved.y);
        invalidate();
        return true;
    }

    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    public void flipCurrentSticker() {
        if (currentSticker != null) {
            currentSticker.flipHorizontally();
            invalidate();
        }
    }

    /** Scales and turns the current sticker about its centre as the touch moves from where it began. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || startDistance == 0) {
            return;
        }
        PointF center = currentSticker.getMappedCenter();
        float distance = distance(center, event.getX(), event.getY());
        float angle = angle(center, event.getX(), event.getY());
        currentSticker.getMatrix().postScale(distance / startDistance, distance / startDistance, center.x, center.y);
        currentSticker.getMatrix().postRotate(angle - startAngle, center.x, center.y);
        startDistance = distance;
        startAngle = angle;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            icon.place(c);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = iconAt(x, y);
                if (currentIcon == null) {
                    currentSticker = stickerAt(x, y);
                } else {
                    PointF center = currentSticker.getMappedCenter();
                    startDistance = distance(center, x, y);
                    startAngle = angle(center, x, y);
                    currentIcon.getIconEvent().onActionDown(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (currentSticker != null) {
                    move(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                    currentIcon = null;
                }
                break;
            // Second-finger events fall through here, so pinching does nothing, unlike the
            // library, which zooms and turns the sticker with two fingers.
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return currentSticker != null || currentIcon != null;
    }

    private void move(float dx, float dy) {
        currentSticker.getMatrix().postTranslate(dx, dy);
        if (constrained) {
            PointF center = currentSticker.getMappedCenter();
            float inX = Math.max(0, Math.min(getWidth(), center.x));
            float inY = Math.max(0, Math.min(getHeight(), center.y));
            currentSticker.getMatrix().postTranslate(inX - center.x, inY - center.y);
        }
        invalidate();
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] corners = currentSticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            icon.place(corners);
            if (icon.getIconEvent() != null && icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(PointF center, float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }

    private static float angle(PointF center, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }
}
