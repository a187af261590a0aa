/*
 * Stacks three parts vertically: a PickDateView, a hidden month panel, and a hidden
 * TimePickerView. The month panel is a title row with previous and next buttons over a MonthView.
 * Taps on PickDateView's fields arrive through pickDayPickerButtons and open either the month
 * panel, placed on a chosen or fallback month, or the time picker. MonthView reports picks to
 * dateChangedListener, which writes the day into PickDateView, updates the marked range and closes
 * the panel. timePickerListener applies a time only after OK.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.MonthView;
import com.talmelin.materialcalendarview.OnPickDayPickerButtons;
import com.talmelin.materialcalendarview.format.DateFormatTitleFormatter;
import com.talmelin.materialcalendarview.format.TitleFormatter;

import java.util.Calendar;

/**
 * Date range picker: the from/to date and time fields of a PickDateView, a month grid (the "day
 * view") that opens when a date field is tapped, and a TimePickerView that opens when a time field
 * is tapped. Picked days and confirmed times are written into the PickDateView and reported to the
 * OnDateSelectedListener.
 */
public class MaterialCalendarView extends LinearLayout {

    /**
     * Told when the month grid opens and closes.
     */
    public interface OnShowDayViewListener {
        void onShow();

        void onHide();
    }

    private PickDateView pickDateView;
    private LinearLayout dayViewLayout;
    private TextView titleView;
    private MonthView monthView;
    private TimePickerView timePickerView;
    private TitleFormatter titleFormatter;

    private OnDateSelectedListener onDateSelectedListener;
    private OnShowDayViewListener onShowDayViewListener;
    /**
     * May be null; showDayView then falls back to the device's current month.
     */
    private CalendarDay todayDate;
    // First day of the month the grid shows
    private CalendarDay currentMonth;
    /**
     * selectedStart and selectedEnd are the ends marked in the grid. They are changed only through
     * setSelectedDate and are independent of the text PickDateView shows.
     */
    private CalendarDay selectedStart;
    private CalendarDay selectedEnd;
    /**
     * 12-hour times until setHourFormat is called.
     */
    private boolean is24Format = false;
    // Which time the open time picker edits
    private boolean isFromTime;
    // Set by OK; the time the picker reports right after it is the confirmed one
    private boolean isTimeConfirmed;

    public MaterialCalendarView(Context context) {
        super(context);
        init(context);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Used by showMonth for the title text.
        titleFormatter = new DateFormatTitleFormatter();

        pickDateView = new PickDateView(context);
        // Field initialisers run right after the super constructor, so this listener and the other
        // anonymous listeners below already exist when init uses them.
        pickDateView.setCallback(pickDayPickerButtons);
        addView(pickDateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Month title between the previous and next month buttons, then the grid.
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        // A step of -1 or 1 is added to the zero-based month; showMonth rolls it over across year
        // ends.
        TextView previousButton = createMonthButton(context, "\u2039", -1);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        TextView nextButton = createMonthButton(context, "\u203A", 1);
        titleRow.addView(previousButton);
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(nextButton);

        // This widget is the argument MonthView hands back in every callback.
        monthView = new MonthView(context, this, dateChangedListener);

        dayViewLayout = new LinearLayout(context);
        dayViewLayout.setOrientation(VERTICAL);
        dayViewLayout.addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayViewLayout.addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden until a date field is tapped; showDayView and hideDayView toggle it and notify
        // OnShowDayViewListener.
        dayViewLayout.setVisibility(GONE);
        addView(dayViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        timePickerView = new TimePickerView(context);
        timePickerView.setOnTimeChangeListener(timePickerListener);
        timePickerView.setVisibility(GONE);
        addView(timePickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createMonthButton(Context context, String text, final int monthStep) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentMonth is null until showMonth runs; the buttons sit in the panel, which
                // showDayView makes visible only after calling showMonth.
                showMonth(currentMonth.getYear(), currentMonth.getMonth() + monthStep);
            }
        });
        return button;
    }

    public PickDateView getPickDateView() {
        return pickDateView;
    }

    /**
     * true: 24-hour times; false: 12-hour times with AM/PM. Applies to times set after this call.
     */
    public void setHourFormat(boolean is24Format) {
        // Stored for the time picker, which receives it each time it opens; PickDateView receives
        // it now.
        this.is24Format = is24Format;
        pickDateView.setHourFormat(is24Format);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnShowDayViewListener(OnShowDayViewListener listener) {
        this.onShowDayViewListener = listener;
    }

    /**
     * "Today" for this picker: the month grid opens on its month while no day is chosen.
     */
    public void setTodayDate(CalendarDay today) {
        this.todayDate = today;
    }

    /**
     * Shows the start day in the from field, without telling the listener.
     */
    public void setPickerViewStartDate(CalendarDay day) {
        pickDateView.setSelectedDayFrom(day);
    }

    /**
     * Shows the end day in the to field, without telling the listener.
     */
    public void setPickerViewEndDate(CalendarDay day) {
        pickDateView.setSelectedDayTo(day);
    }

    /**
     * Marks the start (isStart true) or end day of the range in the month grid, without telling
     * the listener. A null day clears that end.
     */
    public void setSelectedDate(CalendarDay day, boolean isStart) {
        if (isStart) {
            selectedStart = day;
        } else {
            selectedEnd = day;
        }
        // The grid gets both stored ends each time, so setting one end keeps the other end's mark.
        monthView.setRange(selectedStart, selectedEnd);
    }

    /**
     * Shows the month of the given zero-based month number; months past December or before
     * January roll over into the next or previous year.
     */
    private void showMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar is lenient by default, so month 12 of 2024 becomes January 2025 and month -1
        // becomes December of the year before; reading YEAR and MONTH back gives the normalised
        // values.
        calendar.set(year, month, 1);
        currentMonth = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        titleView.setText(titleFormatter.format(currentMonth));
        monthView.setMonth(currentMonth);
    }

