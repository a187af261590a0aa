/*
 * Draws a background image with a translucent ring over it. Setup waits for the first global
 * layout, because the sizes depend on the laid-out width. circleSize first picks a factor from the
 * screen density, and initialize then derives the stroke width, radius and arc rectangle from the
 * width and that factor. The context must be a HotWaterActivity, because the density lookup casts
 * to it.
 */
package com.telletia.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telletia.it500v2.R;
import com.telletia.it500v2.hotwater.HotWaterActivity;
import com.telletia.utility.Log;

/**
 * Custom view for Hot Water Circular
 */

public class HotWaterCircular extends View {

    private Paint mBgPaint;

    private Drawable _bgImage;

    private Paint mHandleShadowPaint;

    private int HCS_BACKGROUND_WIDTH;
    private int HCS_LINE_WIDTH;
    /**
     * Density factor that scales the line width to get the ring's background width.
     */
    private float HCS_CIRCLE_WIDTH;

    RectF mArcRect;
    private Rect textBounds = new Rect();

    private int mSliderWidth;
    private int radius;

    public HotWaterCircular(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HotWaterCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HotWaterCircular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(final Context context, AttributeSet attrs, int defStyle) {

        // Sizes depend on the laid-out width, so set up once layout is done
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so sizes are computed once, and later layout
                // changes do not recompute them.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                circleSize(context);
                initialize(context);
            }
        });
    }

    private void circleSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((HotWaterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpis = displayMetrics.densityDpi;
        // Densities not listed here, including in-between values, use 0.6.
        switch (densityDpis) {
            case DisplayMetrics.DENSITY_LOW:
                Log.t(((HotWaterActivity) context), "DENSITY_LOW");
                // ldpi
                HCS_CIRCLE_WIDTH = 0.6f;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.t(((HotWaterActivity) context), "DENSITY_MEDIUM");
                //mdpi
                HCS_CIRCLE_WIDTH = 0.5f;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.t(((HotWaterActivity) context), "DENSITY_HIGH");
                //hdpi
                HCS_CIRCLE_WIDTH = 0.6f;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.t(((HotWaterActivity) context), "DENSITY_XHIGH");
                //xhdpi
                HCS_CIRCLE_WIDTH = 0.8f;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.t(((HotWaterActivity) context), "DENSITY_XXHIGH");
                //xxhdpi
                HCS_CIRCLE_WIDTH = 0.8f;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.t(((HotWaterActivity) context), "DENSITY_XXXHIGH");
                //xxxhdpi
                HCS_CIRCLE_WIDTH = 0.8f;
                break;
            default:
                HCS_CIRCLE_WIDTH = 0.6f;
                break;
        }
    }

    private void initialize(Context context) {
        _bgImage = (getResources().getDrawable(R.drawable.slider_bg));

        mSliderWidth = (getWidth());

        // For a width of 400 at xhdpi: the line is 18, the background is (int)(18 × 0.8) = 14, the
        // stroke is 7, the radius is 152, and the arc spans 48 to 352.
        HCS_LINE_WIDTH = (int) (mSliderWidth * 0.045);
        HCS_BACKGROUND_WIDTH = (int) (HCS_LINE_WIDTH * HCS_CIRCLE_WIDTH);

        radius = (int) (mSliderWidth * 0.38);
        // The image is drawn as a square of the view's width, so a taller view leaves its lower
        // part uncovered.
        _bgImage.setBounds(0, 0, mSliderWidth, mSliderWidth);

        mArcRect = new RectF();
        mArcRect.set((mSliderWidth / 2) - radius, (mSliderWidth / 2) - radius, (mSliderWidth / 2) + radius, (mSliderWidth / 2) + radius);

        mBgPaint = new Paint();
        // Alpha 89 out of 255 gives black at roughly 35 % opacity.
        mBgPaint.setColor(Color.argb(89, 0, 0, 0));
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(HCS_BACKGROUND_WIDTH / 2);

        mHandleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        _bgImage.draw(canvas);
        // A full 360° sweep draws a complete ring around the centre.
        canvas.drawArc(mArcRect, 0, 360, false, mBgPaint);
    }
}
