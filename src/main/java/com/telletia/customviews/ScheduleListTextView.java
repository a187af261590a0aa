/*
 * Custom view that draws a value as a large whole part, a half-size fractional part and a degree
 * sign, all in one asset font and one colour, placed around the view's centre. Text, colour and
 * size come from styled attributes in init. They can later change through setText and
 * setTextColor, each of which redraws. Sizes scale with the view's width, so the same attribute
 * gives proportionally larger text in a wider view.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telletia.it500v2.R;

public class ScheduleListTextView extends View{

	private TextPaint text1Paint;
	private Paint text2Paint;
	private Paint text3Paint;
	private int mTextColor =  DEFAULT_LARGE_COLOR;
	private String mLargeText = DEFAULT_LARGE;
	private String mSmallText = DEFAULT_SMALL;
	/**
	 * A fraction of half the view width, not a pixel or sp size; see onDraw.
	 */
	private float mFontSize = DEFAULT_LARGE_SIZE;
	/**
	 * The static defaults are set when the class loads, before the instance field initialisers
	 * above read them.
	 */
	private static int DEFAULT_LARGE_COLOR = 0xFF00FF00;
	private static String DEFAULT_LARGE = "11";
	private static String DEFAULT_SMALL = ".5";
	private static float DEFAULT_LARGE_SIZE = 0.42f;
	
	private Rect textBounds = new Rect();
	private Rect textSmallBounds = new Rect();
	private int height;
	private int width;
	/**
	 * The smaller of the measured width and height; onDraw sizes from getWidth instead.
	 */
	private int mViewSize;
	Context context;
	int mSliderWidth;
	int mSliderHeight;
	
	public ScheduleListTextView(Context context) {
		super(context);
		this.context = context;
		init(null, 0);
	}
	
	public ScheduleListTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs, 0);
	}
	
	public ScheduleListTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs, defStyle);
	}
	
	/**
	 * HeatTextView attributes are read by index: 0 is font size, 1 is large text, 2 is small text
	 * and 3 is colour. Index 0, when present, must be numeric once "sp" is removed.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeatTextView, defStyle, 0);
		if (a.hasValue(1)) {
			mLargeText = a.getString(1);
		}
		if (a.hasValue(2)) {
			mSmallText = a.getString(2);
		}
		mTextColor = a.getColor(3, DEFAULT_LARGE_COLOR);
		if (a.hasValue(0)) {
			// E.g. "0.42sp" yields 0.42.
			mFontSize =  Float.parseFloat(a.getString(0).replace("sp", ""));
		}
		// Returns the TypedArray to the system; it must not be read after this.
		a.recycle();
		
        // Text paint drawing object
        text1Paint = new TextPaint();
        text1Paint.setColor(mTextColor);
        text1Paint.setTextAlign(Paint.Align.CENTER);
        text1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        // The three paints share colour and centre alignment and differ only in the text size set
        // in onDraw.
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
       
       width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
       height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
       
       // use the smallest value between width and height
       mViewSize = Math.min(width, height);

       setMeasuredDimension(width, height);
       
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Text typeface, size, vertical and horizontal position
    	Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/bebasneue.ttf");
		text1Paint.setTypeface(tf);
		text2Paint.setTypeface(tf);
		text3Paint.setTypeface(tf);

        mSliderWidth = getWidth()/2;
        mSliderHeight = getHeight()/2;		
	
        // E.g. a 200 px wide view gives mSliderWidth 100, so the default 0.42 yields large text of
        // 42 px and small text of 21 px.
        int mTextHeight = (int)((float)mSliderWidth * mFontSize);

        text1Paint.setTextSize(mTextHeight);
        text2Paint.setTextSize(mTextHeight/2);
        text3Paint.setTextSize(mTextHeight);
        
        // Bounds are measured on the fixed samples "33" and ".5", not on the current text, so
        // glyph positions stay the same whatever value is shown.
        text1Paint.getTextBounds("33", 0, 2, textBounds);
        text2Paint.getTextBounds(".5", 0, 2, textSmallBounds);
      
        // Subtracting exactCenterY, which is negative for glyphs above the baseline, moves the
        // baseline down so the text is vertically centred. The horizontal offsets of all three
        // strings are fractions of the sample width.
        canvas.drawText(mLargeText , (int)(mSliderWidth - textBounds.width()*0.3), (int) (mSliderHeight - textBounds.exactCenterY()), text1Paint);
        canvas.drawText(mSmallText, (int)(mSliderWidth +  textBounds.width()/2 + textSmallBounds.right - textBounds.width()*0.32), (int) (mSliderHeight - textBounds.exactCenterY()), text2Paint);
        canvas.drawText("°", (int)(mSliderWidth +  textBounds.width()/2 + textSmallBounds.width() +4 - textBounds.width()*0.18), mSliderHeight - textBounds.exactCenterY(), text3Paint);
        canvas.save();
        canvas.restore();
    }
    
    public void setText(String text) {
    	// Splits on a literal dot, so the text must contain a dot followed by at least one
    	// character; e.g. "21.5" becomes "21" and ".5".
    	String[] parts = text.split("\\.");
    	mLargeText = parts[0];
    	mSmallText = "."+parts[1];
    	invalidate();
    }
    
    public void setTextColor(int textcolor) {
    	// Updates all three paints so the number, the fraction and the degree sign stay one
    	// colour.
    	mTextColor = textcolor;
    	text1Paint.setColor(mTextColor);
    	text2Paint.setColor(mTextColor);
    	text3Paint.setColor(mTextColor);
    	invalidate();
    }
    
    public String getText() {
    	// Rejoins the two parts, so a value set as "21.5" reads back as "21.5".
    	return mLargeText.concat(mSmallText).toString();
    }
}
