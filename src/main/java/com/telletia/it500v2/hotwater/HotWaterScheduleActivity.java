/*
 * Lets the user create, edit or delete one hot-water on/off period, starting from an encoded
 * schedule string passed in the launching intent. onCreate decodes that string into lists of
 * periods, then builds and fills two picker groups for the start and end times: hours, ten-minute
 * steps and, in 12-hour mode, AM/PM. On save the pickers become HHMM integers, and zero-length,
 * reversed, touching or overlapping periods are rejected. Otherwise the whole schedule is
 * re-encoded and passed to updateScheduleCloud. That method maps the string onto each day covered
 * by the intent's schedule mode, updates the cached device model, sends the parameters and returns
 * to the schedule list without waiting for the reply.
 */
package com.telletia.it500v2.hotwater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.HotWater;
import com.telletia.dao.HotWaterSchedule;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class HotWaterScheduleActivity extends Activity implements View.OnClickListener, NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

    private static final String TAG = HotWaterScheduleActivity.class.getName();

    private TextView allBtn, fiveTwoBtn, individualBtn, onTxt, offTxt;
    private TextViewPlus saveBtn, cancelBtn;

    private LinearLayout onStatusLL, onStatusNumPickerLL;
    private LinearLayout offStatusLL, offStatusNumPickerLL;

    private NumberPicker numStartHours, numStartMinutes, numStartRight;
    private NumberPicker numEndHours, numEndMinutes, numEndRight;

    /**
     * Labels for both minute pickers, read from a resource array; picker index i stands for i*10
     * minutes, and setUIValues finds an index by matching minute text against these labels.
     */
    private String[] minutesPickerValues;

    /**
     * Start and end time in 24-hour form, written by saveSchedule and saveEditSchedule just before
     * the new HotWaterSchedule is built.
     */
    private int timeStartHrs, timeStartMin, timeEndHrs, timeEndMin;

    private Activity activity;
    private SalusDevice currentSalusDevice;
    private int deviceId;

    /**
     * Collects the encoded block of every period; each save creates it afresh and clears it once
     * the string has been sent.
     */
    private StringBuffer ccttEncode;
    /**
     * Periods from element 0 of the decoded schedule; the entry at editPos is the one shown and
     * replaced.
     */
    private ArrayList<HotWaterSchedule> scheduleTempList = new ArrayList<>();
    /**
     * Periods from element 2 of the decoded schedule; used for the overlap checks, the conflict
     * message and the rule that deleting needs more than one entry.
     */
    private ArrayList<HotWaterSchedule> scheduleNonZeroTempList = new ArrayList<>();
    /**
     * Working list rebuilt on each save, then changed, padded and encoded into the string that is
     * sent.
     */
    private ArrayList<HotWaterSchedule> scheduleUpdateList = new ArrayList<>();
    /**
     * Intent schedule string with "&lt;" and "&gt;" turned back into angle brackets;
     * updateScheduleCloud compares each new string against it to detect that nothing changed.
     */
    private String scheduleStr;

    private boolean is12HourFormat;
    private int editPos;
    /**
     * Listener registered with DeviceManager for the last update; kept so it can be unregistered
     * before the next one is registered.
     */
    private DeviceManager.UIDeviceListener scheduleUpdateDeviceListener;

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, the schedule list is opened for
        // the same device id.
        super.onBackPressed();
        ActivityUtils.backActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
    }

    @Override
    public void onClick(View view) {

        // Only header back, the on/off rows, save and cancel have cases; the three mode buttons
        // are given this listener in initListeners but match no case, so tapping them has no
        // effect.
        switch (view.getId()) {
            case R.id.header_img_backbutton:
                // Header back clears the application-wide schedule-updated flag, while
                // navigateBack sets it after a save.
                SalusApplication.isUpdateSchedule = false;
                ActivityUtils.backActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
                break;
            case R.id.on_status_ll:
                // Tapping the on row fades the start pickers in and hides the end pickers, and
                // resets the off label to white.
                offTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                onStatusNumPickerLL.animate().alpha(1).setDuration(300).start();
                onStatusNumPickerLL.setVisibility(View.VISIBLE);
                offStatusNumPickerLL.animate().alpha(0).setDuration(100).start();
                offStatusNumPickerLL.setVisibility(View.GONE);
                break;
            case R.id.off_status_ll:
                // Mirror of the on row: the end pickers are shown, the start pickers hidden and
                // the on label reset to white.
                onTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                onStatusNumPickerLL.animate().alpha(0).setDuration(100).start();
                onStatusNumPickerLL.setVisibility(View.GONE);
                offStatusNumPickerLL.setVisibility(View.VISIBLE);
                offStatusNumPickerLL.animate().alpha(1).setDuration(300).start();
                break;
            case R.id.hot_water_save_btn:
                validateScheduleTime();
                break;
            case R.id.hot_water_cancel_btn:
                // In edit mode this button reads Delete and removes the period only when the
                // non-zero list holds at least two entries, so with one left the tap does nothing;
                // for a new program it returns to the list without saving.
                if ("edit".equals(getIntent().getStringExtra("title"))) {
                    if (scheduleNonZeroTempList.size() > 1) {
                        deleteSchedule();
                    }
                } else {
                    ActivityUtils.backActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);

                }
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        // Any change in a group's pickers rebuilds that group's label from all its pickers and
        // highlights it until scrolling stops.
        if (picker == numStartHours || picker == numStartMinutes || picker == numStartRight) {

            int hours = 0;
            // PM (right picker value 1) adds 12 hours: hour index 3 with PM gives 15, and minute
            // index 2 gives 20, so the label is formatted from 15:20.
            if (is12HourFormat && numStartRight.getValue() == 1) {
                hours = numStartHours.getValue() + 12;
            } else {
                hours = numStartHours.getValue();
            }
            onTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, hours, numStartMinutes.getValue() * 10));
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color1));

        } else if (picker == numEndHours || picker == numEndMinutes || picker == numEndRight) {

            int hours = 0;
            if (is12HourFormat && numEndRight.getValue() == 1) {
                hours = numEndHours.getValue() + 12;
            } else {
                hours = numEndHours.getValue();
            }
            offTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, hours, numEndMinutes.getValue() * 10));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color1));
            // Changing the end time is what reveals the save button, which setUIValues hides for a
            // new program.
            saveBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {

        // When a picker comes to rest, save is enabled again (validation disables it on error) and
        // both labels return to white, clearing the error color.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {

            saveBtn.setEnabled(true);
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotwater_time_schedule);
        activity = this;
        try {
            // If the current device cannot be fetched, the user is sent to the device list and
            // onCreate returns before any schedule or UI setup.
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);


        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }
        deviceId = SalusApplication.deviceId;
        // Order matters: getScheduleInfo sets is12HourFormat and the period lists that initUI and
        // setUIValues read, and initListeners needs the views that initUI finds.
        getScheduleInfo();
        initUI();
        initListeners();
        setUIValues();
    }

    private void getScheduleInfo() {
        is12HourFormat = currentSalusDevice.getDeviceDetail().is12hrFormat();
        scheduleStr = getIntent().getStringExtra("hotwaterschedule");
        // The entities are decoded before parsing so the decoder sees literal angle brackets.
        scheduleStr = scheduleStr.replaceAll("&lt;", "<");
        scheduleStr = scheduleStr.replaceAll("&gt;", ">");
        if (!TextUtils.isEmpty(scheduleStr) && !scheduleStr.isEmpty() && !scheduleStr.equals("")) {
            // The decoder runs twice on the same string, and elements 0 and 2 of its result fill
            // the two lists; an empty string leaves both lists empty.
            scheduleTempList = (ArrayList) TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(0);
            scheduleNonZeroTempList = (ArrayList) TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(2);
        }
    }

    private void initUI() {
        TextViewPlus header = (TextViewPlus) findViewById(R.id.sch_header_title);

        // The header reads New program only for the title "new"; any other title shows Edit
        // program.
        if ("new".equals(getIntent().getStringExtra("title"))) {
            header.setTextPlus(R.string.new_program);
        } else {
            header.setTextPlus(R.string.edit_program);
        }
        allBtn = (TextView) findViewById(R.id.schedule_all_btn);
        fiveTwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
        individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);

        SeekBar slider = (SeekBar) findViewById(R.id.seekSlider);

        // The slider has three stops, 0, 50 and 100, for the all-days, five/two and individual
        // modes named by the "schedulemode" extra; the matching mode button is also selected.
        slider.setMax(100);

        switch (getIntent().getStringExtra("schedulemode")) {
            case "all":
                slider.setProgress(0);
                allBtn.setSelected(true);
                break;
            case "fivetwo":
                slider.setProgress(50);
                fiveTwoBtn.setSelected(true);
                break;
            case "individual":
                slider.setProgress(100);
                individualBtn.setSelected(true);
                break;
        }

        onStatusLL = (LinearLayout) findViewById(R.id.on_status_ll);
        onStatusLL.setClickable(true);
        onStatusNumPickerLL = (LinearLayout) findViewById(R.id.on_status_number_pickers);

        offStatusLL = (LinearLayout) findViewById(R.id.off_status_ll);
        offStatusLL.setClickable(true);
        offStatusNumPickerLL = (LinearLayout) findViewById(R.id.off_status_number_pickers);
        offStatusNumPickerLL.setVisibility(View.GONE);

        // The left pickers beside the on and off rows are only styled here and are not kept in
        // fields.
        NumberPicker onStatus = (NumberPicker) findViewById(R.id.on_numberPicker_left);
        SalusUtil.setDividerColor(onStatus, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setNumberPickerTextColor(onStatus, 0);

        NumberPicker onStatusRight = (NumberPicker) findViewById(R.id.on_numberPicker_right);
        // The right pickers beside the on and off rows serve as the AM/PM selectors for start and
        // end.
        numStartRight = onStatusRight;
        SalusUtil.setDividerColor(numStartRight, Color.parseColor("#1B1C1E"), activity);

        NumberPicker offStatus = (NumberPicker) findViewById(R.id.off_numberPicker_left);
        SalusUtil.setDividerColor(offStatus, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setNumberPickerTextColor(offStatus, 0);

        NumberPicker offStatusRight = (NumberPicker) findViewById(R.id.off_numberPicker_right);
        numEndRight = offStatusRight;
        SalusUtil.setDividerColor(numEndRight, Color.parseColor("#1B1C1E"), activity);

        onTxt = (TextView) findViewById(R.id.ontime_textView1);
        offTxt = (TextView) findViewById(R.id.offtime_textView1);

        saveBtn = (TextViewPlus) findViewById(R.id.hot_water_save_btn);
        cancelBtn = (TextViewPlus) findViewById(R.id.hot_water_cancel_btn);

        minutesPickerValues = getResources().getStringArray(R.array.tempMinute);
        numStartHours = (NumberPicker) findViewById(R.id.start_numberPicker_hours);
        numEndHours = (NumberPicker) findViewById(R.id.end_numberPicker_hours);

        // In 12-hour mode the hour pickers run 0–11 and the AM/PM pickers 0 (AM) to 1 (PM);
        // setUIValues splits stored 24-hour values into these, and every reader joins them again
        // by adding 12 for PM.
        if (is12HourFormat) {
            String[] displayedValues = getResources().getStringArray(R.array.temphours_short);
            numStartHours.setMinValue(0);
            numStartHours.setMaxValue(11);
            numStartHours.setDisplayedValues(displayedValues);


            numStartRight.setMinValue(0);
            numStartRight.setMaxValue(1);
            String[] pickerValuesRight = new String[]{"AM", "PM"};
            numStartRight.setDisplayedValues(pickerValuesRight);
            SalusUtil.setNumberPickerTextColor(numStartRight, -1);

            numEndHours.setMinValue(0);
            numEndHours.setMaxValue(11);
            numEndHours.setDisplayedValues(displayedValues);

            numEndRight.setMinValue(0);
            numEndRight.setMaxValue(1);
            String[] pickerValuesRight1 = new String[]{"AM", "PM"};
            numEndRight.setDisplayedValues(pickerValuesRight1);
            SalusUtil.setNumberPickerTextColor(numEndRight, -1);
        } else {
            // In 24-hour mode the hour pickers run 0–23 and the AM/PM pickers get no range or
            // labels; every reader checks is12HourFormat before using them.
            String[] displayedValues = getResources().getStringArray(R.array.tempHoursll);
            numStartHours.setMinValue(0);
            numStartHours.setMaxValue(23);
            numStartHours.setDisplayedValues(displayedValues);
            SalusUtil.setNumberPickerTextColor(numStartRight, 0);

            numEndHours.setMinValue(0);
            numEndHours.setMaxValue(23);
            numEndHours.setDisplayedValues(displayedValues);
            SalusUtil.setNumberPickerTextColor(numEndRight, 0);
        }

        numStartMinutes = (NumberPicker) findViewById(R.id.start_numberPicker_minutes);
        // Both minute pickers have six steps, 0–5, each worth ten minutes, so only times on a
        // ten-minute mark can be chosen.
        numStartMinutes.setMinValue(0);
        numStartMinutes.setMaxValue(5);
        numStartMinutes.setDisplayedValues(minutesPickerValues);

        numEndMinutes = (NumberPicker) findViewById(R.id.end_numberPicker_minutes);
        numEndMinutes.setMinValue(0);
        numEndMinutes.setMaxValue(5);
        numEndMinutes.setDisplayedValues(minutesPickerValues);


        SalusUtil.setNumberPickerTextColor(numStartMinutes, -1);
        SalusUtil.setNumberPickerTextColor(numStartHours, -1);
        SalusUtil.setNumberPickerTextColor(numEndMinutes, -1);
        SalusUtil.setNumberPickerTextColor(numEndHours, -1);

        SalusUtil.setDividerColor(numStartMinutes, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor(numStartHours, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor(numEndMinutes, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor(numEndHours, Color.parseColor("#1B1C1E"), activity);

        //set the delete option in the edit screen
        if ("edit".equals(getIntent().getStringExtra("title"))) {
            cancelBtn.setTextPlus(getResources().getString(R.string.mng_dev_firm_delete));
            cancelBtn.setVisibility(View.VISIBLE);
            // When editing, the start pickers are open from the start instead of waiting for a tap
            // on the on row.
            onStatusNumPickerLL.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {

        // Click listeners are bound here; value-change listeners are attached later in
        // setUIValues, after the pickers hold their starting values.
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        allBtn.setOnClickListener(this);
        fiveTwoBtn.setOnClickListener(this);
        individualBtn.setOnClickListener(this);

        onStatusLL.setOnClickListener(this);
        offStatusLL.setOnClickListener(this);

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Only the hour and minute pickers get scroll listeners, so scrolling AM/PM alone does not
        // re-enable save.
        numStartHours.setOnScrollListener(this);
        numEndHours.setOnScrollListener(this);
        numStartMinutes.setOnScrollListener(this);
        numEndMinutes.setOnScrollListener(this);
    }

    private void setUIValues() {
        // The period at "listpos" fills both picker groups; for a new program that entry is read
        // too, and its label text is then replaced by the select-time prompt.
        editPos = getIntent().getIntExtra("listpos", 0);
        HotWaterSchedule tempSchedule = scheduleTempList.get(editPos);
        Logger.d("Temp: " + tempSchedule.getTimeFromHours());
        //set all numbers for left picker first
        if (is12HourFormat) {
            // A stored hour of 19 in 12-hour mode becomes hour index 7 with PM; a stored 9 stays 9
            // with AM.
            if (tempSchedule.getTimeFromHours() >= 12) {
                numStartHours.setValue(tempSchedule.getTimeFromHours() - 12);
                numStartRight.setValue(1);
            } else {
                numStartHours.setValue(tempSchedule.getTimeFromHours());
                numStartRight.setValue(0);
            }
            numStartRight.setOnValueChangedListener(this);
        } else {
            numStartHours.setValue(tempSchedule.getTimeFromHours());
        }


        // A minute value is turned into a picker index by matching its text against the labels;
        // zero is written as "00" so that it matches.
        String fromMinutes = String.valueOf(tempSchedule.getTimeFromMinutes());
        if ("0".equals(fromMinutes)) {
            fromMinutes = "00";
        }

        numStartHours.setOnValueChangedListener(this);
        numStartMinutes.setValue((Arrays.asList(minutesPickerValues).indexOf(fromMinutes)));
        numStartMinutes.setOnValueChangedListener(this);
        // The label shows the stored time, formatted for the device's clock style.
        onTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, tempSchedule.getTimeFromHours(), tempSchedule.getTimeFromMinutes()));

        if (is12HourFormat) {
            if (tempSchedule.getTimeToHours() >= 12) {
                numEndHours.setValue(tempSchedule.getTimeToHours() - 12);
                numEndRight.setValue(1);
            } else {
                numEndHours.setValue(tempSchedule.getTimeToHours());
                numEndRight.setValue(0);
            }
            numEndRight.setOnValueChangedListener(this);
        } else {
            numEndHours.setValue(tempSchedule.getTimeToHours());
        }

        String toMinutes = String.valueOf(tempSchedule.getTimeToMinutes());
        if ("0".equals(toMinutes)) {
            toMinutes = "00";
        }

        numEndHours.setOnValueChangedListener(this);
        numEndMinutes.setValue((Arrays.asList(minutesPickerValues).indexOf(toMinutes)));
        numEndMinutes.setOnValueChangedListener(this);
        offTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, tempSchedule.getTimeToHours(), tempSchedule.getTimeToMinutes()));

        // A new program starts with prompt labels and no save button; changing the end time brings
        // save back.
        if ("new".equals(getIntent().getStringExtra("title"))) {
            onTxt.setText(getResources().getString(R.string.select_time));
            offTxt.setText(getResources().getString(R.string.select_time));
            saveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the picked period against itself and the stored periods, shows the first problem
     * found, and saves only when none is found.
     */
    private void validateScheduleTime() {

        // Any title other than "new" counts as an edit.
        boolean isEdit = !"new".equals(getIntent().getStringExtra("title"));

        // Each time becomes an HHMM integer: hour index 7 and minute index 3 give "07"+"30" = 730,
        // and PM adds 1200 for 1930. Stored periods are built the same way from their 24-hour
        // fields.
        String startHrs = String.format("%02d", numStartHours.getValue());
        int startMin = numStartMinutes.getValue() * 10;
        String endHrs = String.format("%02d", numEndHours.getValue());
        int endMin = numEndMinutes.getValue() * 10;

        int start, end;

        start = Utils.parseInt(startHrs + String.format("%02d", startMin));
        end = Utils.parseInt(endHrs + String.format("%02d", endMin));

        if (is12HourFormat && numStartRight.getValue() == 1) {
            start = start + 1200;
        }
        if (is12HourFormat && numEndRight.getValue() == 1) {
            end = end + 1200;
        }

        // Zero-length and reversed periods get their own messages. Because the end must be later
        // than the start, no period can run past midnight; save stays disabled until a picker is
        // scrolled again.
        if (start == end) {
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));

            scheduleConflictAlert(getResources().getString(R.string.hw_sch_validate3));
            saveBtn.setEnabled(false);
            return;
        } else if (start > end) {
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));

            scheduleConflictAlert(getResources().getString(R.string.hw_sch_validate1));
            saveBtn.setEnabled(false);
            return;
        }

        String compareFromHours, compareFromMinutes, compareToHours, compareToMinutes;
        // The loop stops at the first clash, which conflictAlert reports with that period's times.
        for (int i = 0; i < scheduleNonZeroTempList.size(); i++) {
            // skip the selected time and compare with rest.
            if (isEdit && TemperatureUtils.isHotWaterSimilarButNotEqual(scheduleNonZeroTempList.get(i), scheduleTempList.get(editPos))) {
                continue;
            }
            compareFromHours = String.format("%02d", scheduleNonZeroTempList.get(i).getTimeFromHours());
            compareFromMinutes = String.format("%02d", scheduleNonZeroTempList.get(i).getTimeFromMinutes());
            compareToHours = String.format("%02d", scheduleNonZeroTempList.get(i).getTimeToHours());
            compareToMinutes = String.format("%02d", scheduleNonZeroTempList.get(i).getTimeToMinutes());

            int compareStart = Utils.parseInt(compareFromHours + compareFromMinutes);
            int compareEnd = Utils.parseInt(compareToHours + compareToMinutes);

            // Equal starts or ends clash, and so do periods that only touch: with 0600–0800
            // stored, 0800–0900 fails because start equals compareEnd.
            if (start == compareStart || end == compareEnd) {
                conflictAlert(i);
                return;
            }

            if (start == compareEnd || end == compareStart) {
                conflictAlert(i);
                return;
            }

            // any overlap of the two time ranges is a conflict
            if (start < compareEnd && end > compareStart) {
                conflictAlert(i);
                return;
            }
        }

        // Reached only with no conflict: an edit replaces its period in place, while a new period
        // is added and the list sorted.
        if (isEdit) {
            saveEditSchedule();
        } else {
            saveSchedule();
        }
    }

    private void deleteSchedule() {
        // Reads the raw extra again, overwriting the decoded scheduleStr, splits it into
        // four-character blocks and blanks the block at editPos.
        scheduleStr = getIntent().getStringExtra("hotwaterschedule");
        String[] scheduleTempArr = TemperatureUtils.splitStringEvery(scheduleStr, 4);
        scheduleTempArr[editPos] = "";

        String joined = "";
        for (String scheduleStr : scheduleTempArr) {
            joined += scheduleStr;
        }

        // Adding four characters back keeps the string's length; the later blocks move forward one
        // place and the freed block sits at the end.
        joined += "0000";

        updateScheduleCloud(joined);
    }

    private void saveSchedule() {

        // Starts from element 2 of the decoded schedule, adds the period built from the pickers
        // and sorts by HotWaterSchedule's own ordering.
        scheduleUpdateList = (ArrayList) TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(2);

        if (is12HourFormat && numStartRight.getValue() == 1) {
            timeStartHrs = numStartHours.getValue() + 12;
        } else {
            timeStartHrs = numStartHours.getValue();
        }
        timeStartMin = numStartMinutes.getValue() * 10;

        if (is12HourFormat && numEndRight.getValue() == 1) {
            timeEndHrs = numEndHours.getValue() + 12;
        } else {
            timeEndHrs = numEndHours.getValue();
        }
        timeEndMin = numEndMinutes.getValue() * 10;

        HotWaterSchedule hotWaterSchedule = new HotWaterSchedule(timeStartHrs, timeStartMin, timeEndHrs, timeEndMin);

        scheduleUpdateList.add(hotWaterSchedule);

        ccttEncode = new StringBuffer();
        ccttEncode.setLength(0);

        Collections.sort(scheduleUpdateList);

        HotWaterSchedule def = new HotWaterSchedule(0,0,0,0);

        // Pads with the all-zero period until the list holds three entries, so at least three
        // blocks are encoded; a longer list is left as it is.
        for (int i = scheduleUpdateList.size(); i < 3; i++) {
            scheduleUpdateList.add(def);
        }

        for (int i = 0; i < scheduleUpdateList.size(); i++) {
            // Each period becomes one encoded block, and the blocks are joined in list order.
            ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeFromHours(),
                    scheduleUpdateList.get(i).getTimeFromMinutes(),
                    scheduleUpdateList.get(i).getTimeToHours(),
                    scheduleUpdateList.get(i).getTimeToMinutes(), activity, "HotWater"));
        }

        String encodedStr = ccttEncode.toString();


        updateScheduleCloud(encodedStr);
        ccttEncode.setLength(0);
    }

    private void saveEditSchedule() {

        // Starts from element 0, the list editPos indexes, and swaps in the new period without
        // sorting, so the other periods keep their places.
        scheduleUpdateList = (ArrayList) TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(0);

        if (is12HourFormat && numStartRight.getValue() == 1) {
            timeStartHrs = numStartHours.getValue() + 12;
        } else {
            timeStartHrs = numStartHours.getValue();
        }
        timeStartMin = numStartMinutes.getValue() * 10;

        if (is12HourFormat && numEndRight.getValue() == 1) {
            timeEndHrs = numEndHours.getValue() + 12;
        } else {
            timeEndHrs = numEndHours.getValue();
        }
        timeEndMin = numEndMinutes.getValue() * 10;

        HotWaterSchedule hotWaterSchedule = new HotWaterSchedule(timeStartHrs, timeStartMin, timeEndHrs, timeEndMin);

        scheduleUpdateList.remove(editPos);
        scheduleUpdateList.add(editPos, hotWaterSchedule);

        ccttEncode = new StringBuffer();
        ccttEncode.setLength(0);


        HotWaterSchedule def = new HotWaterSchedule(0,0,0,0);

        // Same padding to three entries as in saveSchedule.
        for (int i = scheduleUpdateList.size(); i < 3; i++) {
            scheduleUpdateList.add(def);
        }

        for (int i = 0; i < scheduleUpdateList.size(); i++) {
            ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeFromHours(),
                    scheduleUpdateList.get(i).getTimeFromMinutes(),
                    scheduleUpdateList.get(i).getTimeToHours(),
                    scheduleUpdateList.get(i).getTimeToMinutes(), activity, "HotWater"));
        }

        String encodedStr = ccttEncode.toString();

        updateScheduleCloud(encodedStr);

        ccttEncode.setLength(0);
    }

    private HashMap<String, String> getScheduleAllFiveTwoMap(String param, int startValue, int endValue) {
        // Returns an empty map for an empty string; otherwise strips HTML and merges the per-day
        // attribute maps for days startValue to endValue inclusive, a later day overwriting any
        // key already present.
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(param)) {
            return params;
        }
        param = SalusUtil.removeHTMLRegex(param);
        for(int i = startValue ; i <= endValue ; i++) {
            params.putAll(AttrValueUtil.scheduleDayMap(param, "Hot Water", i));
        }
        return params;
    }

    private void setScheduleAllFiveTwoMap(String cctt, int startValue, int endValue) {
        if (TextUtils.isEmpty(cctt)) {
            return;
        }

        cctt = SalusUtil.removeHTMLRegex(cctt);
        // Writes the same string into each day's field of the cached hot-water model, 1 for Monday
        // through 7 for Sunday; numbers outside 1–7 match no case and are skipped.
        HotWater hotWater = currentSalusDevice.getHotWater();
        for(int i = startValue ; i <= endValue ; i++) {
            switch (i) {
                case 1:
                    hotWater.setScheduleMon(cctt);
                    break;
                case 2:
                    hotWater.setScheduleTue(cctt);
                    break;
                case 3:
                    hotWater.setScheduleWed(cctt);
                    break;
                case 4:
                    hotWater.setScheduleThu(cctt);
                    break;
                case 5:
                    hotWater.setScheduleFri(cctt);
                    break;
                case 6:
                    hotWater.setScheduleSat(cctt);
                    break;
                case 7:
                    hotWater.setScheduleSun(cctt);
                    break;
            }
        }
        currentSalusDevice.setHotWater(hotWater);
    }

    // Navigate back to Schedule List
    private void navigateBack() {
        // Sets both application-wide flags to true before opening the schedule list for this
        // device.
        SalusApplication.isUpdateSchedule = true;
		SalusApplication.hwIsFirstEntry = true;
        ActivityUtils.newActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
    }

    private void conflictAlert(int pos) {

        // Disables save, gives both labels the error color and names the clashing stored period in
        // 24-hour HH:MM form, such as "06:00" to "08:30", whatever the clock style.
        saveBtn.setEnabled(false);
        onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
        offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));

        scheduleConflictAlert(getResources().getString(R.string.hw_sch_validate2,
                String.format("%02d", scheduleNonZeroTempList.get(pos).getTimeFromHours()) + ":" +
                        String.format("%02d", scheduleNonZeroTempList.get(pos).getTimeFromMinutes()),
                String.format("%02d", scheduleNonZeroTempList.get(pos).getTimeToHours()) + ":" +
                        String.format("%02d", scheduleNonZeroTempList.get(pos).getTimeToMinutes())));
    }

    private void scheduleConflictAlert(String msg) {

        // A plain dialog whose single neutral OK button only dismisses it.
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setMessage(msg);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });

        alert.show();

    }

    private void updateScheduleCloud(String param){

        // An unchanged string shows a no-changes toast and returns without sending anything or
        // leaving the screen.
        if(param.equals(scheduleStr)){
            CommonUtils.showToast(getString(R.string.no_changes));
            return;
        }

        HashMap<String, String>  params =  new HashMap<>();
        String type = getIntent().getStringExtra("schedulemode");
        String subType = getIntent().getStringExtra("weeksubtype");
        // The mode decides which days get the string: "all" covers days 1–7, "fivetwo" covers 1–5
        // for subtype "five" or 6–7 for "two", and "individual" covers the one day named by
        // "weekday". Each branch builds the request map and writes the cached model.
        switch (type) {
            case "all":
                params = getScheduleAllFiveTwoMap(param, 1, 7);
                setScheduleAllFiveTwoMap(param, 1, 7);
                break;
            case "fivetwo":
                // With any other subtype neither branch runs, params stays empty and no day is
                // written.
                if ("five".equals(subType)) {
                    params = getScheduleAllFiveTwoMap(param, 1, 5);
                    setScheduleAllFiveTwoMap(param, 1, 5);
                } else if ("two".equals(subType)) {
                    params = getScheduleAllFiveTwoMap(param, 6, 7);
                    setScheduleAllFiveTwoMap(param, 6, 7);
                }
                break;
            case "individual":
                String day = getIntent().getStringExtra("weekday");
                params = AttrValueUtil.scheduleIndividual(param, "Hot Water", day);
                int index = AttrValueUtil.getValueFromWeekDay(day);
                setScheduleAllFiveTwoMap(param, index, index);
                break;
        }

        // Unregistering the previous listener first means this screen keeps at most one
        // registered.
        if(scheduleUpdateDeviceListener != null) {
            DeviceManager.getInstance().unregisterUIListener(scheduleUpdateDeviceListener);
        }

        // The listener only logs success or failure; nothing on this screen waits for it.
        scheduleUpdateDeviceListener = new DeviceManager.UIDeviceListener() {

            @Override
            public void onDeviceSuccess(SalusDevice device) {
                Logger.d(TAG, "Schedule update success: " + deviceId);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError prettyError) {
                Logger.d(TAG, "Schedule update fail: " + deviceId + " " + prettyError.getPrettyMessage());
            }
        };

        DeviceManager.getInstance().registerUIListener(scheduleUpdateDeviceListener);

        // Right after the parameters are handed to ServiceUtility the screen returns to the list,
        // so this screen's only reaction to the result is the listener's log line.
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, params);
        navigateBack();
    }

}
