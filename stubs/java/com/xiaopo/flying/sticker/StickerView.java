// Stand-in for the sticker library's StickerView (written for this app).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. The current sticker gets a border and
 * icons at its corners; stickers are dragged with one finger and changed through the icons.
 * Touches that hit neither a sticker nor an icon go to the children.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    private BitmapStickerIcon activeIcon;
    private boolean locked;
    private boolean constrained;
    private boolean dragging;
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private Sticker lastClickedSticker;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Delete at the left-top corner, flip at the right-top, zoom at the right-bottom. */
    @SuppressWarnings("deprecation")
    public void configDefaultIcons() {
        BitmapStickerIcon delete = new BitmapStickerIcon(
                getResources().getDrawable(R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        delete.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoom = new BitmapStickerIcon(
                getResources().getDrawable(R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTTOM);
        zoom.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flip = new BitmapStickerIcon(
                getResources().getDrawable(R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
        flip.setIconEvent(new FlipHorizontallyEvent());
        setIcons(Arrays.asList(delete, zoom, flip));
    }

    /** A locked view draws no border or icons and ignores touches. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When constrained, dragging cannot move a sticker's centre out of the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The stickers in drawing order (last on top); read-only. */
    public List<Sticker> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    /** Adds the sticker on top as the current one, centred and at most half the view's size. */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(sticker);
                    invalidate();
                }
            });
        } else {
            placeSticker(sticker);
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    private void placeSticker(Sticker sticker) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = sticker.getWidth();
        float height = sticker.getHeight();
        Matrix matrix = sticker.getMatrix();
        matrix.setTranslate((viewWidth - width) / 2f, (viewHeight - height) / 2f);
        if (viewWidth > 0 && viewHeight > 0 && width > 0 && height > 0
                && (width > viewWidth / 2f || height > viewHeight / 2f)) {
            float scale = Math.min(viewWidth / 2f / width, viewHeight / 2f / height);
            matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        }
    }

    Sticker getCurrentSticker() {
        return currentSticker;
    }

    void removeCurrentSticker() {
        Sticker removed = currentSticker;
        if (removed == null) {
            return;
        }
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flipHorizontally();
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    void notifyZoomFinished(Sticker sticker) {
        if (listener != null) {
            listener.onStickerZoomFinished(sticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker == null || locked) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            int i = cornerIndex(icon);
            icon.draw(canvas, c[2 * i], c[2 * i + 1]);
        }
    }

    /** A flipped sticker's box is mirrored, so its icons' left and right corners swap. */
    private int cornerIndex(BitmapStickerIcon icon) {
        int corner = icon.getGravity() & 3;
        return currentSticker.isFlippedHorizontally() ? corner ^ 1 : corner;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] c = currentSticker.getMappedCorners();
        for (int n = icons.size() - 1; n >= 0; n--) {
            BitmapStickerIcon icon = icons.get(n);
            int i = cornerIndex(icon);
            if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= icon.getRadius()) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int n = stickers.size() - 1; n >= 0; n--) {
            if (stickers.get(n).contains(x, y)) {
                return stickers.get(n);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        StickerIconEvent iconEvent = activeIcon == null ? null : activeIcon.getIconEvent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                moved = false;
                activeIcon = findIcon(x, y);
                if (activeIcon != null) {
                    if (activeIcon.getIconEvent() != null) {
                        activeIcon.getIconEvent().onActionDown(this, event);
                    }
                    return true;
                }
                currentSticker = findSticker(x, y);
                invalidate();
                if (currentSticker == null) {
                    return false;
                }
                dragging = true;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (iconEvent != null) {
                    iconEvent.onActionMove(this, event);
                } else if (dragging && currentSticker != null) {
                    currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    if (constrained) {
                        keepCenterInside(currentSticker);
                    }
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        moved = true;
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (iconEvent != null) {
                    iconEvent.onActionUp(this, event);
                } else if (dragging && currentSticker != null) {
                    if (moved) {
                        lastClickedSticker = null;
                        if (listener != null) {
                            listener.onStickerDragFinished(currentSticker);
                        }
                    } else {
                        onClick(currentSticker, event.getEventTime());
                    }
                }
                activeIcon = null;
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void onClick(Sticker sticker, long time) {
        if (listener != null) {
            listener.onStickerClicked(sticker);
        }
        if (sticker == lastClickedSticker && time - lastClickTime < DOUBLE_TAP_TIMEOUT) {
            lastClickedSticker = null;
            if (listener != null) {
                listener.onDoubleTapped(sticker);
            }
        } else {
            lastClickedSticker = sticker;
            lastClickTime = time;
        }
    }

    private void keepCenterInside(Sticker sticker) {
        float[] center = sticker.getMappedCenter();
        float x = Math.min(Math.max(center[0], 0f), getWidth());
        float y = Math.min(Math.max(center[1], 0f), getHeight());
        sticker.getMatrix().postTranslate(x - center[0], y - center[1]);
    }
}
