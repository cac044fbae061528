/*
 * Draws a hue ring around a filled center circle that holds the current color, and reports that
 * color when the user taps the circle. A touch that starts outside the circle sets the center
 * color from the touch angle. A press that starts inside draws a halo and calls the listener if
 * the finger is released inside. The view is a fixed 1000 by 1000 pixels centered at 500,500, and
 * the touch math uses the same center.
 */
package com.pellalix.breakingnews.media.photoframe.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog extends Dialog {

    private int initialColor;
    private ColorListener listener;

    public interface ColorListener {
        void onColorSelected(int color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the caller's listener so each pick also dismisses the dialog.
        ColorListener listener = new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                ColorPickerDialog.this.listener.onColorSelected(color);
                ColorPickerDialog.this.dismiss();
            }
        };
        setContentView(new ColorWheelView(getContext(), listener, initialColor));
        setTitle("Pick a Color");
    }

    protected ColorPickerDialog(Context context, ColorListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    private static class ColorWheelView extends View {

        /**
         * The first and last entries are equal, so the sweep joins without a seam at angle 0.
         */
        private final int[] gradientColors;
        private boolean touching;
        private boolean pressedInside;
        private ColorListener listener;
        private Paint ringPaint, centerPaint;

        ColorWheelView(Context context, ColorListener listener, int initialColor) {
            super(context);
            this.listener = listener;

            gradientColors = new int[7];
            gradientColors[0] = 0xffff0000;
            gradientColors[1] = 0xffff00ff;
            gradientColors[2] = 0xff0000ff;
            gradientColors[3] = 0xff00ffff;
            gradientColors[4] = 0xff00ff00;
            gradientColors[5] = 0xffffff00;
            gradientColors[6] = 0xffff0000;


            // Centered at 0,0 because onDraw moves the canvas origin to the view center before
            // drawing.
            Shader s = new SweepGradient(0, 0, gradientColors, null);
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setShader(s);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(180);

            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(100);
        }

        protected void onDraw(Canvas canvas) {
            // Radius 500 minus half of the 180 stroke is 410, so the band spans 320 to 500 and
            // reaches the view's edge.
            float r = 500 - ringPaint.getStrokeWidth() * 0.5f;
            canvas.translate(500, 500);
            canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
            canvas.drawCircle(0, 0, 100, centerPaint);
            if (touching) {
                // Setting the alpha changes the paint color, so the color is saved here and
                // restored after the halo.
                int tmp = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);
                if (pressedInside) centerPaint.setAlpha(255);
                else centerPaint.setAlpha(128);
                // The halo radius is 100 plus the stroke width of 100, which draws a band from 150
                // to 250.
                canvas.drawCircle(0, 0, 100 + centerPaint.getStrokeWidth(), centerPaint);
                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(tmp);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(1000, 1000);
        }

        /**
         * Blends one channel linearly: a=0, b=255, t=0.5 gives 0 plus round(127.5), which is 128.
         */
        private int interpolate(int a, int b, float t) {
            return a + Math.round(t * (b - a));
        }

        /**
         * Maps 0..1 across the 6 gradient segments and clamps the ends. For example, 0.25 scales
         * to 1.5, which gives a color halfway between entries 1 and 2, channel by channel.
         */
        private int colorAt(int[] gradientColors, float position) {
            if (position <= 0) {
                return gradientColors[0];
            }
            if (position >= 1) {
                return gradientColors[gradientColors.length - 1];
            }
            float scaledPosition = position * (gradientColors.length - 1);
            int i = (int) scaledPosition;
            float remder = scaledPosition - i;
            int color1 = gradientColors[i];
            int color2 = gradientColors[i + 1];
            int a = interpolate(Color.alpha(color1), Color.alpha(color2), remder);
            int red = interpolate(Color.red(color1), Color.red(color2), remder);
            int green = interpolate(Color.green(color1), Color.green(color2), remder);
            int blue = interpolate(Color.blue(color1), Color.blue(color2), remder);
            return Color.argb(a, red, green, blue);
        }

        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - 500;
            float y = event.getY() - 500;
            // A touch within 100 pixels of the center is on the center circle.
            boolean inCenter = Math.sqrt(x * x + y * y) <= 100;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = inCenter;
                    if (inCenter) {
                        pressedInside = true;
                        invalidate();
                        break;
                    }
                    // a press on the ring picks its color right away
                case MotionEvent.ACTION_MOVE:
                    // While a center press is held, moves only update whether the finger is still
                    // inside.
                    if (touching) {
                        if (pressedInside != inCenter) {
                            pressedInside = inCenter;
                            invalidate();
                        }
                    } else {
                        // atan2 gives -pi..pi with y pointing down, and dividing by 2 pi then
                        // adding 1 to negatives yields 0..1. For a touch straight below the center
                        // (x 0, y 100), atan2 gives pi/2 and unit is 0.25.
                        float angle = (float) Math.atan2(y, x);
                        float unit = angle / 6.283185F;
                        if (unit < 0) {
                            unit += 1;
                        }

                        centerPaint.setColor(colorAt(gradientColors, unit));
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touching) {
                        if (inCenter) {
                            // Releasing inside the circle after a center press is the only path
                            // that reports a color.
                            listener.onColorSelected(centerPaint.getColor());
                        }
                        touching = false;
                        invalidate();
                    }
                    break;
            }
            return true;
        }
    }
}
