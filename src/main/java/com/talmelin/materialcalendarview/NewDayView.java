/*
 * Stacks a DayView over an ImageView whose drawable shows whether the day lies in a selected
 * range, with a left, right or middle shape for the first, last and inner days. The constructor
 * builds both children, then initValues adds them and clears the range mark.
 */
package com.talmelin.materialcalendarview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NewDayView extends FrameLayout{

    private DayView dayView;
    private ImageView backgroundImage;



    public NewDayView(Context context, CalendarDay day) {
        super(context);

        backgroundImage =  new ImageView(context);

        createDayView(context, day);

        initValues();
    }

    public void initValues(){

        if(this.backgroundImage != null){
            // Added first so it is drawn beneath the day view, which the FrameLayout draws on top.
            addView(backgroundImage);
        }

        if(dayView != null) {
            addView(dayView);
        }

        backgroundImage.setImageDrawable(getResources().getDrawable(android.R.color.transparent));

        setDayInRange(false, null, null);

    }

    public void createDayView(Context context, CalendarDay day){
        dayView = new DayView(context, day);

    }

    public DayView getDayView() {
        return dayView;
    }

    public void setDayView(DayView dayView) {
        this.dayView = dayView;
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(ImageView backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * When dayInRange is false, firstDay and lastDay are ignored, so null is accepted. If both
     * equal the date, the left shape wins because it is checked first.
     */
    public void setDayInRange(boolean dayInRange, CalendarDay firstDay, CalendarDay lastDay){

        if(dayInRange){

            if(dayView.getDate().equals(firstDay)){
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_day_left));
            }else if(dayView.getDate().equals(lastDay)){
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_day_right));
            }else{
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_day));
            }

        }else{
            backgroundImage.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
        }



        requestLayout();
    }

}
