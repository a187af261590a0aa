/*
 * Shows the weekday and weekend rows of the preset schedule encodings held in SalusApplication,
 * lets a row open HeatingScheduleActivity for editing, and on the activate button writes those
 * encodings to every online device. The intent extras read in onCreate pick the header, tips and
 * description texts. setUIValues applies those texts on each onResume, together with freshly
 * decoded lists. Row clicks store the shown list and the full list of one half of the week in
 * shared fields, which scheduleEditActivity then reads. Activation builds one attribute map per
 * device through three schedulePresets calls and keeps one device listener registered at a time;
 * that listener's first callback closes the progress dialog and opens HeatingActivity for the
 * first online device.
 */
package com.telletia.it500v2.presets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.adapter.PresetScheduleTempAdapter;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.heating.HeatingScheduleActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.model.SalusModel;
import com.telletia.utility.Constants;
import com.telletia.utility.InnerListView;
import com.telletia.utility.TemperatureUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the header back layout and the two text buttons; the list rows use their own
 * anonymous item listeners set in setUIValues.
 */
public class PresetScheduleListActivity extends Activity implements
        View.OnClickListener {
    /**
     * btnSelect is bound to R.id.textView_back and btnBack to R.id.textView_active_preset; onClick
     * dispatches on those ids, not on the field names.
     */
    private TextView subTitle, tipsTxtView, descTextView, btnBack, btnSelect;
    private LinearLayout backbutton;
    private PresetScheduleTempAdapter weekDayTempAdapter, weekEndTempAdapter;
    /**
     * Set by a row click just before scheduleEditActivity reads it: the rows the clicked list
     * shows, so adapter positions index into it.
     */
    private ArrayList<ScheduleTemp> scheduleTempList;
    private ListView templist_week_days, templist_week_ends;
    /**
     * The full decoded list for the same half of the week; scheduleEditActivity searches it to
     * turn a shown row into a position among all entries.
     */
    private ArrayList<ScheduleTemp> scheduleAllTempList;
    private FileUtils mFileUtils;
    private ProgressHUD mProgressDialog;
    /**
     * Intent extras read in onCreate; presetsType picks the texts, and a presetsScheduleType of
     * "0" selects the heater descriptions while any other value selects the cooling ones.
     */
    private String presetsType, presetsScheduleType;
    /**
     * The one listener this activity has registered; schedulePresets unregisters it before
     * registering a new one.
     */
    private DeviceManager.UIDeviceListener deviceUpdateListener;
    /**
     * Replaced with a new map for each online device and filled in place by that device's three
     * schedulePresets calls.
     */
    private HashMap<String, String> deviceScheduleMap;
    /**
     * Decoded from the weekday encoding and keyed by the Constants list ids; replaced on each
     * setUIValues.
     */
    private HashMap<Integer, ArrayList<ScheduleTemp>> presetDaysScheduleLists = new HashMap<Integer, ArrayList<ScheduleTemp>>();
    private HashMap<Integer, ArrayList<ScheduleTemp>> presetEndsScheduleLists = new HashMap<Integer, ArrayList<ScheduleTemp>>();
    int presetScheduleCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_schedule);
        mFileUtils = SalusApplication.getFileUtilInstance();
        mProgressDialog = ProgressHUD.dialog(this, null, true, false);
        headerInitialize();
        UIInitial();
        // The extras are read after the views are bound; setUIValues first uses them from
        // onResume, which runs after onCreate.
        presetsType = getIntent().getStringExtra("preset_schedules");
        presetsScheduleType = getIntent().getStringExtra("heating_cooling");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so texts, decoded lists and adapters are rebuilt
        // from the current SalusApplication encodings each time.
        setUIValues();
    }

    private void UIInitial() {
        templist_week_days = (ListView)findViewById(R.id.templist_week_days);
        templist_week_ends = (ListView)findViewById(R.id.templist_week_ends);
        btnSelect = (TextView)findViewById(R.id.textView_back);
        btnSelect.setOnClickListener(this);
        btnBack = (TextView)findViewById(R.id.textView_active_preset);
        btnBack.setOnClickListener(this);
        tipsTxtView = (TextView)findViewById(R.id.tips);
        descTextView = (TextView)findViewById(R.id.desc);
    }

    public void headerInitialize() {
        subTitle = (TextView)findViewById(R.id.sub_header_title);

        backbutton = (LinearLayout)findViewById(R.id.header_img_backbutton);
        backbutton.setOnClickListener(this);
    }

    public void setUIValues() {
        // Only the exact string "0" takes this branch; a missing extra is null and falls to the
        // cooling branch.
        if ("0".equals(presetsScheduleType)) {
            // A presetsType other than these three cases sets no texts and leaves the layout's
            // own, while the lists below are still filled.
            switch (presetsType) {
                case "home_bunny":
                    subTitle.setText(getResources().getString(R.string.home_bunny));
                    tipsTxtView.setText(R.string.home_bunny_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.home_bunny_schedule_heater_desc));
                    break;
                case "working_week":
                    subTitle.setText(getResources().getString(R.string.work_week));
                    tipsTxtView.setText(R.string.work_week_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.work_week_schedule_heater_desc));
                    break;
                case "out_about":
                    subTitle.setText(getResources().getString(R.string.out_and_about));
                    tipsTxtView.setText(R.string.out_and_about_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.out_and_about_schedule_heater_desc));
                    break;
            }
        } else {
            switch (presetsType) {
                case "home_bunny":
                    subTitle.setText(getResources().getString(R.string.home_bunny));
                    tipsTxtView.setText(R.string.home_bunny_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.home_bunny_schedule_cooling_desc));
                    break;
                case "working_week":
                    subTitle.setText(getResources().getString(R.string.work_week));
                    tipsTxtView.setText(R.string.work_week_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.work_week_schedule_cooling_desc));
                    break;
                case "out_about":
                    subTitle.setText(getResources().getString(R.string.out_and_about));
                    tipsTxtView.setText(R.string.out_and_about_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.out_and_about_schedule_cooling_desc));
                    break;
            }
        }

        // Index 0 of scheduleEncList holds the weekday encoding and index 1 the weekend one, the
        // same split the click listeners pass on to scheduleEditActivity.
        presetDaysScheduleLists = TemperatureUtils
                .ccttEncodingHeater(SalusApplication.scheduleEncList[0], PresetScheduleListActivity.this);
        presetEndsScheduleLists = TemperatureUtils
                .ccttEncodingHeater(SalusApplication.scheduleEncList[1], PresetScheduleListActivity.this);

		/*Schedule For Week days*/
        weekDayTempAdapter = new PresetScheduleTempAdapter(
                PresetScheduleListActivity.this,
                presetDaysScheduleLists
                        .get(Constants.SCHEDULE_NO_ZERO_LIST),
                mFileUtils.getBoolean(Constants.IS_CELSIUS, true));
        // The adapter shows only SCHEDULE_NO_ZERO_LIST, so a clicked position refers to that list
        // and not to SCHEDULE_ALL_LIST.
        templist_week_days.setAdapter(weekDayTempAdapter);
        InnerListView.getListViewSize(templist_week_days);

		/*Schedule For Week ends*/
        weekEndTempAdapter = new PresetScheduleTempAdapter(
                PresetScheduleListActivity.this,
                presetEndsScheduleLists
                        .get(Constants.SCHEDULE_NO_ZERO_LIST),
                mFileUtils.getBoolean(Constants.IS_CELSIUS, true));
        templist_week_ends.setAdapter(weekEndTempAdapter);
        InnerListView.getListViewSize(templist_week_ends);

        templist_week_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Both lists are stored before the call because scheduleEditActivity reads them
                // from the fields rather than from its parameters.
                scheduleTempList = presetDaysScheduleLists
                        .get(Constants.SCHEDULE_NO_ZERO_LIST);
                scheduleAllTempList = presetDaysScheduleLists
                        .get(Constants.SCHEDULE_ALL_LIST);
                // "five" marks the weekday half and pairs with encoding index 0; the weekend
                // listener passes "two" with index 1.
                scheduleEditActivity("five",
                        SalusApplication.scheduleEncList[0], arg2);
            }
        });

        templist_week_ends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                scheduleTempList = presetEndsScheduleLists
                        .get(Constants.SCHEDULE_NO_ZERO_LIST);
                scheduleAllTempList = presetEndsScheduleLists
                        .get(Constants.SCHEDULE_ALL_LIST);

                scheduleEditActivity("two",
                        SalusApplication.scheduleEncList[1], arg2);
            }
        });
    }

    public void scheduleEditActivity(String weekSubType,
                                     String encodeString, int ListPos) {
        Intent editIntent = new Intent(PresetScheduleListActivity.this,
                HeatingScheduleActivity.class);
        // Every edit started here opens in the five-two mode, with weeksubtype telling which half
        // of the week is edited.
        editIntent.putExtra("schedulemode", "fivetwo");
        editIntent.putExtra("weeksubtype", weekSubType);
        editIntent.putExtra("title", "edit");
        editIntent.putExtra("heatingschedule", encodeString);
        editIntent.putExtra("activity", "preset");
        // ListPos is a position in the shown list and must be in range for it, or get throws.
        ScheduleTemp plannedTemp = scheduleTempList.get(ListPos);
        List<ScheduleTemp> templist = scheduleAllTempList;
        int pos = 0;
        // Finds the first entry of the full list that isSimilarButNotEqual reports for the picked
        // row; if none matches, pos stays 0. For example, clicking shown row 2 whose match is
        // entry 5 of the full list sends listpos 5.
        for (int i = 0; i < templist.size(); i++) {
            boolean isSimilar = TemperatureUtils.isSimilarButNotEqual(
                    templist.get(i), plannedTemp);
            if (isSimilar) {
                pos = i;
                break;
            }
        }
        editIntent.putExtra("listpos", pos);
        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SalusModel.stopUpdateTimer();
        startActivity(editIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_img_backbutton:
                // The header layout and textView_back both return to PresetListActivity through
                // ActivityUtils.
                ActivityUtils.backActivity(this, PresetListActivity.class);
                break;

            case R.id.textView_back:
                ActivityUtils.backActivity(this, PresetListActivity.class);
                break;

            case R.id.textView_active_preset:
                // setPresetSchedules only sends the updates; the flag is stored at once, before
                // any device reports success or failure.
                setPresetSchedules();
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            default:
                break;
        }
    }

    public void heatingOveviewActivity() {
        // Opens only the first online device in the list, storing its id in
        // SalusApplication.deviceId before HeatingActivity starts; with no online device nothing
        // happens and this screen stays.
        List<DeviceDetail> mDeviceList = DeviceManager.getInstance().getDeviceDetailList();
        Intent heatingactivityintent = null;
        for (DeviceDetail device : mDeviceList) {
            if (device.isDeviceOnline()) {
                SalusApplication.deviceId = device.getmDeviceId();
                heatingactivityintent = new Intent(PresetScheduleListActivity.this, HeatingActivity.class);
                startActivity(heatingactivityintent);
                break;
            }
        }
    }

    /**
     * For every online device this sends one update of three zones: Zone 1 and Zone 2 share the
     * heating encodings, and Hot Water uses its own weekday and weekend pair. An exception for one
     * device is printed and the loop moves on to the next device.
     */
    private void setPresetSchedules() {
        // The dialog is dismissed by the listener callbacks in schedulePresets, or below when no
        // update was sent.
        mProgressDialog.show();
        // Stays false when no device is online or every device threw, and then the dialog is
        // closed below.
        boolean dispatched = false;
        List<DeviceDetail> mDeviceList = DeviceManager.getInstance().getDeviceDetailList();
        for (DeviceDetail device : mDeviceList) {
            if (device.isDeviceOnline()) {
                try {
                    // ServiceUtility sends only the last map given for a device within its tick, so
                    // the three calls below fill one map, which holds all three zones when it is sent.
                    deviceScheduleMap = new HashMap<>();
                    presetScheduleCount = presetScheduleCount + 2;
                    schedulePresets(SalusApplication.scheduleEncList[0], SalusApplication.scheduleEncList[1], 1, 7, "Zone 1",
                            device.getmDeviceId());
                    schedulePresets(SalusApplication.scheduleEncList[0], SalusApplication.scheduleEncList[1], 1, 7, "Zone 2",
                            device.getmDeviceId());
                    schedulePresets(SalusApplication.scheduleHotWaterEncList[0], SalusApplication.scheduleHotWaterEncList[1], 1, 7, "Hot Water",
                            device.getmDeviceId());
                    // Reached only when all three calls for this device returned without throwing.
                    dispatched = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!dispatched && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Adds to the device's attribute map the days scheduleStartDay through scheduleEndDay inclusive.
     * With 1 and 7, days 1 to 5 use the weekday encoding and days 6 and 7 use the weekend one. If
     * the start is after the end, the map gets no entries but is still sent.
     */
    public void schedulePresets(String weeksEncodeString,
                                String weekendsEncodeString, int scheduleStartDay,
                                int scheduleEndDay, String zoneNo, int dID) {
        // An alias of the shared field, so entries from earlier calls for the same device stay in
        // the map and every later send carries them.
        HashMap<String, String> scheduleMap = deviceScheduleMap;
        // Traced with 1 and 7, the loop makes seven passes, each adding the entries
        // AttrValueUtil.scheduleDayMap returns for that day and zone.
        while (scheduleStartDay <= scheduleEndDay) {
            String scheduleEncodeString = weeksEncodeString;
            // Days 6 and 7 take the week ends schedule
            if (scheduleStartDay == 6 || scheduleStartDay == 7) {
                scheduleEncodeString = weekendsEncodeString;
            }
            scheduleMap.putAll(AttrValueUtil
                    .scheduleDayMap(scheduleEncodeString, zoneNo,
                            scheduleStartDay));
            // The same key is put on each pass, so the map keeps a single DEVICE_REFRESH entry of
            // "60".
            scheduleMap.put(
                    DevAtr.DEVICE_REFRESH,
                    "60");
            scheduleStartDay++;
        }
        // unregister the listener if already registered
        if (deviceUpdateListener != null) {
            // Across zones and devices, each call drops the previous listener, so only the one
            // from the last call stays registered.
            DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);
        }
        deviceUpdateListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                // The listener removes itself first so that a later device event cannot start a
                // second navigation.
                DeviceManager.getInstance().unregisterUIListener(this);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Success and failure both end in heatingOveviewActivity; on failure the error
                // message is shown first.
                heatingOveviewActivity();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(this);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                CommonUtils.showToast(error.getPrettyMessage());
                heatingOveviewActivity();
            }
        };
        // register the listener for getting schedule call back
        DeviceManager.getInstance().registerUIListener(deviceUpdateListener);
        // Called once per zone with the same growing map: for one device, the Zone 1 send holds
        // Zone 1 days, the Zone 2 send adds Zone 2, and the Hot Water send holds all three.
        ServiceUtility.getInstance().updateDeviceParams(this, dID, scheduleMap);
    }
}
