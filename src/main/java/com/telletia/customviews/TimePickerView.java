/*
 * Lets the user pick an hour and a minute in ten-minute steps, in either 24-hour form or 12-hour
 * form with an AM/PM picker. Every picker change and the OK button report the current time to the
 * listener as {hour, minute}, with the hour always in 24-hour terms; OK calls onClickOk before
 * onTimeChange, and Cancel calls only onClickCancel. The listener is used without a null check, so
 * setOnTimeChangeListener must be called before the user can interact. setHourFormat should run
 * before setCurrentHourMinute, because it sets the picker ranges and the format flag that both
 * getTimes and setCurrentHourMinute read.
 */
package com.telletia.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.it500v2.R;
import com.telletia.utility.SalusUtil;

/**
 * 时间选择控件，继承RelativeLayout
 */
public class TimePickerView extends RelativeLayout{

	private NumberPicker npLeft;
	private NumberPicker npHour;
	private NumberPicker npMinute;
	private NumberPicker npAmPm;
	private TextView tvOk, tvCancel;
	/**
	 * Decides whether the AM/PM picker counts in getTimes and setCurrentHourMinute; it stays false
	 * until setHourFormat is called.
	 */
	private boolean is24Format;
	
	public TimePickerView(Context context) {
		super(context);
		init(context);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){

		View.inflate(context, R.layout.time_controll_layout, this);
		
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTimeChangeListener.onClickOk();
				onTimeChangeListener.onTimeChange(getTimes());
			}
		});
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTimeChangeListener.onClickCancel();
			}
		});
		
		npLeft = (NumberPicker) findViewById(R.id.np_left);
		npHour = (NumberPicker) findViewById(R.id.np_hour);
		npMinute = (NumberPicker) findViewById(R.id.np_minute);
		npAmPm = (NumberPicker) findViewById(R.id.np_ampm);
		
		// The left picker's text is made transparent, so it takes up space but shows nothing; its
		// value changes still fire the shared listener.
		SalusUtil.setNumberPickerTextColor(npLeft, Color.TRANSPARENT);
		
		// One listener is shared by all four pickers; it ignores which one changed and recomputes
		// the whole time.
		NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker numberPicker, int old, int newVal) {
				onTimeChangeListener.onTimeChange(getTimes());
			}
		};
		npLeft.setOnValueChangedListener(onValueChangeListener);
		npHour.setOnValueChangedListener(onValueChangeListener);
		npMinute.setOnValueChangedListener(onValueChangeListener);
		npAmPm.setOnValueChangedListener(onValueChangeListener);
	}
	
	private OnTimePickerViewListener onTimeChangeListener;
	
	public void setOnTimeChangeListener(OnTimePickerViewListener listener){
		this.onTimeChangeListener = listener;
	}
	
	/**
	 * @设置时间格式12/24 
	 * @参数true:显示24H小时格式， false则显示12小时制
	 * */
	public void setHourFormat(boolean is24Format){
		this.is24Format = is24Format;
		if (is24Format) {// 24H格式
			set24HourView();
		}else {// 12H格式
			set12HourView();
		}
	}
	
	private void set24HourView(){
		npHour.setMinValue(0);
		npHour.setMaxValue(23);
		npHour.setDisplayedValues(getResources().getStringArray(R.array.tempHoursll));
		
		npMinute.setMinValue(0);
		// Minute indices 0 to 5 stand for 0, 10, ..., 50 minutes; getTimes multiplies the index by
		// 10.
		npMinute.setMaxValue(5);
		npMinute.setDisplayedValues(getResources().getStringArray(R.array.tempMinute));
		
		//隐藏AM|PM
		SalusUtil.setNumberPickerTextColor(npAmPm, Color.TRANSPARENT);
	}
	
	private void set12HourView(){
		npHour.setMinValue(0);
		// Hour indices run from 0 to 11, and a PM selection adds 12 in getTimes.
		npHour.setMaxValue(11);
		npHour.setDisplayedValues(getResources().getStringArray(R.array.temphours_short));
		
		npMinute.setMinValue(0);
		npMinute.setMaxValue(5);
		npMinute.setDisplayedValues(getResources().getStringArray(R.array.tempMinute));
		
		//显示AM|PM
		SalusUtil.setNumberPickerTextColor(npAmPm, Color.BLACK);
		npAmPm.setMinValue(0);
		npAmPm.setMaxValue(1);
		npAmPm.setDisplayedValues(new String[]{"AM", "PM"});
	}
	
	public interface OnTimePickerViewListener{
		void onTimeChange(int[] t);
		void onClickOk();
		void onClickCancel();
	}
	
	/**
	 * Example in 12-hour mode: hour index 3, minute index 4 and PM give {15, 40}. In 24-hour mode
	 * the AM/PM value is ignored.
	 */
	private int[] getTimes(){
		
		int hour = npHour.getValue();
		int minute = npMinute.getValue() * 10;

		if (!is24Format && npAmPm.getValue() == 1)
			hour +=12;
		
		return new int[]{hour , minute};
	}
	
	/**
	 * Minutes are rounded down to the ten-minute step, so 37 becomes index 3 (30). In 12-hour
	 * mode, 17:25 sets hour 5, minute index 2 and PM; 0 and 12 both map to hour index 0.
	 */
	public void setCurrentHourMinute(int hour24format, int minute){
		if (is24Format) {
			npHour.setValue(hour24format);
			npMinute.setValue(minute / 10);
		}else {
			npHour.setValue(hour24format % 12);
			npMinute.setValue(minute / 10);
			npAmPm.setValue(hour24format >= 12 ? 1 : 0);
		}
	}
}
