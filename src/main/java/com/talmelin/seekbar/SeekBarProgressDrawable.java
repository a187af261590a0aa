/*
 * A ClipDrawable whose wrapped drawable is squeezed into a horizontal band dy pixels tall across
 * the middle of its bounds, while ClipDrawable still clips it by level. The band height comes from
 * the same dimension resource the seek bar background uses.
 */
package com.talmelin.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import com.telletia.it500v2.R;

/**
 * Progress layer of the gradient seek bars: the given drawable is drawn as a band of the same
 * height as SeekBarBackgroundDrawable's, centred vertically, and clipped to the level the
 * ProgressBar sets (0 to 10000) as a ClipDrawable does.
 */
public class SeekBarProgressDrawable extends ClipDrawable {

    private Drawable mDrawable;
    /**
     * Band height in pixels; getDimension already applies the display density to the resource
     * value.
     */
    private float dy;

    /**
     * gravity and orientation are ClipDrawable's: Gravity.LEFT (3) and ClipDrawable.HORIZONTAL (1)
     * clip from the right, so the band grows from the left.
     */
    public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, Context context) {
        super(drawable, gravity, orientation);
        mDrawable = drawable;
        dy = context.getResources().getDimension(R.dimen.seekbar_background_size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The superclass sets the wrapped drawable to the full bounds, so the narrower band must
        // be set after this call to take effect.
        super.onBoundsChange(bounds);
        // With bounds top 0, bottom 40 and dy 8, the band spans y 16 to 24.
        mDrawable.setBounds(bounds.left,
                Math.round(bounds.centerY() - dy / 2),
                bounds.right,
                Math.round(bounds.centerY() + dy / 2));
    }
}
