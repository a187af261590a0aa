/*
 * Draws a circular temperature dial and lets the user drag a handle around it to pick a desired
 * temperature, which is shown as a large label in the middle. Temperatures are integer steps from
 * MIN_TEMP up to MAX_TEMP - 1. Each step maps to one entry of heatPickerValues, and to an arc
 * angle by linear scaling over 360 degrees. Sizes, paints and labels are built only after the
 * first global layout, because they scale with getWidth(). setSalusDevice and
 * setonSliderScrollChangeListener must be called before that layout: initialize reads
 * deviceDetail, and setCurrentTemp calls the scroll listener without a null check. Touch moves go
 * through moveHandle to setDesiredTemp, which updates the angle, notifies listeners and redraws.
 */
package com.telletia.circularslider;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.R;
import com.telletia.utility.Log;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusTypeface;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.telletia.utility.ViewUtils;

/**
 * The dial's zero sits at the bottom of the circle and values grow clockwise, because onDraw
 * rotates the canvas by startAngle and moveHandle subtracts the same angle from touch positions.
 */
public class HeatCircularSlider extends View {

    /**
     * Drawn unrotated over the whole square view before anything else; its bounds are set once in
     * initialize to width by width.
     */
    private Drawable _bgImage;
    /**
     * Its bounds are reset on every draw to a HCS_HANDLE_WIDTH square centred on the handle point.
     */
    private Drawable _handleImage;

    private float flameScale;
    /**
     * Picks the unit letter and unit offset in onDraw, and which label set updateHeatPickerValues
     * loads.
     */
    private boolean isCelsius;
    /**
     * View width captured at first layout; every size, the arc rectangle and the centre derive
     * from it, and the view is treated as square.
     */
    private int mSliderWidth;

    Context mContext;
    /**
     * Degrees the canvas is rotated around the centre before arcs and handle are drawn; 90 moves
     * the Canvas arc origin from the right side to the bottom.
     */
    private int startAngle;
    /**
     * current angle value
     */
    private int current_angle;

    /**
     * Sweep in degrees for _desiredTemp, computed in setDesiredTemp; it also places the handle.
     */
    private int desired_angle;
    /**
     * Arc and handle radius in pixels, 0.38 of the width.
     */
    private int radius;

    /**
     * When true the centre label shows the homeoff string instead of the desired temperature.
     */
    private boolean isShowOFF = false;

    /**
     * background circle color
     */
    private Paint mBgPaint;

    /**
     * Dotted arc paint: 2 px dashes separated by HCS_CIRCLE_COUNT, coloured by the same sweep
     * gradient.
     */
    private Paint mDashPaint;

    /**
     * Black dots laid over the gradient arc when isHeater is false.
     */
    private Paint mCirclePaint;

    /**
     * Paint for the circle under the handle image; its shadow layer is reset on each draw.
     */
    private Paint mHandleShadowPaint;

    /**
     * gradient color paint
     */
    private Paint mGradientPaint;

    /**
     * gradient color
     */
    private SweepGradient sweepGradient;
    /**
     * Set true in initialize; false would mirror the dial horizontally in onDraw.
     */
    private boolean clockWise;
    /**
     * Paint 1 is for the status text, 2 for the integer part or OFF, 3 for the degree sign and
     * unit, and 4 for the smaller decimal part.
     */
    private Paint mText1Paint, mText2Paint, mText3Paint, mText4Paint;

    Typeface tempfont;
    private Paint flamePaint;
    private int text_height;
    private int text_width;
    /**
     * Pixel sizes derived from the width in initialize, plus HCS_CIRCLE_COUNT, the dash gap chosen
     * by screen density.
     */
    private int HCS_BACKGROUND_WIDTH, HCS_LINE_WIDTH, HCS_HANDLE_WIDTH, HCS_FONT_SIZE, HCS_CIRCLE_COUNT;
    /**
     * Density factors from circleSize: the thin stroke width as a fraction of HCS_LINE_WIDTH, and
     * the dash phase.
     */
    private float HCS_CIRCLE_WIDTH, HCS_CIRCLE_OFFSET;

