/*
 * Shows one heating zone's schedule for a chosen device as a list of timed temperature entries,
 * and lets the user switch between one schedule for all days ("0"), a weekdays/weekend pair ("1")
 * and a schedule per day ("2"), copy and paste schedules, delete entries and open the editor. A
 * schedule string is read from the current HeatZone, decoded by listData through
 * TemperatureUtils.ccttEncodingHeater into ScheduleTemp rows and shown through
 * ScheduleTempAdapter. Edits run the other way: updateSchedule builds an attribute map, writes the
 * string back into the local zone and sends the map through ServiceUtility, while mode changes are
 * debounced for 5 seconds and then sent by updateScheduleModeCloud. Device polling runs through
 * DeviceManager; user actions stop it and clear isUpdateUI so a refresh cannot redraw over a
 * pending edit, and startUpdateTimerDelayed restarts it after a quiet period. Copy state lives in
 * static fields, so a copied schedule outlives this activity instance.
 */
package com.telletia.it500v2.heating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.adapter.ScheduleTempAdapter;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Heater Schedule Main Screen using attributes.
 **/
public class HeatingScheduleListActivity extends Activity implements
        View.OnClickListener, DeviceManager.UIDeviceListener {
    
    /**
     * Copied from SalusApplication.deviceId in onCreate; it filters device callbacks and addresses
     * every cloud update.
     */
    private int deviceId;
    /**
     * "Zone 1" picks getZone1 and the Zone1Atr keys; any other value picks getZone2. scheduleInit
     * sets it to "Zone 1" unless the intent carries a non-null "zone_type" extra.
     */
    private String zoneType;
    /**
     * Device snapshot from DeviceManager; replaced on each matching onDeviceSuccess and handed to
     * the list adapter.
     */
    private SalusDevice currentSalusDevice;
    /**
     * Zone being shown, taken from currentSalusDevice by zoneType; all schedule strings are read
     * from it and the mode methods write into it.
     */
    private HeatZone currentHeatZone;
    
    /**
     * Mode code that setUIValues switches on; listData forces it to "1" when it has to fall back
     * to the default schedule.
     */
    private String responseMode;
    /**
     * Schedule string now on screen. Copy reads it, the editor gets it as an extra, and
     * deleteSchedule decodes it and compares against it to decide whether anything changed.
     */
    private String heatingSchedule;
    /**
     * Lower-case three-letter day key ("mon" to "sun") of the day shown in individual mode; it is
     * the paste target, the editor's "weekday" extra and the day argument for updateSchedule in
     * mode "2".
     */
    private String weekDay;
    /**
     * Becomes "five" or "two" once scheduleFive or scheduleTwo runs. The initial text matches
     * neither, so until then updateSchedule in mode "1" builds an empty map.
     */
    private String weekSubType = "WEEK_SUB_TYPE";
    /**
     * Compared with weekSubType in setFiveTwoCopyPasteBtn to tell whether the half now shown is
     * the one that was copied.
     */
    private String copySubType = "COPY_SUB_TYPE";
    /**
     * Sent as the list position when the add button reaches onClick directly.
     */
    private int scheduleCount;
    /**
     * Day number in the scheme used by onClick and setSelectedIndividualDay: 1 is Sunday and 2 to
     * 7 are Monday to Saturday.
     */
    private int selectedDay;
    /**
     * Footer row of the list, inflated once in initUI; it holds the copy and paste button layouts.
     */
    private ViewGroup footer;
    private TextView allBtn, fivetwoBtn, individualBtn;
    private LinearLayout llFiveSelector, llAll, llTwoSelector,
            llMonSelector, llTueSelector, llWedSelector, llThuSelector,
            llFriSelector, llSatSelector, llSunSelector, llFive,
            llAllSelector;
    private TextView txtMon, txtTue, txtWed, txtThu, txtFri, txtSat,
            txtSun;
    private RelativeLayout llTwo, txtMonll, txtTuell, txtWedll, txtThull,
            txtFrill, txtSatll, txtSunll;
    /**
     * List that shows the decoded schedule rows; a new adapter is set on it whenever listData or
     * deleteListData rebuilds the rows.
     */
    private ListView templist;
    private LinearLayout copypasteLL, copyLL;
    private TextViewPlus btnCopying, btnCopy, btnPaste;
    /**
     * Static, so the mode, the copied schedule, its source and its button labels persist across
     * instances while the process lives; this is what lets a copy be pasted after returning from
     * another screen.
     */
    private static String selectedScheduleType, scheduleCopyPaste, copyText, pasteText,
            copyDay;
    /**
     * True while the paste bar is offered instead of the plain copy bar; onResume uses it to
     * restore the right bar.
     */
    private boolean isCopyPaste = false;
    public static final String START_UI_UPDATE_KEY = "start update";
    /**
     * Set by each copy method and cleared by each paste method; it decides whether day and half
     * switches offer Paste.
     */
    private static boolean isCopy;
    /**
     * Polling interval in seconds, passed to DeviceManager.startTimerDeviceUpdaterNow.
     */
    private static final int DEVICE_UPDATE_INTERVAL = 8; //Seconds for device update
    private static int SCHEDULE_TIME_DELAY = 2000;
    /**
     * Milliseconds of quiet before polling is restarted, after resume and after each device result
     * or failure.
     */
    private static int LIST_TIME_DELAY = 7000;
    private boolean isFirstUpdate = false;
    /**
     * Routes day taps: when true, any weekday tap shows the weekday block and a Saturday or Sunday
     * tap shows the weekend block.
     */
    private boolean isFiveTwo = false;
    private boolean isSeekUser = false;
    /**
     * Gates redraws from device results. User edits and onPause clear it; it is set again only
     * when the delayed update runnable fires.
     */
    private boolean isUpdateUI = true;
    /**
     * Lets setUIValues choose the shown day once; the individual button re-arms it.
     */
    private boolean setSelectDay = true;
    /**
     * Public and static, so it can be set from outside this class. Here the mode buttons, the back
     * button and editing a row clear it, and onResume reads it 12 seconds after resuming to decide
     * whether to resend the mode.
     */
    public static boolean isChangedSchedule;
    private int progressVal = 0;
    private int progressOldVal = 0;
    private String requestMode = "fromCloud";
    
    //List
    private ArrayList<ScheduleTemp> scheduleTempList = new ArrayList<ScheduleTemp>();
    /**
     * Holds index 0 of the decoded result, while scheduleTempList holds index 2, the rows actually
     * shown.
     */
    private ArrayList<ScheduleTemp> scheduleAllTempList = new ArrayList<ScheduleTemp>();
    
    //Adapter
    private ScheduleTempAdapter scheduleTempAdapter;
    /**
     * Recent mode codes; previousMode trims it after each append.
     */
    private ArrayList<String> scheduleModes = new ArrayList<String>();
    
    //Handler
    private Handler setUpdateScheduleHandler = new Handler();
    /**
     * Pending delayed mode upload; each mode tap replaces it, so only the last tap within 5
     * seconds is sent.
     */
    private Runnable setUpdateScheduleRunnable;
    /**
     * Handler and runnable for the single pending restart of polling; startUpdateTimerDelayed
     * cancels any earlier one before posting a new one.
     */
    private Handler updateHandler;
    private Runnable updateRunnable;
    /**
     * Set once the delayed mode upload has run, so the header back button only sends the mode
     * itself when that upload has not happened yet.
     */
    private boolean isExcuteUpdateSchedule = false;
    
    @Override
    public void onBackPressed() {
        // Leaves through the system back key: polling is stopped and the user returns to
        // HeatingActivity without the mode upload that the header back button performs.
        stopUpdateTimer();
        SalusApplication.mIsFirstEntry = true;
        ActivityUtils.backActivity(HeatingScheduleListActivity.this, HeatingActivity.class);
        
    }
    
    @Override
    public void onClick(View view) {
        // Set default values back to app vars
        SalusApplication.SelectedWeekType = "FiveTwo";
        SalusApplication.SelectedDay = 1001;
        
        switch (view.getId()) {
            case R.id.header_img_backbutton:
                isChangedSchedule = false;
                // Sends the chosen mode at once when the 5-second debounced upload has not fired
                // yet, so a mode change is not lost by leaving early.
                if (!isExcuteUpdateSchedule) {
                    updateScheduleModeCloud(selectedScheduleType);
                }
                SalusApplication.mIsFirstEntry = true;
                ActivityUtils.backActivityWithDeviceId(this, HeatingActivity.class, deviceId);

                break;
            
            case R.id.schedule_all_btn:
                // Stop timer
                stopUpdateTimer();
                isUpdateUI = false;
                
                isFiveTwo = false;
                isChangedSchedule = false;
                selectedScheduleType = "0";
                scheduleModes.add(selectedScheduleType);
                updateScheduleMode(selectedScheduleType);
                clearCopiedTextView();
                clearCopiedAllview();
                clearCopiedFiveTwoView();
                clearBackground();
                setUIScheduleModeAll();
                // Day buttons are disabled in the all-days mode because one schedule covers every
                // day.
                toggleDayButtons(false);
                break;
            
            case R.id.schedule_fivetwo_btn:
                // Stop timer
                stopUpdateTimer();
                isUpdateUI = false;
                
                isFiveTwo = true;
                isChangedSchedule = false;
                selectedScheduleType = "1";
                scheduleModes.add(selectedScheduleType);
                updateScheduleMode(selectedScheduleType);
                clearCopiedTextView();
                clearCopiedFiveTwoView();
                clearCopiedAllview();
                setUIScheduleFiveTwo();
                // Days stay tappable in weekdays/weekend mode, where a tap switches between the
                // two halves.
                toggleDayButtons(true);
                break;
            
            case R.id.schedule_individual_btn:
                // Stop timer
                stopUpdateTimer();
                isUpdateUI = false;
                
                isFiveTwo = false;
                isCopyPaste = false;
                // Set the day
                setSelectDay = true;
                isChangedSchedule = false;
                selectedScheduleType = "2";
                // Unlike the other two mode buttons, this one records the mode through
                // previousMode instead of appending to scheduleModes directly.
                previousMode();
                updateScheduleMode(selectedScheduleType);
                clearCopiedTextView();
                clearCopiedAllview();
                clearCopiedFiveTwoView();
                clearBackground();
                setUIIndividual();
                // Individual mode needs the day buttons to pick which day's schedule is shown.
                toggleDayButtons(true);
                break;
            
            case R.id.monday_btn:
                clearBackground();
                // In weekdays/weekend mode Monday to Friday all show the weekday block; otherwise
                // the tapped day's own schedule is shown and its selector revealed.
                if (isFiveTwo) {
                    scheduleFive();
                } else {
                    txtMon.setSelected(true);
                    weekDay = "mon";
                    // Monday is 2 in this day numbering, with Sunday as 1.
                    selectedDay = 2;
                    scheduleIndividual(currentHeatZone.getScheduleMon());
                    llMonSelector.setVisibility(View.VISIBLE);
                    // Decides whether this day is offered Paste, depending on whether a copy
                    // exists and came from another day.
                    pasteIndividual();
                }
                break;
            
            case R.id.tuesday_btn:
                clearBackground();
                if (isFiveTwo) {
                    scheduleFive();
                } else {
                    txtTue.setSelected(true);
                    weekDay = "tue";
                    selectedDay = 3;
                    scheduleIndividual(currentHeatZone.getScheduleTue());
                    llTueSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            
            case R.id.wednesday_btn:
                clearBackground();
                if (isFiveTwo) {
                    scheduleFive();
                } else {
                    txtWed.setSelected(true);
                    weekDay = "wed";
                    selectedDay = 4;
                    scheduleIndividual(currentHeatZone.getScheduleWed());
                    llWedSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                
                break;
            
            case R.id.thurs_btn:
                clearBackground();
                if (isFiveTwo) {
                    scheduleFive();
                } else {
                    txtThu.setSelected(true);
                    weekDay = "thu";
                    selectedDay = 5;
                    scheduleIndividual(currentHeatZone.getScheduleThu());
                    llThuSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            
            case R.id.friday_btn:
                clearBackground();
                if (isFiveTwo) {
                    scheduleFive();
                } else {
                    txtFri.setSelected(true);
                    weekDay = "fri";
                    selectedDay = 6;
                    scheduleIndividual(currentHeatZone.getScheduleFri());
                    llFriSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            
            case R.id.saturday_btn:
                clearBackground();
                if (isFiveTwo) {
                    scheduleTwo();
                } else {
                    txtSat.setSelected(true);
                    weekDay = "sat";
                    selectedDay = 7;
                    scheduleIndividual(currentHeatZone.getScheduleSat());
                    // Clears the weekend-half marker before marking the single tapped day.
                    llTwoSelector.setVisibility(View.INVISIBLE);
                    llSatSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            
            case R.id.sunday_btn:
                clearBackground();
                if (isFiveTwo) {
                    scheduleTwo();
                } else {
                    txtSun.setSelected(true);
                    weekDay = "sun";
                    selectedDay = 1;
                    scheduleIndividual(currentHeatZone.getScheduleSun());
                    llTwoSelector.setVisibility(View.INVISIBLE);
                    llSunSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            
            case R.id.addScheduleBtn:
                // Opens the editor for a new entry in the current mode.
                goScheduleActivity("new", scheduleCount);
                break;
            
            case R.id.schedule_copy_btn:
            // Both copy buttons copy the schedule now shown, using the copy method that matches
            // the current mode.
            case R.id.schedule_copying_btn:
                copySubType = "fivetwo";
                switch (selectedScheduleType) {
                    // All
                    case "0":
                        scheduleAllCopy();
                        break;
                    // Five Two
                    case "1":
                        scheduleFiveTwoCopy();
                        break;
                    // Individual
                    case "2":
                        scheduleIndividualCopy();
                        break;
                }
                break;
            
            case R.id.schedule_paste_btn:
                // Pastes into the same scope as the current mode: one day, the current half, or
                // the whole week.
                switch (selectedScheduleType) {
                    // All
                    case "0":
                        scheduleAllPaste();
                        break;
                    // FiveTwo
                    case "1":
                        scheduleFiveTwoPaste();
                        break;
                    // Individual
                    case "2":
                        scheduleIndividualPaste();
                        break;
                }
                break;
        }
    }
    
    private void scheduleIndividualCopy() {
        // Stores the shown day's string as the clipboard, remembers the day key, and builds both
        // button labels from the localized day name; setCopiedDayActive then marks the source day.
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = weekDay;
        copyText = TemperatureUtils.getCopyPasteDay(copyDay, this)
                + " "
                + getResources().getString(
                R.string.Copied);
        pasteText = TemperatureUtils.getCopyPasteDay(copyDay,
                this)
                + " " + getResources().getString(R.string.Pasted);
        btnCopy.setTextPlus(copyText);
        btnCopy.setPressed(true);
        setCopiedDayActive(copyDay);
    }
    
    private void scheduleFiveTwoCopy() {
        // Highlights the half being copied; copyDay and copySubType both take the current
        // weekSubType, so setFiveTwoCopyPasteBtn later offers Paste only on the other half.
        setFiveTwoSelected();
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = weekSubType;
        // Labels follow the half: "two" gets the weekend texts and any other value the weekday
        // texts.
        if ("two".equals(copyDay)) {
            copySubType = "two";
            pasteText = getResources().getString(R.string.week_end_pasted);
            copyText = getResources().getString(R.string.week_end_copied);
        } else {
            copySubType = "five";
            pasteText = getResources().getString(R.string.week_days_pasted);
            copyText = getResources().getString(R.string.week_days_copied);
        }
        btnCopy.setTextPlus(copyText);
    }
    
    private void scheduleAllCopy() {
        setAllSelected();
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        // setAllPasteBtn compares against this exact "All" to recognise a copy made in all-days
        // mode.
        copyDay = "All";
        pasteText = getResources().getString(R.string.all_schedule_pasted);
        copyText = getResources().getString(R.string.all_schedule_copied);
        btnCopy.setTextPlus(copyText);
        btnCopy.setPressed(true);
    }
    
    private void scheduleIndividualPaste() {
        //stop timer
        stopUpdateTimer();
        isUpdateUI = false;
        // Clearing the copy state means the next day tap offers Copy again; the stored string and
        // labels remain.
        isCopy = false;
        isCopyPaste = false;
        copyDay = "individual";
        copySubType = "individual";
        // Turns HTML-escaped angle brackets back into literal characters before decoding and
        // sending. The clipboard must already hold a string from a copy, since replaceAll on null
        // throws.
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);
        // Sends only the day now shown, using weekDay as the target.
        updateSchedule(scheduleCopyPaste, weekDay, "2");
        scheduleIndividual(scheduleCopyPaste);
        btnPaste.setTextPlus(pasteText);
        btnPaste.setPressed(true);
        // After 4 seconds the paste label is replaced by the copy bar and the day highlight is
        // reset.
        btnPaste.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableCopyBtn();
                clearCopiedTextView();
            }
        }, 4000);
    }
    
    private void scheduleFiveTwoPaste() {
        stopUpdateTimer();
        isUpdateUI = false;
        isCopy = false;
        isCopyPaste = false;
        copyDay = "fivetwo";
        copySubType = "fivetwo";
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);
        // Null day: updateSchedule picks days 1 to 5 or 6 to 7 from the current weekSubType, so
        // the paste lands on whichever half is shown now.
        updateSchedule(scheduleCopyPaste, null, "1");
        btnPaste.setTextPlus(pasteText);
        btnPaste.postDelayed(new Runnable() {
            public void run() {
                enableFiveTwoCopyBtn();
                clearCopiedTextView();
                clearCopiedFiveTwoView();
            }
        }, 4000);
    }
    
    private void scheduleAllPaste() {
        stopUpdateTimer();
        isUpdateUI = false;
        isCopy = false;
        isCopyPaste = false;
        copyDay = "all";
        copySubType = "all";
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);
        // Mode "0" makes updateSchedule send the pasted string for days 1 to 7.
        updateSchedule(scheduleCopyPaste, null, "0");
        btnPaste.setTextPlus(pasteText);
        // After 4 seconds the copy bar returns and the all-days highlight is cleared;
        // enableFiveTwoCopyBtn behaves the same as enableCopyBtn.
        btnPaste.postDelayed(new Runnable() {
            public void run() {
                enableFiveTwoCopyBtn();
                clearCopiedTextView();
                clearCopiedAllview();
            }
        }, 4000);
    }
    
    private void setUIScheduleModeAll() {
        clearBackground();
        allBtn.setSelected(true);
        allBackground();
        // In all-days mode Monday's string stands for the whole week.
        heatingSchedule = currentHeatZone.getScheduleMon();
        listData(currentHeatZone.getScheduleMon());
        // Shows Copy or Paste depending on whether a copy exists and whether it came from all-days
        // mode.
        setAllPasteBtn();
        isFirstUpdate = false;
    }
    
    private void setUIScheduleFiveTwo() {
        clearBackground();
        // Weekdays/weekend mode opens on the weekday half.
        scheduleFive();
    }
    
    private void goScheduleActivity(String title, int listpos) {
        
        Intent intent = new Intent(this, HeatingScheduleActivity.class);
        // Mode-specific extras: weekdays/weekend also passes the half and individual passes the
        // day key; any other mode code adds neither.
        switch (selectedScheduleType) {
            case "0":
                intent.putExtra("schedulemode", "all");
                break;
            case "1":
                intent.putExtra("schedulemode", "fivetwo");
                intent.putExtra("weeksubtype", weekSubType);
                break;
            case "2":
                intent.putExtra("schedulemode", "individual");
                intent.putExtra("weekday", weekDay);
                break;
        }
        intent.putExtra("title", title);
        intent.putExtra("heatingschedule", heatingSchedule);
        // The week half and day are stored app-wide so that setUIValues restores the same half or
        // day when this screen is shown again.
        SalusApplication.isUpdateSchedule = true;
        SalusApplication.SelectedWeekType = weekSubType;
        SalusApplication.SelectedDay = selectedDay;
        intent.putExtra("listpos", listpos);
        intent.putExtra("zone_type", zoneType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Polling stops before leaving so no refresh runs against this screen while the editor is
        // open.
        stopUpdateTimer();
        startActivity(intent);
    }
    
    public void scheduleFive() {
        fivetwoBtn.setSelected(true);
        // The weekday half is read from Monday's string.
        heatingSchedule = currentHeatZone.getScheduleMon();
        listData(currentHeatZone.getScheduleMon());
        fiveBackground();
        weekSubType = "five";
        setFiveTwoCopyPasteBtn();
    }
    
    public void scheduleTwo() {
        fivetwoBtn.setSelected(true);
        // The weekend half is read from Saturday's string; unlike scheduleFive, the copy/paste bar
        // is only refreshed when a copy exists.
        heatingSchedule = currentHeatZone.getScheduleSat();
        listData(currentHeatZone.getScheduleSat());
        twoBackground();
        weekSubType = "two";
        if (isCopy) {
            setFiveTwoCopyPasteBtn();
        }
        
    }
    
    private void setUIIndividual() {
        clearBackground();
        // Get the current day of the week.
        String[] dayofWeek = TemperatureUtils.getCurrentDayOfWeek(currentHeatZone);
        selectedDay = Utils.parseInt(dayofWeek[1]);
        setSelectedIndividualDay(selectedDay);
        setAllPasteBtn();
    }
    
    public void scheduleIndividual(String heatingString) {
        individualBtn.setSelected(true);
        // Every displayed schedule passes through here or listData, keeping heatingSchedule equal
        // to what the list shows.
        heatingSchedule = heatingString;
        listData(heatingString);

    }
    
    @Override
    public void onDeviceSuccess(SalusDevice salusDevice) {
        //if device id does not match, ignore result
        if (deviceId != salusDevice.getDeviceDetail().getmDeviceId()) {
            return;
        }
        currentSalusDevice = salusDevice;
        

        if ("Zone 1".equals(zoneType)) {
            currentHeatZone = currentSalusDevice.getZone1();
        } else {
            currentHeatZone = currentSalusDevice.getZone2();
        }
        Logger.i("Device update Heating Mode: " + currentHeatZone.getZoneSchedule());

        // Maps the zone's stored mode onto both mode fields; any value other than "0", "1" or "2"
        // is shown as individual mode.
        switch (currentHeatZone.getZoneSchedule()) {
            case "0":
                // All
                responseMode = "0";
                selectedScheduleType = "0";
                break;
            case "1":
                // Five Two
                responseMode = "1";
                selectedScheduleType = "1";
                break;
            case "2":
                // Individual
                responseMode = "2";
                selectedScheduleType = "2";
                break;
            default:
                // Unknown mode is shown as individual
                responseMode = "2";
                selectedScheduleType = "2";
                break;
        }
        // Redraws only when no user edit is pending; exceptions are logged so a bad payload cannot
        // close the screen.
        if (isUpdateUI) {
            try {
                setUIValues();
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        // Polling is re-armed after every handled result, whether or not the screen was redrawn.
        startUpdateTimerDelayed(LIST_TIME_DELAY);

    }
    
    @Override
    public void onDeviceFailed(PrettyWellevelError prettyWellevelError) {
        Logger.e(prettyWellevelError);
        // start Update
        startUpdateTimerDelayed(LIST_TIME_DELAY);
    }
    
    public HashMap<String, String> getScheduleAllFiveTwoMap(String schedule, int startDay, int endDay) {
        // Returns an empty map for a null or empty schedule. Otherwise strips HTML from the string
        // and merges AttrValueUtil's per-day attribute maps for each day number from startDay to
        // endDay inclusive, so (s, 1, 5) merges five day maps that carry the same string.
        String scheduleString = null;
        HashMap<String, String> map = new HashMap<>();
        // Check for null
        if (TextUtils.isEmpty(schedule)) { return map; }
        // Remove HTML
        scheduleString = SalusUtil.removeHTMLRegex(schedule);
        // Build the map to send to the cloud.
        for (int i = startDay; i <= endDay; i++) {
            map.putAll(AttrValueUtil.scheduleDayMap(scheduleString, zoneType, i));
        }
        return map;
    }
    
    private HashMap<String, String> buildAttrScheduleDaysMode(String scheduleMode) {
        // Builds day attributes from the current mode and the mode passed in; combinations not
        // handled below return an empty map.
        HashMap<String, String> map = new HashMap<>();
        // All
        if ("0".equals(selectedScheduleType)) {
            // Individual
            if ("2".equals(scheduleMode)) {
                // From individual into all days, Monday's string is sent for day numbers 2 to 7
                // and also written into every day of the local zone.
                map = getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 2, 7);
                currentHeatZone = AttrValueUtil.setScheduleAllValue(currentHeatZone, currentHeatZone.getScheduleMon());
                // Five Two
            } else if ("1".equals(scheduleMode)) {
                // From weekdays/weekend into all days, Monday's string is sent for day numbers 6
                // and 7 and set locally as the weekend value.
                map = getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 6, 7);
                currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone, currentHeatZone.getScheduleMon());
            }
            // FiveTwo
        } else if ("1".equals(selectedScheduleType)) {
            // Individualized
            if ("2".equals(scheduleMode)) {
                // From individual into weekdays/weekend, Monday's string goes to day numbers 2 to
                // 5 and Saturday's to 7, and the local five and two values are set to match.
                map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 2, 5));
                map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSat(), 7, 7));
                // Set Device class to the values for app.
                currentHeatZone = AttrValueUtil.setScheduleFiveValue(currentHeatZone, currentHeatZone.getScheduleMon());
                currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone, currentHeatZone.getScheduleSat());
                // All
            } else if ("0".equals(scheduleMode)) {
                // Not Used.
            }
        }
        return map;
    }
    
    private void setSelectedIndividualDay(int selDay) {
        // Uses 2 for Monday up to 7 for Saturday; every other value, including 1 and any unparsed
        // number, falls through to Sunday.
        if (2 == selDay) {
            txtMon.setSelected(true);
            weekDay = "mon";
            llMonSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleMon());
        } else if (3 == selDay) {
            txtTue.setSelected(true);
            weekDay = "tue";
            llTueSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleTue());
        } else if (4 == selDay) {
            txtWed.setSelected(true);
            weekDay = "wed";
            llWedSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleWed());
        } else if (5 == selDay) {
            txtThu.setSelected(true);
            weekDay = "thu";
            llThuSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleThu());
        } else if (6 == selDay) {
            txtFri.setSelected(true);
            weekDay = "fri";
            llFriSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleFri());
        } else if (7 == selDay) {
            txtSat.setSelected(true);
            weekDay = "sat";
            llSatSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleSat());
        } else { // Sunday
            txtSun.setSelected(true);
            weekDay = "sun";
            llSunSelector.setVisibility(View.VISIBLE);
            scheduleIndividual(currentHeatZone.getScheduleSun());
        }
    }
    
    private void listData(String array) {
        // Both row lists and the current adapter are emptied first so stale rows never mix with
        // the new ones.
        if (!scheduleTempList.isEmpty() || scheduleTempList.size() > 0) {
            scheduleTempList.clear();
            scheduleAllTempList.clear();
        }

        if (scheduleTempAdapter != null && !scheduleTempAdapter.isEmpty()) {
            scheduleTempAdapter.clear();
        }
        // If array is empty, use a default schedule
        boolean arrayNull = ((array != null
                && !array.isEmpty()
                && !array.equals("")
                && !TextUtils.isEmpty(array)) ? false : true);
        if (arrayNull) {
            array = "60E080>0;0E0=0>0@0E0E0>0";
            responseMode = "1";
            heatingSchedule = "60E080>0;0E0=0>0@0E0E0>0";
        }
        // Fill the all list and the non-zero list
        scheduleAllTempList = (ArrayList<ScheduleTemp>)TemperatureUtils.
                ccttEncodingHeater(array, this).get(0);
        scheduleTempList = (ArrayList<ScheduleTemp>)TemperatureUtils.
                ccttEncodingHeater(array, this).get(2);
        // Sort list
        if (scheduleTempList.size() > 0) {
            if (scheduleTempList != null) {
                Collections.sort(scheduleTempList);
                // check to see if List is less than 6.
                if (scheduleTempList.size() < 6) {
                    ScheduleTemp sp0 = new ScheduleTemp(0, 0, 0, 0);
                    scheduleTempList.add(sp0);
                }
                scheduleTempAdapter = new ScheduleTempAdapter(this, scheduleTempList, currentSalusDevice);
                templist.setAdapter(scheduleTempAdapter);
            }
        }
    }
    
    public void deleteListData(String array, int position) {
        // Same emptiness test as listData; for an empty string nothing is changed.
        boolean arrayNull = ((array != null
                && !array.isEmpty()
                && !array.equals("")
                && !TextUtils.isEmpty(array)) ? false : true);

        if (!arrayNull) {
            // Removes the tapped row from the old adapter before rebuilding the rows from the new
            // string, which also becomes heatingSchedule.
            scheduleTempAdapter.remove(scheduleTempAdapter.getItem(position));
            scheduleAllTempList = (ArrayList<ScheduleTemp>)TemperatureUtils.
                    ccttEncodingHeater(array, this).get(0);
            scheduleTempList = (ArrayList<ScheduleTemp>)TemperatureUtils.
                    ccttEncodingHeater(array, this).get(2);
            heatingSchedule = array;
            // Sort list
            if (scheduleTempList.size() > 0) {
                if (scheduleTempList != null) {
                    Collections.sort(scheduleTempList);
                    // check to see if List is less than 6.
                    if (scheduleTempList.size() < 6) {
                        ScheduleTemp sp0 = new ScheduleTemp(0, 0, 0, 0);
                        scheduleTempList.add(sp0);
                    }
                    // A fresh adapter replaces the old one, using the same sorting and single
                    // zero-row padding as listData.
                    scheduleTempAdapter = new ScheduleTempAdapter(this, scheduleTempList, currentSalusDevice);
                    templist.setAdapter(scheduleTempAdapter);
                }
            }
            scheduleTempAdapter.notifyDataSetChanged();
        }
    }
    
    public void clearBackground() {
        // Resets every mode and day highlight and hides all day selectors; bringToFront keeps each
        // day label above its selector.
        TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri, txtSat, txtSun};
        LinearLayout ll[] = {llMonSelector, llTueSelector, llWedSelector,
                llThuSelector, llFriSelector,
                llSatSelector, llSunSelector};

        llFiveSelector.setSelected(false);
        llTwoSelector.setSelected(false);
        llAllSelector.setSelected(false);
        llTwoSelector.setVisibility(View.INVISIBLE);
        allBtn.setSelected(false);
        fivetwoBtn.setSelected(false);
        individualBtn.setSelected(false);
        for (int i = 0; i < ll.length; i++) {
            txt[i].setSelected(false);
            txt[i].bringToFront();
            ll[i].setVisibility(View.INVISIBLE);
        }
    }
    
    public void allBackground() {
        TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri, txtSat,
                txtSun};
        for (int i = 0; i < txt.length; i++) {
            txt[i].setSelected(true);
        }
        // A single selector spans all seven days in all-days mode.
        llAllSelector.setVisibility(View.VISIBLE);
    }
    
    public void twoBackground() {
        // Marks Saturday and Sunday as the selected half and shows the weekend selector in place
        // of the weekday one.
        TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri};
        for (int i = 0; i < txt.length; i++) {
            txt[i].setSelected(false);
            txt[i].setEnabled(true);
        }
        txtSat.setSelected(true);
        txtSun.setSelected(true);
        llTwoSelector.setVisibility(View.VISIBLE);
        llFiveSelector.setVisibility(View.INVISIBLE);
    }
    
    public void fiveBackground() {
        // Marks Monday to Friday and shows the weekday selector; the weekend days are only
        // unselected, not disabled.
        TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri};
        for (int i = 0; i < txt.length; i++) {
            txt[i].setSelected(true);
        }
        txtSat.setSelected(false);
        txtSun.setSelected(false);
        txtSat.setEnabled(true);
        txtSun.setEnabled(true);
        llTwoSelector.setVisibility(View.INVISIBLE);
        llFiveSelector.setVisibility(View.VISIBLE);
    }
    
    public void closeDelete() {
    }
    
    public void deleteSchedule(int position) {
        closeDelete();
        // Rebuilds the schedule string without the entry at position, which indexes the decoded
        // non-zero list (Constants.SCHEDULE_NO_ZERO_LIST) and must be inside it or remove throws.
        StringBuffer sb2 = new StringBuffer();

        // Set string buffer to 0.
        sb2.setLength(0);
        // Get the programs from the ccttlist
        ArrayList<ScheduleTemp> list = (ArrayList<ScheduleTemp>)TemperatureUtils
                .ccttEncodingHeater(heatingSchedule, this).get(
                        Constants.SCHEDULE_NO_ZERO_LIST);

        list.remove(position);
        // Fill the list with an empty item
        ScheduleTemp blankScheduleTemp = new ScheduleTemp(0, 0, 0, 0);
        // The removed entry is replaced by an all-zero entry so the slot count is kept before
        // sorting.
        list.add(position, blankScheduleTemp);
        // Sort the list.
        Collections.sort(list);
        // Pad the list up to 6 entries with empty items.
        for (int ccttsize = list.size(); ccttsize < 6; ccttsize++) {
            list.add(blankScheduleTemp);
        }
        
        // Reverse and sort again.
        Collections.reverse(list);
        Collections.sort(list);
        // Build a string again to send to the cloud.
        for (int ccttsize = 0; ccttsize < list.size(); ccttsize++) {
            sb2.append(TemperatureUtils.stringToCCTTEncoding(
                    list.get(ccttsize).getTimeHours(),
                    list.get(ccttsize).getTimeMinutes(),
                    list.get(ccttsize).getTempWhole(),
                    list.get(ccttsize).getTempFrac(), this,
                    "Heater"));
        }
        String heatschedule = sb2.toString();

        // Reset sb2
        sb2.setLength(0);
        // Nothing is sent when the rebuilt string equals the current one.
        if (!heatingSchedule.equals(heatschedule)) {
            // Stop the timer.
            isUpdateUI = false;
            
            stopUpdateTimer();
            // Escaped angle brackets are turned back into literal characters before the string is
            // shown and sent.
            heatschedule = heatschedule.replaceAll("&lt;", "<");
            heatschedule = heatschedule.replaceAll("&gt;", ">");
            deleteListData(heatschedule, position);
            // The target days follow the zone's stored mode: all days, the current half, or only
            // weekDay; any other stored value sends nothing.
            if ("0".equals(currentHeatZone.getZoneSchedule())) {
                updateSchedule(heatschedule, null, "0");
            } else if ("1".equals(currentHeatZone.getZoneSchedule())) {
                updateSchedule(heatschedule, null, "1");
            } else if ("2".equals(currentHeatZone.getZoneSchedule())) {
                updateSchedule(heatschedule, weekDay, "2");
            }
        }
    }
    
    public void updateSchedule(String scheduleString, String selDay, String scheduleType) {
        // Builds the attribute map for the days the mode covers, writes the string into those days
        // of the local zone, and always ends with a cloud update, even when the map is empty.
        HashMap<String, String> updateAttrSchedule = new HashMap<String, String>();
        switch (scheduleType) {
            // All
            case "0":
                updateAttrSchedule = getScheduleAllFiveTwoMap(scheduleString, 1, 7);
                // Set Device class to the scheduleString for app.
                setScheduleAllFiveTwoMap(scheduleString, 1, 7);
                break;
            // FiveTwo
            case "1":
                // five
                if ("five".equals(weekSubType)) {
                    updateAttrSchedule = getScheduleAllFiveTwoMap(scheduleString, 1, 5);
                    // Set Device class to the scheduleString for app.
                    setScheduleAllFiveTwoMap(scheduleString, 1, 5);
                    // two
                } else if ("two".equals(weekSubType)) {
                    updateAttrSchedule = getScheduleAllFiveTwoMap(scheduleString, 6, 7);
                    // Set Device class to the scheduleString for app.
                    setScheduleAllFiveTwoMap(scheduleString, 6, 7);
                }
                break;
            // Individualized
            case "2":
                // Individual mode lets AttrValueUtil build the map for the named day, then
                // converts the day key to a number for the local write.
                updateAttrSchedule =
                        AttrValueUtil.scheduleIndividual(scheduleString, zoneType, selDay);
                // Set Device class to the scheduleString for app.
                int day = AttrValueUtil.getValueFromWeekDay(selDay);
                setScheduleAllFiveTwoMap(scheduleString, day, day);
                break;
        }
        // Update Cloud
        updateScheduleCloud(updateAttrSchedule);
    }
    
    /**
     * Set the value in the device class.
     */
    public void setScheduleAllFiveTwoMap(String scheduleString, int startDay, int endDay) {
        // Check for null
        if (TextUtils.isEmpty(scheduleString)) { return; }
        // Remove HTML
        scheduleString = SalusUtil.removeHTMLRegex(scheduleString);
        // Writes one string into the local zone for each day from startDay to endDay inclusive,
        // using 1 for Monday through 7 for Sunday, so (s, 6, 7) sets Saturday and Sunday. Numbers
        // outside 1 to 7 change nothing, and an empty string returns early.
        SalusDevice salusDevice = null;
        HeatZone heatZone = null;
        if ("Zone 1".equals(zoneType)) {
            salusDevice = currentSalusDevice;
            heatZone = salusDevice.getZone1();
        } else {
            salusDevice = currentSalusDevice;
            heatZone = salusDevice.getZone2();
        }
        
        // Set the schedule for each day in the range.
        for (int i = startDay; i <= endDay; i++) {
            switch (i) {
                case 1:
                    heatZone.setScheduleMon(scheduleString);
                    break;
                case 2:
                    heatZone.setScheduleTue(scheduleString);
                    break;
                case 3:
                    heatZone.setScheduleWed(scheduleString);
                    break;
                case 4:
                    heatZone.setScheduleThu(scheduleString);
                    break;
                case 5:
                    heatZone.setScheduleFri(scheduleString);
                    break;
                case 6:
                    heatZone.setScheduleSat(scheduleString);
                    break;
                case 7:
                    heatZone.setScheduleSun(scheduleString);
                    break;
            }
        }
    }
    
    private void pasteIndividual() {
        // The copied day itself gets the plain copy bar, any other day gets Paste while a copy
        // exists, and without a copy every day gets the copy bar.
        if (isCopy && copyDay.equals(weekDay)) {
            enableCopyBtn();
        } else {
            if (isCopy) {
                isCopyPaste = true;
                enableCopyPasteBtn();
            } else {
                enableCopyBtn();
            }
        }
    }
    
    private void setCopiedDayActive(String selectedDay) {
        // Only the copied day stays marked: all days are reset first, and an unknown key marks
        // none.
        clearCopiedTextView();
        switch (selectedDay) {
            case "mon":
                txtMon.setActivated(true);
                break;
            case "tue":
                txtTue.setActivated(true);
                break;
            case "wed":
                txtWed.setActivated(true);
                break;
            case "thu":
                txtThu.setActivated(true);
                break;
            case "fri":
                txtFri.setActivated(true);
                break;
            case "sat":
                txtSat.setActivated(true);
                break;
            case "sun":
                txtSun.setActivated(true);
                break;
        }
    }
    
    private void clearCopiedTextView() {
        TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri, txtSat, txtSun};
        for (int i = 0; i < txt.length; i++) {
            // Removes the copied-day mark and restores each day's default text colours.
            txt[i].setActivated(false);
            txt[i].setTextColor(getResources().getColorStateList(R.color.schedule_days_txt_color));
        }
    }
    
    private void setFiveTwoCopyPasteBtn() {
        // The copied half keeps the copy bar, the other half gets Paste, and without a copy both
        // get the copy bar.
        if (isCopy && copySubType.equals(weekSubType)) {
            enableFiveTwoCopyBtn();
        } else {
            if (isCopy) {
                isCopyPaste = true;
                enableCopyPasteBtn();
            } else {
                enableFiveTwoCopyBtn();
            }
        }
    }
    
    private void setFiveTwoSelected() {
        clearCopiedTextView();
        clearCopiedFiveTwoView();
        // Tints the copied half: the weekend container and its two labels, or the weekday
        // container and its five labels.
        if ("two".equals(weekSubType)) {
            llTwo.setBackgroundResource(R.drawable.schedule_ll_pressed);
            
            txtSat.setTextColor(getResources().getColor(R.color.interface_color1));
            txtSun.setTextColor(getResources().getColor(R.color.interface_color1));
        } else {
            llFive.setBackgroundResource(R.drawable.schedule_ll_pressed);
            
            TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri};
            for (int i = 0; i < txt.length; i++) {
                txt[i].setTextColor(getResources()
                        .getColor(R.color.interface_color1));
            }
        }
    }
    
    private void clearCopiedFiveTwoView() {
        // A zero resource id removes the pressed background from both halves.
        llTwo.setBackgroundResource(0);
        llFive.setBackgroundResource(0);
    }
    
    private void setAllSelected() {
        clearCopiedTextView();
        clearCopiedAllview();
        // In all-days mode every day label is tinted as copied and the all-days container gets the
        // pressed background.
        TextView txt[] = {txtMon, txtTue, txtWed, txtThu, txtFri, txtSat, txtSun};
        for (int i = 0; i < txt.length; i++) {
            txt[i].setTextColor(getResources().getColor(R.color.interface_color1));
        }
        llAll.setBackgroundResource(R.drawable.schedule_ll_pressed);
    }
    
    private void setAllPasteBtn() {
        // A copy made in all-days mode leaves the copy bar; a copy from any other mode offers
        // Paste; without a copy the copy bar stays.
        if (isCopy && "All".equals(copyDay)) {
            enableCopyBtn();
        } else {
            if (isCopy) {
                isCopyPaste = true;
                enableCopyPasteBtn();
            } else {
                enableCopyBtn();
            }
        }
    }
    
    private void clearCopiedAllview() {
        llAll.setBackgroundResource(0);
    }
    
    private void enableCopyPasteBtn() {
        // Shows the paste bar and hides the copy bar; the secondary copy button is hidden in
        // all-days mode.
        copypasteLL.setVisibility(View.VISIBLE);
        copyLL.setVisibility(View.GONE);
        btnPaste.setTextPlus(getResources().getString(R.string.paste));
        if ("0".equals(selectedScheduleType)) {
            btnCopying.setVisibility(View.GONE);
        } else {
            btnCopying.setVisibility(View.VISIBLE);
        }
    }
    
    private void enableFiveTwoCopyBtn() {
        copypasteLL.setVisibility(View.GONE);
        copyLL.setVisibility(View.VISIBLE);
        // The label returns to plain "Copy" only when no copy is pending, so a "copied" label
        // stays visible; the copy button is hidden in all-days mode.
        if (!isCopy) {
            btnCopy.setTextPlus(getResources().getString(R.string.copy));
        }
        if ("0".equals(selectedScheduleType)) {
            btnCopy.setVisibility(View.GONE);
        } else {
            btnCopy.setVisibility(View.VISIBLE);
        }
    }
    
    private void enableCopyBtn() {
        copypasteLL.setVisibility(View.GONE);
        copyLL.setVisibility(View.VISIBLE);
        // Same steps as enableFiveTwoCopyBtn: shows the copy bar and restores the label only when
        // nothing is copied.
        if (!isCopy) {
            btnCopy.setTextPlus(getResources().getString(R.string.copy));
        }
        if ("0".equals(selectedScheduleType)) {
            btnCopy.setVisibility(View.GONE);
        } else {
            btnCopy.setVisibility(View.VISIBLE);
        }
    }
    
    private void updateScheduleModeCloud(final String mode) {
        //get the current mode to use as old mode
        final String oldMode = currentHeatZone.getZoneSchedule();
        HashMap<String, String> map = new HashMap<String, String>();
        switch (mode) {
            case "0":
                currentHeatZone.setZoneSchedule("0");
                // Only "Zone 1" and "Zone 2" get a schedule-type key; for any other zone value
                // only the day schedules are sent.
                if ("Zone 1".equals(zoneType)) {
                    map.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "0");
                    // Zone 2
                } else if ("Zone 2".equals(zoneType)) {
                    map.put(Zone2Atr.ZONE2_SCHEDULE_TYPE, "0");
                }
                break;
            
            case "1":
                currentHeatZone.setZoneSchedule("1");
                if ("Zone 1".equals(zoneType)) {
                    map.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "1");
                    // Zone 2
                } else if ("Zone 2".equals(zoneType)) {
                    map.put(Zone2Atr.ZONE2_SCHEDULE_TYPE, "1");
                }
                break;
            
            case "2":
                currentHeatZone.setZoneSchedule("2");
                if ("Zone 1".equals(zoneType)) {
                    map.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "2");
                    // Zone 2
                } else if ("Zone 2".equals(zoneType)) {
                    map.put(Zone2Atr.ZONE2_SCHEDULE_TYPE, "2");
                }
                break;
        }
        //build schedule mode
        map.putAll(buildAttrScheduleDaysModeLast(oldMode));
        //update cloud
        DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, map, new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice data) {
                
            }
            
            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                // Errors with code 2000 show no toast; every other failure shows its message, and
                // success needs no action.
                if (error.getErrorCode() != 2000) {
                    CommonUtils.showToast(error.getPrettyMessage());
                }
            }
        });

    }
    
    private void updateScheduleMode(final String mode) {
        //get current mode to use as old mode
        String oldMode = currentHeatZone.getZoneSchedule();
        if (setUpdateScheduleRunnable != null) {
            setUpdateScheduleHandler.removeCallbacks(setUpdateScheduleRunnable);
        }
        //run update schedule after 5 seconds
        setUpdateScheduleRunnable = new Runnable() {
            @Override
            public void run() {
                updateScheduleModeCloud(mode);
                isExcuteUpdateSchedule = true;
            }
        };
        setUpdateScheduleHandler.postDelayed(setUpdateScheduleRunnable, 5000);
    }
    
    private void updateScheduleCloud(HashMap<String, String> map) {
        // Sends the map through ServiceUtility for this device; the map can be empty.
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, map);
    }
    
    private HashMap<String, String> buildAttrScheduleDaysModeLast(String scheduleMode) {
        // Builds day attributes for the full week from selectedScheduleType and updates the local
        // zone to match.
        HashMap<String, String> map = new HashMap<String, String>();
        // All
        if ("0".equals(selectedScheduleType)) {
            // All-days mode sends Monday's string for day numbers 1 to 7.
            map = getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 1, 7);
            currentHeatZone = AttrValueUtil.setScheduleAllValue(currentHeatZone, currentHeatZone.getScheduleMon());
            // Fivetwo
        } else if ("1".equals(selectedScheduleType)) {
            // Weekdays/weekend mode sends Monday's string for 1 to 5 and Saturday's for 6 to 7.
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 1, 5));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSat(), 6, 7));
            // Set Device class to the values for app.
            currentHeatZone = AttrValueUtil.setScheduleFiveValue(currentHeatZone, currentHeatZone.getScheduleMon());
            currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone, currentHeatZone.getScheduleSat());
            // Individualized
        } else {
            // Every other mode sends each day's own string under its own day number.
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 1, 1));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleTue(), 2, 2));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleWed(), 3, 3));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleThu(), 4, 4));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleFri(), 5, 5));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSat(), 6, 6));
            map.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSun(), 7, 7));
        }
        return map;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        try {
            // When getting the current device throws, the screen closes to the device list and
            // returns before any UI setup.
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }
        //set device id from the application
        deviceId = SalusApplication.deviceId;
        isFirstUpdate = true;
        
        // Order matters: views must exist before listeners are attached, and scheduleInit must
        // pick the zone before setUIValues draws it.
        initUI();
        initListeners();
        scheduleInit();
        setUIValues();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for device results only while the screen is in the foreground; onPause
        // unregisters.
        DeviceManager.getInstance().registerUIListener(this);
        //delay update
        if ((getIntent() != null) && getIntent().getBooleanExtra(START_UI_UPDATE_KEY, true)) {
            Logger.d("START update timer true");
            if (!AccountManager.getInstance().isDemoMode()) {
                startUpdateTimerDelayed(LIST_TIME_DELAY);
                
            }
        }
        
        //update copy paste button ui
        if (isCopyPaste) {
            enableCopyPasteBtn();
        } else {
            enableCopyBtn();
        }
        //update day info when list has unsent schedules
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isChangedSchedule) {
                    isChangedSchedule = false;
                    updateScheduleModeCloud(selectedScheduleType);
                }
                
            }
        }, 12000);
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks redraws so a late callback cannot update a paused screen, then unregisters and
        // stops polling.
        isUpdateUI = false;
        DeviceManager.getInstance().unregisterUIListener(this);
        //remove update timer
        stopUpdateTimer();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Removes a pending polling restart so it cannot fire after the screen is hidden.
        if (updateHandler != null && updateRunnable != null) {
            updateHandler.removeCallbacks(updateRunnable);
        }
    }

    private void initUI() {
        //Title
        TextViewPlus title = (TextViewPlus) findViewById(R.id.sch_header_title);
        // The title is set from a string resource id.
        title.setTextPlus(Integer.valueOf(R.string.schedule));
        llAll = (LinearLayout) findViewById(R.id.allLL);
        //Linear Layouts
        llFive = (LinearLayout) findViewById(R.id.fivell);
        llTwo = (RelativeLayout) findViewById(R.id.twoll);
        //TextView
        allBtn = (TextView) findViewById(R.id.schedule_all_btn);
        fivetwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
        individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);
        //Schedule Days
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
        txtMon = (TextView) findViewById(R.id.monday_btn_txt);
        txtMonll = (RelativeLayout) findViewById(R.id.monday_btn);
        txtTue = (TextView) findViewById(R.id.tuesday_btn_txt);
        txtTuell = (RelativeLayout) findViewById(R.id.tuesday_btn);
        txtWed = (TextView) findViewById(R.id.wednesday_btn_txt);
        txtWedll = (RelativeLayout) findViewById(R.id.wednesday_btn);
        txtThu = (TextView) findViewById(R.id.thurs_btn_txt);
        txtThull = (RelativeLayout) findViewById(R.id.thurs_btn);
        txtFri = (TextView) findViewById(R.id.friday_btn_txt);
        txtFrill = (RelativeLayout) findViewById(R.id.friday_btn);
        txtSat = (TextView) findViewById(R.id.saturday_btn_txt);
        txtSatll = (RelativeLayout) findViewById(R.id.saturday_btn);
        txtSun = (TextView) findViewById(R.id.sunday_btn_txt);
        txtSunll = (RelativeLayout) findViewById(R.id.sunday_btn);
        templist = (ListView) findViewById(R.id.templist_listView1);
        //add footer to list
        if (footer == null) {
            footer = (ViewGroup) this.getLayoutInflater().inflate(R.layout.footer_schedule_list, templist, false);
            templist.addFooterView(footer, null, true);
        }
        // Bottom Linear Layout for Copy/Paste.
        copypasteLL = (LinearLayout) footer.findViewById(R.id.copypaste);
        copyLL = (LinearLayout) footer.findViewById(R.id.copy);
        btnCopying = (TextViewPlus) findViewById(R.id.schedule_copying_btn);
        btnCopy = (TextViewPlus) findViewById(R.id.schedule_copy_btn);
        btnPaste = (TextViewPlus) findViewById(R.id.schedule_paste_btn);
    }
    
    private void initListeners() {
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        allBtn.setOnClickListener(this);
        fivetwoBtn.setOnClickListener(this);
        individualBtn.setOnClickListener(this);
        // Day taps go to the RelativeLayout wrappers, whose ids are the ones onClick switches on.
        txtMonll.setOnClickListener(this);
        txtTuell.setOnClickListener(this);
        txtWedll.setOnClickListener(this);
        txtThull.setOnClickListener(this);
        txtFrill.setOnClickListener(this);
        txtSatll.setOnClickListener(this);
        txtSunll.setOnClickListener(this);
        // Copy Paste Listeners
        btnCopying.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnPaste.setOnClickListener(this);
        // Listeners for items in list
        templist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                // position will give us index of selected item
                final ImageView addschedule = (ImageView) itemView.findViewById(R.id.addScheduleBtn);
                if (addschedule != null) {
                    addschedule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goScheduleActivity("new", position);
                        }
                    });
                    // A visible add button means a new schedule, otherwise edit
                    if (addschedule.getVisibility() == View.VISIBLE) {
                        goScheduleActivity("new", position);
                    } else {
                        isChangedSchedule = false;
                        DeviceManager.getInstance().startSettingAttributesTimer(deviceId);
                        goScheduleActivity("edit", position);
                    }
                }
                
            }
        });
    }
    
    private void scheduleInit() {
        // Defaults to "Zone 1" unless the intent carries a non-null "zone_type".
        zoneType = "Zone 1";
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("zone_type") && extras.getString("zone_type") != null) {
                zoneType = extras.getString("zone_type");
            }
        }
        if ("Zone 1".equals(zoneType)) {
            currentHeatZone = currentSalusDevice.getZone1();
        } else {
            currentHeatZone = currentSalusDevice.getZone2();
        }

        // Same mode mapping as onDeviceSuccess; an unknown mode is shown as individual.
        switch (currentHeatZone.getZoneSchedule()) {
            case "0":
                // All
                responseMode = "0";
                selectedScheduleType = "0";
                break;
            case "1":
                // Five Two
                responseMode = "1";
                selectedScheduleType = "1";
                break;
            case "2":
                // Individual
                responseMode = "2";
                selectedScheduleType = "2";
                break;
            default:
                // Unknown mode is shown as individual
                responseMode = "2";
                selectedScheduleType = "2";
                break;
        }
    }
    
    private void setUIValues() {
        //program is zoneSchedule
        if ((TextUtils.isEmpty(currentHeatZone.getZoneSchedule())) || (currentHeatZone.getZoneSchedule().isEmpty())
                || ("".equals(currentHeatZone.getZoneSchedule()))) {
            CommonUtils.showToast("Schedule for " + getIntent().getStringExtra("subtitle") + " is not set");
                
            return;
        }
        
        //initialise scheduler based on response mode
        switch (responseMode) {
            // All-days mode is drawn from Monday's string and its day buttons are disabled.
            case "0":
                setUIScheduleModeAll();
                previousMode();
                toggleDayButtons(false);
                break;
            case "1":
                
                isFiveTwo = true;
                String[] dayofWeek;
                clearBackground();
                previousMode();
                //enable days viewing
                toggleDayButtons(true);
                // Check for sub selected week type
                if (!("FiveTwo".equals(SalusApplication.SelectedWeekType))) {
                    weekSubType = SalusApplication.SelectedWeekType;
                }
                
                if ("two".equals(weekSubType)) {
                    scheduleTwo();
                } else {
                    scheduleFive();
                }
                isFirstUpdate = false;
                break;
            case "2":
                isFiveTwo = false;
                individualBtn.setSelected(true);
                previousMode();
                //enable days viewing
                toggleDayButtons(true);
                // Set the day
                if (setSelectDay) {
                    setSelectDay = false;
                    dayofWeek = TemperatureUtils.getCurrentDayOfWeek(currentHeatZone);
                    
                    // Check if AddScheduleActivity was used or not.
                    if (SalusApplication.SelectedDay != 1001) {
                        selectedDay = SalusApplication.SelectedDay;
                    } else {
                        
                        selectedDay = Utils.parseInt(dayofWeek[1]);
                    }
                    scheduleIndividual(TemperatureUtils.getCurrentDayOfWeek(currentHeatZone)[0]);
                    if (isCopy) {
                        pasteIndividual();
                    }
                }
                // setSelectedIndividualDay then shows the chosen day's schedule, replacing today's
                // schedule drawn a few lines above.
                clearBackground();
                // Set the background of the selected day
                setSelectedIndividualDay(selectedDay);
                isFirstUpdate = false;
                break;
            
        }
    }
    
    private void previousMode() {
        // Appends the mode and drops the oldest entry once there are two or more, e.g. ["2"] plus
        // "0" leaves ["0"].
        scheduleModes.add(selectedScheduleType);
        if (scheduleModes != null && scheduleModes.size() >= 2) {
            // Remove the index 0 to just keep the old & new selection.
            scheduleModes.remove(0);
        }
    }
    
    private void toggleDayButtons(boolean enable) {
        // Sets both clickable and enabled on all seven day wrappers.
        RelativeLayout buttons[] = {txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll};
        for (int i = 0; i < buttons.length; i++) {
            RelativeLayout btn = buttons[i];
            btn.setClickable(enable);
            btn.setEnabled(enable);
        }
    }
    
    
    private void startUpdateTimerDelayed(int delay) {
        // Any earlier pending restart is cancelled so only one is ever queued; after the delay
        // redraws are allowed again and polling starts.
        try {
            if (updateHandler != null && updateRunnable != null) {
                updateHandler.removeCallbacks(updateRunnable);
                updateHandler = null;
                updateRunnable = null;
            }
            updateHandler = new Handler();
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    isUpdateUI = true;
                    startUpdateTimer();
                    
                }
            };
            updateHandler.postDelayed(updateRunnable, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void startUpdateTimer() {
        // Starts polling immediately at DEVICE_UPDATE_INTERVAL seconds; results arrive through
        // onDeviceSuccess and onDeviceFailed.
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(deviceId, DEVICE_UPDATE_INTERVAL);
    }
    
    private void stopUpdateTimer() {
        // Stops DeviceManager's polling timer; every user edit path calls this first so a refresh
        // cannot overwrite a pending change.
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }
}
