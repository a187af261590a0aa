/*
 * Binds heating schedule entries, each a start time and a target temperature, to list rows. The
 * clock style, display tolerance and Celsius/Fahrenheit settings are read once from the device
 * detail at construction. getView inflates a row only when no recycled one is given, then fetches
 * its child views by id through ViewHolder. An entry with zero hours, minutes and temperature
 * parts is shown only as an add button. Otherwise the time is formatted and the temperature is
 * scaled to an integer string, converted by a TemperatureUtils helper chosen by tolerance and
 * unit, and used to set both the text and its colour.
 */
package com.telletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.customviews.HeatTextView;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.it500v2.R;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.List;

public class ScheduleTempAdapter extends TypedBaseAdapter<ScheduleTemp> {

    private SalusDevice salusDevice;
    private DeviceDetail deviceDetail;
    private boolean is12hrFormat;
    private String tempTolrance;
    private boolean isCelsius;

    /**
     * The device detail is read eagerly, so salusDevice must already carry a detail here, and
     * later setting changes on that detail do not reach the cached fields.
     */
    public ScheduleTempAdapter(Context context, List<ScheduleTemp> items, SalusDevice salusDevice) {
        super(context, items);
        this.salusDevice = salusDevice;
        deviceDetail = salusDevice.getDeviceDetail();
        is12hrFormat = deviceDetail.is12hrFormat();
        tempTolrance = deviceDetail.getDisplayTolerance();
        isCelsius = deviceDetail.isCelsiusFormat();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row is inflated against parent with attachToRoot false, so the parent's layout
            // parameters apply while the list view itself attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_heater_schedule_temp_list, parent, false);
        }

        ScheduleTemp temperatureItem = items.get(position);
        TextView startTimeTxt = ViewHolder.get(convertView, R.id.starttime_textView1);
        HeatTextView temparatureText = ViewHolder.get(convertView, R.id.temparature_textView2);
        LinearLayout content_ll = ViewHolder.get(convertView, R.id.content_ll);
        ImageView addScheduleBtn = ViewHolder.get(convertView, R.id.addScheduleBtn);
        ImageView arrowBtn = ViewHolder.get(convertView, R.id.arrow_img);
        Button btn_delete = ViewHolder.get(convertView, R.id.btn_delete);

        if (temperatureItem != null) {

            boolean showAddButtonFlag = false;
            // All four fields at zero, e.g. 00:00 at 0.0 degrees, marks an empty slot; any
            // non-zero field makes it a real entry.
            if (temperatureItem.getTimeHours() == 0 && temperatureItem.getTimeMinutes() == 0 && temperatureItem.getTempWhole() == 0 && temperatureItem.getTempFrac() == 0) {
                showAddButtonFlag = true;
            }

            // Every view's visibility is set on each bind because a recycled row may have shown
            // the other state before.
            startTimeTxt.setVisibility(showAddButtonFlag ? View.GONE : View.VISIBLE);
            temparatureText.setVisibility(showAddButtonFlag ? View.GONE : View.VISIBLE);
            arrowBtn.setVisibility(showAddButtonFlag ? View.GONE : View.VISIBLE);
            content_ll.setVisibility(showAddButtonFlag ? View.GONE : View.VISIBLE);
            addScheduleBtn.setVisibility(showAddButtonFlag ? View.VISIBLE : View.GONE);

            if (!showAddButtonFlag) {
                String timeStr = TemperatureUtils.getTimeFormattedString(is12hrFormat,temperatureItem.getTimeHours(), temperatureItem.getTimeMinutes());
                startTimeTxt.setText(timeStr);

                // Scales the temperature to an integer string, e.g. whole 21 and frac 5 give 2100
                // + 50 = "2150", which is the form passed to the conversion helpers.
                String temperatureValue = String.valueOf((temperatureItem.getTempWhole() * 100) + (temperatureItem.getTempFrac() * 10));

                String temp;

                // Only a tolerance of exactly "1" selects the 01 Celsius and 02468 Fahrenheit
                // helpers; any other value, null included, selects the 05 Celsius and rounded
                // Fahrenheit helpers.
                if ("1".equals(tempTolrance)) {
                    temp = isCelsius ? String.valueOf(TemperatureUtils.tempTo01Celsius(temperatureValue)) : String.valueOf(TemperatureUtils.tempTo02468Fahrenheit(temperatureValue));
                } else {
                    temp = isCelsius ? String.valueOf(TemperatureUtils.tempTo05Celsius(temperatureValue)) : String.valueOf(TemperatureUtils.tempToRoundFahrenheit(temperatureValue));
                }

                // The converted string is parsed back to a number to pick the colour, so the
                // colour follows the displayed value rather than the raw scaled one.
                int setTempTextColor = TemperatureUtils.tempColor(context, Utils.parseDouble(temp), isCelsius);
                temparatureText.setTextColor(setTempTextColor);
                temparatureText.setText(temp, isCelsius);
            }
        }
        return convertView;
    }
}
