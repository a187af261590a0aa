/*
 * Lets the user apply one of four preset choices to the thermostats, or preview one of three. On
 * start it fetches the device list: with no devices it moves to adding one, and otherwise it keeps
 * the first online device for the preview's heating type and the configuration check. Applying a
 * choice writes Zone 1, Zone 2 and Hot Water schedules to each online device in turn, each write
 * started by the previous one's answer, and then opens the heating screen. With no device online
 * it opens the device list instead.
 */
package com.telletia.it500v2.presets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.AddDeviceActivity;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.TemperatureUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PresetListActivity extends Activity implements View.OnClickListener,
        DeviceManager.UIDeviceListListener {

    TextView btnWorkWeek, btnOutAbout, btnHomeBunny, btnSkip;
    ImageView infoWorkWeek, infoOutAbout, infoHomeBunny;

    private ProgressHUD mProgressDialog;
    /**
     * Index 0 is passed on as the weekday schedule and index 1 as the weekend schedule. Both
     * arrays are overwritten for each device written.
     */
    private String[] scheduleEncList, scheduleHotWaterEncList;
    private DeviceDetail deviceDetails;
    private FileUtils mFileUtils;
    private String presetsScheduleType;

    /**
     * Holds the listener for the write in progress. Each step replaces it, and each callback
     * removes it before starting the next step.
     */
    private DeviceManager.UIDeviceListener deviceUpdateListener;
    private String presetType;
    /**
     * Ids of devices already written during this activity's life; add returns false for a repeat,
     * which is how each pass skips finished devices. Nothing in this class clears it.
     */
    private final Set<Integer> presetDevices = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_list);

        mFileUtils = SalusApplication.getFileUtilInstance();

        mProgressDialog = ProgressHUD.dialog(this, null, true, false);

        UIInitial();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen fetches the list again with the
        // progress dialog shown.
        requestDeviceList();
    }

    private void requestDeviceList() {
        mProgressDialog.show();

        DeviceManager.getInstance().registerUIListener(this);
        DeviceManager.getInstance().fetchInitialFullDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removed on pause, so list results that arrive while paused are not handled here.
        DeviceManager.getInstance().unregisterUIListener(this);
    }

    /**
     * The first online device in the detail list becomes deviceDetails and the app-wide device id.
     * An empty list leads to the add-device screen instead.
     */
    @Override
    public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
        mProgressDialog.dismiss();

        if (deviceList.size() != 0) {
            boolean hasDevice = false;
            for (DeviceDetail devInfo : DeviceManager.getInstance().getDeviceDetailList()) {
                if (devInfo.isDeviceOnline()) {
                    hasDevice = true;
                    deviceDetails = devInfo;
                    SalusApplication.deviceId = deviceDetails.getmDeviceId();
                    break;
                }
            }

            // With no online device the skip path runs; while no device has been written,
            // setPresetSchedules then opens the device list and finishes this screen.
            if (!hasDevice) {
                setPresetSchedules("skip");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
            }

            // An online device with no system mode counts as unconfigured. OK fetches the list
            // again, and Cancel goes to login and closes this screen.
            if (hasDevice && TextUtils.isEmpty(deviceDetails.getmDeviceSystemMode())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.device_not_configured_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDeviceList();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(PresetListActivity.this, LoginActivity.class));
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            CommonUtils.showToast("Please add your device !!");
            ActivityUtils.newCloseActivity(this, AddDeviceActivity.class);
        }
    }

    @Override
    public void onDeviceListFailed(PrettyWellevelError error) {
        mProgressDialog.dismiss();
    }

    public void UIInitial() {
        btnWorkWeek = (TextView) findViewById(R.id.textView_select_work_week);
        btnWorkWeek.setOnClickListener(this);
        btnOutAbout = (TextView) findViewById(R.id.textView_select_out_about);
        btnOutAbout.setOnClickListener(this);
        btnHomeBunny = (TextView) findViewById(R.id.textView_select_home_bunny);
        btnHomeBunny.setOnClickListener(this);
        btnSkip = (TextView) findViewById(R.id.textView_select_skip);
        btnSkip.setOnClickListener(this);
        infoWorkWeek = (ImageView) findViewById(R.id.info_work_week);
        infoWorkWeek.setOnClickListener(this);
        infoOutAbout = (ImageView) findViewById(R.id.info_out_about);
        infoOutAbout.setOnClickListener(this);
        infoHomeBunny = (ImageView) findViewById(R.id.info_home_bunny);
        infoHomeBunny.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent presetListIntent;
        // System mode "1" selects heating type "1"; any other mode, or no device picked yet,
        // selects "0".
        if (deviceDetails != null && !TextUtils.isEmpty(deviceDetails.getmDeviceSystemMode()) && "1".equals(deviceDetails.getmDeviceSystemMode())) {
            presetsScheduleType = "1";
        } else {
            presetsScheduleType = "0";
        }
        switch (v.getId()) {
            case R.id.textView_select_work_week:
                setPresetSchedules("working_week");
                // The presets-set flag is written as soon as the writes start, not when they
                // finish.
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            case R.id.textView_select_out_about:
                setPresetSchedules("out_about");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            case R.id.textView_select_home_bunny:
                setPresetSchedules("home_bunny");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            case R.id.textView_select_skip:
                setPresetSchedules("skip");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            // The info icons only preview. The chosen preset's heating and hot-water (type "2")
            // schedules go into SalusApplication's static fields, and the heating type and preset
            // name go to PresetScheduleListActivity as extras; nothing is sent to a device.
            case R.id.info_work_week:
                presetListIntent = new Intent();
                SalusApplication.scheduleEncList = TemperatureUtils.presetSchedules(presetsScheduleType, "working_week", this);
                SalusApplication.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "working_week", this);
                presetListIntent.putExtra("heating_cooling", presetsScheduleType);
                presetListIntent.putExtra("preset_schedules", "working_week");
                ActivityUtils.newActivity(this, PresetScheduleListActivity.class, presetListIntent);
                break;
            case R.id.info_out_about:
                presetListIntent = new Intent();
                SalusApplication.scheduleEncList = TemperatureUtils.presetSchedules(presetsScheduleType, "out_about", this);
                SalusApplication.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "out_about", this);
                presetListIntent.putExtra("heating_cooling", presetsScheduleType);
                presetListIntent.putExtra("preset_schedules", "out_about");
                ActivityUtils.newActivity(this, PresetScheduleListActivity.class, presetListIntent);
                break;
            case R.id.info_home_bunny:
                presetListIntent = new Intent();
                SalusApplication.scheduleEncList = TemperatureUtils.presetSchedules(presetsScheduleType, "home_bunny", this);
                SalusApplication.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "home_bunny", this);
                presetListIntent.putExtra("heating_cooling", presetsScheduleType);
                presetListIntent.putExtra("preset_schedules", "home_bunny");
                ActivityUtils.newActivity(this, PresetScheduleListActivity.class, presetListIntent);
                break;
        }
    }


    /**
     * Opens the heating screen for the first online device and closes this one. With no online
     * device it does nothing and this screen stays open.
     */
    public void heatingOveviewActivity() {
        for (DeviceDetail devInfo : DeviceManager.getInstance().getDeviceDetailList()) {
            if (devInfo.isDeviceOnline()) {
                SalusApplication.deviceId = devInfo.getmDeviceId();
                startActivity(new Intent(PresetListActivity.this, HeatingActivity.class));
                finish();
                break;
            }
        }
    }

    /**
     * Each online device's system mode selects its heating array. The shared array fields are
     * overwritten for every device, so the devices are written one after another: each call starts
     * the next online device not yet written, and setPresets3 calls again when its writes are answered.
     */
    private void setPresetSchedules(String type) {
        mProgressDialog.setMessage(null);
        mProgressDialog.show();

        boolean hasDevice = false;
        presetType = type;

        for (DeviceDetail deviceInfo : DeviceManager.getInstance().getDeviceDetailList()) {
            // Example: with online devices A and B, the first call writes A. The call made after
            // A's hot-water answer finds A already added and writes B. The third call finds both
            // added and reaches the completion branch.
            if (deviceInfo.isDeviceOnline() && presetDevices.add(deviceInfo.getmDeviceId())) {
                hasDevice = true;
                if ("1".equals(deviceInfo.getmDeviceSystemMode())) {
                    scheduleEncList = TemperatureUtils.presetSchedules("1", type, this);
                } else {
                    scheduleEncList = TemperatureUtils.presetSchedules("0", type, this);
                }
                scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", type, this);
                try {
                    setPresets1(deviceInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        // Every online device written: close the dialog and open the heating screen.
        if (!presetDevices.isEmpty()) {
            mProgressDialog.dismiss();
            heatingOveviewActivity();
            return;
        }

        // Reached only when presetDevices is empty, meaning no device was online in this pass or
        // any earlier one; the device list then replaces this screen.
        if (!hasDevice) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            ActivityUtils.newSimpleActivity(this, DeviceListActivity.class);

            finish();
        }
    }

    /**
     * Starts a device's three chained writes. It removes any listener left from an earlier device,
     * then writes the heating arrays to Zone 1. Success and failure both move on to Zone 2, so a
     * failed zone write is not reported.
     */
    private void setPresets1(final DeviceDetail deviceInfo) {
        if (deviceUpdateListener != null) {
            DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);
        }

        deviceUpdateListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                // The field still holds this listener here, because it is replaced only when
                // setPresets2 runs on the next line.
                DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);
                setPresets2(deviceInfo);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);
                setPresets2(deviceInfo);
            }
        };

        schedulePresets(scheduleEncList[0], scheduleEncList[1], 1, 7, "Zone 1", deviceInfo.getmDeviceId(), deviceUpdateListener);
    }

    /**
     * Zone 2 gets the same heating arrays as Zone 1, and either answer moves on to the hot-water
     * write.
     */
    private void setPresets2(final DeviceDetail deviceInfo) {
        deviceUpdateListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);
                setPresets3(deviceInfo);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);
                setPresets3(deviceInfo);
            }
        };
        schedulePresets(scheduleEncList[0], scheduleEncList[1], 1, 7, "Zone 2", deviceInfo.getmDeviceId(), deviceUpdateListener);
    }

    /**
     * Last write for a device. Either answer closes the dialog and calls setPresetSchedules, which
     * reopens the dialog for the next device or finishes. Only a failure here shows the error
     * message.
     */
    private void setPresets3(DeviceDetail deviceInfo) {
        deviceUpdateListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice deviceInfo) {
                DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                setPresetSchedules(presetType);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(deviceUpdateListener);

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                CommonUtils.showToast(error.getPrettyMessage());

                setPresetSchedules(presetType);
            }
        };

        schedulePresets(scheduleHotWaterEncList[0], scheduleHotWaterEncList[1], 1, 7, "Hot Water", deviceInfo.getmDeviceId(), deviceUpdateListener);
    }


    /**
     * Builds one attribute map for days from through to, under zoneName. Days 6 and 7 take the
     * weekend string and every other day the weekday string, so 1 to 7 gives five weekday and two
     * weekend days. DEVICE_REFRESH is put once per day with the same value, so the map holds it
     * once. The listener is registered before the whole map is sent in a single update.
     */
    public void schedulePresets(String weekdays, String weekends, int from, int to, String zoneName, int deviceId, DeviceManager.UIDeviceListener uiDeviceListener) {
        HashMap<String, String> schedulersDayMap = new HashMap<>();
        for (int i = from; i <= to; i++) {
            if (i == 6 || i == 7) {
                schedulersDayMap.putAll(AttrValueUtil.scheduleDayMap(weekends, zoneName, i));
            } else {
                schedulersDayMap.putAll(AttrValueUtil.scheduleDayMap(weekdays, zoneName, i));
            }
            schedulersDayMap.put(DevAtr.DEVICE_REFRESH, "60");
        }

        DeviceManager.getInstance().registerUIListener(uiDeviceListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, schedulersDayMap);
    }

}
