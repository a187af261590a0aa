/*
 * Draws a horizontal bar across the full width of its bounds, centred vertically, in the colour
 * given at construction. The bar's thickness comes from the seekbar_background_size dimension, in
 * pixels.
 */
package com.talmelin.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.telletia.it500v2.R;

public class SeekBarBackgroundDrawable extends Drawable {

    private float dy;
    private Paint mPaint = new Paint();

    public SeekBarBackgroundDrawable(final Context context, int bgColor) {
        mPaint.setColor(bgColor);
        dy = context.getResources().getDimension(R.dimen.seekbar_background_size);
    }

    @Override
    public void draw(final Canvas canvas) {
        // The bar extends dy/2 above and below the vertical centre. For bounds with top 0, height
        // 40 and dy 8, centerY is 20, so the bar spans y 16 to 24.
        canvas.drawRect(getBounds().left,
                getBounds().centerY() - dy / 2,
                getBounds().right,
                getBounds().centerY() + dy / 2,
                mPaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        //Ignored
    }

    @Override
    public int getOpacity() {
        // The paint colour may carry alpha, and setAlpha can change it, so the drawable reports
        // itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
