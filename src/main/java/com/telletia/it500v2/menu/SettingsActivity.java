/*
 * Shows and edits a thermostat's settings: clock format, daylight saving, system mode, temperature
 * accuracy, display tolerance, time zone, two channel temperature offsets and zone or hot-water
 * names. onCreate loads the current SalusDevice and its DeviceDetail. initUi then wires the views
 * and the selector dialogs, and updateUi copies the stored values into the controls and uses
 * firmware version, device type and demo mode to decide which rows are visible. The selector
 * dialogs report choices through broadcasts, which the receiver applies to the controls, and most
 * control changes rerun isDataSaved so the save button stays enabled only while something differs
 * from the stored detail. Saving sends only the changed fields, updates the detail first and
 * restores it if the request fails.
 */
package com.telletia.it500v2.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellevel.appengine.account.callback.DeleteAccountSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.eftimoff.androidplayer.Player;
import com.eftimoff.androidplayer.actions.property.PropertyAction;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.callback.ErrorCallback;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.menu.timeznoe.TemperatureAccuracySelectorDialog;
import com.telletia.it500v2.menu.timeznoe.TemperatureOffsetSelectorDialog;
import com.telletia.it500v2.menu.timeznoe.TimezoneSelectorDialog;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.model.SalusModel;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusTypeface;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * This activity is used for IT500 device settings. The user is allowed to update: Clock State,
 * Daylight Saving Time, Temperature Accuracy.
 */