    private void showDayView(boolean isStart) {
        // Set before the grid shows, so the next tapped day goes to the field that opened it.
        MonthView.isFoucsStart = isStart;
        // Opening the grid closes the time picker, and showTimePicker does the reverse, so at most
        // one is open.
        timePickerView.setVisibility(GONE);
        // The month is chosen in this order: this end's day, the other end's day, todayDate, then
        // the device's current month. Opening "to" with only a start of 2024-03-10 shows March
        // 2024.
        CalendarDay month = isStart ? selectedStart : selectedEnd;
        if (month == null) {
            month = isStart ? selectedEnd : selectedStart;
        }
        if (month == null) {
            month = todayDate;
        }
        if (month == null) {
            Calendar now = Calendar.getInstance();
            month = new CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        }
        showMonth(month.getYear(), month.getMonth());
        dayViewLayout.setVisibility(VISIBLE);
        if (onShowDayViewListener != null) {
            onShowDayViewListener.onShow();
        }
    }

    private void hideDayView() {
        // Guarded so onHide fires only when the panel was open, not on every time-field tap.
        if (dayViewLayout.getVisibility() == VISIBLE) {
            dayViewLayout.setVisibility(GONE);
            if (onShowDayViewListener != null) {
                onShowDayViewListener.onHide();
            }
        }
    }

    private void showTimePicker(boolean isFrom, int hour, int minute) {
        hideDayView();
        isFromTime = isFrom;
        // Cleared on each opening, so a time reported before this opening's OK is ignored.
        isTimeConfirmed = false;
        // The format sets the pickers' ranges, so it goes before the time.
        timePickerView.setHourFormat(is24Format);
        timePickerView.setCurrentHourMinute(hour, minute);
        timePickerView.setVisibility(VISIBLE);
    }

    private final OnPickDayPickerButtons pickDayPickerButtons = new OnPickDayPickerButtons() {
        @Override
        public void onFoucusFrom() {
            showDayView(true);
        }

        @Override
        public void onPickButtonFrom(CalendarDay day) {
            // PickDateView's day can differ from selectedStart, since setPickerViewStartDate
            // leaves the range alone, so the grid is moved to that day's month after onFoucusFrom
            // opened it.
            showMonth(day.getYear(), day.getMonth());
        }

        @Override
        public void onFoucusFromTime(int hour, int minute) {
            showTimePicker(true, hour, minute);
        }

        @Override
        public void onFoucusTo() {
            showDayView(false);
        }

        @Override
        public void onPickButtonTo(CalendarDay day) {
            showMonth(day.getYear(), day.getMonth());
        }

        @Override
        public void onFoucusToTime(int hour, int minute) {
            showTimePicker(false, hour, minute);
        }
    };

    /**
     * Handlers for taps in MonthView, reached through the listener passed to it in init.
     */
    private final OnDateChangedListener dateChangedListener = new OnDateChangedListener() {
        @Override
        public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
            // Reported after the start or end change below: a picked day closes the grid.
            hideDayView();
        }

        @Override
        public void onStartDateChanged(MaterialCalendarView widget, CalendarDay date) {
            // PickDateView text, grid mark and outside listener are updated in that order. The
            // mark goes through setSelectedDate, so selectedEnd is kept.
            pickDateView.setSelectedDayFrom(date);
            setSelectedDate(date, true);
            if (onDateSelectedListener != null) {
                onDateSelectedListener.fromDateSelected(date);
            }
        }

        @Override
        public void onEndDateChanged(MaterialCalendarView widget, CalendarDay date) {
            pickDateView.setSelectedDayTo(date);
            setSelectedDate(date, false);
            if (onDateSelectedListener != null) {
                onDateSelectedListener.toDateSelected(date);
            }
        }
    };

    private final TimePickerView.OnTimePickerViewListener timePickerListener = new TimePickerView.OnTimePickerViewListener() {
        @Override
        public void onTimeChange(int[] t) {
            // Turning the wheels changes nothing until OK is pressed.
            if (!isTimeConfirmed) {
                return;
            }
            // Consumed here, so only the first report after OK is applied and later wheel turns
            // are dropped again.
            isTimeConfirmed = false;
            if (isFromTime) {
                pickDateView.setFromTime(t[0], t[1]);
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.fromTimeSelected(t[0], t[1]);
                }
            } else {
                pickDateView.setToTime(t[0], t[1]);
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.toTimeSelected(t[0], t[1]);
                }
            }
        }

        @Override
        public void onClickOk() {
            // Only arms the flag; the time is applied when the picker next calls onTimeChange, so
            // that call has to follow OK.
            isTimeConfirmed = true;
            timePickerView.setVisibility(GONE);
        }

        @Override
        public void onClickCancel() {
            // isTimeConfirmed stays false, so nothing is written and the fields keep their
            // previous times.
            timePickerView.setVisibility(GONE);
        }
    };
}
