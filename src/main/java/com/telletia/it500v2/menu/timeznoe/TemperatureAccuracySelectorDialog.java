/*
 * Shows a scrolling wheel of control values that the caller supplies through init, and broadcasts
 * the map key of each entry the user scrolls to. init has to run before the view is created,
 * because onCreateView passes controlValueMap straight to setAdapter. onCreate looks up the
 * current device by SalusApplication.deviceId. setAdapter matches that device's stored temperature
 * accuracy against the map keys to pick the starting position, and onResume applies it. The static
 * getDisplayableZones reads ControlOffset elements from the timezones XML resource and stands
 * apart from the dialog flow.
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
 * Dialog for selecting the temperature accuracy (control) value
 */
public class TemperatureAccuracySelectorDialog extends DialogFragment {
    /**
     * Extra name under which the selected map key is broadcast as an Integer, together with the
     * action below.
     */
    public static final String CONTROL_KEY = "CONTROL_KEY";
    public static final String CONTROL_BROADCAST_ACTION = "CONTROL_BROADCAST_ACTION";
    private static final String TAG = "TemperatureAccuracySelectorDialog";
    private static final String XMLTAG_CONTROL = "ControlOffset";
    private int currentDeviceId;
    private SalusDevice currentSalusDevice;
    private DeviceDetail currentDeviceDetail;
    private LoopView loopView;
    private TextView doneBtn;
    private int currentPosition = 0;
    private ListView timezoneListView;
    /**
     * Wheel entries in insertion order. The value is the label, and the key is both what gets
     * broadcast and what the stored accuracy is compared with.
     */
    private LinkedHashMap<Integer, String> controlValueMap;

    public TemperatureAccuracySelectorDialog() {
    }

    public void init(LinkedHashMap<Integer, String> controlValueMap) {
        this.controlValueMap = controlValueMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lookup runs before the view exists, so currentDeviceDetail is ready when setAdapter
        // chooses the start position. It stays null when no device matches the id.
        currentDeviceId = SalusApplication.deviceId;
        currentSalusDevice = DeviceManager.getInstance().getDeviceForId(currentDeviceId);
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
        // The window is widened here because it exists by now. currentPosition from setAdapter is
        // reapplied so the wheel opens on the stored value.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        loopView.setCurrentPosition(currentPosition);
        super.onResume();
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timezone_list_layout, container, false);
        loopView = (LoopView) rootView.findViewById(R.id.loopView);
        doneBtn = (TextView) rootView.findViewById(R.id.done_button);
        getDialog().setCanceledOnTouchOutside(true);
        // requestFeature has to come before the dialog's content is set, which is why it runs
        // while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setAdapter(controlValueMap);
        return rootView;
    }

    /**
     * Labels go to the wheel in map order, and keys are later fetched by the same index, so both
     * rely on the LinkedHashMap keeping one order.
     */
    private void setAdapter(final LinkedHashMap<Integer, String> timezones) {
        List<String> sortedValues = new ArrayList<String>(timezones.values());
        String intentType = CONTROL_BROADCAST_ACTION;
        final String intentKey = CONTROL_KEY;
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Intent intent = new Intent();
                intent.setAction(intentType);
                // Turns the wheel index back into a key. With keys {0, 5, 10}, selecting index 2
                // broadcasts 10. Nothing is sent while the fragment is detached.
                intent.putExtra(intentKey, (Integer) timezones.keySet().toArray()[index]);
                Activity temp = getActivity();
                if (temp != null) {
                    temp.sendBroadcast(intent);
                }
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureAccuracySelectorDialog.this.dismiss();
            }
        });
        loopView.setItems(sortedValues);
        // The stored accuracy is parsed and compared with each key. With keys {0, 5, 10} and "5"
        // stored, currentPosition becomes 1. With no detail, an empty value or no match, it stays
        // 0.
        if(currentDeviceDetail != null && !TextUtils.isEmpty(currentDeviceDetail.getTemperatureAccuracy())){
            int currentTimezone = Utils.parseInt(currentDeviceDetail.getTemperatureAccuracy());
            Object[] keys = timezones.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                if ((Integer) keys[i] == currentTimezone) {
                    currentPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Reads the ControlOffset entries from the R.xml.timezones file
     */
    public static HashMap<String, String> getDisplayableZones(Context ctx) {
        // Maps the first attribute of each ControlOffset element to that element's text. A parse
        // or read error is logged, and whatever was collected so far is returned.
        HashMap<String, String> zones = new HashMap<String, String>();

        try {
            XmlResourceParser parser = ctx.getResources().getXml(R.xml.timezones);

            while (parser.next() != XmlPullParser.START_TAG) ;
            // The first START_TAG is the root, so this step moves inside it before its children
            // are walked.
            parser.next();

            // The loop ends when the root's END_TAG directly follows a child. If events run out
            // first, the inner loop returns at END_DOCUMENT.
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                while (parser.getEventType() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                        return zones;
                    parser.next();
                }

                if (parser.getName().equals(XMLTAG_CONTROL)) {
                    // nextText leaves the parser on this element's END_TAG, so the skip loop below
                    // does not move any further.
                    zones.put(parser.getAttributeValue(0), parser.nextText());
                }

                while (parser.getEventType() != XmlPullParser.END_TAG) {
                    parser.next();
                }
                // Steps past the END_TAG so the next pass starts at the following child or at the
                // root's end.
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
