/*
 * Settings-menu row showing one device's name, online status and battery level. Child views are
 * looked up in onFinishInflate, and each setter ignores calls made before then or with a null
 * value. updateUi derives all three values from a DeviceDetail and routes them through those
 * setters.
 */
package com.telletia.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.dao.DeviceDetail;
import com.telletia.it500v2.R;

/**
 * Represents the device line in the settings menu
 */

public class SettingsMenuDeviceView extends LinearLayout {

  private TextView  deviceNameTxt;
  private View      deviceStatusView;
  private ImageView batteryImgView;


  public SettingsMenuDeviceView (Context context) {
    super(context);
  }

  public SettingsMenuDeviceView (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The children must come from the XML this view is inflated from; the constructors add none.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    deviceNameTxt = (TextView) findViewById(R.id.text_device_name);
    deviceStatusView = findViewById(R.id.device_status);
    batteryImgView = (ImageView) findViewById(R.id.battery_img);
  }

  public void setDeviceName(String name) {
    if (deviceNameTxt != null)
      deviceNameTxt.setText(name);
  }

  public void setDeviceStatusResId(Integer resId) {
    if (deviceStatusView != null && resId != null)
      deviceStatusView.setBackgroundResource(resId);
  }

  public void setBatteryImgResId(Integer resId) {
    if (batteryImgView != null && resId != null)
      batteryImgView.setImageResource(resId);
  }

  /**
   * Update deviceview based on DeviceDetail
   */
  public void updateUi(DeviceDetail device) {
    // A null device leaves the row unchanged.
    if (device != null) {
      setDeviceName(getDeviceName(device));
      setDeviceStatusResId(getDeviceStatusResId(device));
      // A null battery resource is skipped by setBatteryImgResId, which keeps the previous image.
      setBatteryImgResId(device.getBatteryLevelResId());
    }
  }

  /**
   * Falls back to the type name when the description is null or empty.
   */
  private String getDeviceName(DeviceDetail device) {
    if (TextUtils.isEmpty(device.getmDeviceDesc()))
      return device.getmDeviceTypeName();
    return device.getmDeviceDesc();
  }

  private Integer getDeviceStatusResId(DeviceDetail device) {
    if (device.isDeviceOnline())
      return R.drawable.device_online;
    else
      return R.drawable.device_offfline;
  }
}
