// Stand-in for the sticker library's TextSticker (written for this app).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker showing text over a background drawable. The sticker has the drawable's intrinsic
 * size; the text is wrapped to the drawable's width less a padding on each side and centred
 * vertically.
 */
public class TextSticker extends Sticker {

    private static final float MAX_TEXT_SIZE_SP = 64f;
    private static final float MIN_TEXT_SIZE_SP = 8f;
    private static final float PADDING_DP = 8f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private final int padding;
    private Drawable drawable;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    /**
     * Unlike the library's TextSticker, which falls back to a built-in transparent background when
     * given no drawable, this stub starts with no drawable, so width and height are 0 and text
     * wraps at one pixel until setDrawable is called.
     */
    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, metrics);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, metrics);
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, metrics));
        textPaint.setTextSize(maxTextSize);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** Picks the largest text size, from the maximum down to the minimum, whose layout fits the height. */
    public void resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        layout = buildLayout();
        while (size > minTextSize && layout.getHeight() > getHeight()) {
            size = Math.max(minTextSize, size - 1f);
            textPaint.setTextSize(size);
            layout = buildLayout();
        }
    }

    @SuppressWarnings("deprecation")
    private StaticLayout buildLayout() {
        int width = Math.max(getWidth() - 2 * padding, 1);
        return new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    @Override
    int getWidth() {
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
    }

    @Override
    int getHeight() {
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    @Override
    void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (layout == null && text != null) {
            layout = buildLayout();
        }
        if (layout != null) {
            canvas.translate(padding, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
    }
}
