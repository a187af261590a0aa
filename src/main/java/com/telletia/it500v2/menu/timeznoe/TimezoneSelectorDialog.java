/*
 * Shows a wheel of whole-hour GMT offsets from -12 to +13, each labelled with the display names of
 * the zones at that offset. onCreate loads the ID-to-name map from the timezones XML resource into
 * a static field. onCreateView then builds one entry per hour that has at least one named zone and
 * passes the entries to setAdapter. setAdapter broadcasts the hour of each selected entry and
 * finds the wheel position of the hour passed to the constructor, which onResume applies.
 */
package com.telletia.it500v2.menu.timeznoe;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telletia.it500v2.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Dialog for selecting the timezone
 */
public class TimezoneSelectorDialog extends DialogFragment {
    public static final String TIMEZONE_KEY = "TIMEZONE_KEY";
    public static final String TIMEZONE_BROADCAST_ACTION = "TIMEZONE_BROADCAST_ACTION";
    private static final String TAG = "TimezoneSelectorDialog";
    private static final String XMLTAG_TIMEZONE = "timezone";
    /**
     * Static, so all instances share it. Each onCreate reloads it before displayTimeZones reads
     * it.
     */
    private static HashMap<String, String> displayZones;
    private LoopView loopView;
    private TextView doneBtn;
    private int currentPosition = 0;
    private int currentTimezone;

    /**
     * Used by the system when it re-creates the dialog, for example after a rotation; the wheel
     * then starts as for an offset of 0.
     */
    public TimezoneSelectorDialog() {
    }

    /**
     * The hour offset to preselect, compared with the hour keys built in displayTimeZones; for
     * example, 2 selects the GMT+2 entry.
     */
    public TimezoneSelectorDialog(int currentTimezone) {
        this.currentTimezone = currentTimezone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before onCreateView, which reads displayZones to build the labels.
        TimezoneSelectorDialog.displayZones = TimezoneSelectorDialog.getDisplayableZones(this.getActivity());
        super.onCreate(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) this.getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        // Reapplies the position found in setAdapter each time the dialog resumes.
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
        LinkedHashMap<Integer, String> timezones = new LinkedHashMap<Integer, String>();
        // getAvailableIDs matches raw offsets exactly in milliseconds, so a zone at +5:30 never
        // appears under any whole hour.
        for (int i = -12; i < 14; i++) {
            String[] ids = TimeZone.getAvailableIDs((int) TimeUnit.HOURS.toMillis(i));
            StringBuilder timezoneName = new StringBuilder();
            for (String id : ids) {
                String name = TimezoneSelectorDialog.displayZones.get(id);
                // Zones with no display name are skipped. An hour with no named zone gets no
                // entry, so wheel positions and hours can differ.
                if (name == null || name.equals("")) continue;
                timezoneName.append(name).append(", ");
            }

            if (!timezoneName.toString().equals("")) {
                // Removes the comma that follows the last name appended.
                timezoneName.deleteCharAt(timezoneName.lastIndexOf(", "));
                if (i != 0) {
                    // %s keeps the sign of a negative i, so i = -3 gives "(GMT-3:00)" and i = 5
                    // gives "(GMT+5:00)".
                    timezoneName.insert(0, String.format("(GMT%s:00)", i > 0 ? "+" + i : i));
                } else {
                    timezoneName.insert(0, "(GMT0)");
                }
                timezones.put(i, timezoneName.toString());
            }
        }
        setAdapter(timezones);

    }

    private void setAdapter(final LinkedHashMap<Integer, String> timezones) {
        List<String> sortedValues = new ArrayList<String>(timezones.values());
        String intentType = TIMEZONE_BROADCAST_ACTION;
        final String intentKey = TIMEZONE_KEY;
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Intent retunIntent = new Intent();
                retunIntent.setAction(intentType);
                // Turns the index back into an hour. If only hours -3, 0 and 5 have entries, index
                // 2 broadcasts 5.
                retunIntent.putExtra(intentKey, (Integer) timezones.keySet().toArray()[index]);
                Activity temp = getActivity();
                if (temp != null) {
                    temp.sendBroadcast(retunIntent);
                }
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimezoneSelectorDialog.this.dismiss();
            }
        });
        loopView.setItems(sortedValues);
        // If currentTimezone's hour has no entry, currentPosition stays at its earlier value (0 on
        // first build), the lowest listed hour.
        Object[] keys = timezones.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            if ((Integer) keys[i] == currentTimezone) {
                currentPosition = i;
                break;
            }
        }
    }

    /**
     * Get timezones displayable name from R.xml.timezones file
     */
    public static HashMap<String, String> getDisplayableZones(Context ctx) {
        // Maps each timezone element's first attribute, a zone ID as matched in displayTimeZones,
        // to its label. Errors are logged, and the partial map is returned.
        HashMap<String, String> zones = new HashMap<String, String>();

        try {
            XmlResourceParser parser = ctx.getResources().getXml(R.xml.timezones);

            while (parser.next() != XmlPullParser.START_TAG) ;
            // Steps inside the root before its children are walked. The loop below stops at the
            // root's END_TAG or returns at END_DOCUMENT.
            parser.next();

            while (parser.getEventType() != XmlPullParser.END_TAG) {
                while (parser.getEventType() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                        return zones;
                    parser.next();
                }

                if (parser.getName().equals(XMLTAG_TIMEZONE)) {
                    // nextText leaves the parser on this element's END_TAG, so the skip loop below
                    // does not advance.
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
