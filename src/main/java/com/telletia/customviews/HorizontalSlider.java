/*
 * SeekBar that starts a drag only when the finger comes down inside the thumb drawable's bounds,
 * so tapping the track does not jump the progress. Later events of an accepted gesture go to the
 * normal SeekBar handling.
 */
package com.telletia.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class HorizontalSlider extends SeekBar {

    private Drawable mThumb;
    public HorizontalSlider(Context context) {
        super(context);
    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // The thumb is kept so onTouchEvent can hit-test against its current bounds.
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        // Touch-down is only handled when it falls on the thumb
        if(me.getAction()==MotionEvent.ACTION_DOWN){

            if(me.getX() >= mThumb.getBounds().left
                    && me.getX() <= mThumb.getBounds().right
                    && me.getY() <= mThumb.getBounds().bottom
                    && me.getY() >= mThumb.getBounds().top)
                super.onTouchEvent(me);
            else{
                // Returning false on ACTION_DOWN means this view receives no further events of
                // that gesture.
                return false;
            }

        }else{
            super.onTouchEvent(me);
        }
        // All events of an accepted gesture are reported as consumed.
        return true;
    }
}
