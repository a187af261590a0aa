/*
 * Lets the user pick a frost protection temperature for the current device on a seek bar and save
 * it. onCreate loads the current device and falls back to the device list if that fails. initUI
 * picks the list of allowed temperature strings by display tolerance and unit, then puts the bar
 * at the stored value. Moving the bar redraws the shown text and color. Saving turns the shown
 * text into hundredths of a Celsius degree, stores it on the device detail and sends it (skipped
 * in demo mode), then returns to the heating screen on success.
 */
package com.telletia.it500v2.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.customviews.HeatTextView;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.utility.Logger;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;
import com.talmelin.seekbar.FrostSeekBar;

import java.util.Arrays;
import java.util.HashMap;

public class FrostSettingActivity extends Activity implements View.OnClickListener {


    private HeatTextView heatTextView;
    private boolean isCelsius;
    private int deviceId;
    private SalusDevice currentSalusDevice;
    private DeviceDetail deviceDetail;
    /**
     * The seek bar indexes into this array: position i shows heatPickerValues[i], which is why the
     * bar's max is length minus one.
     */
    private String[] heatPickerValues;
    private ProgressHUD mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frost_settings);

        try {
            // If the current device can't be loaded, the activity closes to the device list and
            // returns at once, because the lines below dereference currentSalusDevice.
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }

        // The update target comes from the application-wide static id, not from the loaded device
        // object.
        deviceId = SalusApplication.deviceId;
        deviceDetail = currentSalusDevice.getDeviceDetail();
        isCelsius = deviceDetail.isCelsiusFormat();

        initHeaderUI();
        initUI();
    }

    private void initUI() {
        heatTextView = (HeatTextView) findViewById(R.id.heatTextView);
        findViewById(R.id.textView_save_frost).setOnClickListener(this);

        FrostSeekBar heatSeekBar = (FrostSeekBar) findViewById(R.id.heatseekBar);
        heatSeekBar.setSeekBackGroundColor(getResources().getColor(R.color.bg_color1));

        String tempValue = deviceDetail.getmDeviceFrostTemp();
        String heatText;
        // A tolerance of "1" selects the finer TemperatureUtils step lists. Otherwise resource
        // arrays are used. In both cases the stored value is converted with the matching rounding
        // so that its text can be found in the chosen list.
        if ("1".equals(deviceDetail.getDisplayTolerance())) {
            heatPickerValues = isCelsius ? TemperatureUtils.getForstCelsius01Values() : TemperatureUtils.getForstFahrenheit02468Values();
            heatText = String.valueOf(isCelsius ? TemperatureUtils.tempTo01Celsius(tempValue) : TemperatureUtils
                    .tempTo02468Fahrenheit(tempValue));
        } else {
            heatPickerValues = isCelsius ? getResources().getStringArray(R.array.frost_celsius_array_float) : getResources().getStringArray(R.array.frost_fahrenheit_array_float);
            heatText = isCelsius ? String.valueOf(TemperatureUtils.tempTo05Celsius(tempValue)) : ("" + TemperatureUtils.tempToRoundFahrenheit(tempValue));
        }

        heatSeekBar.setMax(heatPickerValues.length - 1);
        heatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Color and text both come from the list entry at the new position, so the label
                // always shows a value the list allows.
                heatTextView.setTextColor(TemperatureUtils.tempColor(FrostSettingActivity.this, Utils.parseDouble(heatPickerValues[progress]), isCelsius));
                heatTextView.setText(heatPickerValues[progress], isCelsius);

            }
        });

        // The text is set before the bar is positioned because the lookup below searches the list
        // for heatTextView's current text.
        heatTextView.setText(heatText, isCelsius);
        // When the found index differs from the bar's current position, the listener above redraws
        // the text and color from the list entry.
        heatSeekBar.setProgress(Arrays.asList(heatPickerValues).indexOf(heatTextView.getText()));
    }

    private void initHeaderUI() {
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        ((TextViewPlus) findViewById(R.id.header_title)).setTextPlus(R.string.frost_protection_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_img_backbutton:
                backMainActvity();
                break;
            case R.id.textView_save_frost:
                updateFrostTemp();
                break;

            default:
                break;
        }

    }

    private void backMainActvity() {
        ActivityUtils.backActivity(this, HeatingActivity.class);
    }

    private void updateFrostTemp() {
        // The progress dialog is dismissed on every path: demo mode, success and failure.
        startProgressBar(null);
        HashMap<String, String> params = new HashMap<String, String>();
        String temp;
        if (isCelsius) {
            // The device value is always Celsius times 100 as a whole number, for example "7.5"
            // becomes "750" and "5.1" becomes "510" (rounded, as 5.1 * 100 is 509.99999999999994).
            temp = String.valueOf(Math.round(Utils.parseDouble(heatTextView.getText()) * 100));
        }else {
            // Shown Fahrenheit values are first converted to Celsius, then get the same times-100
            // rounding as the Celsius branch.
            temp = String.valueOf(Math.round(TemperatureUtils.fahrenheitToCelsius(Utils.parseDouble(heatTextView.getText())) * 100));
        }
        params.put(DevAtr.DEVICE_FROST_TEMP, temp);
        // The local detail is updated before the request is sent, so it holds the new value
        // whatever the request's outcome.
        deviceDetail.setmDeviceFrostTemp(temp);

        // In demo mode nothing is sent and the screen returns straight to the heating screen.
        if (AccountManager.getInstance().isDemoMode()) {
            stopProgressBar();
            backMainActvity();
        } else {

            // Only the frost key is sent in the params map.
            DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, params, new DeviceManager.UIDeviceListener() {
                @Override
                public void onDeviceSuccess(SalusDevice device) {
                    stopProgressBar();
                    backMainActvity();
                }

                @Override
                public void onDeviceFailed(PrettyWellevelError error) {
                    Logger.d("Set Frost failed: " + error);
                    // On failure the screen stays open and shows the error message, so the user
                    // can save again.
                    CommonUtils.showToast(error.getPrettyMessage());
                    stopProgressBar();
                }
            });
        }
    }

    private void startProgressBar(String msg) {
        // Each call replaces mProgressDialog, and stopProgressBar dismisses the most recent
        // dialog.
        mProgressDialog = ProgressHUD.dialog(this, msg, true, false);
        mProgressDialog.show();
    }

    private void stopProgressBar() {
        mProgressDialog.dismiss();
    }
}
