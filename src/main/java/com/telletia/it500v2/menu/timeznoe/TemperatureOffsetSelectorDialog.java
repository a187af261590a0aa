/*
 * Shows a wheel of 13 temperature offsets, in Fahrenheit or Celsius depending on the current
 * device. Each selection broadcasts the entry's index under the extra name passed to init. init
 * supplies that name and a default index string, and has to run before the view is built and any
 * selection is made. onCreate fetches the device detail, which decides the unit. onCreateView
 * builds the labels and hands them to setAdapter, which wires the listeners and picks the start
 * position that onResume applies. The static getDisplayableZones reads TemperatureOffset elements
 * from the timezones XML resource.
 */
package com.telletia.it500v2.menu.timeznoe;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.utility.Utils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Dialog for selecting the temperature offset
 */
public class TemperatureOffsetSelectorDialog extends DialogFragment {
    private static final String TAG = "TemperatureOffsetSele";
    public static final String TEMPERATUREOFFSET_BROADCAST_ACTION = "TEMPERATUREOFFSET_BROADCAST_ACTION";
    /**
     * Instance field holding the extra name given to init, despite its constant-style name. It
     * must be set before the first selection broadcast.
     */
    public String TEMPERATUREOFFSET_KEY;
    private static final String XMLTAG_TEMPERATUREOFFSET = "TemperatureOffset";
    private SalusDevice currentSalusDevice;
    private DeviceDetail currentDeviceDetail;
    private LoopView loopView;
    private TextView doneBtn;
    private int currentPosition = 0;
    private ListView timezoneListView;
    /**
     * Starting offset as an index string into the 13-entry lists. Empty or null starts on the
     * middle entry.
     */
    private String defaultValue;

    public TemperatureOffsetSelectorDialog() {
    }

    public void init(String key, String defaultValue) {
        this.TEMPERATUREOFFSET_KEY = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The detail is fetched before the view exists, because displayTimeZones reads its unit to
        // choose the label list. It stays null when no device matches.
        currentSalusDevice = DeviceManager.getInstance().getDeviceForId(SalusApplication.deviceId);
        if (currentSalusDevice != null) {
            currentDeviceDetail = currentSalusDevice.getDeviceDetail();
        }
        super.onCreate(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        loopView.setCurrentPosition(currentPosition);
        super.onResume();
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timezone_list_layout, container, false);
        loopView = (LoopView) rootView.findViewById(R.id.loopView);
        doneBtn = (TextView) rootView.findViewById(R.id.done_button);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        displayTimeZones();
        return rootView;
    }

    private void displayTimeZones() {
        LinkedHashMap<Integer, String> temperatureOffsetMap = new LinkedHashMap<>();
        String[] offsets;
        // Fahrenheit applies only when a detail exists and is not in Celsius format, so a missing
        // device falls back to Celsius. Both lists hold 13 labels with zero at index 6, stepping
        // 1℉ or 0.5℃.
        if (currentDeviceDetail != null && !currentDeviceDetail.isCelsiusFormat()) {
            offsets = new String[]{"-6℉", "-5℉", "-4℉", "-3℉", "-2℉", "-1℉", "0℉", "1℉", "2℉", "3℉", "4℉", "5℉", "6℉"};
        } else {
            offsets = new String[]{"-3.0℃", "-2.5℃", "-2.0℃", "-1.5℃", "-1.0℃", "-0.5℃", "0℃", "0.5℃", "1.0℃", "1.5℃", "2.0℃", "2.5℃", "3.0℃"};
        }
        for (int i = 0; i < offsets.length; i++) {
            StringBuilder timezoneName = new StringBuilder();
            // The label is the offset string unchanged. Keys are the indices 0 to 12, so key 8
            // labels "2℉" or "1.0℃".
            timezoneName.insert(0, String.format("%s", offsets[i]));
            temperatureOffsetMap.put(i, timezoneName.toString());
        }
        setAdapter(temperatureOffsetMap);

    }

    private void setAdapter(final LinkedHashMap<Integer, String> timezones) {
        List<String> sortedValues = new ArrayList<String>(timezones.values());
        String intentType = TEMPERATUREOFFSET_BROADCAST_ACTION;
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Intent intent = new Intent();
                intent.setAction(intentType);
                // The index is broadcast, not the label. Selecting "-1.5℃" sends 3.
                intent.putExtra(TEMPERATUREOFFSET_KEY, (Integer) timezones.keySet().toArray()[index]);
                Activity temp = getActivity();
                if (temp != null) {
                    temp.sendBroadcast(intent);
                }
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureOffsetSelectorDialog.this.dismiss();
            }
        });
        loopView.setItems(sortedValues);
        // defaultValue "8" gives position 8. A number outside 0 to 12 matches no key, and the
        // position keeps its earlier value (0 on first build).
        if (!TextUtils.isEmpty(defaultValue)) {
            int currentTimezone = Utils.parseInt(defaultValue);

            Object[] keys = timezones.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                if ((Integer) keys[i] == currentTimezone) {
                    currentPosition = i;
                    break;
                }
            }
        } else {
            // Index 6 is the zero offset in both lists.
            currentPosition = 6;
        }
    }

    /**
     * Reads the TemperatureOffset entries from the R.xml.timezones file
     */
    public static HashMap<String, String> getDisplayableZones(Context ctx) {
        // Maps the first attribute of each TemperatureOffset element to its text. Errors are
        // logged, and the partial map is returned.
        HashMap<String, String> zones = new HashMap<String, String>();

        try {
            XmlResourceParser parser = ctx.getResources().getXml(R.xml.timezones);

            while (parser.next() != XmlPullParser.START_TAG) ;
            // Moves inside the root element before its children are walked.
            parser.next();

            // The loop ends on the root's END_TAG. It returns early at END_DOCUMENT if that comes
            // first.
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                while (parser.getEventType() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                        return zones;
                    parser.next();
                }

                if (parser.getName().equals(XMLTAG_TEMPERATUREOFFSET)) {
                    // nextText leaves the parser on this element's END_TAG, so the following skip
                    // loop stays put.
                    zones.put(parser.getAttributeValue(0), parser.nextText());
                }

                while (parser.getEventType() != XmlPullParser.END_TAG) {
                    parser.next();
                }
                // Moves past the END_TAG to the next child or to the root's end.
                parser.next();
            }

            parser.close();
        } catch (XmlPullParserException e) {
            Log.e(TAG, "Ill-formatted timezones.xml file");
        } catch (java.io.IOException e) {
            Log.e(TAG, "Unable to read timezones.xml file");
        }
        return zones;
    }
}
