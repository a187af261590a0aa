/*
 * Displays and edits the hot-water weekly schedule of the current device in one of three modes,
 * keyed by the HotWater schedule type: "0" for all days, "1" for a weekday block and a weekend
 * block, and "2" for individual days. setUIValues reads that type, then selects the day buttons,
 * moves the seekbar to 0, 50 or 100 and fills the list through listData, which parses one day's
 * schedule string into rows. Mode changes come from the three mode buttons or a seekbar drag and
 * are sent through ServiceUtility together with the per-day schedule attributes. Copy and paste in
 * the list footer copy the shown schedule string and write it to the selected day or block. Device
 * polling calls onDeviceSuccess, which redraws only while isUpdateUI is true; local changes stop
 * the timer and clear that flag, and startUpdateTimerDelayed restarts polling after a delay.
 */
package com.telletia.it500v2.hotwater;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.adapter.ScheduleHotWaterAdapter;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.HotWaterAtr;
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
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HotWaterScheduleListActivity extends Activity implements
        View.OnClickListener, DeviceManager.UIDeviceListener {
    /**
     * Recreated by listData each time a schedule is listed, then attached to templist.
     */
    private ScheduleHotWaterAdapter scheduleTempAdapter;
    /**
     * Day TextViews use the selected state to show the days the current list applies to, and the
     * activated state and text colour to mark a copied day.
     */
    private TextView allBtn, fivetwoBtn, individualBtn, btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun;
    private TextViewPlus btnCopying, btnCopy, btnPaste;
    private ListView templist;
    private HotWater currentHotWater;
    /**
     * Clickable cells around each day label; their ids are the cases in onClick, and All mode
     * disables them.
     */
    private RelativeLayout txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll;
    private SalusDevice currentSalusDevice;
    /**
     * Indicator layouts under the day labels. llFiveSelector uses the same view id as
     * llWedSelector, and llAllSelector the same id as llThuSelector, so each pair refers to one
     * view and hiding a day indicator also hides the block indicator that shares it.
     */
    private LinearLayout llMonSelector, llTueSelector, llWedSelector, llThuSelector, llFriSelector, llSatSelector,
            llSunSelector, llFiveSelector, llTwoSelector, llAllSelector;
    private int scheduleCount;/* selection of ListView item */
    private String selectedScheduleType;/*schedule type (Individual or 5/2 or All)*/
    /**
     * responseMode copies the device schedule type in setUIValues, and listData forces it to "1"
     * when it falls back to the default schedule.
     */
    private String responseMode, zoneType;
    /**
     * Every entry parsed from the listed schedule (index 0 of the encoding result), used to find
     * the list position that is passed to the edit screen.
     */
    private ArrayList<HotWaterSchedule> scheduleAllTempList = new ArrayList<HotWaterSchedule>();
    private int deviceId;/* hold the device Id from response */
    /**
     * weekDay holds the three-letter lowercase day shown in individual mode. weekSubType is "five"
     * or "two" in five/two mode; its initial value matches neither.
     */
    private String weekDay, weekSubType = "WEEK_SUB_TYPE";
    private ProgressDialog mProgressDialog;
    /**
     * Raw schedule string behind the current list; it is passed to the edit screen and used as the
     * copy source.
     */
    private String heatingSchedule;
    private int selectedDay;
    private RelativeLayout twoll;
    private LinearLayout llAll, llFive, copyLL;
    private Handler updateHandler;
    private ViewGroup footer;
    private Runnable updateRunnable;
    /**
     * isFiveTwo makes day clicks select the whole weekday or weekend block; isCopy means a copied
     * schedule is waiting to be pasted; isCopyPaste makes the footer show the copy-and-paste row
     * instead of the copy row.
     */
    private boolean disableFirstUpdate = false, isFiveTwo = false, isCopy = false, isCopyPaste = false;
    /**
     * scheduleCopyPaste is the copied schedule string. copyDay records where it came from (a day,
     * a subtype or "All"), and copySubType records the five/two block it came from.
     */
    private String scheduleCopyPaste, copyDay, copyText, pasteText, copySubType = "COPY_SUB_TYPE";
    private LinearLayout copypasteLL;
    /**
     * Poll results redraw the screen only while this is true. It is cleared while a local mode
     * change or paste is being sent, and set again by the delayed update runnable or by a request
     * listener.
     */
    private boolean isUpdateUI = true; // flag to update UI
    /**
     * Set by seekbar touches and cleared when the following snap animation ends, so only an
     * animation that follows a user drag switches the mode.
     */
    private boolean isSeekUser = false;
    /**
     * Seekbar progress at touch down and at touch up; comparing them gives the drag direction.
     */
    private int progressVal = 0, progressOldVal = 0;
    /**
     * Rows shown in the list: sorted, and padded with an empty entry when there are fewer than
     * three.
     */
    private ArrayList<HotWaterSchedule> scheduleTempList = new ArrayList<HotWaterSchedule>();
    /**
     * Delays in milliseconds before polling restarts after a device callback (7000) or a schedule
     * send (4000).
     */
    private static int LIST_TIME_DELAY = 7000;
    private static int SCHEDULE_TIME_DELAY = 4000;
    /**
     * Interval passed to DeviceManager when polling starts.
     */
    private int DEVICE_DATA_UPDATE_INTERVAL = 10;
    private SeekBar seekBar;
    /**
     * While true, the next individual-mode refresh picks the day to show from
     * SalusApplication.SelectedDay or from today.
     */
    private boolean setSelectDay = true;
    /**
     * On the first refresh each seekbar animation starts at its own target, so the thumb jumps
     * straight to 0, 50 or 100 instead of sliding from its current position.
     */
    private boolean isFirstUpdate = false;
    private String requestMode = "fromCloud";
    private static int RETRY_COUNT = 3;
    private int retryScheduleListCount = 0;
    /**
     * Listeners for the latest pending cloud request. Each send replaces the previous one, and
     * stopListener unregisters both.
     */
    private DeviceManager.UIDeviceListener updateScheduleCloudDeviceListener;
    private DeviceManager.UIDeviceListener updateScheduleModeDeviceListener;
    //detect previous mode
   private ArrayList<String> scheduleModes = new ArrayList<String>();

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotwater_schedule);

        // getCurrentSalusDevice can throw when no device is available; the screen then closes to
        // the device list and returns before any view is set up.
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch(Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }

        // Device id comes from the application-wide field; it filters poll results and addresses
        // every update request.
        deviceId = SalusApplication.deviceId;
        // Makes the first setUIValues place the seekbar directly at the mode's position.
        isFirstUpdate = true;
        requestMode = "fromCloud";
        headerInitialize();
        UIInitialize();
        UIInitializeAnim();
    }

    @Override
    protected void  onResume() {
        super.onResume();

        // get hot water info from current device
        getHotWaterInfo();
        // Runs before setUIValues because the copy and paste rows it looks up are shown or hidden
        // there.
        initialFooterView();

        setUIValues();// set list items in this method

        // From here on, poll results for this device reach onDeviceSuccess.
        DeviceManager.getInstance().registerUIListener(this);
        isUpdateUI = true;
        // Polling starts only after LIST_TIME_DELAY (7000 ms), not straight away.
        startUpdateTimerDelayed(LIST_TIME_DELAY);
    }

    @Override
    protected void  onPause() {
        super.onPause();
        // Stops polling and drops this screen and any pending request listener, so no callback
        // redraws a paused screen.
        stopListener();
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling when the activity is already finishing, but still stops
        // the listeners below.
        if (!isFinishing()) {
            super.onBackPressed();
        }

        stopListener();
        // Same flag the header back button sets before leaving.
        SalusApplication.hwIsFirstEntry = true;
    }

    /**
     * Shared by onPause and onBackPressed; it cancels the device timer and removes all three
     * listeners this screen can register.
     */
    private void stopListener() {
        stopUpdateTimer();
        DeviceManager.getInstance().unregisterUIListener(this);
        DeviceManager.getInstance().unregisterUIListener(updateScheduleCloudDeviceListener);
        DeviceManager.getInstance().unregisterUIListener(updateScheduleModeDeviceListener);
    }

    /**
     * Sets all UI values
     */
    private void setUIValues() {
        // Nothing to draw until getHotWaterInfo has found a HotWater on the device.
        if (currentHotWater == null) {
            return;
        }

        // With no schedule type, a toast names the subtitle passed in the intent, and the list,
        // buttons and footer stay as they were.
        if (currentHotWater.getHotwaterScheduleType() == null
                || currentHotWater.getHotwaterScheduleType().isEmpty()
                || "".equals(currentHotWater.getHotwaterScheduleType())) {
            String title = getIntent().getStringExtra("subtitle");
            CommonUtils.showToast("Schedule for " + title + " is not set");
            return;
        }

        // Defaults to individual. A type other than "0", "1" or "2" leaves selectedScheduleType at
        // "2" but keeps responseMode from the previous refresh, so the branch below follows the
        // older value.
        selectedScheduleType = "2";

        if ("0".equals(currentHotWater.getHotwaterScheduleType())) {
            responseMode = "0";
            selectedScheduleType = "0";
        }
        if ("1".equals(currentHotWater.getHotwaterScheduleType())) {
            responseMode = "1";
            selectedScheduleType = "1";
        }
        if ("2".equals(currentHotWater.getHotwaterScheduleType())) {
            responseMode = "2";
            selectedScheduleType = "2";
        }
        /*for all*/
        if ("0".equals(responseMode)) {
            clearBackround();
            setScheduleAllUI();
            previousMode();
            btnClickableDisable();
            if (isFirstUpdate) {
                setSeekbarMinimum(0);
            } else {
                setSeekbarMinimum(seekBar.getProgress());
            }
            isFirstUpdate = false;
        }
        /*for five two*/
        else if ("1".equals(responseMode)) {
            // Five/two mode: day clicks select a whole block, and the seekbar moves to 50.
            isFiveTwo = true;// for deciding multi fiveTwo option
            clearBackround();
            previousMode();
            btnClickableEnable();
            // onClick writes "FiveTwo" on every click, so any other value is the subtype
            // goScheduleActivity saved; returning from the edit screen therefore reopens the same
            // weekday or weekend block.
            if (!"FiveTwo".equals(SalusApplication.SelectedWeekType)) {
                weekSubType = SalusApplication.SelectedWeekType;
            }
            // "two" shows Saturday's schedule for the weekend block; anything else shows Monday's
            // for the weekdays.
            if ("two".equals(weekSubType)) {
                scheduleTwo();// Sat & Sun
            } else {
                scheduleFiveUI();
            }
            // After the first refresh the thumb slides from its current progress, for example 12
            // to 50, over one second.
            if (isFirstUpdate) {
                setSeekbarMiddle(50);
            } else {
                setSeekbarMiddle(seekBar.getProgress());
            }
            isFirstUpdate = false;
        } else if ("2".equals(responseMode)) {// for individual
            isFiveTwo = false;
            individualBtn.setSelected(true);
            previousMode();
            btnClickableEnable();
            // The day is chosen only once per entry into individual mode; later poll refreshes
            // keep selectedDay, so the user's chosen day stays on screen.
            if (setSelectDay) {
                setSelectDay = false;
                String[] currentDay = TemperatureUtils.getCurrentDayofWeekHotWater(currentHotWater);
                // 1001 is the value onClick stores, so any other value is the day saved before
                // opening the edit screen; otherwise today's number from currentDay[1] is used.
                if (SalusApplication.SelectedDay != 1001) {
                    selectedDay = SalusApplication.SelectedDay;
                } else {
                    selectedDay = Utils.parseInt(currentDay[1]);
                }
                // Lists the schedule string in currentDay[0]; setSelectedIndividualDay below then
                // lists the schedule of selectedDay, which is what remains on screen.
                scheduleIndividualUI(TemperatureUtils.getCurrentDayofWeekHotWater(currentHotWater)[0]);
                // When a copy is pending, the footer may need to offer Paste for the day now
                // shown.
                if (isCopy) {
                    pasteIndividual();
                }
            }
            clearBackround();
            setSelectedIndividualDay(selectedDay);
            if (isFirstUpdate) {
                setSeekbarMaximum(100);
            } else {
                setSeekbarMaximum(seekBar.getProgress());
            }
            isFirstUpdate = false;
        } else if (requestMode.equals(responseMode)) {
            requestMode = "fromCloud";
        }
        if (isCopyPaste) {
            // get textView for btn "copy & paste"
            enableCopyPasteBtn();
        } else {
            // get textView for btn "copy"
            enableCopyBtn();
        }

      /*action for list item for edit or delete*/
        gotoListItem();

    }

    /**
     * Appends the current type, then drops the oldest entry once there are two or more, so the
     * first call makes the list one long and every later call leaves its size unchanged.
     */
    private void previousMode() {
        scheduleModes.add(selectedScheduleType);
        if (scheduleModes != null) {
            if (scheduleModes.size() >= 2) {
                scheduleModes.remove(0);
            }
        }
    }

    /**
     * Intialize the UI elements for this screen
     */
    private void UIInitialize() {

        allBtn = (TextView) findViewById(R.id.schedule_all_btn);
        allBtn.setOnClickListener(this);

        fivetwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
        fivetwoBtn.setOnClickListener(this);

        individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);
        individualBtn.setOnClickListener(this);

        // These three block indicators share view ids with day indicators: five with Wednesday,
        // all with Thursday.
        llFiveSelector = (LinearLayout) findViewById(R.id.wednesday_btn_ll);
        llTwoSelector = (LinearLayout) findViewById(R.id.selectortwo);
        llAllSelector = (LinearLayout) findViewById(R.id.thurs_btn_ll);

        llMonSelector = (LinearLayout) findViewById(R.id.monday_btn_ll);
        llTueSelector = (LinearLayout) findViewById(R.id.tuesday_btn_ll);
        llWedSelector = (LinearLayout) findViewById(R.id.wednesday_btn_ll);
        llThuSelector = (LinearLayout) findViewById(R.id.thurs_btn_ll);
        llFriSelector = (LinearLayout) findViewById(R.id.friday_btn_ll);
        llSatSelector = (LinearLayout) findViewById(R.id.saturday_btn_ll);
        llSunSelector = (LinearLayout) findViewById(R.id.sunday_btn_ll);

        seekBar = (SeekBar) findViewById(R.id.seekSlider);
        // The range 0 to 100 matches the three snap points: 0 for all, 50 for five/two, 100 for
        // individual.
        seekBar.setMax(100);
        templist = (ListView) findViewById(R.id.hotwater_list_listView1);

        // Each day has a label, which holds the visual states, and a surrounding cell, which
        // receives the click.
        btnMon = (TextView) findViewById(R.id.monday_btn_txt);
        txtMonll = (RelativeLayout) findViewById(R.id.monday_btn);
        txtMonll.setOnClickListener(this);

        btnTue = (TextView) findViewById(R.id.tuesday_btn_txt);
        txtTuell = (RelativeLayout) findViewById(R.id.tuesday_btn);
        txtTuell.setOnClickListener(this);

        btnWed = (TextView) findViewById(R.id.wednesday_btn_txt);
        txtWedll = (RelativeLayout) findViewById(R.id.wednesday_btn);
        txtWedll.setOnClickListener(this);

        btnThu = (TextView) findViewById(R.id.thurs_btn_txt);
        txtThull = (RelativeLayout) findViewById(R.id.thurs_btn);
        txtThull.setOnClickListener(this);

        btnFri = (TextView) findViewById(R.id.friday_btn_txt);
        txtFrill = (RelativeLayout) findViewById(R.id.friday_btn);
        txtFrill.setOnClickListener(this);

        btnSat = (TextView) findViewById(R.id.saturday_btn_txt);
        txtSatll = (RelativeLayout) findViewById(R.id.saturday_btn);
        txtSatll.setOnClickListener(this);

        btnSun = (TextView) findViewById(R.id.sunday_btn_txt);
        txtSunll = (RelativeLayout) findViewById(R.id.sunday_btn);
        txtSunll.setOnClickListener(this);

        llAll = (LinearLayout) findViewById(R.id.allLL);

        llFive = (LinearLayout) findViewById(R.id.fivell);
        // Containers for the weekday and weekend labels; their backgrounds mark a copied block.
        llFive.setOnClickListener(this);

        twoll = (RelativeLayout) findViewById(R.id.twoll);
        twoll.setOnClickListener(this);

    }

    /**
     * Intializing the header part of the screen
     */
    private void headerInitialize() {
        TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.sch_header_title);
        // Sets the header title to the schedule string resource.
        headerTitle.setTextPlus(R.string.schedule);

        View backButton = findViewById(R.id.header_img_backbutton);
        // Handled in onClick, which goes back to HotWaterActivity with the device id.
        backButton.setOnClickListener(this);


    }

    private void getHotWaterInfo() {
        // currentSalusDevice is replaced by onDeviceSuccess, so calling this afterwards picks up
        // the polled values.
        currentHotWater = currentSalusDevice.getHotWater();
    }

    /**
     * Opens the add or edit screen for a clicked list item
     */
    public void gotoListItem() {
        // Decides between the add and edit screens from the row that was tapped.
        templist.setOnItemClickListener(new AdapterView.OnItemClickListener() { // for add btn on subtitle

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Row layouts without an add button are ignored.
                ImageView btnAdd = (ImageView) view.findViewById(R.id.addScheduleBtn);
                if (btnAdd == null) {
                    return;
                }
                // Also makes later taps on the button itself open the screen in "new" mode.
                btnAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goScheduleActivity("new", position);
                    }
                });
                // A visible add button opens the schedule screen to add an entry; otherwise the
                // row's entry is opened for editing.
                if (btnAdd.getVisibility() == View.VISIBLE) {
                    goScheduleActivity("new", position);
                } else {
                    goScheduleActivity("edit", position);
                }

            }

        });
    }

    /**
     * go schedule activity
     *
     * @param testType is type of (add or edit)
     * @param position is listpos
     */
    public void goScheduleActivity(String testType, int position) {

        Intent scheduleIntent = new Intent(HotWaterScheduleListActivity.this, HotWaterScheduleActivity.class);
        // The extras tell the edit screen which mode it is editing, plus the weekday block or the
        // single day where that applies.
        if ("0".equals(selectedScheduleType)) {
            scheduleIntent.putExtra("schedulemode", "all");
        } else if ("1".equals(selectedScheduleType)) {
            scheduleIntent.putExtra("schedulemode", "fivetwo");
            scheduleIntent.putExtra("weeksubtype", weekSubType);
        } else if ("2".equals(selectedScheduleType)) {
            scheduleIntent.putExtra("schedulemode", "individual");
            scheduleIntent.putExtra("weekday", weekDay);
        }
        scheduleIntent.putExtra("title", testType);
        // The full raw schedule string, not only the tapped entry.
        scheduleIntent.putExtra("hotwaterschedule", heatingSchedule);

        // position indexes the sorted and padded list on screen, so the matching index is looked
        // up in the full parsed list.
        HotWaterSchedule item = scheduleTempList.get(position);
        int listpos = 0; /* schedule list pos */
        // The first entry for which isHotWaterSimilarButNotEqual holds gives listpos; if none
        // matches, listpos stays 0.
        for (int i = 0; i < scheduleAllTempList.size(); i++) {
            if (TemperatureUtils.isHotWaterSimilarButNotEqual(scheduleAllTempList.get(i), item)) {
                listpos = i;
                break;
            }
        }

        // Read back by setUIValues when this screen resumes, to restore the day and the weekday or
        // weekend block.
        SalusApplication.isUpdateSchedule = true;
        SalusApplication.SelectedDay = selectedDay;
        SalusApplication.SelectedWeekType = weekSubType;

        scheduleIntent.putExtra("listpos", listpos);
        // The intent carries these flags when the edit screen starts.
        scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(scheduleIntent);

    }

    /**
     * Clears every copy highlight before redrawing. If the device is already in All mode only the
     * view changes; otherwise polling stops and redraws are blocked, so a poll still reporting the
     * old mode cannot undo the screen before the cloud accepts "0".
     */
    private void setScheduleAllMode() {/*when press all*/
        clearCopiedFiveTwoView();
        clearCopiedTextView();
        clearCopiedAllview();
        clearBackround();
        if ("0".equals(currentHotWater.getHotwaterScheduleType())) {
            setScheduleAllUI();
        } else {
            isUpdateUI = false;
            stopUpdateTimer();
            setScheduleAllUI();
            updateScheduleModeCloud("0");
        }
    }

    /**
     * Same pattern as the All switch, for mode "1": redraw only when the device is already in
     * five/two, otherwise block redraws, stop polling and send the new mode.
     */
    private void setScheduleFiveTwoMode() {
        clearCopiedFiveTwoView();
        clearCopiedTextView();
        clearCopiedAllview();
        clearBackround();
        if ("1".equals(currentHotWater.getHotwaterScheduleType())) {
            scheduleFiveUI();
        } else {
            isUpdateUI = false;
            stopUpdateTimer();
            scheduleFiveUI();
            updateScheduleModeCloud("1");
        }
    }

    private void setScheduleIndividualMode() {
        // Clears the paste state and re-arms the day choice, so the next refresh shows today
        // unless a day was saved for the edit screen.
        isCopyPaste = false;
        setSelectDay = true;
        clearCopiedFiveTwoView();
        clearCopiedTextView();
        clearCopiedAllview();
        clearBackround();
        if ("2".equals(currentHotWater.getHotwaterScheduleType())) {
            String[] currentDay = TemperatureUtils.getCurrentDayofWeekHotWater(currentHotWater);
            // Both branches select today's number, which lists that day, and then list the string
            // in currentDay[0], which is passed last and stays on screen.
            selectedDay = Utils.parseInt(currentDay[1]);
            setSelectedIndividualDay(selectedDay);
            scheduleIndividualUI(currentDay[0]);
            // Only the branch that does not send anything updates the footer here.
            setAllPasteBtn();
        } else {
            isUpdateUI = false;
            stopUpdateTimer();
            String[] currentDay = TemperatureUtils.getCurrentDayofWeekHotWater(currentHotWater);
            selectedDay = Utils.parseInt(currentDay[1]);
            setSelectedIndividualDay(selectedDay);
            scheduleIndividualUI(currentDay[0]);
            updateScheduleModeCloud("2");
        }
    }

    @Override
    public void onClick(View v) {

        // Every click clears the day and weekday/weekend block saved by goScheduleActivity, so a
        // later setUIValues falls back to today and to weekSubType.
        SalusApplication.SelectedWeekType = "FiveTwo";
        SalusApplication.SelectedDay = 1001;
        switch (v.getId()) {
            case R.id.header_img_backbutton:
                stopUpdateTimer();
                SalusApplication.hwIsFirstEntry = true;
                ActivityUtils.backActivityWithDeviceId(this,HotWaterActivity.class, deviceId);
                break;
            case R.id.addScheduleBtn:
                goScheduleActivity("new", scheduleCount);
                break;
            /* Button clickable for  Five2 or Individual schedules*/
            case R.id.monday_btn:
                clearBackround();
                // In five/two mode any weekday cell selects the weekday block, and Saturday or
                // Sunday selects the weekend block.
                if (isFiveTwo) {// for 5/2
                    scheduleFiveUI();
                } else {
                    btnMon.setSelected(true);
                    weekDay = "mon";
                    // Day numbers here run from Sunday as 1 to Saturday as 7, the same numbering
                    // setSelectedIndividualDay uses.
                    selectedDay = 2;
                    String schedule = currentHotWater.getScheduleMon();
                    scheduleIndividualUI(schedule);
                    llMonSelector.setVisibility(View.VISIBLE);
                    // Shows Paste when a copy from another day is pending, and Copy otherwise.
                    pasteIndividual();
                }
                break;
            case R.id.tuesday_btn:
                clearBackround();
                if (isFiveTwo) {
                    scheduleFiveUI();
                } else {
                    btnTue.setSelected(true);
                    weekDay = "tue";
                    selectedDay = 3;
                    scheduleIndividualUI(currentHotWater.getScheduleTue());
                    llTueSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.wednesday_btn:
                clearBackround();
                if (isFiveTwo) {
                    scheduleFiveUI();
                } else {
                    btnWed.setSelected(true);
                    weekDay = "wed";
                    selectedDay = 4;
                    scheduleIndividualUI(currentHotWater.getScheduleWed());
                    llWedSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.thurs_btn:
                clearBackround();
                if (isFiveTwo) {
                    scheduleFiveUI();
                } else {
                    btnThu.setSelected(true);
                    weekDay = "thu";
                    selectedDay = 5;
                    scheduleIndividualUI(currentHotWater.getScheduleThu());
                    llThuSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;

            case R.id.friday_btn:
                clearBackround();
                if (isFiveTwo) {
                    scheduleFiveUI();
                } else {
                    btnFri.setSelected(true);
                    weekDay = "fri";
                    selectedDay = 6;
                    scheduleIndividualUI(currentHotWater.getScheduleFri());
                    llFriSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;

            case R.id.saturday_btn:
                clearBackround();
                if (isFiveTwo) {
                    scheduleTwo();
                } else {
                    btnSat.setSelected(true);
                    weekDay = "sat";
                    selectedDay = 7;
                    scheduleIndividualUI(currentHotWater.getScheduleSat());
                    // Hides the weekend block indicator so only the tapped day's indicator shows.
                    llTwoSelector.setVisibility(View.INVISIBLE);
                    llSatSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.sunday_btn:
                clearBackround();
                if (isFiveTwo) {

                    scheduleTwo();

                } else {
                    btnSun.setSelected(true);
                    weekDay = "sun";
                    selectedDay = 1;
                    scheduleIndividualUI(currentHotWater.getScheduleSun());
                    llTwoSelector.setVisibility(View.INVISIBLE);
                    llSunSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            /*clickable for schedule ALL and etc ui drawables*/
            case R.id.schedule_all_btn://All btn
                // Mode buttons update local state first; the seekbar then slides from its current
                // progress to the mode's stop. isSeekUser is false here unless a drag is pending,
                // so the end of the animation does not switch the mode a second time.
                isFiveTwo = false;
                selectedScheduleType = "0";
                scheduleModes.add("0");
                setSeekbarMinimum(seekBar.getProgress());
                setScheduleAllMode();
                btnClickableDisable();
                break;
            case R.id.schedule_fivetwo_btn://for 5/2 btn
                isFiveTwo = true;
                selectedScheduleType = "1";
                scheduleModes.add("1");
                setSeekbarMiddle(seekBar.getProgress());
                setScheduleFiveTwoMode();
                btnClickableEnable();
                break;
            case R.id.schedule_individual_btn://individual btn
                isFiveTwo = false;
                selectedScheduleType = "2";
                scheduleModes.add("2");
                // This case appends to scheduleModes twice: once directly and once through
                // previousMode.
                previousMode();
                setSeekbarMaximum(seekBar.getProgress());
                setScheduleIndividualMode();
                btnClickableEnable();
                break;
            default:
                break;
        }
    }

    public void updateScheduleModeCloud(String tempmode) {
        // The old type is captured before it is overwritten, because buildAttrScheduleDaysMode
        // uses it to decide which days must receive copied schedules.
        String individualTempmode = currentHotWater.getHotwaterScheduleType();
        HashMap<String, String> individualMap = new HashMap<String, String>();

        // The local type changes immediately, so setUIValues treats the new mode as current. Any
        // value other than "0", "1" or "2" sends no schedule type key.
        if ("0".equals(tempmode)) {
            currentHotWater.setHotwaterScheduleType("0");
            individualMap.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE, "0");
        } else if ("1".equals(tempmode)) {
            currentHotWater.setHotwaterScheduleType("1");
            individualMap.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE, "1");
        } else if ("2".equals(tempmode)) {
            currentHotWater.setHotwaterScheduleType("2");
            individualMap.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE, "2");
        }
        // Adds the per-day schedule attributes, so the days that the new mode ties together start
        // with the same schedule.
        individualMap.putAll(buildAttrScheduleDaysMode(individualTempmode));

        // Only one request listener is kept; the previous ones are unregistered before a new one
        // is registered.
        if (updateScheduleCloudDeviceListener != null) {
            DeviceManager.getInstance().unregisterUIListener(updateScheduleCloudDeviceListener);
        }

        if (updateScheduleModeDeviceListener != null) {
            DeviceManager.getInstance().unregisterUIListener(updateScheduleModeDeviceListener);
        }

        // Either result allows redraws again; the listener does not restart polling itself.
        updateScheduleModeDeviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(final SalusDevice salusDevice) {
                Logger.d("Set HotWater Mode Success: "+salusDevice.getHotWater().getHotwaterScheduleType());
                isUpdateUI = true;
            }

            @Override
            public void onDeviceFailed(final PrettyWellevelError ex) {
                isUpdateUI = true;
            }
        };
        DeviceManager.getInstance().registerUIListener(updateScheduleModeDeviceListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, individualMap);
        // Polling stops after the request is sent.
        stopUpdateTimer();
    }

    /**
     * Button Clickable UI Methods
     */
    public void setScheduleAllUI() {
        // All mode lists Monday's schedule as the shared schedule.
        allBtn.setSelected(true);
        allBackground();
        heatingSchedule = currentHotWater.getScheduleMon();
        listData(currentHotWater.getScheduleMon());
        setAllPasteBtn();
    }

    public void scheduleFiveUI() {
        fiveBackground();
        fivetwoBtn.setSelected(true);
        // Monday's schedule stands for the weekday block.
        heatingSchedule = currentHotWater.getScheduleMon();
        listData(currentHotWater.getScheduleMon());
        weekSubType = "five";
        setFiveTwoCopyPasteBtn();

    }

    /**
     * Saturday's schedule stands for the weekend block. The footer changes here only while a copy
     * is pending.
     */
    public void scheduleTwo() {
        fivetwoBtn.setSelected(true);
        heatingSchedule = currentHotWater.getScheduleSat();
        listData(currentHotWater.getScheduleSat());
        twoBackground();
        weekSubType = "two";
        if (isCopy) {
            setFiveTwoCopyPasteBtn();
        }
    }

    public void scheduleIndividualUI(String schedule) {
        individualBtn.setSelected(true);
        // Sets the raw string before listData, which replaces it with the default schedule when
        // the string is empty.
        heatingSchedule = schedule;
        listData(schedule);
    }

    /**
     * Accepts 1 for Sunday up to 7 for Saturday; any other number changes nothing.
     */
    private void setSelectedIndividualDay(int day) {
        if (1 == day) {
            btnSun.setSelected(true);
            weekDay = "sun";
            llSunSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleSun());
        } else if (2 == day) {
            btnMon.setSelected(true);
            weekDay = "mon";
            llMonSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleMon());
        } else if (3 == day) {
            btnTue.setSelected(true);
            weekDay = "tue";
            llTueSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleTue());
        } else if (4 == day) {
            btnWed.setSelected(true);
            weekDay = "wed";
            llWedSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleWed());
        } else if (5 == day) {
            btnThu.setSelected(true);
            weekDay = "thu";
            llThuSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleThu());
        } else if (6 == day) {
            btnFri.setSelected(true);
            weekDay = "fri";
            llFriSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleFri());
        } else if (7 == day) {
            btnSat.setSelected(true);
            weekDay = "sat";
            llSatSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater.getScheduleSat());
        }
    }

    /**
     * Parsing schedule all, fiveweektwoweek,individual
     */
    public void listData(String schedule) {
        // Both lists and the adapter are emptied before parsing, so an empty parse result leaves
        // the list blank instead of showing stale rows.
        if (!scheduleTempList.isEmpty() || scheduleTempList.size() > 0) {
            scheduleTempList.clear();
            scheduleAllTempList.clear();
        }
        if (scheduleTempAdapter != null) {
            if (!scheduleTempAdapter.isEmpty()) {
                scheduleTempAdapter.clear();
            }
        }
        // A null or empty string is replaced by Constants.hotWaterDefaultSchedule. responseMode is
        // set to "1" and heatingSchedule to the default, so the edit screen and copy use the
        // default too.
        if (!(!TextUtils.isEmpty(schedule) && !schedule.isEmpty() && !schedule.equals("") && !TextUtils.isEmpty(schedule))) {
            schedule = Constants.hotWaterDefaultSchedule;
            responseMode = "1";
            heatingSchedule = schedule;
        }
        // Index 0 of the encoding result holds every entry and index 2 holds the rows to show.
        scheduleAllTempList = (ArrayList<HotWaterSchedule>) TemperatureUtils.ccttHotWaterEncoding(schedule, this).get(0);
        scheduleTempList = (ArrayList<HotWaterSchedule>) TemperatureUtils.ccttHotWaterEncoding(schedule, this).get(2);

        // When index 2 is empty, the adapter is not rebuilt, and the list keeps the adapter that
        // was emptied above.
        if ((scheduleTempList.size() > 0) && scheduleTempList != null) {
            Collections.sort(scheduleTempList);
            // Lists with fewer than three rows get a zeroed entry after sorting, so it is always
            // last. For example, two entries become three rows; three or more stay as they are.
            if (scheduleTempList.size() < 3) {
                HotWaterSchedule hw = new HotWaterSchedule(0, 0, 0, 0);
                /* add empty item at end of list*/
                scheduleTempList.add(hw);
            }
            // Times are shown in the device's 12-hour or 24-hour format.
            scheduleTempAdapter = new ScheduleHotWaterAdapter(this, R.layout.custom_hotwater_schedule_temp_list, scheduleTempList, currentSalusDevice.getDeviceDetail().is12hrFormat());
            templist.setAdapter(scheduleTempAdapter);
        }
    }

    /**
     * methods for each btn effect of UI
     */

    public void fiveBackground() {
        // Selects Monday to Friday, deselects the weekend, and shows the weekday indicator.
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri};
        btnSat.setSelected(false);
        btnSun.setSelected(false);
        btnSat.setEnabled(true);
        btnSun.setEnabled(true);
        llTwoSelector.setVisibility(View.INVISIBLE);
        llFiveSelector.setVisibility(View.VISIBLE);

        for (int i = 0; i < 5; i++) {
            daysText[i].setSelected(true);
        }
    }

    public void allBackground() {
        // Marks all seven days selected and shows the All indicator, which shares Thursday's view.
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        for (int i = 0; i < 7; i++) {
            daysText[i].setSelected(true); //background selected
        }
        llAllSelector.setVisibility(View.VISIBLE);
    }

    public void twoBackground() {
        // Selects Saturday and Sunday, deselects the weekdays, and shows the weekend indicator.
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri};
        btnSat.setSelected(true);
        btnSun.setSelected(true);
        llTwoSelector.setVisibility(View.VISIBLE);
        llFiveSelector.setVisibility(View.INVISIBLE);
        for (int i = 0; i < 5; i++) {
            daysText[i].setSelected(false);
            daysText[i].setEnabled(true);
        }
    }

    public void btnClickableEnable() {
        // Day cells accept taps again in five/two and individual modes.
        RelativeLayout[] daysLayout = {txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll};
        for (int i = 0; i < 7; i++) {
            daysLayout[i].setClickable(true);
            daysLayout[i].setEnabled(true);
        }

    }

    public void btnClickableDisable() {
        // In All mode the day cells take no taps, so onClick never sees a day id.
        RelativeLayout[] daysLayout = {txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll};
        for (int i = 0; i < 7; i++) {
            daysLayout[i].setClickable(false);
            daysLayout[i].setEnabled(false);
        }

    }

    /**
     * Resets the selection state of the mode buttons and day views
     */
    public void clearBackround() {
        // Used before every redraw: mode buttons and day labels are deselected and every day
        // indicator is hidden. Because the five and all indicators share the Wednesday and
        // Thursday views, the loop hides them as well.
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        LinearLayout[] daysAll = {llMonSelector, llTueSelector, llWedSelector, llThuSelector, llFriSelector, llSatSelector, llSunSelector};

        llFiveSelector.setSelected(false);
        llTwoSelector.setSelected(false);
        llAllSelector.setSelected(false);

        llTwoSelector.setVisibility(View.INVISIBLE);

        allBtn.setSelected(false);
        fivetwoBtn.setSelected(false);
        individualBtn.setSelected(false);

        for (int i = 0; i < 7; i++) {
            daysText[i].setSelected(false);
            // Moves each label to the front of its parent so it draws over sibling views.
            daysText[i].bringToFront();
            daysAll[i].setVisibility(View.INVISIBLE);
        }
    }

    public void startUpdateTimer() {
        // Starts polling at once, repeating at DEVICE_DATA_UPDATE_INTERVAL; each result arrives in
        // onDeviceSuccess or onDeviceFailed.
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(deviceId, DEVICE_DATA_UPDATE_INTERVAL);
    }

    private void stopUpdateTimer() {
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }

    private void setSeekbarMinimum(int oldprogress) {// for all scheduleAll
        // Slides the thumb from the given progress to 0 over one second; for example, a release at
        // 30 animates 30 down to 0.
        final ValueAnimator anim = ValueAnimator.ofInt(oldprogress, 0);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(animProgress);
            }
        });
        anim.start();
        // The listener is added after start(), so it is attached while the animation is running.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // During a user drag, redraws and polling stop until the mode is settled.
                if (isSeekUser == true) {
                    isUpdateUI = false;
                    stopUpdateTimer();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a drag the flag is cleared, and the mode is switched to All only when the
                // device is not already in it. The listeners are removed first so the switch
                // happens once.
                if (isSeekUser == true) {
                    isSeekUser = false;
                    if (!"0".equals(currentHotWater.getHotwaterScheduleType())) {
                        isUpdateUI = false;
                        anim.removeAllListeners();
                        seekBar.clearAnimation();
                        selectedScheduleType = "0";
                        setScheduleAllMode();
                        isFiveTwo = false;
                        btnClickableDisable();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
    }

    private void setSeekbarMiddle(int progress) {// for ScheduleFiveTwoMode
        // Slides the thumb to the middle stop at 50, from below or above.
        final ValueAnimator anim = ValueAnimator.ofInt(progress, 50);
        anim.setDuration(1000);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(animProgress);
            }
        });
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isSeekUser == true) {
                    isUpdateUI = false;
                    stopUpdateTimer();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser == true) {
                    isSeekUser = false;
                    // Switches to five/two only when the device is not already in that mode.
                    if (!"1".equals(currentHotWater.getHotwaterScheduleType())) {
                        isUpdateUI = false;
                        anim.removeAllListeners();
                        seekBar.clearAnimation();
                        selectedScheduleType = "1";
                        setScheduleFiveTwoMode();
                        isFiveTwo = true;
                        btnClickableEnable();
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
    }

    private void setSeekbarMaximum(int oldprogress) {// for individual schedule
        // Slides the thumb to the bar's maximum, 100.
        final ValueAnimator anim = ValueAnimator.ofInt(oldprogress, seekBar.getMax());
        anim.setDuration(1000);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(animProgress);
            }
        });
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isSeekUser == true) {
                    isUpdateUI = false;
                    stopUpdateTimer();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser == true) {
                    isSeekUser = false;
                    // Switches to individual only when the device is not already in that mode;
                    // previousMode then records "2".
                    if (!"2".equals(currentHotWater.getHotwaterScheduleType())) {
                        isUpdateUI = false;
                        anim.removeAllListeners();
                        seekBar.clearAnimation();
                        selectedScheduleType = "2";
                        setScheduleIndividualMode();
                        previousMode();
                        isFiveTwo = false;
                        btnClickableEnable();
                    }

                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
    }

    private void UIInitializeAnim() {
        // Snaps the thumb to a stop when the finger lifts, choosing the stop by position and drag
        // direction.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // ACTION_DOWN here
                    isSeekUser = true;
                    // Remembers where the drag started.
                    progressOldVal = seekBar.getProgress();
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // ACTION_UP here
                    isSeekUser = true;
                    progressVal = seekBar.getProgress();
                    // Moving right picks the stop above: 20 to 40 goes to 50, and 40 to 70 goes to
                    // 100. Moving left or not at all picks the stop below: 60 to 30 goes to 0, and
                    // 90 to 70 goes to 50. A release at 100 that did not move right matches no
                    // branch, so no animation starts.
                    if (progressOldVal < progressVal) {
                        if (progressVal > 0 && progressVal <= 50) {
                            setSeekbarMiddle(progressVal);

                        } else if (progressVal > 50 && progressVal <= 100) {
                            setSeekbarMaximum(progressVal);

                        }
                    } else {
                        if (progressVal >= 0 && progressVal < 50) {
                            setSeekbarMinimum(progressVal);
                        } else if (progressVal >= 50 && progressVal < 100) {
                            setSeekbarMiddle(progressVal);
                        }
                    }
                }
                // Returning false lets the SeekBar handle the touch itself, so the thumb follows
                // the finger until the snap.
                return false;
            }

        });
    }

    /**
     * Builds the day attributes sent with a mode change, from the new mode in selectedScheduleType
     * and the previous type. It also copies schedules in the local HotWater. Any pair not listed
     * returns an empty map.
     */
    private HashMap<String, String> buildAttrScheduleDaysMode(String individualTempmode) {
        HashMap<String, String> map = new HashMap<String, String>();
        if ("0".equals(selectedScheduleType)) {
            // Individual to All sends Monday's schedule for day indexes 2 to 7 and copies it to
            // every day locally.
            if ("2".equals(individualTempmode)) {
                map = getScheduleAllFiveTwoMap(currentHotWater.getScheduleMon(), 2, 7);
                currentHotWater = AttrValueUtil.setScheduleAllValue(currentHotWater, currentHotWater.getScheduleMon());

            } else if ("1".equals(individualTempmode)) {
                // Five/two to All sends Monday's schedule for indexes 6 to 7, replacing the
                // weekend schedule with the weekday one.
                map = getScheduleAllFiveTwoMap(currentHotWater.getScheduleMon(), 6, 7);
                currentHotWater = AttrValueUtil.setScheduleTwoValue(currentHotWater, currentHotWater.getScheduleMon());

            }
        } else if ("1".equals(selectedScheduleType)) {
            // Individual to five/two sends Monday's schedule for indexes 2 to 5 and Saturday's for
            // index 7, then applies both blocks locally.
            if ("2".equals(individualTempmode)) {
                map.putAll(getScheduleAllFiveTwoMap(currentHotWater.getScheduleMon(), 2, 5));
                map.putAll(getScheduleAllFiveTwoMap(currentHotWater.getScheduleSat(), 7, 7));

                currentHotWater = AttrValueUtil.setScheduleFiveValue(currentHotWater, currentHotWater.getScheduleMon());
                currentHotWater = AttrValueUtil.setScheduleTwoValue(currentHotWater, currentHotWater.getScheduleSat());

            }
        }

        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDeviceSuccess(final SalusDevice salusDevice) {
        HotWater device = salusDevice.getHotWater();
        // A device without hot water, or with an id of 0 or less, sends the user to the heating
        // screen with zone "Zone 1".
        if (device == null || device.getmDeviceId() <= 0) {
            //device has no hot water
            SalusApplication.zoneType = "Zone 1";
            ActivityUtils.newHotWaterActivity(this, HeatingActivity.class, new Intent());
            return;
        }
        // Results for other devices are ignored and do not restart polling.
        if (salusDevice.getDeviceDetail().getmDeviceId() == deviceId) {
            Logger.d("Device update HotWater Mode: " + salusDevice.getHotWater().getHotwaterScheduleType());
            currentSalusDevice = salusDevice;
            getHotWaterInfo();

            // A redraw is skipped while a local change is in flight. Exceptions are logged, so a
            // failed redraw still restarts polling below.
            if (isUpdateUI) {
                try {
                    setUIValues();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
            // Polling resumes 7000 ms after each result for this device.
            startUpdateTimerDelayed(LIST_TIME_DELAY);

        }
    }

    @Override
    public void onDeviceFailed(final PrettyWellevelError ex) {
        // A failed poll is retried after the same delay.
        startUpdateTimerDelayed(LIST_TIME_DELAY);

    }

    public void updateSchedule(String temp, String day, String mode, int pos, String source) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Mode "0" writes the schedule to days 1 to 7, both in the request and locally.
        if ("0".equals(mode)) {
            map = getScheduleAllFiveTwoMap(temp, 1, 7);
            setScheduleAllFiveTwoMap(temp, 1, 7);
        } else if ("1".equals(mode)) {
            // Five/two writes days 1 to 5 for the weekday block and 6 to 7 for the weekend block.
            // Any other subtype leaves the map empty and changes nothing locally.
            if ("five".equals(weekSubType)) {
                map = getScheduleAllFiveTwoMap(temp, 1, 5);
                setScheduleAllFiveTwoMap(temp, 1, 5);
            } else if ("two".equals(weekSubType)) {
                map = getScheduleAllFiveTwoMap(temp, 6, 7);
                setScheduleAllFiveTwoMap(temp, 6, 7);
            }
        } else if ("2".equals(mode)) {
            // Individual mode builds the request from the day name, and converts the name to a day
            // number for the local copy.
            map = AttrValueUtil.scheduleIndividual(temp, "Hot Water", day);
            int weekDay = AttrValueUtil.getValueFromWeekDay(day);
            setScheduleAllFiveTwoMap(temp, weekDay, weekDay);
        }
        // The map is sent even when it is empty.
        updateScheduleCloud(map);
    }

    /**
     * make update  api call
     *
     * @param map
     */

    private void updateScheduleCloud(final HashMap<String, String> map) {

        // Replaces any pending mode or schedule listener, so only this request's listener stays
        // registered.
        if (updateScheduleModeDeviceListener != null) {
            DeviceManager.getInstance().unregisterUIListener(updateScheduleModeDeviceListener);
        }

        if (updateScheduleCloudDeviceListener != null) {
            DeviceManager.getInstance().unregisterUIListener(updateScheduleCloudDeviceListener);
        }

        // Both callbacks only log; they do not change isUpdateUI.
        updateScheduleCloudDeviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice salusDevice) {
                Logger.d("Schedule update success: " + deviceId);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError e) {
                Logger.d("Schedule update failed: " + deviceId);
            }
        };
        DeviceManager.getInstance().registerUIListener(updateScheduleCloudDeviceListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, map);
        stopUpdateTimer();
    }

    // days are numbered 1 (Monday) to 7 (Sunday)
    public void setScheduleAllFiveTwoMap(String temp, int firstDay, int lastDay) {
        // An empty string leaves every day unchanged.
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        // The string is passed through removeHTMLRegex before it is stored.
        temp = SalusUtil.removeHTMLRegex(temp);
        HotWater device = currentSalusDevice.getHotWater();
        // Writes into currentSalusDevice's HotWater, which getHotWaterInfo reads. For example, 6
        // to 7 sets Saturday and Sunday; numbers outside 1 to 7 are skipped.
        for (int i = firstDay; i <= lastDay; i++) {
            switch (i) {
                case 1:
                    device.setScheduleMon(temp);
                    break;
                case 2:
                    device.setScheduleTue(temp);
                    break;
                case 3:
                    device.setScheduleWed(temp);
                    break;
                case 4:
                    device.setScheduleThu(temp);
                    break;
                case 5:
                    device.setScheduleFri(temp);
                    break;
                case 6:
                    device.setScheduleSat(temp);
                    break;
                case 7:
                    device.setScheduleSun(temp);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Merges one attribute map per day from firstDay to lastDay; an empty string gives an empty
     * map. A key returned for more than one day keeps the value of the later day.
     */
    public HashMap<String, String> getScheduleAllFiveTwoMap(String temp, int firstDay, int lastDay) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(temp)) {
            return map;
        }
        temp = SalusUtil.removeHTMLRegex(temp);

        for (int i = firstDay; i <= lastDay; i++) {
            map.putAll(AttrValueUtil.scheduleDayMap(temp, "Hot Water", i));
        }
        return map;
    }

    /**
     * @param delay startUpdateTimerDelayed
     */
    public void startUpdateTimerDelayed(int delay) {/*Api call time delay*/
        try {
            // Any pending restart is cancelled first, so only one is ever queued. Two results 3 s
            // apart leave a single restart 7 s after the second.
            if (updateHandler != null && updateRunnable != null) {
                updateHandler.removeCallbacks(updateRunnable);
                updateHandler = null;
                updateRunnable = null;
            }

            updateHandler = new Handler();
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Allows redraws again before polling restarts.
                    isUpdateUI = true;
                    startUpdateTimer();
                }
            };

            updateHandler.postDelayed(updateRunnable, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void initialFooterView() {
        LayoutInflater inflater = getLayoutInflater();
        // onResume calls this every time; the footer is inflated and added only once, so the list
        // never gets a second footer.
        if (footer == null) {/* footer is only define once when we first entere An activity */
            footer = (ViewGroup) inflater.inflate(R.layout.footer_schedule_list, templist, false);
            templist.addFooterView(footer, null, true);
        }
        // The footer rows and buttons are looked up again on each call.
        copypasteLL = (LinearLayout) footer.findViewById(R.id.copypaste);
        copyLL = (LinearLayout) footer.findViewById(R.id.copy);
        btnCopying = (TextViewPlus) findViewById(R.id.schedule_copying_btn);
        btnCopy = (TextViewPlus) findViewById(R.id.schedule_copy_btn);
        btnPaste = (TextViewPlus) findViewById(R.id.schedule_paste_btn);

        // Copy works in either row; the mode in selectedScheduleType decides what is copied.
        btnCopying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(selectedScheduleType)) { // individual
                    scheduleIndividualCopy();
                } else if ("1".equals(selectedScheduleType)) {// fivetwo
                    scheduleFiveTwoCopy();
                } else if ("0".equals(selectedScheduleType)) {
                    scheduleAllCopy();
                }

            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("2".equals(selectedScheduleType)) {//individual
                    scheduleIndividualCopy();
                } else if ("1".equals(selectedScheduleType)) { //FiveTwo
                    scheduleFiveTwoCopy();
                } else if ("0".equals(selectedScheduleType)) {  // copy all
                    scheduleAllCopy();
                }
            }
        });

        // Paste writes the copied string into the day or block of the current mode.
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(selectedScheduleType)) { // individual
                    scheduleIndividualPaste();
                } else if ("1".equals(selectedScheduleType)) { // fivetwo
                    scheduleFiveTwoPaste();

                } else if ("0".equals(selectedScheduleType)) { // all
                    scheduleAllPaste();

                }

            }
        });
    }

    private void scheduleIndividualPaste() {
        // Polling stops and redraws are blocked, so a poll cannot overwrite the pasted list before
        // the update is sent.
        isUpdateUI = false;
        stopUpdateTimer();
        isCopy = false; // pasted
        isCopyPaste = false;
        copyDay = "individual";
        copySubType = "individual";
        // Turns the escaped angle brackets &lt; and &gt; back into < and > before the string is
        // parsed and sent.
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);//to set values and UI
        // The target is weekDay, the day on screen now, not the day that was copied.
        updateSchedule(scheduleCopyPaste, weekDay, "2", 0, "copy/paste");
        btnPaste.setTextPlus(pasteText);
        btnPaste.setPressed(true);
        scheduleIndividualUI(scheduleCopyPaste);
        // After three seconds the footer returns to the copy row and the copied-day highlight is
        // cleared.
        btnPaste.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableCopyBtn();
                clearCopiedTextView();
            }
        }, 3000);
    }

    private void scheduleIndividualCopy() {
        // Copies the raw string of the day on screen and records that day.
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = weekDay;

        // Button texts are built from the day name returned for copyDay, followed by " COPIED" or
        // " PASTED".
        copyText = TemperatureUtils.getCopyPasteDay(copyDay, this) + " COPIED";
        pasteText = TemperatureUtils.getCopyPasteDay(copyDay, this) + " PASTED";
        btnCopy.setTextPlus(copyText);
        btnCopy.setPressed(true);
        setCopiedDayActive(copyDay);

    }

    private void pasteIndividual() { //for pasteing button in individual day
        // The footer keeps Copy on the day that was copied and offers Paste on any other day; with
        // nothing copied it shows Copy.
        if (isCopy && copyDay.equals(weekDay)) {// original copy day  only; not copy/paste event
            enableCopyBtn();
        } else if (isCopy) { // on copy day, selected differnt day.
            isCopyPaste = true;
            enableCopyPasteBtn();
        } else {
            enableCopyBtn();
        }
    }

    private void setCopiedDayActive(String day) {
        // Clears every highlight first, so only one day is marked; an unknown day string leaves
        // none marked.
        clearCopiedTextView();
        if ("mon".equals(day)) {
            btnMon.setActivated(true);
        } else if ("tue".equals(day)) {
            btnTue.setActivated(true);
        } else if ("wed".equals(day)) {
            btnWed.setActivated(true);
        } else if ("thu".equals(day)) {
            btnThu.setActivated(true);
        } else if ("fri".equals(day)) {
            btnFri.setActivated(true);
        } else if ("sat".equals(day)) {
            btnSat.setActivated(true);
        } else if ("sun".equals(day)) {
            btnSun.setActivated(true);
        }

    }

    private void clearCopiedTextView() {
        // Restores the default text colour and clears the activated state on all seven days.
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        int length = daysText.length;
        for (int i = 0; i < length; i++) {
            TextView day = daysText[i];
            day.setActivated(false);
            day.setTextColor(getResources().getColorStateList(R.color.schedule_days_txt_color));
        }
    }

    private void scheduleFiveTwoCopy() {
        setFiveTwoSelected();
        // Copies the schedule of the block on screen; weekSubType says which block that is.
        scheduleCopyPaste = heatingSchedule;

        isCopy = true;

        copyDay = weekSubType;
        // The weekend and weekday blocks each have their own copied and pasted texts.
        if ("two".equals(weekSubType)) {
            copySubType = "two";
            pasteText = getResources().getString(R.string.week_end_pasted);
            copyText = getResources().getString(R.string.week_end_copied);
            btnCopy.setTextPlus(copyText);

        } else {
            copySubType = "five";
            pasteText = getResources().getString(R.string.week_days_pasted);
            copyText = getResources().getString(R.string.week_days_copied);
            btnCopy.setTextPlus(copyText);

        }


        btnCopy.setPressed(true);

    }

    private void setFiveTwoCopyPasteBtn() {// at copy/copy/paste btn
        // The same block that was copied keeps Copy; the other block offers Paste.
        if (isCopy && copySubType.equals(weekSubType)) {
            enableFiveTwoCopyBtn();

        } else if (isCopy) {
            isCopyPaste = true;
            enableCopyPasteBtn();
        } else {
            enableFiveTwoCopyBtn();
        }
    }

    private void scheduleFiveTwoPaste() {
        // Same pattern as the individual paste. The destination is the block on screen, so copying
        // the weekdays and pasting on the weekend gives Saturday and Sunday the weekday schedule.
        isUpdateUI = false;
        stopUpdateTimer();
        isCopy = false; // pasted
        isCopyPaste = false;
        copyDay = "fivetwo";
        copySubType = "fivetwo";
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);//to set values and UI
        // With no day, updateSchedule uses weekSubType to choose between days 1 to 5 and days 6 to
        // 7.
        updateSchedule(scheduleCopyPaste, null, "1", 0, "copy/paste");
        btnPaste.setTextPlus(pasteText);
        btnPaste.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableFiveTwoCopyBtn();
                clearCopiedFiveTwoView();
            }
        }, 3000);

    }

    /**
     * Marks the copied block with the pressed background and the focused text colour.
     */
    private void setFiveTwoSelected() {
        clearCopiedFiveTwoView();
        if ("two".equals(weekSubType)) {
            twoll.setBackgroundResource(R.drawable.schedule_ll_pressed);
            btnSat.setTextColor(getResources().getColor(R.color.interface_color1));
            btnSun.setTextColor(getResources().getColor(R.color.interface_color1));
        } else {
            llFive.setBackgroundResource(R.drawable.schedule_ll_pressed);
            TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri};
            for (int i = 0; i < 5; i++) {
                daysText[i].setTextColor(getResources().getColor(R.color.interface_color1));/*focused text color*/
            }
        }
    }

    /**
     * A background resource of 0 removes the block backgrounds set by setFiveTwoSelected.
     */
    private void clearCopiedFiveTwoView() {
        TextView[] days = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        int length = days.length;
        for (int i = 0; i < length; i++) {
            TextView day = days[i];
            day.setActivated(false);
            day.setTextColor(getResources().getColorStateList(R.color.schedule_days_txt_color));
        }
        twoll.setBackgroundResource(0);
        llFive.setBackgroundResource(0);
    }

    /**
     * Copies the shared All schedule. "All" in copyDay is the value setAllPasteBtn checks.
     */
    private void scheduleAllCopy() {
        setAllSelected();
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = "All";
        pasteText = getResources().getString(R.string.all_schedule_pasted);
        copyText = getResources().getString(R.string.all_schedule_copied);
        btnCopy.setTextPlus(copyText);

        btnCopy.setPressed(true);

    }

    private void setAllSelected() {
        clearCopiedAllview();
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        for (int i = 0; i < 7; i++) {
            daysText[i].setTextColor(getResources().getColor(R.color.interface_color1));//focused text color
        }
        llAll.setBackgroundResource(R.drawable.schedule_ll_pressed);

    }

    private void scheduleAllPaste() {
        // Same pattern as the other pastes; mode "0" writes the string to every day.
        isUpdateUI = false;
        stopUpdateTimer();
        isCopy = false; // pasted
        isCopyPaste = false;
        // The lowercase value does not match the "All" check in setAllPasteBtn, and isCopy is
        // already false.
        copyDay = "all";
        copySubType = "all";
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);//to set values and UI
        updateSchedule(scheduleCopyPaste, null, "0", 0, "copy/paste");
        btnPaste.setTextPlus(pasteText);
        btnPaste.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Three seconds later the footer returns to the copy row and the All highlight is
                // removed.
                enableFiveTwoCopyBtn();
                clearCopiedAllview();
            }
        }, 3000);
    }

    /**
     * Used in All mode and by setScheduleIndividualMode. While an All copy is pending, the footer
     * shows Copy; any other pending copy shows Paste.
     */
    private void setAllPasteBtn() {
        if (isCopy && "All".equals(copyDay)) {// original copy day  only; not copy/paste event
            enableCopyBtn();
        } else if (isCopy) { // on copy day, selected differnt day.
            isCopyPaste = true;
            enableCopyPasteBtn();
        } else {
            enableCopyBtn();
        }
    }

    /**
     * Restores the day text colours and removes the All container background.
     */
    private void clearCopiedAllview() {
        TextView[] daysText = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        for (int i = 0; i < 7; i++) {
            TextView day = daysText[i];
            day.setActivated(false);
            day.setTextColor(getResources().getColorStateList(R.color.schedule_days_txt_color));
        }
        llAll.setBackgroundResource(0);

    }

    /**
     * Shows the copy-and-paste row. In All mode the copy button in that row is hidden, leaving
     * only Paste.
     */
    private void enableCopyPasteBtn() {
        copypasteLL.setVisibility(View.VISIBLE);
        copyLL.setVisibility(View.GONE);
        btnPaste.setTextPlus(getResources().getString(R.string.paste));
        if ("0".equals(selectedScheduleType)) {
            btnCopying.setVisibility(View.GONE);
        } else {
            btnCopying.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the single copy row. While a copy is pending, the button keeps its "copied" text.
     */
    private void enableFiveTwoCopyBtn() {
        copypasteLL.setVisibility(View.GONE);
        copyLL.setVisibility(View.VISIBLE);
        if (!isCopy) {
            btnCopy.setTextPlus(getResources().getString(R.string.copy));
        }
        // In All mode the copy button is hidden.
        if ("0".equals(selectedScheduleType)) {
            btnCopy.setVisibility(View.GONE);
        } else {
            btnCopy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same effect as enableFiveTwoCopyBtn; it is used for individual days and All mode.
     */
    private void enableCopyBtn() {
        copypasteLL.setVisibility(View.GONE);
        copyLL.setVisibility(View.VISIBLE);
        if (!isCopy) {
            btnCopy.setTextPlus(getResources().getString(R.string.copy));
        }
        if ("0".equals(selectedScheduleType)) {
            btnCopy.setVisibility(View.GONE);
        } else {
            btnCopy.setVisibility(View.VISIBLE);
        }

    }
}
