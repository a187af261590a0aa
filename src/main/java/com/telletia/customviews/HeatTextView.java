/*
 * Draws a temperature as a large integer part, a half-size decimal part, and a degree sign with
 * the unit letter, all positioned from the view's midpoint using a font loaded from assets.
 * setText splits the input at its dots, stores the unit choice and redraws. Text size is a
 * fraction of half the view's width, so the digits scale with the view. Layout attributes can
 * replace the default texts, color and size fraction.
 */
package com.telletia.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telletia.it500v2.R;
import com.telletia.utility.Utils;

/**
 * Custom view for Heat setpoint text
 */

public class HeatTextView extends View {

    /**
     * Placeholder texts, color and size fraction, used when the layout sets no attribute.
     */
    private static String DEFAULT_LARGE = "11", DEFAULT_SMALL = ".5";
    private static int DEFAULT_LARGE_COLOR = Color.GREEN;
    /**
     * The size is a fraction of half the view width, not a font size: a 400 px wide view gives 200
     * × 0.42 = 84 px text.
     */
    private static float DEFAULT_LARGE_SIZE = 0.42f;

    int mSliderWidth, mSliderHeight;
    Context context;

    private int mTextColor = DEFAULT_LARGE_COLOR;
    private float mFontSize = DEFAULT_LARGE_SIZE;
    private String mLargeText = DEFAULT_LARGE, mSmallText = DEFAULT_SMALL;
    private TextPaint text1Paint;
    private Paint text2Paint;
    private Paint text3Paint;
    private Rect textBounds = new Rect(), textSmallBounds = new Rect();
    private boolean mIsCelsius;

    private int width;
    private int height,mViewSize;
    /**
     * Upper bound on height when the parent allows up to a given size (AT_MOST).
     */
    private int desiredHeight = 200;

    public HeatTextView(Context context) {
        super(context);
        this.context = context;
        // Only this constructor starts in Celsius; views inflated from XML draw "F" until setText
        // supplies a unit.
        mIsCelsius = true;
        init(null, 0);
    }

    public HeatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public HeatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeatTextView(Context context, AttributeSet attrs, int defStyle, int codes) {
        super(context, attrs, defStyle, codes);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeatTextView, defStyle, 0);

        // Indexes follow the styleable order. The size attribute is read as a string with "sp"
        // stripped, so "0.5sp" becomes the fraction 0.5 rather than a scaled size.
        if (a.hasValue(1)) {
            mLargeText = a.getString(1);
        }

        if (a.hasValue(2)) {
            mSmallText = a.getString(2);
        }

        mTextColor = a.getColor(3, DEFAULT_LARGE_COLOR);

        if (a.hasValue(0)) {
            mFontSize = Float.parseFloat(a.getString(0).replace("sp", ""));
        }

        a.recycle();

        // Set up a default TextPaint object
        text1Paint = new TextPaint();
        text1Paint.setColor(mTextColor);
        text1Paint.setTextAlign(Paint.Align.CENTER);
        text1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text2Paint = new Paint();
        text2Paint.setColor(mTextColor);
        text2Paint.setTextAlign(Paint.Align.CENTER);
        text2Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text3Paint = new Paint();
        text3Paint.setColor(mTextColor);
        text3Paint.setTextAlign(Paint.Align.CENTER);
        text3Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // With a 500 px limit, the height is 200. With a 150 px limit, it is 150. Exact or
        // unspecified modes go through resolveSize instead.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        mViewSize = Math.min(width, height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "fonts/bebasneue.ttf");
        text1Paint.setTypeface(mFont);
        text2Paint.setTypeface(mFont);
        text3Paint.setTypeface(mFont);

        mSliderWidth = getWidth() / 2;
        mSliderHeight = getHeight() / 2;

        // For a 400 px wide view with fraction 0.42: 200 × 0.42 = 84 px for the digits and the
        // unit, and 42 px for the decimal part.
        int textSize = (int) (mSliderWidth * mFontSize);
        text1Paint.setTextSize(textSize);
        text2Paint.setTextSize(textSize / 2);
        text3Paint.setTextSize(textSize);

