// Stand-in for the sticker-view library: a one-line text over a background drawable. Its size is
// measured from the text when it is resized (resizeText()), as the app does before adding it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private int width;
    private int height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(32 * density);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        padding = (int) (8 * density);
        resizeText();
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        paint.setTextAlign(alignment == Layout.Alignment.ALIGN_NORMAL ? Paint.Align.LEFT
                : alignment == Layout.Alignment.ALIGN_OPPOSITE ? Paint.Align.RIGHT : Paint.Align.CENTER);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    /** Fills the text with a pattern; null clears it, so the colour shows. */
    public TextSticker setShader(Shader fill) {
        paint.setShader(fill);
        return this;
    }

    /** Resizes the sticker to fit its text. */
    public TextSticker resizeText() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Sizes the sticker to fit its text, unlike the library, whose resizeText() shrinks the
        // text size to fit the drawable's bounds.
        width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        height = metrics.descent - metrics.ascent + 2 * padding;
        return this;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        Paint.Align align = paint.getTextAlign();
        float x = align == Paint.Align.LEFT ? padding : align == Paint.Align.RIGHT ? width - padding : width / 2f;
        // Draws one unwrapped line, where the library lays the text out in a StaticLayout that can
        // wrap onto several lines.
        canvas.drawText(text, x, padding - paint.getFontMetricsInt().ascent, paint);
    }
}
