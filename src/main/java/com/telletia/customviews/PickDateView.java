/*
 * Compound date-and-time range picker: it inflates a layout holding from/to date and time fields,
 * intercepts touches on them to hide the soft keyboard, and forwards focus events to an
 * OnPickDayPickerButtons callback. The chosen days live in selectedDayFrom/To and the times in
 * fromHour/fromMinute/toHour/toMinute. These fields feed the callback on touch, the text shown in
 * the fields and the compact HHmm strings. Date dialogs are built at runtime and write back
 * through the same fields and callback. mContext must be assigned before initializeLayout runs,
 * because the dialogs and the keyboard hiding both read it.
 */
package com.telletia.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telletia.it500v2.R;
import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.OnPickDayPickerButtons;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PickDateView extends LinearLayout {
    private Context mContext;
    private DatePickerDialog datePickerDialogFrom;
    private DatePickerDialog datePickerDialogTo;
    private EditText                fromTextBtn;
    private EditText                toTextBtn;
    private CalendarDay selectedDayFrom;
    private CalendarDay selectedDayTo;
    private Date date;
    private SimpleDateFormat sdf24;
    private SimpleDateFormat sdf12;
    private EditText	fromTimeBtn;
    private EditText	toTimeBtn;
    /**
     * Selects between sdf24 and sdf12 in getDateSDF; it affects only later setFromTime/setToTime
     * calls, not text already shown.
     */
    private boolean	is24Format = false;
    /**
     * Hold the raw hour and minute last passed to setFromTime/setToTime; they start at 0, so the
     * callback and the time strings report 00:00 until a time is set.
     */
    private int		fromHour = 0;
    private int		fromMinute = 0;
    private int		toHour = 0;
    private int		toMinute = 0;


    private Calendar                            devCalender;
    /**
     * Receives focus and pick events; it may stay null, and every call site checks for that.
     */
    private OnPickDayPickerButtons callback;

    private void initializeLayout() {
        date = new Date();

        devCalender = Calendar.getInstance(TimeZone.getDefault());

        LayoutInflater lInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this layout, so the findViewById
        // calls below find them.
        lInflater.inflate(R.layout.pick_date_controll_layout, this, true);

        fromTextBtn = (EditText) this.findViewById(R.id.from_date_editText);
        fromTimeBtn = (EditText)this.findViewById(R.id.from_time_editText);
        fromTextBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwarding the event first lets the EditText keep its normal touch handling
				// (focus, cursor), even though this listener returns true and consumes the event.
				v.onTouchEvent(event);
                // The callback fires once per tap, on finger lift; if a from day is already
                // chosen, it is passed on right after the focus notice.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onFoucusFrom();
                        if (selectedDayFrom != null) {
                            callback.onPickButtonFrom(selectedDayFrom);
                        }
                    }
                }
                // Runs for every event of the gesture, so the keyboard stays hidden while the
                // field still takes focus.
                hideSoftInputFromWindow(v);
                return true;

			}
		});
        fromTimeBtn.setOnTouchListener(new OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        // Passes the stored time, 0 and 0 if none was set.
                        callback.onFoucusFromTime(fromHour, fromMinute);
                    }
                }
                hideSoftInputFromWindow(v);
                return true;

			}
		});


        toTextBtn = (EditText) this.findViewById(R.id.to_date_editText);
        toTimeBtn = (EditText)this.findViewById(R.id.to_time_editText);
        toTextBtn.setOnTouchListener(new OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onFoucusTo();
                        if (selectedDayTo != null) {
                            callback.onPickButtonTo(selectedDayTo);
                        }
                    }
                }
                hideSoftInputFromWindow(v);
                return true;

			}
		});
        toTimeBtn.setOnTouchListener(new OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onFoucusToTime(toHour, toMinute);
                    }
                }
                hideSoftInputFromWindow(v);
                return true;

			}
		});

        // In the layout editor preview, no dialogs are built and the keyboard is not touched.
        if (!isInEditMode()) {
            if (fromTextBtn != null) {
                hideSoftInputFromWindow(fromTextBtn);
                hideSoftInputFromWindow(toTextBtn);
            }
            // Picking a date stores it, shows it with getDateString and reports it to the
            // callback. The initial year adds 1900 because Date.getYear counts from 1900, and
            // getMonth is zero-based as DatePickerDialog expects.
            datePickerDialogFrom = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                selectedDayFrom = new CalendarDay(year, monthOfYear, dayOfMonth);
                fromTextBtn.setFocusable(true);
                fromTextBtn.setText(getDateString(selectedDayFrom));
                if (callback != null)
                  callback.onPickButtonFrom(selectedDayFrom);
              }
            }, date.getYear() + 1900, date.getMonth(), date.getDay());

            datePickerDialogTo = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                selectedDayTo = new CalendarDay(year, monthOfYear, dayOfMonth);
                toTextBtn.setFocusable(true);
                toTextBtn.setText(getDateString(selectedDayTo));
                if (callback != null)
                  callback.onPickButtonTo(selectedDayTo);
              }
            }, date.getYear() + 1900, date.getMonth(), date.getDay());
        }
    }
    private void hideSoftInputFromWindow(View v) {
        // A null input method manager is skipped.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    
    public PickDateView(Context context) {
        super(context);
        // mContext is set before initializeLayout because the dialogs and keyboard calls there
        // read it; the formatters are created afterwards since initializeLayout does not use them.
        mContext = context;
        initializeLayout();
        sdf24 = new SimpleDateFormat("HH:mm");
        // The 12-hour pattern is pinned to English so the AM/PM marker reads the same in any
        // locale; the 24-hour pattern has no text to localize.
        sdf12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }

    public PickDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeLayout();
        sdf24 = new SimpleDateFormat("HH:mm");
        sdf12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }

    public PickDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initializeLayout();
        sdf24 = new SimpleDateFormat("HH:mm");
        sdf12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }
    
    private SimpleDateFormat getDateSDF() {
    	return is24Format ? sdf24 : sdf12;
    }
    
    public void setHourFormat(boolean is24Format) {
    	this.is24Format = is24Format;
    }
    
    public void setFromTime(int fromHour, int fromMinute) {
    	this.fromHour = fromHour;
    	this.fromMinute = fromMinute;
    	// Builds a fixed-date string and parses it, so only the time part matters; e.g. 14 and 5
    	// give a Date at 14:05, shown as "14:05" or "02:05 PM" depending on is24Format.
    	String timeText = "2000/1/1 "+ fromHour + ":" + fromMinute + ":00";
    	Date time = new Date(timeText);
    	fromTimeBtn.setText(this.getDateSDF().format(time));
    }
    public void setToTime(int toHour, int toMinute) {
    	this.toHour = toHour;
    	this.toMinute = toMinute;
    	String timeText = "2000/1/1 "+ toHour + ":" + toMinute+":00";
    	Date time = new Date(timeText);
    	toTimeBtn.setText(this.getDateSDF().format(time));
    }
    
    /**
     * Fills a time only when its field shows no text, so a time set earlier is kept; bFrom selects
     * which side.
     */
    public void setTimeIfEmpty(boolean bFrom, int fHour, int fMin) {
    	if(bFrom) {
    		if(TextUtils.isEmpty(fromTimeBtn.getText().toString()))
    			setFromTime(fHour, fMin);
    	}
    	else {
    		if(TextUtils.isEmpty(toTimeBtn.getText().toString()))
    			setToTime(fHour, fMin);
    	}    	
    }
    
    /**
     * Zero-pads hour and minute to two digits each and joins them without a separator; e.g. 7 and
     * 5 give "0705", and 14 and 30 give "1430".
     */
    public String getFromTimeString() {
    	String h;
    	String m;
       	if(this.fromHour < 10)
       		h = "0"+this.fromHour;
    	else
    		h = String.valueOf(this.fromHour);
       	if(this.fromMinute < 10)
       		m = "0"+this.fromMinute;
    	else
    		m = String.valueOf(this.fromMinute);
	return (h+m);
    }
    
    /**
     * Same padding as getFromTimeString, applied to the to time.
     */
    public String getToTimeString() {
    	String h;
    	String m;
       	if(this.toHour < 10)
       		h = "0"+this.toHour;
    	else
    		h = String.valueOf(this.toHour);
       	if(this.toMinute < 10)
       		m = "0"+this.toMinute;
    	else
    		m = String.valueOf(this.toMinute);
	return (h+m);
    }

    public OnPickDayPickerButtons getCallback() {
        return callback;
    }

    public void setCallback(OnPickDayPickerButtons callback) {
        this.callback = callback;
    }

    public CalendarDay getSelectedDayFrom() {
        return selectedDayFrom;
    }

    /**
     * Besides showing the day, this sets a from time of 00:00 if the time field is still empty.
     */
    public void setSelectedDayFrom(CalendarDay selectedDayFrom) {
        this.selectedDayFrom = selectedDayFrom;
        fromTextBtn.setSelected(false);
        fromTextBtn.setText(getDateString(selectedDayFrom));
        setTimeIfEmpty(true, 0, 0);
    }

    /**
     * Clears only the displayed dates; selectedDayFrom/To and the stored times keep their values,
     * so getters and touch callbacks still see them.
     */
    public void clearDate() {
        fromTextBtn.setText("");
        toTextBtn.setText("");
    }

    public CalendarDay getSelectedDayTo() {
        return selectedDayTo;
    }

    public void setSelectedDayTo(CalendarDay selectedDayTo) {
        this.selectedDayTo = selectedDayTo;
        toTextBtn.setText(getDateString(selectedDayTo));
        setTimeIfEmpty(false, 0, 0);
    }

	/**
	 * get formatted date string
	 */
	public String getDateString(CalendarDay sday) {
		// Suffix table indexed by day of month 1 to 31, so entry 0 is not reached for valid days;
		// e.g. day 1 gives "st", 22 gives "nd" and 13 gives "th".
		final String[] dateExt = {"th", "st", "nd", "rd", "th", "th", "th",
				"th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
				"th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th",
				"th", "th", "th", "th", "st"};

		Locale locale = Locale.getDefault();
		// Chinese locales fall back to English month names
		if(locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
			locale = Locale.ENGLISH;
		}

		// A new formatter is made on each call; the pattern yields the full month name and the
		// four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
		String sday_desc = "";
		// Only the exact English, UK and US locales get an ordinal suffix. Any other locale,
		// including English for another country, gets the plain day number, e.g. "5 " followed by
		// the month name and year.
		if(!locale.equals(Locale.ENGLISH) && !locale.equals(Locale.UK) && !locale.equals(Locale.US)) {
			sday_desc = sday.getDay() + " " + sdf.format(sday.getDate());			
		}
		else {
			sday_desc = sday.getDay() + dateExt[sday.getDay()] + " " + sdf.format(sday.getDate());
		}
	
		return sday_desc;
	}

    
}
