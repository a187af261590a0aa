/*
 * Checks that a day schedule decodes into its events and that encoding each event again, in order,
 * rebuilds the same string.
 */
package com.telletia.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telletia.dao.ScheduleTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TemperatureUtilsTest {

    @Test
    public void daySchedulesDecodeAndEncodeBackUnchanged() {
        Context context = RuntimeEnvironment.getApplication();
        String day = Constants.defaultSchedule;

        // The decoder returns lists keyed by name; SCHEDULE_ALL_LIST holds every event of the day.
        ArrayList<ScheduleTemp> events = TemperatureUtils.ccttEncodingHeater(day, context).get(Constants.SCHEDULE_ALL_LIST);

        // "60E0": 06:00 at 21.0 degrees
        assertEquals(6, events.size());
        ScheduleTemp first = events.get(0);
        // The fields are joined without padding, so 06:00 reads "6:0".
        assertEquals("6:0 21.0", first.getTimeHours() + ":" + first.getTimeMinutes() + " " + first.getTempWhole() + "." + first.getTempFrac());
        StringBuilder encoded = new StringBuilder();
        for (ScheduleTemp event : events) {
            encoded.append(TemperatureUtils.stringToCCTTEncoding(event.getTimeHours(), event.getTimeMinutes(),
                    event.getTempWhole(), event.getTempFrac(), context, "Heater"));
        }
        // The per-event encodings, concatenated, must give back the whole day string.
        assertEquals(day, encoded.toString());
    }
}
