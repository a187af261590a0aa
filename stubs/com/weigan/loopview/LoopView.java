// Stand-in for com.weigan.loopview.LoopView (the androidWheelView LoopView library), which no
// registry here serves. A wheel of text items that loops round: it is dragged or flung up and
// down, comes to rest with one item on the centre row, and then reports that item's index.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    // Rows shown: the selected one in the middle and three on each side
    private static final int VISIBLE_ROWS = 7;
    private static final int SNAP_DURATION = 200;

    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint outerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int itemHeight;
    private final int minFlingVelocity;
    private List<String> items = new ArrayList<String>();
    private OnItemSelectedListener listener;
    // Scroll position in pixels; item i is on the centre row at i * itemHeight. Any value is
    // allowed, since the wheel loops.
    private int scrollPosition;
    private float lastTouchY;
    private VelocityTracker velocityTracker;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        float textSize = 18 * density;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheel to the item at this index without reporting it.
     */
    public void setCurrentPosition(int position) {
        scroller.forceFinished(true);
        scrollPosition = position * itemHeight;
        invalidate();
    }

    private int getSelectedIndex() {
        return wrap(Math.round(scrollPosition / (float) itemHeight));
    }

    /**
     * The index of the item shown at this step of the loop: -1 is the last item.
     */
    private int wrap(int step) {
        return ((step % items.size()) + items.size()) % items.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (items.isEmpty()) {
            return;
        }
        int centerItem = Math.round(scrollPosition / (float) itemHeight);
        float shift = scrollPosition - centerItem * itemHeight;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int rowsAround = VISIBLE_ROWS / 2 + 1;
        for (int row = -rowsAround; row <= rowsAround; row++) {
            String text = items.get(wrap(centerItem + row));
            TextPaint paint = row == 0 ? centerPaint : outerPaint;
            float rowCenterY = centerY + row * itemHeight - shift;
            float baseline = rowCenterY - (paint.descent() + paint.ascent()) / 2;
            CharSequence shown = TextUtils.ellipsize(text, paint, textWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up turns the wheel towards later items.
                scrollPosition += Math.round(lastTouchY - event.getY());
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollPosition, 0, -velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    postOnAnimation(scrollStep);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /**
     * One frame of a fling or of the move onto an item.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollPosition = scroller.getCurrY();
                invalidate();
                if (scroller.isFinished()) {
                    settle();
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    /**
     * Moves onto the nearest item, then reports it once the wheel is still.
     */
    private void settle() {
        int target = Math.round(scrollPosition / (float) itemHeight) * itemHeight;
        if (target != scrollPosition) {
            scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, SNAP_DURATION);
            postOnAnimation(scrollStep);
        } else if (listener != null) {
            listener.onItemSelected(getSelectedIndex());
        }
    }
}
