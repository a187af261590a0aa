// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library), which no
// registry here serves. A menu panel that slides over its activity's content from the right, with
// a shadow on its left edge and the uncovered content dimmed; a tap on the dimmed content closes
// it. It opens and closes only through showMenu and showContent: there is no swipe gesture.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    /**
     * The menu comes in from the right edge.
     */
    public static final int RIGHT = 1;
    /**
     * No swipe on the content opens the menu.
     */
    public static final int TOUCHMODE_NONE = 2;
    /**
     * Attach over the activity's content view, below the window decoration.
     */
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_DURATION = 250;

    public interface OnCloseListener {
        void onClose();
    }

    private final View dimView;
    private final View shadowView;
    private final FrameLayout menuFrame;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private OnCloseListener onCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        shadowView = new View(context);
        menuFrame = new FrameLayout(context);
        // The menu layout is drawn on the window's background, as it would be behind the content.
        TypedArray windowBackground = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        menuFrame.setBackground(windowBackground.getDrawable(0));
        windowBackground.recycle();
        // A click on an empty part of the menu must not reach the dimmed content below it.
        menuFrame.setClickable(true);
        addView(dimView);
        addView(shadowView);
        addView(menuFrame);
        // Laid out while closed, so the panel's width is known when it opens, but not seen.
        setVisibility(INVISIBLE);
    }

    /**
     * Only RIGHT is stood in for, so the side is fixed.
     */
    public void setMode(int mode) {
    }

    /**
     * Only TOUCHMODE_NONE is stood in for: the menu has no swipe gesture at all.
     */
    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadowView.setBackgroundResource(resId);
    }

    /**
     * The width of content left uncovered when the menu is open.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * How dark the uncovered content gets when the menu is open, 0 (not at all) to 1 (black).
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * Puts the menu over the activity's content view.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the menu always goes over android.R.id.content; in the real
        // library only SLIDING_CONTENT does that, while SLIDING_WINDOW attaches to the whole
        // window, action bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the menu panel's content.
     */
    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Slides the menu in.
     */
    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        bringToFront();
        setVisibility(VISIBLE);
        float start = menuFrame.getWidth() + shadowWidth;
        menuFrame.setTranslationX(start);
        shadowView.setTranslationX(start);
        menuFrame.animate().translationX(0).setDuration(ANIMATION_DURATION);
        shadowView.animate().translationX(0).setDuration(ANIMATION_DURATION);
        dimView.animate().alpha(fadeDegree).setDuration(ANIMATION_DURATION);
    }

    /**
     * Slides the menu out.
     */
    public void showContent() {
        showContent(true);
    }

    /**
     * Closes the menu, sliding it out when animate is true; the close listener is told once it is
     * gone.
     */
    public void showContent(boolean animate) {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        float end = menuFrame.getWidth() + shadowWidth;
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                // Reopened while sliding out: stay open.
                if (menuShowing) {
                    return;
                }
                setVisibility(INVISIBLE);
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        };
        if (animate) {
            menuFrame.animate().translationX(end).setDuration(ANIMATION_DURATION).withEndAction(hide);
            shadowView.animate().translationX(end).setDuration(ANIMATION_DURATION);
            dimView.animate().alpha(0f).setDuration(ANIMATION_DURATION);
        } else {
            menuFrame.animate().cancel();
            shadowView.animate().cancel();
            dimView.animate().cancel();
            menuFrame.setTranslationX(end);
            shadowView.setTranslationX(end);
            dimView.setAlpha(0f);
            hide.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        dimView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        shadowView.measure(MeasureSpec.makeMeasureSpec(shadowWidth, MeasureSpec.EXACTLY), heightSpec);
        menuFrame.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
                heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        dimView.layout(0, 0, width, height);
        shadowView.layout(behindOffset - shadowWidth, 0, behindOffset, height);
        menuFrame.layout(behindOffset, 0, width, height);
    }
}