public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Shows the GMT offset followed by the display names of the zones that share it, as built by
     * setupTimezonesUI.
     */
    private TextViewPlus timezoneNamesTextView;

    /**
     * Maps a zone ID to its display name and is loaded in each onCreate from
     * TimezoneSelectorDialog. IDs with no entry here are skipped when the time zone text is built.
     * Because the field is static, all instances share it.
     */
    private static HashMap<String, String> displayZones;

    /**
     * Used as the key handed to the CH1 offset dialog and also as the broadcast extra the receiver
     * reads back. CH2_DIALOG_KEY plays the same role for channel 2.
     */
    private static final String CH1_DIALOG_KEY = "ch1key";

    private static final String CH2_DIALOG_KEY = "ch2key";

    /**
     * Maps accuracy codes to labels for the selector dialog and is built by initControlList.
     * LinkedHashMap keeps insertion order: 1, 0, then 2 to 4 when present, then 134 and 137.
     */
    private LinkedHashMap<Integer, String> controlValueMap;

    /**
     * Holds the accuracy code chosen in the selector. updateDeviceCloudOn sends it instead of the
     * radio choice whenever the radio group is not visible. It falls back to "0" when the stored
     * code is empty or is not a key of controlValueMap.
     */
    private String temperatureAccuracySelectorValue;
    private FileUtils fileUtils;
    private RadioGroup toleranceGroup;
    private LinearLayout rt310OptionsLL;

    private LinearLayout accuracyOptionsLL;
    private LinearLayout toleranceOptionsLL;
    private TextViewPlus temperatureOffsetCH1NamesTextView;
    private TextViewPlus temperatureOffsetCH2NamesTextView;
    /**
     * Index into TEMPERATURE_F or TEMPERATURE_C, 0 to 12. Only the two setup methods change it,
     * and they reject anything outside that range.
     */
    private int currentCH1Offset;
    private int currentCH2Offset;
    /**
     * Whole-hour GMT offset last shown. It is compared as a string with getFormatTimeZone to
     * detect a change.
     */
    private int currentTimezone;
    private LinearLayout temperatureOffsetOptionsCH1LL;
    private LinearLayout temperatureOffsetOptionsCH2LL;

    /*
     * RadioGroup[Options: 0.5 - 1 || 0.25 - 0.1 -- 0/1] LinearLayout - [Options: combobox] We
     * should use only ONE of them
     */
    private RadioGroup accuracyGroup;
    private RadioGroup clockGroup;
    private RadioGroup modeGroup;
    /**
     * Checked means daylight saving is stored as "0" and unchecked means "1". Setup, the change
     * check and save all use this same coding.
     */
    private ToggleButton daylightSavingRadioButton;

    private TextView saveBtn;
    /**
     * Processor version parsed as a double. initControlList writes it, then updateUi writes it
     * again, forcing 11.4 in demo mode. Version 11.2 shows the accuracy, tolerance and offset
     * rows, 11.3 allows the accuracy selector in heat mode, and 11.5 adds extra selector entries.
     */
    private double currentVersion;
    private int deviceId;

    private DeviceDetail currentDeviceDetail;
    private SalusDevice currentSalusDevice;
    private EditText et_zone1Name, et_zone2Name, et_hwName;
    private LinearLayout ll_zone1Name, ll_zone2Name, ll_hwName;
    /**
     * Names read from the device in updateUi, which isDataSaved and updateDeviceCloudOn compare
     * against the edit texts. They are filled only for system type "1" (zone 1 and zone 2) and
     * type "2" (zone 1 and hot water).
     */
    private String defaultZone1Name, defaultZone2Name, defaultHWName;

    private TemperatureAccuracySelectorDialog temperatureAccuracySelectorDialog;

    private LinearLayout temperatureAccuracyNamesLL;

    private TextViewPlus temperatureAccuracyNamesTextView;

    /**
     * Offset labels indexed by the stored offset code. Index 6 is the zero entry and each step is
     * 1℉ or 0.5℃, so code 4 shows "-2℉" or "-1.0℃".
     */
    private static final String[] TEMPERATURE_F = {"-6℉", "-5℉", "-4℉", "-3℉", "-2℉",
            "-1℉", "0℉", "1℉", "2℉", "3℉", "4℉", "5℉", "6℉"};
    private static final String[] TEMPERATURE_C = {"-3.0℃", "-2.5℃", "-2.0℃", "-1.5℃", "-1.0℃",
            "-0.5℃", "0℃", "0.5℃", "1.0℃", "1.5℃", "2.0℃",
            "2.5℃", "3.0℃"};

    /**
     * initUi and updateUi read currentDeviceDetail, so the device is loaded first. If loading
     * throws, the activity closes to DeviceListActivity and returns before any receiver is
     * registered or any view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_settings);

        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }

        deviceId = SalusApplication.deviceId;
        currentDeviceDetail = currentSalusDevice.getDeviceDetail();

        // Registers for the actions the selector dialogs broadcast their choices on. This must
        // happen before the dialogs can be opened from initUi.
        registerReceiver(broadcastReceiver, new IntentFilter("CONTROL_BROADCAST_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter("TIMEZONE_BROADCAST_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter("TEMPERATUREOFFSET_BROADCAST_ACTION"));

        fileUtils = SalusApplication.getFileUtilInstance();
        // Must be filled before updateUi, because setupTimezonesUI looks names up in it.
        displayZones = TimezoneSelectorDialog.getDisplayableZones(SettingsActivity.this);

        initUi();
        updateUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Wrapped because onCreate can return before registering the receiver. In that case
        // unregisterReceiver throws, and the exception is ignored.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Finds the views and attaches the dialog openers. Each dialog is created fresh on every click
     * with the current value and made non-cancelable. It answers through a broadcast handled by
     * broadcastReceiver. initControlList runs here so controlValueMap exists before updateUi reads
     * it.
     */
    private void initUi() {
        ((TextViewPlus) findViewById(R.id.header_title)).setTextPlus(R.string.device_settings_text);
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);

        clockGroup = (RadioGroup) findViewById(R.id.radio_group_clock);
        accuracyGroup = (RadioGroup) findViewById(R.id.radio_group_accuracy);
        toleranceGroup = (RadioGroup) findViewById(R.id.radio_group_tolerance);
        saveBtn = (TextView) findViewById(R.id.save_button);

        rt310OptionsLL = (LinearLayout) findViewById(R.id.rtOptionsLL);
        daylightSavingRadioButton = (ToggleButton) findViewById(R.id.dsBtn);

        modeGroup = (RadioGroup) findViewById(R.id.radio_group_modeState);

        timezoneNamesTextView = (TextViewPlus) findViewById(R.id.timezone_names);
        timezoneNamesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker at the offset currently shown rather than the stored one, so
                // reopening starts from the last choice.
                TimezoneSelectorDialog newFragment = new TimezoneSelectorDialog(currentTimezone);
                newFragment.setCancelable(false);
                newFragment.show(getFragmentManager(), "TimezoneSelectorDialog");
            }
        });

        temperatureOffsetCH1NamesTextView = (TextViewPlus) findViewById(R.id.Temperature_offset_CH1_names);
        temperatureOffsetCH1NamesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TemperatureOffsetSelectorDialog newFragment = new TemperatureOffsetSelectorDialog();
                // The dialog receives the channel key, so its broadcast carries the choice under
                // CH1_DIALOG_KEY and the receiver can route it to the right channel.
                newFragment.init(CH1_DIALOG_KEY, String.valueOf(currentCH1Offset));
                newFragment.setCancelable(false);
                newFragment.show(getFragmentManager(), "TemperatureOffsetSelectorDialog");
            }
        });

        temperatureOffsetCH2NamesTextView = (TextViewPlus) findViewById(R.id.Temperature_offset_CH2_names);
        temperatureOffsetCH2NamesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TemperatureOffsetSelectorDialog newFragment = new TemperatureOffsetSelectorDialog();
                newFragment.init(CH2_DIALOG_KEY, String.valueOf(currentCH2Offset));
                newFragment.setCancelable(false);
                newFragment.show(getFragmentManager(), "TemperatureOffsetSelectorDialog");
            }
        });

        initControlList();
        temperatureAccuracyNamesLL = (LinearLayout) findViewById(R.id.temperature_accuracy_names_ll);
        temperatureAccuracyNamesTextView = (TextViewPlus) findViewById(R.id.temperature_accuracy_names);
        temperatureAccuracyNamesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                temperatureAccuracySelectorDialog = new TemperatureAccuracySelectorDialog();
                // The dialog lists the codes built by initControlList, and the chosen code comes
                // back as the CONTROL_KEY extra.
                temperatureAccuracySelectorDialog.init(controlValueMap);
                temperatureAccuracySelectorDialog.setCancelable(false);
                temperatureAccuracySelectorDialog.show(getFragmentManager(), "TemperatureAccuracySelectorDialog");
            }
        });
    }

    /**
     * Fills each control from currentDeviceDetail, then attaches its change listener after the
     * initial value is set. Setting up therefore does not trigger the listeners, apart from where
     * a listener was attached earlier. Visibility of the version- and type-dependent rows is
     * decided here too.
     */
    private void updateUi() {
        ((RadioButton) findViewById(R.id.clockState12)).setTypeface(SalusTypeface.Helvetica);
        ((RadioButton) findViewById(R.id.clockState24)).setTypeface(SalusTypeface.Helvetica);
        ((RadioButton) findViewById(R.id.mode_state_heat)).setTypeface(SalusTypeface.Helvetica);
        ((RadioButton) findViewById(R.id.mode_state_cool)).setTypeface(SalusTypeface.Helvetica);

        RadioButton accuracyButton1 = (RadioButton) findViewById(R.id.temperature_accuracy1);
        RadioButton accuracyButton2 = (RadioButton) findViewById(R.id.temperature_accuracy2);

        RadioButton toleranceButton1 = (RadioButton) findViewById(R.id.tolerance1);
        RadioButton toleranceButton2 = (RadioButton) findViewById(R.id.tolerance2);

        accuracyOptionsLL = (LinearLayout) findViewById(R.id.temperature_accuracy_ll);
        toleranceOptionsLL = (LinearLayout) findViewById(R.id.buttons_tolerance_ll);

        temperatureOffsetOptionsCH1LL = (LinearLayout) findViewById(R.id.ll_temperaceOffsetCH1);
        temperatureOffsetOptionsCH2LL = (LinearLayout) findViewById(R.id.ll_temperaceOffsetCH2);

        daylightSavingRadioButton.setTypeface(SalusTypeface.Helvetica);

        ll_zone1Name = (LinearLayout) findViewById(R.id.ll_zone1Name);
        ll_zone2Name = (LinearLayout) findViewById(R.id.ll_zone2Name);
        ll_hwName = (LinearLayout) findViewById(R.id.ll_hwName);

        et_zone1Name = (EditText) findViewById(R.id.et_zone1_name);
        et_zone2Name = (EditText) findViewById(R.id.et_zone2_name);
        et_hwName = (EditText) findViewById(R.id.et_hw_name);

        // Shared by the name fields. Each edit re-evaluates the whole form, so typing a name back
        // to its original text disables save again.
        TextWatcher namesWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                saveBtn.setEnabled(!isDataSaved());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        // System type "1" edits the zone 1 and zone 2 names, and type "2" edits zone 1 and hot
        // water. For other types no watcher is added and the default names stay null, which
        // isDataSaved and updateDeviceCloudOn never read for those types.
        if ("1".equals(currentDeviceDetail.getmDeviceSystemType())) {

            defaultZone1Name = currentSalusDevice.getZone1().getZoneName();
            defaultZone2Name = currentSalusDevice.getZone2().getZoneName();

            et_zone1Name.setText(defaultZone1Name);

            et_zone2Name.setText(defaultZone2Name);

            et_zone1Name.addTextChangedListener(namesWatcher);
            et_zone2Name.addTextChangedListener(namesWatcher);

        } else if ("2".equals(currentDeviceDetail.getmDeviceSystemType())) {

            defaultZone1Name = currentSalusDevice.getZone1().getZoneName();
            defaultHWName = currentSalusDevice.getHotWater().getHWName();

            et_zone1Name.setText(defaultZone1Name);

            et_hwName.setText(defaultHWName);

            et_zone1Name.addTextChangedListener(namesWatcher);
            et_hwName.addTextChangedListener(namesWatcher);
        }

        currentVersion = Utils.parseDouble(currentDeviceDetail.getmProcessorOldVersion());

        // Demo mode forces 11.4, which passes the 11.2 and 11.3 checks below. controlValueMap was
        // already built in initUi from the real version, so the 11.5 entries still depend on the
        // device's own version.
        if (AccountManager.getInstance().isDemoMode()) {
            currentVersion = 11.4;
        }

        // From 11.2 the accuracy, tolerance and CH1 offset rows are shown. Below that, these rows
        // are left as the layout sets them.
        if (currentVersion >= 11.2) {
            accuracyOptionsLL.setVisibility(View.VISIBLE);
            toleranceOptionsLL.setVisibility(View.VISIBLE);
            temperatureOffsetOptionsCH1LL.setVisibility(View.VISIBLE);

            // The nested test reduces to system type "1": only that type shows the CH2 offset row.
            if (("1".equals(currentDeviceDetail.getmDeviceSystemType()) || "2"
                    .equals(currentDeviceDetail.getmDeviceSystemType()))) {
                if ("1".equals(currentDeviceDetail.getmDeviceSystemType())) {
                    temperatureOffsetOptionsCH2LL.setVisibility(View.VISIBLE);
                }
            }
        }

        // Setup clock type
        if ("0".equals(currentDeviceDetail.getHourFormat())) {
            // Hour format "0" means 12-hour. Any other value, including an empty one, selects
            // 24-hour.
            clockGroup.check(R.id.clockState12);
        } else {
            clockGroup.check(R.id.clockState24);
        }

        clockGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
            }
        });

        // Only the labels depend on the unit. The codes sent stay "0" for the first button and "1"
        // for the second in both units.
        if (currentDeviceDetail.isCelsiusFormat()) {
            // Setup Temperature Accuracy
            accuracyButton1.setText("±0.5℃");
            accuracyButton2.setText("±0.25℃");

            toleranceButton1.setText("0.5℃");
            toleranceButton2.setText("0.1℃");

        } else {
            accuracyButton1.setText("±1℉");
            accuracyButton2.setText("±0.5℉");
            toleranceButton1.setText("1℉");
            toleranceButton2.setText("0.1℉");
        }

        // Both forms are set from the stored code. The radio checks its second button only for
        // "1", and the selector shows a label only for a code present in controlValueMap.
        setupTemperatureAccuracyUIRadioValue(currentDeviceDetail.getTemperatureAccuracy());
        setupTemperatureAccuracyUISelectorValue(currentDeviceDetail.getTemperatureAccuracy());
        accuracyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
                // Converts the checked button to its code ("1" for the second button, "0"
                // otherwise) and reapplies it through the same setup used for stored values.
                String temperatureAccuracyValue = accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy2 ? "1" : "0";
                setupTemperatureAccuracyUIRadioValue(temperatureAccuracyValue);
            }
        });
        // The selector replaces the radio group only when the stored mode is "0" (heat) and the
        // version is at least 11.3. showTemperatureAccuracySelector makes exactly one of the two
        // visible.
        if ("0".equals(currentDeviceDetail.getmDeviceSystemMode()) && currentVersion >= 11.3) {
            showTemperatureAccuracySelector(true);
        } else {
            showTemperatureAccuracySelector(false);
        }

        // Setup Tolerance
        String tolerance = currentDeviceDetail.getDisplayTolerance();
        // An empty tolerance is written back into the detail as "0". isDataSaved and
        // updateDeviceCloudOn then see a value, and the first button counts as unchanged.
        if (!TextUtils.isEmpty(tolerance)) {
            if ("0".equals(tolerance)) {
                toleranceGroup.check(R.id.tolerance1);
            } else {
                toleranceGroup.check(R.id.tolerance2);
            }
        } else {
            currentDeviceDetail.setDisplayTolerance("0");
            toleranceGroup.check(R.id.tolerance1);
        }

        toleranceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
            }
        });

        // && binds before ||, so the row is shown when the type name is "IT500" with processor at
        // least 10.7, or in demo mode. For example, an "IT500" at 10.6 outside demo mode hides
        // time zone, daylight saving, mode and offsets.
        if (!(!TextUtils.isEmpty(currentDeviceDetail.getmDeviceTypeName()) && "IT500".equals(currentDeviceDetail.getmDeviceTypeName()) && currentDeviceDetail.higherOrEqualTheProcessorVersion("10.7") || AccountManager.getInstance().isDemoMode())) {
            rt310OptionsLL.setVisibility(View.GONE);
        } else {
            rt310OptionsLL.setVisibility(View.VISIBLE);

            setupDaylightSavingUI();
            setupSystemModeUI();
            // The stored time zone is parsed as whole hours and becomes currentTimezone.
            setupTimezonesUI(Utils.parseInt(currentDeviceDetail.getFormatTimeZone()));

            // For an empty stored offset, "6" is sent to the device, and the UI is set up with
            // index 6.
            if (TextUtils.isEmpty(currentDeviceDetail.getmDeviceTemperatureCH1Offset())) {
                // This write goes out at once through ServiceUtility, outside the save flow, and
                // the detail's stored offset is not changed here.
                HashMap<String, String> updateDeviceParams = new HashMap<String, String>();
                updateDeviceParams.put(DevAtr.DEV_TEMPERATURE_CH1_OFFSET, "6");
                ServiceUtility.getInstance().updateDeviceParams(this, deviceId, updateDeviceParams);
                setupCH1TemperatureOffsetUI(6);
            } else {
                // A stored code outside 0 to 12 is ignored by the setup method, leaving
                // currentCH1Offset at its previous value.
                setupCH1TemperatureOffsetUI(Utils.parseInt(currentDeviceDetail.getmDeviceTemperatureCH1Offset()));
            }

            if (TextUtils.isEmpty(currentDeviceDetail.getmDeviceTemperatureCH2Offset())) {
                HashMap<String, String> updateDeviceParams = new HashMap<String, String>();
                updateDeviceParams.put(DevAtr.DEV_TEMPERATURE_CH2_OFFSET, "6");
                ServiceUtility.getInstance().updateDeviceParams(this, deviceId, updateDeviceParams);
                setupCH2TemperatureOffsetUI(6);
            } else {
                setupCH2TemperatureOffsetUI(Utils.parseInt(currentDeviceDetail.getmDeviceTemperatureCH2Offset()));
            }
        }

        // Starts disabled because the controls were just filled from the stored values.
        saveBtn.setOnClickListener(this);
        saveBtn.setEnabled(false);
    }

    /**
     * Converts whole hours to a raw offset in milliseconds (for example 2 becomes 7,200,000), then
     * asks TimeZone for the IDs with that raw offset. The display names found in displayZones are
     * joined, and IDs without a name are skipped. currentTimezone is set even when no ID matches,
     * and in that case the label is left unchanged.
     */
    private void setupTimezonesUI(int timezone) {
        currentTimezone = timezone;
        int rawOffset = timezone * 60 * 60 * 1000;
        String[] ids = TimeZone.getAvailableIDs(rawOffset);
        if (ids.length > 0) {
            String displayTimezones = "";
            for (String id : ids) {
                String tz = displayZones.get(id);
                if (tz == null || tz.equals("")) {
                    continue;
                }
                displayTimezones = displayTimezones + tz + ", ";
            }
            // Drops the trailing ", " left by the loop. This is skipped when no name matched,
            // since lastIndexOf would then be -1.
            if (!"".equals(displayTimezones)) {
                displayTimezones = displayTimezones.substring(0, displayTimezones.lastIndexOf(", "));
            }
            String timezoneText = "";
            if (timezone != 0) {
                // A negative value already carries its minus sign, so only positives get "+". This
                // gives "(GMT+2:00) …" or "(GMT-5:00) …", while zero gives "(GMT0) …".
                timezoneText = String.format("(GMT%s:00) ", timezone > 0 ? "+" + timezone : timezone);
                timezoneText += displayTimezones;
            } else {
                timezoneText = "(GMT0) " + displayTimezones;
            }
            timezoneNamesTextView.setText(timezoneText);
        }
    }

    /**
     * Picks the label table from the detail's unit and ignores codes outside 0 to 12, leaving both
     * the field and the label unchanged. For example, a broadcast carrying 13 has no effect.
     */
    private void setupCH1TemperatureOffsetUI(int offset) {
        String[] temperatures;
        if (!currentDeviceDetail.isCelsiusFormat()) {
            temperatures = TEMPERATURE_F;
        } else {
            temperatures = TEMPERATURE_C;
        }
        if (offset < 0 || offset >= temperatures.length) {
            return;
        }
        currentCH1Offset = offset;
        String temperatureOffsetString = temperatures[offset];
        temperatureOffsetCH1NamesTextView.setText(temperatureOffsetString);
    }

    /**
     * Same as the CH1 method, applied to the second channel's field and label.
     */
    private void setupCH2TemperatureOffsetUI(int offset) {
        String[] temperatures;
        if (!currentDeviceDetail.isCelsiusFormat()) {
            temperatures = TEMPERATURE_F;
        } else {
            temperatures = TEMPERATURE_C;
        }
        if (offset < 0 || offset >= temperatures.length) {
            return;
        }
        currentCH2Offset = offset;
        String temperatureOffsetString = temperatures[offset];
        temperatureOffsetCH2NamesTextView.setText(temperatureOffsetString);
    }

    /**
     * Builds the code-to-label entries for the accuracy selector. The unit here comes from
     * getDeviceTempUnit, where "1" means Fahrenheit and anything else Celsius, rather than from
     * isCelsiusFormat. Code 1 gets the first label of the unit's pair and code 0 the second,
     * matching the radio codes "1" and "0". Codes 134 and 137 always carry the cycles-per-hour
     * labels.
     */
    private void initControlList() {
        controlValueMap = new LinkedHashMap<Integer, String>();
        boolean isCelsiusFormat = !"1".equals(currentDeviceDetail.getDeviceTempUnit());
        String FWHysteresisValue6apF = this.getString(R.string.Hysteresis_05F);
        String FWHysteresisValue10F = this.getString(R.string.Hysteresis_1F);
        String FWHysteresisValue2F = this.getString(R.string.Hysteresis_2F);
        String FWHysteresisValue3F = this.getString(R.string.Hysteresis_3F);
        String FWHysteresisValue4F = this.getString(R.string.Hysteresis_4F);
        String FWHysteresisValue025C = this.getString(R.string.Hysteresis_025C);
        String FWHysteresisValue050C = this.getString(R.string.Hysteresis_05C);
        String FWHysteresisValue10C = this.getString(R.string.Hysteresis_1C);
        String FWHysteresisValue15C = this.getString(R.string.Hysteresis_15C);
        String Hysteresis_2C = this.getString(R.string.Hysteresis_2C);

        String[] hysteresisValues;
        if (!isCelsiusFormat) {
            hysteresisValues = new String[]{
                    FWHysteresisValue6apF,
                    FWHysteresisValue10F
            };
        } else {
            hysteresisValues = new String[]{
                    FWHysteresisValue025C,
                    FWHysteresisValue050C
            };
        }
        controlValueMap.put(1, hysteresisValues[0]); // 0.25 - 0.5
        controlValueMap.put(0, hysteresisValues[1]); // 0.5 - 1

        // Parsed here because initUi runs before updateUi has set currentVersion. From 11.5, codes
        // 2 to 4 add three more labels for the same unit.
        currentVersion = Utils.parseDouble(currentDeviceDetail.getmProcessorOldVersion());
        if (currentVersion >= 11.5) {
            if (isCelsiusFormat) {
                controlValueMap.put(2, FWHysteresisValue10C);
                controlValueMap.put(3, FWHysteresisValue15C);
                controlValueMap.put(4, Hysteresis_2C);
            } else {
                controlValueMap.put(2, FWHysteresisValue2F);
                controlValueMap.put(3, FWHysteresisValue3F);
                controlValueMap.put(4, FWHysteresisValue4F);
            }
        }

        String cyclesPerHour6 = this.getString(R.string.cycles_per_hour_6);
        String cyclesPerHour9 = this.getString(R.string.cycles_per_hour_9);
        controlValueMap.put(134, cyclesPerHour6);
        controlValueMap.put(137, cyclesPerHour9);

    }

    /**
     * Exactly one accuracy control is visible. The radio group is made invisible rather than gone,
     * and updateDeviceCloudOn checks its visibility to decide which value to send.
     */
    private void showTemperatureAccuracySelector(boolean show) {
        if (show) {
            temperatureAccuracyNamesLL.setVisibility(View.VISIBLE);
            accuracyGroup.setVisibility(View.INVISIBLE);
        } else {
            temperatureAccuracyNamesLL.setVisibility(View.INVISIBLE);
            accuracyGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Code "1" checks the second button. "0", any other code such as "2" or "134", and an empty
     * code all check the first.
     */
    private void setupTemperatureAccuracyUIRadioValue(String temperatureAccuracyValue) {
        if (!TextUtils.isEmpty(temperatureAccuracyValue)) {
            if ("1".equals(temperatureAccuracyValue)) {
                accuracyGroup.check(R.id.temperature_accuracy2);
            } else {
                accuracyGroup.check(R.id.temperature_accuracy1);
            }
        } else {
            // Note: Default should be 0.5 - 1 option
            accuracyGroup.check(R.id.temperature_accuracy1);
        }
    }

    /**
     * Looks the code up in controlValueMap, and a missing key stores "0". An unknown non-empty
     * code clears the label. An empty code stores "0" but leaves the label with its previous text.
     */
    private void setupTemperatureAccuracyUISelectorValue(String temperatureAccuracyValue) {
        if (!TextUtils.isEmpty(temperatureAccuracyValue)) {
            String temperatureAccuracyString = controlValueMap.get(Utils.integerValueOf(temperatureAccuracyValue));
            if (TextUtils.isEmpty(temperatureAccuracyString)) {
                this.temperatureAccuracySelectorValue = "0"; // (0.5 - 1)
                temperatureAccuracyNamesTextView.setText("");
            } else {
                this.temperatureAccuracySelectorValue = temperatureAccuracyValue;
                temperatureAccuracyNamesTextView.setText(temperatureAccuracyString);
            }
        } else {
            // Note: Default should be 0.5 - 1 option
            this.temperatureAccuracySelectorValue = "0"; // (0.5 - 1)
        }
    }

    /**
     * Only "0" and "1" change the toggle, and an empty or other value leaves it as the layout set
     * it. The listener is attached afterwards, so the initial setChecked does not run it.
     */
    private void setupDaylightSavingUI() {
        if (!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDaySaveTime())) {
            if ("0".equals(currentDeviceDetail.getmDeviceDaySaveTime())) {
                daylightSavingRadioButton.setChecked(true);
            } else if ("1".equals(currentDeviceDetail.getmDeviceDaySaveTime())) {
                daylightSavingRadioButton.setChecked(false);
            }
        }
        daylightSavingRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBtn.setEnabled(!isDataSaved());
            }
        });
    }

    /**
     * Mode "1" selects cool and any other value selects heat. On version 11.3 or later, a mode
     * change also re-decides which accuracy control shows, so switching to cool brings back the
     * radio group.
     */
    private void setupSystemModeUI() {
        if ("1".equals(currentDeviceDetail.getmDeviceSystemMode())) {
            modeGroup.check(R.id.mode_state_cool);
        } else {
            modeGroup.check(R.id.mode_state_heat);
        }
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
                if (currentVersion >= 11.3) {
                    boolean isSystemModeHeat = modeGroup.getCheckedRadioButtonId() == R.id.mode_state_heat;
                    showTemperatureAccuracySelector(isSystemModeHeat);
                }
            }
        });
    }

    /**
     * Routes the back arrow, save and delete clicks. Delete reads the stored user ID, defaulting
     * to "0", and passes it to deleteAccount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_img_backbutton:
                onBackPressed();
                break;
            case R.id.save_button:
                updateDeviceCloudOn();
                break;
            case R.id.delete_button:
                String userId = fileUtils.getString(Constants.USER_ID, "0");
                deleteAccount(Utils.parseInt(userId));

                break;
        }
    }

    /**
     * Returns true only when every control matches currentDeviceDetail. Clock uses a stricter
     * test: a stored hour format other than "0" or "1" always counts as a change. For daylight
     * saving, mode, accuracy and tolerance only the opposite stored code counts, so a stored
     * accuracy of "2" never marks the radio group as changed.
     */
    private boolean isDataSaved() {
        boolean result = false;
        boolean isClock = !((clockGroup.getCheckedRadioButtonId() == R.id.clockState12 && !"0".equals(currentDeviceDetail.getHourFormat())) || (clockGroup
                .getCheckedRadioButtonId() == R.id.clockState24 && !"1".equals(currentDeviceDetail.getHourFormat())));

        boolean isDaylightSave;

        isDaylightSave = !(daylightSavingRadioButton.isChecked() && "1".equals(currentDeviceDetail.getmDeviceDaySaveTime())
                || !daylightSavingRadioButton.isChecked() && "0".equals(currentDeviceDetail.getmDeviceDaySaveTime()));

        boolean isSystemMode = !(modeGroup.getCheckedRadioButtonId() == R.id.mode_state_cool && "0".equals(currentDeviceDetail.getmDeviceSystemMode())
                || modeGroup.getCheckedRadioButtonId() == R.id.mode_state_heat && "1".equals(currentDeviceDetail.getmDeviceSystemMode()));

        boolean isTemperatureAccuracy = !(accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy1 && "1".equals(currentDeviceDetail.getTemperatureAccuracy())
                || accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy2 && "0".equals(currentDeviceDetail.getTemperatureAccuracy()));

        boolean isTolerance = !(toleranceGroup.getCheckedRadioButtonId() == R.id.tolerance1 && "1".equals(currentDeviceDetail.getDisplayTolerance())
                || toleranceGroup.getCheckedRadioButtonId() == R.id.tolerance2 && "0".equals(currentDeviceDetail.getDisplayTolerance()));

        // These are string comparisons. Code 6 equals a stored "6", but an empty stored value
        // never equals a number, so it reads as changed.
        boolean isTimezone = String.valueOf(currentTimezone).equals(currentDeviceDetail.getFormatTimeZone());
        boolean isCH1 = String.valueOf(currentCH1Offset).equals(currentDeviceDetail.getmDeviceTemperatureCH1Offset());
        boolean isCH2 = String.valueOf(currentCH2Offset).equals(currentDeviceDetail.getmDeviceTemperatureCH2Offset());

        // Name checks default to unchanged and are compared only for system types "1" and "2", the
        // types whose defaults were read in updateUi.
        boolean isZone1Name = true, isZone2Name = true, isHWName = true;
        if ("1".equals(currentDeviceDetail.getmDeviceSystemType())) {
            isZone1Name = defaultZone1Name.equals(et_zone1Name.getText().toString());
            isZone2Name = defaultZone2Name.equals(et_zone2Name.getText().toString());

        } else if ("2".equals(currentDeviceDetail.getmDeviceSystemType())) {
            isZone1Name = defaultZone1Name.equals(et_zone1Name.getText().toString());
            isHWName = defaultHWName.equals(et_hwName.getText().toString());
        }

        if (isClock && isSystemMode && isDaylightSave && isTemperatureAccuracy && isTolerance && isTimezone && isCH1 && isCH2
                && isZone1Name && isZone2Name && isHWName) {
            result = true;
        }
        return result;
    }

    /**
     * Builds a map of only the fields that differ from currentDeviceDetail and sends it. Hour
     * format, tolerance, daylight saving and mode go in only when a stored value exists. Accuracy
     * uses TextUtils.equals, so a null stored value still produces an update. Time zone and
     * offsets go in only while the RT310 row is visible.
     */
    private void updateDeviceCloudOn() {
        HashMap<String, String> map = new HashMap<String, String>();

        String clock12Or24 = clockGroup.getCheckedRadioButtonId() == R.id.clockState12 ? "0" : "1";
        if (!TextUtils.isEmpty(currentDeviceDetail.getHourFormat())) {
            if (!clock12Or24.equals(currentDeviceDetail.getHourFormat())) {
                map.put(DevAtr.DEVICE_HOUR_FORMAT, clock12Or24);
            }
        }

        String temperatureAccuracy = null;
        // The radio group is visible exactly when the selector is not, so this reads whichever
        // control the user could see.
        if (accuracyGroup.getVisibility() == View.VISIBLE) {
            // Update temperature accuracy using RadioGroup
            temperatureAccuracy = accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy1 ? "0" : "1";
        } else {
            // Update temperature accuracy using Combobox
            temperatureAccuracy = temperatureAccuracySelectorValue;
        }
        if (!TextUtils.equals(currentDeviceDetail.getTemperatureAccuracy(), temperatureAccuracy)) {
            map.put(DevAtr.DEV_TEMP_ACCURANCE, temperatureAccuracy);
        }

        String tolerance = toleranceGroup.getCheckedRadioButtonId() == R.id.tolerance1 ? "0" : "1";
        if (!TextUtils.isEmpty(currentDeviceDetail.getDisplayTolerance())) {
            if (!tolerance.equals(currentDeviceDetail.getDisplayTolerance())) {
                map.put(DevAtr.DEV_DISPLAY_TOLERANCE, tolerance);
            }
        }
        String isDaylightSavingTime = daylightSavingRadioButton.isChecked() ? "0" : "1";
        if (!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDaySaveTime())) {
            if (!isDaylightSavingTime.equals(currentDeviceDetail.getmDeviceDaySaveTime())) {
                map.put(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME, isDaylightSavingTime);
            }
        }

        String systemMode = modeGroup.getCheckedRadioButtonId() == R.id.mode_state_cool ? "1" : "0";
        if (!TextUtils.isEmpty(currentDeviceDetail.getmDeviceSystemMode())) {
            if (!systemMode.equals(currentDeviceDetail.getmDeviceSystemMode())) {
                map.put(DevAtr.DEVICE_SYSTEM_MODE, systemMode);
            }
        }

        // Captured before setFormatTimeZone changes the detail, so onDeviceFailed can restore it.
        final String oldTimeZone = currentDeviceDetail.getmDeviceTimeZone();
        if (rt310OptionsLL.getVisibility() == View.VISIBLE && !String.valueOf(currentTimezone).equals(currentDeviceDetail.getFormatTimeZone())) {
            currentDeviceDetail.setFormatTimeZone(String.valueOf(currentTimezone));
            // Sends the value getmDeviceTimeZone returns after the formatted zone is set on the
            // detail, not currentTimezone itself.
            map.put(DevAtr.DEVICE_TIME_ZONE, currentDeviceDetail.getmDeviceTimeZone());
        }

        if (rt310OptionsLL.getVisibility() == View.VISIBLE && !String.valueOf(currentCH1Offset).equals(currentDeviceDetail.getmDeviceTemperatureCH1Offset())) {
            map.put(DevAtr.DEV_TEMPERATURE_CH1_OFFSET, String.valueOf(currentCH1Offset));
        }

        if (rt310OptionsLL.getVisibility() == View.VISIBLE && !String.valueOf(currentCH2Offset).equals(currentDeviceDetail.getmDeviceTemperatureCH2Offset())) {
            map.put(DevAtr.DEV_TEMPERATURE_CH2_OFFSET, String.valueOf(currentCH2Offset));
        }

        if ("1".equals(currentDeviceDetail.getmDeviceSystemType())) {
            // A changed name goes into the map under its zone or hot-water attribute and is also
            // set on currentSalusDevice right away.
            if (!defaultZone1Name.equals(et_zone1Name.getText().toString())) {
                String name = et_zone1Name.getText().toString();
                map.put(Zone1Atr.ZONE1_NAME, name);
                currentSalusDevice.getZone1().setZoneName(name);
            }

            if (!defaultZone2Name.equals(et_zone2Name.getText().toString())) {
                String name = et_zone2Name.getText().toString();
                map.put(Zone2Atr.ZONE2_NAME, name);
                currentSalusDevice.getZone2().setZoneName(name);
            }
        } else if ("2".equals(currentDeviceDetail.getmDeviceSystemType())) {
            if (!defaultZone1Name.equals(et_zone1Name.getText().toString())) {
                String name = et_zone1Name.getText().toString();
                map.put(Zone1Atr.ZONE1_NAME, name);
                currentSalusDevice.getZone1().setZoneName(name);
            }

            if (!defaultHWName.equals(et_hwName.getText().toString())) {
                String name = et_hwName.getText().toString();
                map.put(HotWaterAtr.HW_NAME, name);
                currentSalusDevice.getHotWater().setHWName(name);
            }
        }

        // Update DeviceDetail
        final String oldHourFormat = currentDeviceDetail.getHourFormat();
        final String oldSystemMode = currentDeviceDetail.getmDeviceSystemMode();
        final String oldDaySaveTime = currentDeviceDetail.getmDeviceDaySaveTime();
        final String oldTolerance = currentDeviceDetail.getDisplayTolerance();
        final String oldAccuracy = currentDeviceDetail.getTemperatureAccuracy();
        // The detail is written before the request, even for unchanged fields. The captured values
        // plus the time zone are restored if the request fails.
        currentDeviceDetail.setHourFormat(clock12Or24);
        currentDeviceDetail.setmDeviceSystemMode(systemMode);
        currentDeviceDetail.setmDeviceDaySaveTime(isDaylightSavingTime);
        currentDeviceDetail.setDisplayTolerance(tolerance);
        currentDeviceDetail.setTemperatureAccuracy(temperatureAccuracy);
        /** Update Temperature Unit */
        fileUtils.setBoolean(Constants.IS_CELSIUS, currentDeviceDetail.isCelsiusFormat());

        // The progress dialog covers the request, and both listener paths dismiss it.
        startProgressBar(null);
        // On success the screen closes through navigateBack. On failure the detail is rolled back
        // and the server message is shown as a toast, leaving the user on the screen.
        DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, map, new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice salusDevice) {
                stopProgressBar();
                navigateBack();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                currentDeviceDetail.setHourFormat(oldHourFormat);
                currentDeviceDetail.setmDeviceSystemMode(oldSystemMode);
                currentDeviceDetail.setmDeviceDaySaveTime(oldDaySaveTime);
                currentDeviceDetail.setDisplayTolerance(oldTolerance);
                currentDeviceDetail.setTemperatureAccuracy(oldAccuracy);
                currentDeviceDetail.setmDeviceTimeZone(oldTimeZone);
                stopProgressBar();
                CommonUtils.showToast(error.getPrettyMessage());
            }
        });

        // In demo mode the screen closes right after sending, without waiting for the listener.
        if (AccountManager.getInstance().isDemoMode()) {
            stopProgressBar();
            navigateBack();
        }
    }

    /**
     * Set by startProgressBar. stopProgressBar dismisses whichever instance was shown last, so
     * each stop must follow a start.
     */
    private ProgressHUD progressHUD;

    private void startProgressBar(String title) {
        progressHUD = ProgressHUD.dialog(this, title, true, false);
        progressHUD.setCancelable(false);
        progressHUD.show();
    }

    private void stopProgressBar() {
        progressHUD.dismiss();
    }

    /**
     * When SalusApplication.isAddDevice is set, clears the flag and opens HeatingActivity before
     * this activity finishes. Otherwise it only finishes.
     */
    private void navigateBack() {
        if (SalusApplication.isAddDevice) {
            SalusApplication.isAddDevice = false;
            ActivityUtils.newActivity(this, HeatingActivity.class);
        }
        finish();
    }

    /**
     * An enabled save button means there are unsaved edits, so back asks for confirmation instead
     * of leaving.
     */
    @Override
    public void onBackPressed() {
        if (saveBtn.isEnabled()) {
            saveAlertDialog();
        } else {
            if (SalusApplication.isAddDevice) {
                SalusApplication.isAddDevice = false;
                ActivityUtils.newActivity(this, HeatingActivity.class);
            }
            finish();
        }
    }

    /**
     * The negative button is labelled yes and leaves without saving through navigateBack. The
     * positive button is labelled no and only closes the dialog, keeping the edits.
     */
    private void saveAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.holiday_alert_save_msg));
        builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateBack();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Plays two property animations in sequence through Player. First V2 moves up 200 px while
     * fading to 40% opacity over 550 ms. Then V1 moves down 500 px and fades out over 750 ms.
     */
    private void animateSampleOne(View V1, View V2) {
        PropertyAction animateUp =
                PropertyAction.newPropertyAction(V2)
                        .interpolator(new DecelerateInterpolator())
                        .translationY(-200)
                        .duration(550)
                        .alpha(.4f)
                        .build();
        PropertyAction animateDown =
                PropertyAction.newPropertyAction(V1)
                        .translationY(500)
                        .duration(750)
                        .alpha(0)
                        .build();

        Player.init()
                .animate(animateUp)
                .then()
                .animate(animateDown)
                .play();
    }

    /**
     * Sends a temperature unit code straight through SalusModel under a progress dialog, outside
     * the change map and save flow. Both callbacks only dismiss the dialog, and
     * currentDeviceDetail is not changed here.
     */
    public void deviceTempUnit(String temperature) {
        startProgressBar("Temp Unit ...");
        SalusModel.DeviceUpdateCallback deviceCallback = new SalusModel.DeviceUpdateCallback() {
            @Override
            public void onUpdateSuccessful() {
                stopProgressBar();
            }

            @Override
            public void onUpdateFailure(WellevelError wellevelError) {
                stopProgressBar();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put(DevAtr.DEVICE_TEMP_UNIT, temperature);
        SalusModel.updateDeviceData(deviceCallback, params, deviceId, this);

    }

    //Delete account
    public void deleteAccount(int userId) {
        // On success opens LoginActivity through newCloseActivity. On failure ErrorCallback
        // handles the error first, then the progress is hidden and the error message is toasted.
        startProgressBar("Delete user account...");

        SalusModel.getAccountMgmt().deleteAccount(userId, new DeleteAccountSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                stopProgressBar();
                ActivityUtils.newCloseActivity(SettingsActivity.this, LoginActivity.class);
            }
        }, new ErrorCallback(this) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                super.onResponse(wellevelError);
                stopProgressBar();
                CommonUtils.showToast(wellevelError.getMessage());
            }
        });
    }

    /**
     * Applies results from the selector dialogs. Each extra is read with -1000 as the default, so
     * that value means "not sent". One intent may carry several extras, and each one is applied. A
     * CONTROL_KEY result enables save directly rather than through isDataSaved.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("TIMEZONE_KEY") && intent.getExtras().getInt("TIMEZONE_KEY", -1000) != -1000) {
                int timezone = intent.getExtras().getInt("TIMEZONE_KEY");
                setupTimezonesUI(timezone);
                saveBtn.setEnabled(!isDataSaved());
            }

            if (intent.hasExtra(CH1_DIALOG_KEY) && intent.getExtras().getInt(CH1_DIALOG_KEY, -1000) != -1000) {
                int temperatureOffset = intent.getExtras().getInt(CH1_DIALOG_KEY);
                setupCH1TemperatureOffsetUI(temperatureOffset);
                saveBtn.setEnabled(!isDataSaved());
            }

            if (intent.hasExtra(CH2_DIALOG_KEY) && intent.getExtras().getInt(CH2_DIALOG_KEY, -1000) != -1000) {
                int temperatureOffset = intent.getExtras().getInt(CH2_DIALOG_KEY);
                setupCH2TemperatureOffsetUI(temperatureOffset);
                saveBtn.setEnabled(!isDataSaved());
            }

            if (intent.hasExtra("CONTROL_KEY") && intent.getExtras().getInt("CONTROL_KEY", -1000) != -1000) {
                // The code arrives as an int and is turned into its string form, so 134 becomes
                // "134". That sets the selector label and, like any code other than "1", checks
                // the first radio button.
                String temperatureAccuracy = String.valueOf(intent.getExtras().getInt("CONTROL_KEY"));
                setupTemperatureAccuracyUISelectorValue(temperatureAccuracy);
                setupTemperatureAccuracyUIRadioValue(temperatureAccuracy);
                saveBtn.setEnabled(true);
            }
        }
    };

}
