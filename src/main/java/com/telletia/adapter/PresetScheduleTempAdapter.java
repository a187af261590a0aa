/*
 * Renders each ScheduleTemp of a preset schedule as a row showing its start time and a
 * colour-coded temperature, or only an add button when the entry is all zeros. The row passed in
 * as convertView is reused when present, and its child views are fetched through ViewHolder.get on
 * every bind. Unit conversion and colour choice go through TemperatureUtils with the isCelsius
 * flag fixed at construction.
 */
package com.telletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.customviews.ScheduleListTextView;
import com.telletia.dao.ScheduleTemp;
import com.telletia.it500v2.R;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.List;

/**
 * List adapter for the temperature entries of a preset schedule.
 */
public class PresetScheduleTempAdapter extends TypedBaseAdapter<ScheduleTemp> {
    /**
     * Unit flag passed unchanged to TemperatureUtils for both the conversion and the colour
     * lookup.
     */
    private boolean isCelsius = false;

    public PresetScheduleTempAdapter(Context context, List<ScheduleTemp> items, boolean isCelsius) {
        super(context, items);
        this.isCelsius = isCelsius;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            v = inflater.inflate(R.layout.custom_preset_schedule_temp_list, parent, false);
        } else {
            v = convertView;
        }

        ScheduleTemp temp = items.get(pos);
        TextView startTime = (TextView) ViewHolder.get(v, R.id.starttime_textView1);
        ScheduleListTextView temparature = (ScheduleListTextView) ViewHolder.get(v, R.id.temparature_textView2);
        LinearLayout  contentLayout = (LinearLayout) ViewHolder.get(v,R.id.content_ll);

        ImageView addButton = (ImageView) ViewHolder.get(v, R.id.addScheduleBtn);
        ImageView arrow_img=(ImageView) ViewHolder.get(v, R.id.arrow_img);

        if(temp!=null){
            boolean isEmptySchedule = false;

            // an all-zero entry is an empty slot and shows the add button instead
            if (temp.getTimeHours() ==0 && temp.getTimeMinutes() ==0 &&temp.getTempWhole() ==0&& temp.getTempFrac() ==  0) {
                isEmptySchedule = true;
            }
            // Visibility is set in both directions because a reused row may last have shown the
            // opposite kind of entry.
            startTime.setVisibility(isEmptySchedule ? View.GONE : View.VISIBLE);
            temparature.setVisibility(isEmptySchedule ? View.GONE : View.VISIBLE);
            arrow_img.setVisibility(isEmptySchedule ? View.GONE : View.VISIBLE);
            contentLayout.setVisibility(isEmptySchedule ? View.GONE : View.VISIBLE);
            addButton.setVisibility(isEmptySchedule ? View.VISIBLE : View.GONE);

            if (!isEmptySchedule) {
                // Zero-pads both parts, so 7 hours and 5 minutes shows as "07:05".
                String timeStr = String.format("%02d", temp.getTimeHours()) + ":" + String.format("%02d", temp.getTimeMinutes());
                startTime.setText(timeStr);
                // Builds the number as text from the whole and fractional fields: whole 21 with
                // frac 5 gives "21.5", and whole 18 with frac 25 gives "18.25". The frac digits
                // are appended as written, not scaled.
                double tstat_temp = Utils.parseDouble(String.format("%02d", temp.getTempWhole()) + "." + String.valueOf(temp.getTempFrac()));
                tstat_temp = TemperatureUtils.getConvertDoubleTemp(tstat_temp, isCelsius);
                int colorResId = TemperatureUtils.tempColor(context, tstat_temp, isCelsius);
                temparature.setTextColor(colorResId);
                // The converted double is shown through string concatenation, so 21.5 appears as
                // "21.5".
                temparature.setText(tstat_temp + "");
            }

        }
        return v;
    }
}
