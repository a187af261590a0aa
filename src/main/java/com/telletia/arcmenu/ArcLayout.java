/*
 * ViewGroup that places its children along a half circle. onMeasure only sizes the children, each
 * at most the layout's own size. onLayout computes the radius from the largest child and then
 * spreads the children by angle in child order.
 */
package com.telletia.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on the upper half of a circle around its centre, evenly from left over
 * the top to right (one child sits at the top). The radius is as large as fits the layout with
 * the children inside it.
 */
public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets each child take its wrapped size, capped at the layout's own size.
        measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int maxChildSize = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChildSize = Math.max(maxChildSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        // Shrunk by half the largest child so the children stay inside: in a 400 by 300 layout
        // with 60 px children the centre is (200, 150) and the radius is 150 - 30 = 120. A
        // negative result clamps to 0.
        int radius = Math.max(0, Math.min(centerX, centerY) - maxChildSize / 2);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Screen angles: 180 is left, 270 is up, 360 is right.
            double degrees = count == 1 ? 270 : 180 + 180.0 * i / (count - 1);
            double radians = Math.toRadians(degrees);
            int x = centerX + (int) Math.round(radius * Math.cos(radians));
            // Screen y grows downward, so sin 270 = -1 puts the top child one radius above the
            // centre.
            int y = centerY + (int) Math.round(radius * Math.sin(radians));
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Each child is centred on (x, y) and keeps its full measured size.
            child.layout(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
        }
    }
}
