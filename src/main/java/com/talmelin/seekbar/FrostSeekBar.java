/*
 * Gives a SeekBar a five-stop blue gradient track drawn over a plain background band. Each
 * constructor lets SeekBar apply its attributes first and then calls init, which leads to
 * setGradients. setGradients swaps new drawables into the progress and background layers of the
 * existing LayerDrawable. The background colour is held in bgColor and starts at 0, which is fully
 * transparent. setSeekBackGroundColor stores a new colour, rebuilds both layers and redraws.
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

public class FrostSeekBar extends SeekBar{


    private Bitmap thumpBmp;
    /**
     * No stop positions are passed to GradientDrawable, so the five colours are spread evenly, at
     * 0, 25, 50, 75 and 100 percent of the width.
     */
    private int[] colors= new int[] {
            Color.rgb(0,90,219),
            Color.rgb(0,116,240),
            Color.rgb(0,161,228),
            Color.rgb(1,186,225),
            Color.rgb(0,194,222)
    };
    private int bgColor = 0;
    private Context context;

    public FrostSeekBar(final Context context) {
        super(context);
        init(context,null,0);
    }

    public FrostSeekBar(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context,attributeSet,0);
    }

    public FrostSeekBar(final Context context, final AttributeSet attributeSet, final int defStyle) {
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
        // The cast needs the inherited progress drawable to be a LayerDrawable, or it throws
        // ClassCastException. If a layer id is absent, setDrawableByLayerId returns false and
        // leaves that layer as it was.
        LayerDrawable drawable = (LayerDrawable) getProgressDrawable();
        final GradientDrawable x = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
        x.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        x.setCornerRadius(30);
        SeekBarBackgroundDrawable back=new SeekBarBackgroundDrawable(context,bgColor);
        SeekBarProgressDrawable progressDraw=new SeekBarProgressDrawable(x,3,1,context);
        drawable.setDrawableByLayerId(android.R.id.progress,progressDraw);
        drawable.setDrawableByLayerId(android.R.id.background,back);
        setProgressDrawable(drawable);
    }

    public void setSeekBackGroundColor(int bgColor){
        this.bgColor=bgColor;
        setGradients();
        invalidate();
    }

}