    private OnSliderChangeListener onSliderChangeListener;
    private OnSliderScrollChangeListener onSliderScrollChangeListener;
    /**
     * When false, onTouchEvent still consumes events but ignores them.
     */
    private boolean isTouch = true;
    /**
     * Exclusive upper bound of the step range, recomputed as label count plus MIN_TEMP.
     */
    private int MAX_TEMP = 67;
    /**
     * Lowest step; it maps to label index 0 and angle 0.
     */
    private int MIN_TEMP = 6;
    /**
     * Bounds of a label measured once in initialize; its exactCenterY centres every large label
     * vertically.
     */
    private Rect textBounds = new Rect();
    /**
     * Clamped current step; compared with _desiredTemp to decide which arc is dotted and which is
     * solid.
     */
    private int _currentTemp;
    /**
     * onDraw uses _desiredTemp - MIN_TEMP as the label index, so it must stay inside the label
     * range.
     */
    private int _desiredTemp = MIN_TEMP;
    private boolean isDrawHandle = true;
    /**
     * Chooses between one dotted arc (true) and a gradient arc overlaid with black dots (false).
     */
    private boolean isHeater = true;
    private DeviceDetail deviceDetail;
    private SalusDevice salusDevice;
    /**
     * Small text above the temperature, initially the status_desired_temp string.
     */
    private String statusText;
    /**
     * One label per step; their count fixes MAX_TEMP.
     */
    private String[] heatPickerValues;
    private Bitmap flame;
    /**
     * Square of side 2 * radius centred in the view, shared by every drawArc call.
     */
    RectF mArcRect;


