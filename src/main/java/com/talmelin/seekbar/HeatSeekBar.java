/*
 * Gives a SeekBar the same fourteen-stop blue-to-orange-red gradient track as HeatScheduleSeekBar,
 * over a plain background band. The constructors defer to SeekBar for attributes, then call init.
 * init reaches setGradients, which puts new progress and background drawables into the inherited
 * LayerDrawable. setSeekBackGroundColor stores a colour in bgColor, which starts as transparent 0,
 * then rebuilds the layers and redraws.
 */
package com.talmelin.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.telletia.it500v2.R;

public class HeatSeekBar extends SeekBar {


    private Bitmap thumpBmp;
    /**
     * The stops are spread evenly, 1/13 of the width apart. Because the final two are equal, the
     * last thirteenth shows no change of colour.
     */
    private int[] colors= new int[] {
        Color.rgb(0, 90, 219),
        Color.rgb(0,116,240),
        Color.rgb(0,161,228),
        Color.rgb(1,186,225),
        Color.rgb(0,194,222),
        Color.rgb(0,211,188),
        Color.rgb(67,213,0),
        Color.rgb(201,223,2),
        Color.rgb(255,189,2),
        Color.rgb(252,165,0),
        Color.rgb(255,133,2),
        Color.rgb(255,71,2),
        Color.rgb(240,66,0),
        Color.rgb(240,66,0),
    };
    private int bgColor = 0;
    private Context context;

    public HeatSeekBar(final Context context) {
        super(context);
        init(context,null,0);
    }

    public HeatSeekBar(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context,attributeSet,0);
    }

    public HeatSeekBar(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        init(context,attributeSet,defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        this.context=context;
        thumpBmp= BitmapFactory.decodeResource(getResources(), R.drawable.onround);
        Bitmap resizeBmp =Bitmap. createScaledBitmap(thumpBmp, 80, 80, false);
        BitmapDrawable myDrawable= new BitmapDrawable(getResources(), resizeBmp);
        setGradients();
    }

    private void setGradients() {
        // This needs a LayerDrawable with the android progress and background ids. Any other
        // drawable type makes the cast throw ClassCastException.
        LayerDrawable drawable = (LayerDrawable) getProgressDrawable();
        final GradientDrawable x = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
        x.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        x.setCornerRadius(30);
        // The background is built from bgColor as it stands now, so a later colour shows only when
        // this method runs again.
        SeekBarBackgroundDrawable back=new SeekBarBackgroundDrawable(context,bgColor);
        SeekBarProgressDrawable progressDraw=new SeekBarProgressDrawable(x,3,1,context);
        drawable.setDrawableByLayerId(android.R.id.progress,progressDraw);
        drawable.setDrawableByLayerId(android.R.id.background,back);
        setProgressDrawable(drawable);
    }


    /**
     * Rebuilding both layers and then calling invalidate makes the new colour appear on the next
     * draw.
     */
    public void setSeekBackGroundColor(int bgColor){
        this.bgColor=bgColor;
        setGradients();
        invalidate();
    }
}