        double mDegreeShift = 0;
        String tempUnit;

        // mDegreeShift is an extra horizontal offset for the unit, larger for "C" than for "F".
        if (mIsCelsius) {
            mDegreeShift = 50;
            tempUnit = "C";
        } else {
            mDegreeShift = 20;
            tempUnit = "F";
        }

        // Bounds come from the fixed sample "33", so the layout does not shift as digits change.
        // The unit bounds on the third call overwrite textSmallBounds, so the offsets below use
        // the unit letter's size.
        text1Paint.getTextBounds("33", 0, 2, textBounds);
        text2Paint.getTextBounds(".5", 0, 2, textSmallBounds);
        text3Paint.getTextBounds(tempUnit, 0, tempUnit.length(), textSmallBounds);

        // Subtracting exactCenterY, which is negative for text above the baseline, centres the
        // glyphs vertically on the midpoint.
        canvas.drawText(mLargeText, (int) (mSliderWidth - (textBounds.width() * 0.8)),
                (int) (mSliderHeight - textBounds.exactCenterY()), text1Paint);

        if (!mSmallText.equals("")) {
            // Values below 10, such as "9" + ".5" = 9.5, have narrower large text and use their
            // own set of offsets.
            if (Utils.parseDouble(mLargeText + mSmallText) < 10) {

                canvas.drawText(mSmallText,
                        (int) (mSliderWidth + (textBounds.width()/8) + textSmallBounds.right - (textBounds.width() * 0.9)),
                        (int) (mSliderHeight - textBounds.exactCenterY()), text2Paint);

                String degreeUnit = "\u00B0" + tempUnit;
                canvas.drawText(degreeUnit,
                        (int) (mSliderWidth + (textBounds.width()/4) + (mDegreeShift * 2) - (textBounds.width() * 0.2)),
                        mSliderHeight - textBounds.exactCenterY(), text3Paint);
            } else {
                canvas.drawText(mSmallText,
                        (int) (mSliderWidth + (textBounds.width()/6) + textSmallBounds.right - (textBounds.width() * 0.7)),
                        (int) (mSliderHeight - textBounds.exactCenterY()), text2Paint);

                String degreeUnit = "\u00B0" + tempUnit;
                canvas.drawText(degreeUnit,
                        (int) (mSliderWidth + (textBounds.width()/6) + (textSmallBounds.width()) + mDegreeShift + 4 - (textBounds.width() * 0.18)),
                        mSliderHeight - textBounds.exactCenterY(), text3Paint);
            }
        } else {
            // Without a decimal part, the markers "LO", "HI" and "--" are drawn without a degree
            // unit.
            if (!mLargeText.equals("LO") && !mLargeText.equals("HI") && !mLargeText.equals("--")) {
                String degreeUnit = "\u00B0" + tempUnit;
                canvas.drawText(degreeUnit,
                        (int) (mSliderWidth + (textBounds.width()/6) + (textSmallBounds.width()) + mDegreeShift + 4 - (textBounds.width() * 0.18)),
                        mSliderHeight - textBounds.exactCenterY(), text3Paint);
            }
        }

        canvas.save();
        canvas.restore();
    }

    public void setText(String input, boolean isCelsius) {
        // "21.5" gives "21" and ".5", and "21" gives "21" and "". "21.5.0" splits into three
        // parts, so the decimal part is dropped.
        String[] temperatureArray = input.split("\\.");
        mLargeText = temperatureArray[0];
        if (temperatureArray.length == 2) {
            mSmallText = "." + temperatureArray[1];
        } else {
            mSmallText = "";
        }
        mIsCelsius = isCelsius;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        text1Paint.setColor(mTextColor);
        text2Paint.setColor(mTextColor);
        text3Paint.setColor(mTextColor);
        invalidate();
    }

    /**
     * Rejoins the two parts, so "21" and ".5" return "21.5".
     */
    public String getText() {
        return mLargeText.concat(mSmallText).toString();
    }
}