    public HeatCircularSlider(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HeatCircularSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HeatCircularSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public HeatCircularSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Sizing is deferred because getWidth() is 0 until layout. The listener removes itself, so
     * circleSize and initialize run once. circleSize runs first because initialize reads its dash
     * values.
     */
    private void init(final Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        final HeatCircularSlider me = this;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                me.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                circleSize(context);
                initialize(context);
            }
        });
    }

    /**
     * Must run before first layout, since initialize calls updateHeatPickerValues, which reads
     * deviceDetail.
     */
    public void setSalusDevice(SalusDevice salusDevice) {
        this.salusDevice = salusDevice;
        deviceDetail = salusDevice.getDeviceDetail();
    }

    /**
     * Chooses the dot stroke factor, dash gap and dash phase from screen density. A context that
     * is not an Activity, or an unlisted density, gets 0.6, 60 and 0.
     */
    private void circleSize(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    Log.t(activity, "DENSITY_LOW");
                    HCS_CIRCLE_WIDTH = 0.6f;
                    HCS_CIRCLE_COUNT = 50;
                    HCS_CIRCLE_OFFSET = 1.0f;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    Log.t(activity, "DENSITY_MEDIUM");
                    HCS_CIRCLE_WIDTH = 0.7f;
                    HCS_CIRCLE_COUNT = 15;
                    HCS_CIRCLE_OFFSET = 0.0f;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    Log.t(activity, "DENSITY_HIGH");
                    HCS_CIRCLE_WIDTH = 0.6f;
                    HCS_CIRCLE_COUNT = 35;
                    HCS_CIRCLE_OFFSET = 1.0f;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    Log.t(activity, "DENSITY_XHIGH");
                    HCS_CIRCLE_WIDTH = 0.8f;
                    HCS_CIRCLE_COUNT = 50;
                    HCS_CIRCLE_OFFSET = 0.0f;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    Log.t(activity, "DENSITY_XXHIGH");
                    HCS_CIRCLE_WIDTH = 0.8f;
                    HCS_CIRCLE_COUNT = 50;
                    HCS_CIRCLE_OFFSET = 0.0f;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    Log.t(activity, "DENSITY_XXXHIGH");
                    HCS_CIRCLE_WIDTH = 0.6f;
                    HCS_CIRCLE_COUNT = 60;
                    HCS_CIRCLE_OFFSET = 0.0f;
                    break;

                default:
                    HCS_CIRCLE_WIDTH = 0.6f;
                    HCS_CIRCLE_COUNT = 60;
                    HCS_CIRCLE_OFFSET = 0.0f;
                    break;
            }
        } else {
            HCS_CIRCLE_WIDTH = 0.6f;
            HCS_CIRCLE_COUNT = 60;
            HCS_CIRCLE_OFFSET = 0.0f;
        }

    }

    /**
     * Builds geometry and paints from the laid-out width. For 1000 px this gives line width 45,
     * thin stroke (int)(45 * 0.6) = 27, handle 110, font 270, radius 380, and an arc rectangle
     * from 120 to 880 on both axes. It ends with setCurrentTemp(5), which clamps to MIN_TEMP and
     * so starts the current arc at angle 0.
     */
    private void initialize(Context context) {
        Resources r = getResources();

        clockWise = true;

        _bgImage = r.getDrawable(R.drawable.slider_bg);
        _handleImage = r.getDrawable(R.drawable.onround);

        statusText = r.getString(R.string.status_desired_temp);
        int heating_temp_txt = getResources().getDimensionPixelSize(R.dimen.heating_temp_txt);

        // Loads labels and MAX_TEMP before dummyValue below indexes into them.
        updateHeatPickerValues(true);

        mSliderWidth = getWidth();

        HCS_LINE_WIDTH = (int) (mSliderWidth * 0.045);
        HCS_BACKGROUND_WIDTH = (int) (HCS_LINE_WIDTH * HCS_CIRCLE_WIDTH);
        HCS_HANDLE_WIDTH = (int) (mSliderWidth * 0.11);
        HCS_FONT_SIZE = (int) (mSliderWidth * 0.27);
        radius = (int) (mSliderWidth * 0.38);
        startAngle = 90;

        _bgImage.setBounds(0, 0, mSliderWidth, mSliderWidth);

        mArcRect = new RectF();
        mArcRect.set(mSliderWidth / 2 - radius, mSliderWidth / 2 - radius, mSliderWidth / 2 + radius,
                mSliderWidth / 2 + radius);

        // Fourteen colours from blue to orange-red at evenly spaced stops of 1/13, so the gradient
        // runs once around the centre; the last two stops share a colour.
        int[] gradientColors = new int[]{Color.rgb(0, 90, 219), Color.rgb(0, 116, 240), Color.rgb(0, 161, 228),
                Color.rgb(1, 186, 225), Color.rgb(0, 194, 222), Color.rgb(0, 211, 188),
                Color.rgb(67, 213, 0), Color.rgb(201, 223, 2), Color.rgb(255, 189, 2),
                Color.rgb(252, 165, 0), Color.rgb(255, 133, 2), Color.rgb(255, 71, 2),
                Color.rgb(240, 66, 0), Color.rgb(240, 66, 0)};

        sweepGradient = new SweepGradient(mSliderWidth / 2, mSliderWidth / 2, gradientColors,
                new float[]{0.0f, 0.07692308f, 0.15384616f, 0.23076923f, 0.30769232f, 0.3846154f, 0.46153846f,
                        0.53846157f, 0.61538464f, 0.6923077f, 0.7692308f, 0.84615386f, 0.9230769f, 1.0f});
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.argb(89, 0, 0, 0));
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Style.STROKE);
        mBgPaint.setStrokeWidth(HCS_BACKGROUND_WIDTH);

        mGradientPaint = new Paint();
        mGradientPaint.setStyle(Style.STROKE);
        mGradientPaint.setStrokeWidth(HCS_LINE_WIDTH);
        mGradientPaint.setShader(sweepGradient);
        mGradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Intervals {2, HCS_CIRCLE_COUNT} draw 2 px and then leave a gap; with round caps each
        // short dash shows as a dot.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2, HCS_CIRCLE_COUNT}, HCS_CIRCLE_OFFSET);
        mDashPaint = new Paint();
        mDashPaint.setStyle(Style.STROKE);
        mDashPaint.setStrokeWidth(HCS_BACKGROUND_WIDTH);
        mDashPaint.setShader(sweepGradient);
        mDashPaint.setPathEffect(dashPathEffect);
        mDashPaint.setStrokeJoin(Join.ROUND);
        mDashPaint.setStrokeCap(Cap.ROUND);
        mDashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A View holds one layer type and paint, so each setLayerType call replaces the previous
        // one; the view ends with a software layer carrying mHandleShadowPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mDashPaint);

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Style.STROKE);
        mCirclePaint.setStrokeWidth(HCS_BACKGROUND_WIDTH);
        mCirclePaint.setColor(Color.BLACK);
        mCirclePaint.setPathEffect(dashPathEffect);
        mCirclePaint.setStrokeJoin(Join.ROUND);
        mCirclePaint.setStrokeCap(Cap.ROUND);
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCirclePaint);

        mHandleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mHandleShadowPaint);

        mText1Paint = new Paint();
        mText1Paint.setColor(Color.rgb(165, 172, 175));
        mText1Paint.setTextAlign(Align.CENTER);
        mText1Paint.setTextSize(heating_temp_txt);
        mText1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mText1Paint.setTypeface(SalusTypeface.Helvetica);

        mText2Paint = new Paint();
        mText2Paint.setColor(Color.rgb(170, 223, 0));
        mText2Paint.setTextSize(HCS_FONT_SIZE);
        mText2Paint.setTextAlign(Align.CENTER);

        tempfont = Typeface.createFromAsset(context.getAssets(), "fonts/bebasneue.ttf");

        mText2Paint.setTypeface(tempfont);
        // With _desiredTemp at its initial MIN_TEMP of 6 this picks index 0; the measured bounds
        // fix the vertical centring for all later labels.
        String dummyValue = _desiredTemp > 5 ? heatPickerValues[_desiredTemp - MIN_TEMP] : heatPickerValues[_desiredTemp];
        mText2Paint.getTextBounds(dummyValue, 0, dummyValue.length(), textBounds);
        mText2Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mText3Paint = new Paint();
        mText3Paint.setColor(Color.rgb(170, 223, 0));
        mText3Paint.setTextSize(HCS_FONT_SIZE);
        mText3Paint.setTextAlign(Align.CENTER);
        mText3Paint.setTypeface(tempfont);
        mText3Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mText4Paint = new Paint();
        mText4Paint.setColor(Color.rgb(170, 223, 0));
        mText4Paint.setTextSize((int) (HCS_FONT_SIZE / 2.2));
        mText4Paint.setTextAlign(Align.CENTER);
        mText4Paint.setTypeface(tempfont);
        mText4Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        flamePaint = new Paint();
        flamePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        flamePaint.setFilterBitmap(true);

        float d = context.getResources().getDisplayMetrics().density; // screen
        // density

        setHeaterOnOff(true);

        Rect bounds = new Rect();
        // text_width from "32" is used as a fixed horizontal shift for every label part, whatever
        // its real width.
        mText2Paint.getTextBounds("32", 0, 2, bounds);
        text_height = bounds.height();
        text_width = bounds.width();

        setCurrentTemp(5);
    }

    /**
     * Chooses labels by unit and by the device's display tolerance: "1" selects the
     * TemperatureUtils lists, anything else the resource arrays. It then sets MAX_TEMP to count +
     * MIN_TEMP. With 61 labels MAX_TEMP is 67, so steps 6 to 66 cover indexes 0 to 60. No redraw
     * is requested here.
     */
    public void updateHeatPickerValues(boolean isCelsius){
        this.isCelsius = isCelsius;
        if (!"1".equals(deviceDetail.getDisplayTolerance())) {
            heatPickerValues = isCelsius ? getResources().getStringArray(R.array.celsius_array_float) :  getResources().getStringArray(R.array.fahrenheit_array_float);
        } else {
            heatPickerValues = isCelsius ? TemperatureUtils.getScheduleCelsius01Values() :  TemperatureUtils.getScheduleFahrenheit02468Values();
        }

        MAX_TEMP = heatPickerValues.length + MIN_TEMP;
    }

    public void setIsShowOFF(boolean isShowOFF) {
        this.isShowOFF = isShowOFF;
    }

    /**
     * Draws the background, then arcs and handle in a canvas rotated by startAngle, then upright
     * text. The dotted arc reaches the larger of the current and desired angles, and the solid
     * gradient arc the smaller. With current 100° and desired 200°, the dial is solid to 100° and
     * dotted on to 200°.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        _bgImage.draw(canvas);
        if (clockWise == false) {
            canvas.scale(-1, 1, super.getWidth() * 0.5f, super.getHeight() * 0.5f);
        }

        // save and restore keep the rotation off the text drawn after restore.
        canvas.save();
        canvas.translate(mSliderWidth / 2, mSliderWidth / 2);
        canvas.rotate(startAngle);
        canvas.translate(-mSliderWidth / 2, -mSliderWidth / 2);
        //draw the arc
        int angle = current_angle;
        if (_desiredTemp > _currentTemp) angle = desired_angle;

        if (isHeater) {
            canvas.drawArc(mArcRect, 3, angle, false, mDashPaint);

        } else {
            canvas.drawArc(mArcRect, 6, angle, false, mGradientPaint);
            canvas.drawArc(mArcRect, 3, angle, false, mCirclePaint);
        }

        int mAngle = desired_angle;
        if (_desiredTemp > _currentTemp) mAngle = current_angle;
        canvas.drawArc(mArcRect, 0, mAngle, false, mGradientPaint);

        //draw the handle
        if (isDrawHandle) drawTheHandle(canvas);
        // Restoring after the handle lets drawTheHandle use unrotated angle maths yet land on the
        // rotated arc, and leaves the text below upright.
        canvas.restore();

        //display set temp

        canvas.drawText(statusText, (int) (mSliderWidth * 0.5), (int) (mSliderWidth * 0.3), mText1Paint);

        // Label for the desired step; "21.5" splits into "21" and "5", and a label without a dot
        // gives one part.
        String s1 = heatPickerValues[_desiredTemp - MIN_TEMP];
        String[] temp = s1.split("\\.");

        String s3, temperatureUnit;
        double s3Up;
        // s3Up is an extra horizontal pixel shift for the degree-and-unit text, 60 for Celsius and
        // 40 for Fahrenheit; it does not scale with width.
        if (isCelsius) {
            temperatureUnit = "C";
            s3Up = 60;
        } else {
            temperatureUnit = "F";
            s3Up = 40;
        }

        // Normalises to one decimal, "21" becoming "21.0", before parsing for the colour lookup.
        if (temp.length == 2) {
            s3 = temp[0] + "." + temp[1];
        } else {
            s3 = temp[0] + ".0";
        }

        // All three paints take the same colour from the desired temperature, also when OFF is
        // shown.
        mText2Paint.setColor(TemperatureUtils.tempColor(mContext, Utils.parseDouble(s3), isCelsius));
        mText3Paint.setColor(TemperatureUtils.tempColor(mContext, Utils.parseDouble(s3), isCelsius));
        mText4Paint.setColor(TemperatureUtils.tempColor(mContext, Utils.parseDouble(s3), isCelsius));

        // The y position is mid-width minus exactCenterY of textBounds, which is negative for text
        // above the baseline, so the glyphs centre on the middle.
        if (isShowOFF) {
            s3 = getResources().getString(R.string.homeoff);

            canvas.drawText(s3, (int) (mSliderWidth * 0.56 - text_width * 0.3),
                    (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText2Paint);
        } else {

            if (temp.length == 2) {
                s3 = temp[0];
                canvas.drawText(s3, (int) (mSliderWidth * 0.45 - text_width * 0.3),
                        (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText2Paint);

                // Two-digit integer parts are wider, so the decimal and unit move right to 0.6 and
                // 0.63 of the width, instead of 0.55 and 0.58.
                if (Utils.parseDouble(s1) >= 10.0) {
                    s3 = "." + temp[1];
                    canvas.drawText(s3, (int) (mSliderWidth * 0.6 - text_width * 0.3),
                            (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText4Paint);

                    s3 = "\u00B0" + temperatureUnit;
                    canvas.drawText(s3, (int) (mSliderWidth * 0.63 - text_width * 0.3 + s3Up),
                            (int) (mSliderWidth * 0.58), mText3Paint);

                } else {
                    s3 = "." + temp[1];
                    canvas.drawText(s3, (int) (mSliderWidth * 0.55 - text_width * 0.3),
                            (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText4Paint);

                    s3 = "\u00B0" + temperatureUnit;
                    canvas.drawText(s3, (int) (mSliderWidth * 0.58 - text_width * 0.3 + s3Up),
                            (int) (mSliderWidth * 0.58), mText3Paint);
                }

            } else {
                // A label without a decimal part draws its integer at 0.48 of the width, with the
                // unit at the two-digit position.
                s3 = temp[0];
                canvas.drawText(s3, (int) (mSliderWidth * 0.48 - text_width * 0.3),
                        (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText2Paint);

                s3 = "\u00B0" + temperatureUnit;
                canvas.drawText(s3, (int) (mSliderWidth * 0.63 - text_width * 0.3 + s3Up),
                        (int) (mSliderWidth * 0.58), mText3Paint);
            }
        }

    }

    /**
     * While touch is on, it reports scroll state 100 for every event, then 1 on down, 2 after each
     * handle move, and 0 on up. On up it also sends the final desired step with fromUser true. It
     * returns true in all cases, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        Rect bounds = new Rect();
        _handleImage.copyBounds(bounds);

        if (isTouch) {
            onSliderScrollChangeListener.onScrollStateChange(this, 100, true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onSliderScrollChangeListener.onScrollStateChange(this, 1, true);
                    break;

                case MotionEvent.ACTION_UP:
                    onSliderScrollChangeListener.onScrollStateChange(this, 0, true);

                    if (onSliderChangeListener != null)
                        onSliderChangeListener.onStateChange(this, _desiredTemp, true);
                    break;

                case MotionEvent.ACTION_MOVE:

                    Logger.v("MotionEvent.ACTION_MOVE");
                    moveHandle(new Point((int) x, (int) y));
                    onSliderScrollChangeListener.onScrollStateChange(this, 2, true);
                    break;
            }
        }
        return true;
    }

    /**
     * Turns a touch point into a step: the angle from the centre minus startAngle, wrapped into
     * 0..359, then tempFromAngle. A touch left of centre gives 180 - 90 = 90°; with steps 6 to 66
     * that is 6 + 90 * 61 / 360 = 21.25, so step 21. A move that would change the desired step by
     * more than 20 is dropped, so dragging across the bottom from 66 to 6 does not jump the value.
     */
    private void moveHandle(Point point) {
        double floor = Math.floor(AngleFromNorth(
                new Point(mSliderWidth / 2, mSliderWidth / 2), point));
        int a = (int) (floor - startAngle);
        // 改变滑动的角度
        a = a < 0 ? a + 360 : a;

        int temp_got = tempFromAngle(a);
        if (Math.abs(temp_got - _desiredTemp) > 20) {
            if (temp_got != 0)
                return;

            temp_got = MAX_TEMP;
            if (temp_got - _desiredTemp >= 5) {
                return;
            }
        }
        setDesiredTemp(temp_got);
    }

    /**
     * Linear map truncated toward zero; since a is below 360, a * range / 360 stays below the
     * range, so 359° gives 6 + 60.83, step 66, at most MAX_TEMP - 1.
     */
    private int tempFromAngle(int a) {
        return (int) (MIN_TEMP + a * (MAX_TEMP - MIN_TEMP) / 360.0);

    }

    /**
     * Direction from p1 to p2 in degrees within [0, 360), measured from the positive x axis and,
     * with screen y pointing down, growing clockwise; a point straight below gives 90. Identical
     * points give distance 0 and a NaN result.
     */
    private double AngleFromNorth(Point p1, Point p2) {
        double x = p2.x - p1.x;
        double y = p2.y - p1.y;
        double distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        x = x / distance;
        y = y / distance;

        double angle = Math.toDegrees(Math.atan2(y, x));
        angle = angle >= 0 ? angle : 360 + angle;
        return angle;
    }

    /**
     * The shadow offset is the vector from the handle point to a point at 95% of the radius, so
     * the shadow falls toward the centre; at angle 0 with radius 380 the offset is (-19, 0).
     */
    private void drawTheHandle(Canvas canvas) {

        Point handlePoint = pointFromAngle(desired_angle);

        Point shadowHandlePoint = shadowPointFromAngle(desired_angle);

        mHandleShadowPaint.setShadowLayer(10, shadowHandlePoint.x - handlePoint.x, shadowHandlePoint.y - handlePoint.y,
                Color.argb(76, 0, 0, 0));
        canvas.drawCircle(handlePoint.x, handlePoint.y, HCS_HANDLE_WIDTH / 2, mHandleShadowPaint);

        _handleImage.setBounds(handlePoint.x - HCS_HANDLE_WIDTH / 2, handlePoint.y - HCS_HANDLE_WIDTH / 2,
                handlePoint.x + HCS_HANDLE_WIDTH / 2, handlePoint.y + HCS_HANDLE_WIDTH / 2);
        _handleImage.draw(canvas);
    }

    /**
     * Decodes the on or off flame bitmap with a requested size of 25 by 30, then requests a
     * redraw.
     */
    public void setHeaterOnOff(boolean isOnOff) {
        if (isOnOff) {
            flame = ViewUtils.decodeSampledBitmapFromResource(getResources(),
                    R.drawable.heat_flame_on, 25, 30);
        } else {
            flame = ViewUtils.decodeSampledBitmapFromResource(getResources(),
                    R.drawable.heat_flame_off, 25, 30);
        }
        invalidate();
    }

    public void setHandleDraw(boolean isdraw) {
        this.isDrawHandle = isdraw;
        invalidate();
    }

    /**
     * True selects the single dotted arc in onDraw; false selects the gradient arc with black
     * dots.
     */
    public void setHeatCooling(boolean isCooling) {
        this.isHeater = isCooling;
        invalidate();
    }

    public void setHeatingStatus(String text) {
        statusText = text;
        invalidate();
    }

    /**
     * Clamps to MIN_TEMP..MAX_TEMP - 1, then scales to an angle; with steps 6 to 66, step 36 gives
     * 360 * 30 / 61 = 177°. The change listener hears fromUser false even during a drag, and the
     * scroll listener gets 100, so it must be set.
     */
    public void setDesiredTemp(int temp) {

        if (temp < MIN_TEMP) {
            temp = MIN_TEMP;
        } else if (temp >= MAX_TEMP) {
            temp = MAX_TEMP - 1;
        }
        this._desiredTemp = temp;
        desired_angle = (int) (360.0f * (temp - MIN_TEMP) / (MAX_TEMP - MIN_TEMP));
        if (onSliderChangeListener != null)
            onSliderChangeListener.onStateChange(this, temp, false);

        invalidate();
        onSliderScrollChangeListener.onScrollStateChange(this, 100, false);
    }

    /**
     * Reports MIN_TEMP in place of a zero step.
     */
    public int getDesiredTemp() {
        return (_desiredTemp == 0) ? MIN_TEMP : _desiredTemp;
    }

    /**
     * Clamps like setDesiredTemp, except that a value equal to MAX_TEMP is kept and gives a full
     * 360° sweep; the angle drives the arcs in onDraw.
     */
    public void setCurrentTemp(int current_temp) {
        if (current_temp < MIN_TEMP) {
            current_temp = MIN_TEMP;
        } else if (current_temp > MAX_TEMP) {
            current_temp = MAX_TEMP - 1;
        }
        this._currentTemp = current_temp;
        current_angle = (int) (360.0f * (current_temp - MIN_TEMP) / (MAX_TEMP - MIN_TEMP));
        invalidate();
        onSliderScrollChangeListener.onScrollStateChange(this, 100, false);
    }

    /**
     * Point on the arc circle in the canvas's unrotated frame; angle 0 is right of the centre
     * until onDraw's rotation moves it to the bottom.
     */
    private Point pointFromAngle(int angle) {

        Point centerPoint = new Point(mSliderWidth / 2, mSliderWidth / 2);

        Point result = new Point();
        result.x = (int) Math.round(centerPoint.x + radius * Math.cos(Math.toRadians(angle)));
        result.y = (int) Math.round(centerPoint.y + radius * Math.sin(Math.toRadians(angle)));

        return result;
    }

    /**
     * Same as pointFromAngle at 95% of the radius, used only to aim the handle shadow inward.
     */
    private Point shadowPointFromAngle(int angle) {

        Point centerPoint = new Point(mSliderWidth / 2, mSliderWidth / 2);

        Point result = new Point();
        result.x = (int) Math.round(centerPoint.x + radius * 0.95 * Math.cos(Math.toRadians(angle)));
        result.y = (int) Math.round(centerPoint.y + radius * 0.95 * Math.sin(Math.toRadians(angle)));

        return result;
    }

    /**
     * newState is a temperature step; fromUser is true only for the value sent when the finger
     * lifts.
     */
    public interface OnSliderChangeListener {
        void onStateChange(HeatCircularSlider view, int newState, boolean fromUser);
    }

    /**
     * newState codes are 100 for any touch event or value set, 1 for finger down, 2 for a move and
     * 0 for finger up.
     */
    public interface OnSliderScrollChangeListener {
        void onScrollStateChange(HeatCircularSlider view, int newState, boolean fromUser);
    }

    /**
     * Sets the listener to be called whenever the current circular slider value changes.
     *
     * @param mListener the current circular slider value change listener
     */
    public void setOnSliderChangeListener(OnSliderChangeListener mListener) {
        onSliderChangeListener = mListener;
    }

    /**
     * Must be set before the first layout and before touches, since every call to this listener is
     * made without a null check.
     */
    public void setonSliderScrollChangeListener(OnSliderScrollChangeListener mListener) {
        onSliderScrollChangeListener = mListener;
    }

    /**
     * False makes the view ignore touches while still consuming them.
     */
    public void setTouchListener(boolean isTouchable) {
        this.isTouch = isTouchable;
    }
}
