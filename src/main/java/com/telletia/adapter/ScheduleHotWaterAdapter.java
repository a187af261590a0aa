/*
 * Binds a list of hot-water schedule entries to list rows, one row per entry. getView reuses a
 * recycled row when one is passed in and reads its views from the Holder stored as that row's tag;
 * otherwise it inflates a new row and builds the Holder. An entry whose start and end hours and
 * minutes are all zero is drawn as an add button instead of a time range. Any other entry shows
 * its start and end times, formatted in the 12- or 24-hour style chosen at construction.
 */
package com.telletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.dao.HotWaterSchedule;
import com.telletia.it500v2.R;
import com.telletia.utility.TemperatureUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleHotWaterAdapter extends ArrayAdapter<HotWaterSchedule> {

    private Context mContext;

    /**
     * This initial list is replaced in the constructor by the list given to the ArrayAdapter
     * superclass, so getView reads from the same list reference the adapter was built with.
     */
    private List<HotWaterSchedule> scheduleList = new ArrayList<HotWaterSchedule>();
    private boolean is12hourFormat;

    // Constructor
    public ScheduleHotWaterAdapter(Context c, int textViewResourceId,
                                   List<HotWaterSchedule> scheduleList, boolean is12hourFormat) {
        super(c, textViewResourceId, scheduleList);
        mContext = c;
        this.scheduleList = scheduleList;
        this.is12hourFormat = is12hourFormat;

    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HotWaterSchedule schedule = scheduleList.get(position);
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_hotwater_schedule_temp_list, null);
            holder = new Holder();

            holder.startTimeTxt = (TextView) convertView.findViewById(R.id.starttime_textView1);
            holder.endTimeTxt = (TextView) convertView.findViewById(R.id.endtime_textView1);
            holder.addScheduleBtn = (ImageView) convertView.findViewById(R.id.addScheduleBtn);
            holder.content_ll = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.btn_delete = ((Button) convertView.findViewById(R.id.btn_delete));
            holder.btn_delete.setTag(position);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        if (schedule != null) {

            boolean showAddButtonFlag = false;
            // All four fields at zero, i.e. 00:00 to 00:00, marks an empty slot, while 00:00 to
            // 00:30 still counts as a real slot because one field is non-zero.
            if (schedule.getTimeFromHours() == 0 && schedule.getTimeFromMinutes() == 0 && schedule.getTimeToHours() == 0 && schedule.getTimeToMinutes() == 0) {
                showAddButtonFlag = true;
            }

            holder.addScheduleBtn.setVisibility(showAddButtonFlag?View.VISIBLE:View.GONE);
            holder.content_ll.setVisibility(showAddButtonFlag?View.GONE:View.VISIBLE);

            // Text is written only for real slots, so a recycled row that last showed an empty
            // slot may keep old text, but that text stays hidden inside content_ll.
            if (!showAddButtonFlag) {

                String startTimeStr = TemperatureUtils.getTimeFormattedString(is12hourFormat, schedule.getTimeFromHours(), schedule.getTimeFromMinutes());
                holder.startTimeTxt.setText(startTimeStr);

                String endTimeStr = TemperatureUtils.getTimeFormattedString(is12hourFormat, schedule.getTimeToHours(), schedule.getTimeToMinutes());
                holder.endTimeTxt.setText(endTimeStr);

            }
        }
        return convertView;
    }

    /**
     * Keeps a row's child views so that a recycled row does not look them up again; it is stored
     * as the row view's tag.
     */
    static class Holder {
        TextView startTimeTxt;
        TextView endTimeTxt;
        ImageView addScheduleBtn;
        LinearLayout content_ll;
        Button btn_delete;
    }

}
