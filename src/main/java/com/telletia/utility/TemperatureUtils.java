/*
 * Turns thermostat temperature strings, held in hundredths of a degree Celsius, into Celsius and
 * Fahrenheit values snapped to picker steps, and builds the matching picker value lists. It also
 * decodes and encodes compact per-day schedule strings, in which each event is written as
 * two-character pieces looked up by character in resource arrays. The decoders reload the shared
 * static tables from resources before each use. The next-event methods combine the decoded lists,
 * the current day from the application's shared devCalender and the time from the device clock
 * into formatted times and temperatures. Firmware version checks and temperature colours sit
 * alongside.
 */
package com.telletia.utility;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.HotWater;
import com.telletia.dao.HotWaterSchedule;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.heating.HeatingActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Another Utility class used to handle schedule and temperature conversion
 *
 */

public class TemperatureUtils {
    /**
     * Lookup tables shared by every decoder and by stringToCCTTEncoding. An event's hour character
     * is matched against ccttHours and every other schedule character against ccttTemperature, by
     * array index. They are static and are overwritten from the given Context's resources at the
     * start of each decode or encode, so the indices always refer to the arrays loaded last.
     */
    private static String[] ccttHours;
    private static String[] ccttTemperature;
    private static String[] ccttMinutes;

    /**
     * Rounds a hundredths-of-a-degree Celsius string to the nearest half degree. The value is
     * first cut to tenths by tempTo01Celsius. Its fractional part is then bucketed (below 0.25 to
     * 0, 0.25 to 0.75 inclusive to 0.5, above that to 1.0) and added back to the whole part.
     * Example: "2180" gives 21.8, fraction 0.8, result 22.0; "2140" gives 21.4, fraction 0.4,
     * result 21.5. Null or empty input returns null.
     */
    public static Double tempTo05Celsius(String textTemp) {
        if (TextUtils.isEmpty(textTemp)) {
            return null;
        }
        Double temp = tempTo01Celsius(textTemp);

        // Both parts go through BigDecimal built from decimal strings, so the subtraction yields
        // the exact tenth rather than a binary remainder that could sit just past a bucket edge.
        // intValue truncates toward zero.
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(temp));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(temp.intValue()));

        temp = bigDecimal1.subtract(bigDecimal2).doubleValue();

        if (temp < 0.25) {
            temp = 0.0;
        } else if (temp >= 0.25 && temp <= 0.75) {
            temp = 0.5;
        } else {
            temp = 1.0;
        }

        temp = bigDecimal2.add(new BigDecimal(String.valueOf(temp))).doubleValue();

        return temp;
    }

    /**
     * Converts a hundredths-of-a-degree Celsius string to degrees with one decimal. It forces the
     * last character to "0" and divides by 100, which truncates rather than rounds: "2156" becomes
     * "2150" and then 21.5. Null or empty input returns null; the parse itself is left to
     * Utils.parseDouble.
     */
    public static Double tempTo01Celsius(String pCurrentTemp) {
        if (TextUtils.isEmpty(pCurrentTemp)) {
            return null;
        }
        // Only the final character is inspected, so a one-character input such as "5" becomes "0"
        // and yields 0.0.
        String str = pCurrentTemp.substring(pCurrentTemp.length() - 1, pCurrentTemp.length());
        double convertTemp;
        if (!"0".equals(str)) {
            pCurrentTemp = pCurrentTemp.substring(0, pCurrentTemp.length() - 1) + "0";
        }
        convertTemp = Utils.parseDouble(pCurrentTemp);
        return convertTemp / 100;
    }

    /**
     * Converts a hundredths-of-a-degree Celsius string to Fahrenheit with one decimal. Celsius is
     * first cut to tenths, then multiplied by 1.8 and offset by 32, and the result is rounded half
     * up to one place. Example: "2000" gives 20.0 °C and 68.0 °F. Null or empty input returns
     * null.
     */
    public static Double tempToFahrenheit(String pCurrentTemp) {
        if (TextUtils.isEmpty(pCurrentTemp)) {
            return null;
        }
        Double temp = (tempTo01Celsius(pCurrentTemp)) * 1.8 + 32;

        // new BigDecimal(double) keeps the exact binary value of the product. A result whose
        // decimal form ends in 5 at the second place may therefore round down when its binary
        // value lies just below that 5.
        BigDecimal tempBigDecimal = new BigDecimal(temp);

        tempBigDecimal = tempBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return tempBigDecimal.doubleValue();
    }

    /**
     * Whole-degree Fahrenheit: the one-decimal value from tempToFahrenheit is rounded by
     * Math.round, so 70.5 becomes 71. Null or empty input gives 0, not null, because the return
     * type is primitive.
     */
    public static int tempToRoundFahrenheit(String pCurrentTemp) {
        if (TextUtils.isEmpty(pCurrentTemp)) {
            return 0;
        }
        Double temp = tempToFahrenheit(pCurrentTemp);
        return (int) Math.round(temp);
    }

    /**
     * Converts a hundredths-of-a-degree Celsius string to Fahrenheit snapped to the 0.2-degree
     * steps of getScheduleFahrenheit02468Values. Celsius is cut to tenths, converted, rounded half
     * up to two decimals, and its fraction is mapped to an even tenth. Example: "2150" gives 21.5
     * °C, then 70.70 °F, fraction 0.7, result 70.8. Null or empty input returns null.
     */
    public static Double tempTo02468Fahrenheit(String pCurrentTemp) {
        if (TextUtils.isEmpty(pCurrentTemp)) {
            return null;
        }

        double temp = (tempTo01Celsius(pCurrentTemp)) * 1.8 + 32;

        BigDecimal b = new BigDecimal(temp);
        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        temp = b.doubleValue();

        // The value was rounded to two decimals and the subtraction uses decimal strings, so the
        // fraction has at most two decimals and the bands below leave no gaps.
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(temp));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf((int) temp));

        temp = bigDecimal1.subtract(bigDecimal2).doubleValue();

        // Each two-decimal fraction lands in one band: 0.00-0.09 gives 0, 0.10-0.29 gives 0.2,
        // 0.30-0.49 gives 0.4, 0.50-0.69 gives 0.6, 0.70-0.89 gives 0.8, and 0.90-0.99 gives 1.0,
        // which carries into the next whole degree when added back.
        if (temp <= 0.09) {
            temp = 0.0;
        } else if (temp >= 0.1 && temp <= 0.29) {
            temp = 0.2;
        } else if (temp >= 0.3 && temp <= 0.49) {
            temp = 0.4;
        } else if (temp >= 0.5 && temp <= 0.69) {
            temp = 0.6;
        } else if (temp >= 0.7 && temp <= 0.89) {
            temp = 0.8;
        } else {
            temp = 1.0;
        }

        temp = bigDecimal2.add(new BigDecimal(String.valueOf(temp))).doubleValue();
        return temp;
    }

    /**
     * Celsius picker labels from 5.0 to 35.0 in steps of 0.1, 301 entries. Entry i is (50 + i) /
     * 10 as a double string, so index 0 is "5.0" and index 300 is "35.0".
     */
    public static String[] getScheduleCelsius01Values() {
        String[] helpText = new String[301];
        for (int i = 0; i < 301; i++) {
            int LOWEST = 50; //5.0°C
            helpText[i] = String.valueOf((double) (LOWEST + i) / 10);
        }
        return helpText;
    }

    /**
     * Same 301 Celsius steps as device values in hundredths, "500" through "3500", in the same
     * index order, so a picker position maps directly between the two arrays. BigDecimal on the
     * label strings keeps the ×100 exact: "21.3" becomes "2130" with no binary rounding.
     */
    public static String[] getScheduleCelsius01NumberValues() {
        String[] helpText = getScheduleCelsius01Values();
        String[] helpTemp = new String[helpText.length];

        BigDecimal bigDecimal = new BigDecimal("100");
        BigDecimal bigDecimal2 = null;
        for (int i = 0; i < helpText.length; i++) {
            BigDecimal bigDecimal1 = new BigDecimal(helpText[i]);
            bigDecimal2 = bigDecimal1.multiply(bigDecimal);
            helpTemp[i] = String.valueOf(bigDecimal2.intValue());
        }
        return helpTemp;
    }

    /**
     * Fahrenheit picker labels from 41.0 to 95.0 in steps of 0.2. Each of the 55 whole degrees
     * from 41 to 95 contributes .0, .2, .4, .6 and .8, except the last, which contributes only .0.
     * That gives 54 × 5 + 1 = 271 entries.
     */
    public static String[] getScheduleFahrenheit02468Values() {

        // This first pass only counts entries so the array can be sized exactly. It must follow
        // the same rule as the filling loop, or an index runs past the end or a slot is left null.
        int counts = 0;
        for (int i = 0; i < 55; i++) {
            if (i != 54) {
                counts += 5;
            } else {
                counts += 1;
            }

        }
        String[] helpText = new String[counts];
        int index = 0;
        for (int i = 0; i < 55; i++) {
            int LOWEST = 41; //41.0 °F
            helpText[index++] = String.valueOf(LOWEST + i) + ".0";
            if (i != 54) {
                helpText[index++] = String.valueOf(LOWEST + i) + ".2";
                helpText[index++] = String.valueOf(LOWEST + i) + ".4";
                helpText[index++] = String.valueOf(LOWEST + i) + ".6";
                helpText[index++] = String.valueOf(LOWEST + i) + ".8";
            }
        }
        return helpText;
    }

    /**
     * Same 271 Fahrenheit steps as integers in hundredths, "4100" through "9500", index-aligned
     * with getScheduleFahrenheit02468Values. For example, "70.8" becomes "7080".
     */
    public static String[] getScheduleFahrenheit02468NumberValues() {
        String[] helpText = getScheduleFahrenheit02468Values();
        String[] helpTemp = new String[helpText.length];

        BigDecimal bigDecimal = new BigDecimal("100");
        BigDecimal bigDecimal2 = null;
        for (int i = 0; i < helpText.length; i++) {
            BigDecimal bigDecimal1 = new BigDecimal(helpText[i]);
            bigDecimal2 = bigDecimal1.multiply(bigDecimal);
            helpTemp[i] = String.valueOf(bigDecimal2.intValue());
        }
        return helpTemp;
    }

    /**
     * Celsius labels for the frost setting: 5.0 to 9.0 in 0.1 steps, 41 entries, built the same
     * way as getScheduleCelsius01Values.
     */
    public static String[] getForstCelsius01Values() {
        String[] helpText = new String[41];
        for (int i = 0; i < 41; i++) {
            int LOWEST = 50; //5.0°C
            helpText[i] = String.valueOf((double) (LOWEST + i) / 10);
        }
        return helpText;
    }

    /**
     * Fahrenheit labels for the frost setting: 41.0 to 48.0 in 0.2 steps. Each of the eight whole
     * degrees gives five values except 48, which gives only .0, so 7 × 5 + 1 = 36 entries,
     * matching the fixed array size. Adding a degree to maxValues means enlarging that size by
     * five.
     */
    public static String[] getForstFahrenheit02468Values() {

        int[] maxValues = new int[]{41, 42, 43, 44, 45, 46, 47, 48};
        String[] helpText = new String[36];
        int index = 0;
        for (int i = 0; i < maxValues.length; i++) {

            helpText[index++] = String.valueOf(maxValues[i]) + ".0";
            if (i + 1 != maxValues.length) {
                helpText[index++] = String.valueOf(maxValues[i]) + ".2";
                helpText[index++] = String.valueOf(maxValues[i]) + ".4";
                helpText[index++] = String.valueOf(maxValues[i]) + ".6";
                helpText[index++] = String.valueOf(maxValues[i]) + ".8";
            }
        }
        return helpText;
    }

    /**
     * Turns a label such as "21.5°" into a hundredths string. The degree sign is replaced with a
     * space, which Float.parseFloat ignores at either end, and the value is multiplied by 100. The
     * result keeps float formatting, so "21.5°" gives "2150.0" with a trailing ".0". Unparseable
     * text throws NumberFormatException, and null throws NullPointerException.
     */
    public static String cToStringNextSchedulw(String pTemp) {
        float tempFloat = Float.parseFloat(pTemp.replace('°', ' '));

        pTemp = String.valueOf((float) (tempFloat * 100));
        return pTemp;
    }

    /**
     * Same as cToStringNextSchedulw but for labels ending in "°C": "21.5°C" gives "2150.0". Only
     * the two-character suffix is removed, so a lone degree sign stays in the text and makes the
     * parse fail.
     */
    public static String CelsiusToString(String pTemp) {
        float tempFloat = Float.parseFloat(pTemp.replace("°C", ""));

        pTemp = String.valueOf((float) (tempFloat * 100));
        return pTemp;
    }

    /**
     * Strips "°C" and returns the parsed number unscaled, as Double.toString renders it. For
     * example, "21.5°C" gives "21.5".
     */
    public static String CelsiusToVal(String pTemp) {
        double tempValue = Utils.parseDouble(pTemp.replace("°C", ""));
        return String.valueOf(tempValue);
    }

    /**
     * Decodes one day's schedule string into ScheduleTemp events, keeping all of them. Whitespace
     * is stripped and &lt; and &gt; are unescaped. The string is then cut into two-character
     * pieces that alternate time, temperature, time, temperature. Each pair becomes one event
     * whose four values are array indices found by character lookup. Null or empty input gives a
     * list with one all-zero event, not an empty list.
     */
    public static ArrayList<ScheduleTemp> ccttEncoding(String pString, Context pContext) {
        int hoursIndex = 0;
        int minutesIndex = 0;
        int tempDegIndex2 = 0;
        int tempDegIndex3 = 0;
        ArrayList<ScheduleTemp> scheduleList = new ArrayList<ScheduleTemp>();
        if (TextUtils.isEmpty(pString)) {
            scheduleList.add(new ScheduleTemp(hoursIndex, minutesIndex, tempDegIndex2, tempDegIndex3));
            return scheduleList;
        }
        pString = pString.replaceAll("\\s", "");
        pString = pString.replaceAll("&lt;", "<");
        pString = pString.replaceAll("&gt;", ">");
        ccttHours = pContext.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = pContext.getResources().getStringArray(R.array.temperature_array);
        ccttMinutes = pContext.getResources().getStringArray(R.array.minutes_array);
        // Even positions are time pieces and odd positions are temperature pieces, so a
        // 24-character day gives 12 pieces and six events. A trailing time piece with no
        // temperature after it is ignored, because the loop below runs over slicedTemp.
        String[] stringSplitList = splitStringEvery(pString, 2);
        List<String> slicedTimes = new ArrayList<String>();
        List<String> slicedTemp = new ArrayList<String>();
        for (int sltIndex = 0; sltIndex < stringSplitList.length; sltIndex++) {
            if (sltIndex % 2 == 0) {
                slicedTimes.add(stringSplitList[sltIndex]);
            } else {
                slicedTemp.add(stringSplitList[sltIndex]);
            }
        }
        // The four index variables live outside this loop and are not reset. A character that
        // matches no table entry keeps the index from the previous event, or 0 for the first
        // event. A one-character final piece makes the read of its second character throw
        // ArrayIndexOutOfBoundsException.
        for (int tempSize = 0; tempSize < slicedTemp.size(); tempSize++) {
            char[] timeDetil = slicedTimes.get(tempSize).toCharArray();
            char[] temperatureDetail = slicedTemp.get(tempSize).toCharArray();
            // The loop overwrites on every match, so each lookup keeps the last table index whose
            // entry contains the character, not the first. The time piece's second character is
            // also looked up in ccttTemperature.
            for (int tInx = 0; tInx < ccttTemperature.length; tInx++) {
                if (ccttTemperature[tInx].indexOf(temperatureDetail[0]) >= 0) {
                    tempDegIndex2 = tInx;
                }
                if (ccttTemperature[tInx].indexOf(temperatureDetail[1]) >= 0) {
                    tempDegIndex3 = tInx;
                }
                if (ccttTemperature[tInx].indexOf(timeDetil[1]) >= 0) {
                    minutesIndex = tInx;
                }
            }
            // Only the first character of the time piece is matched against ccttHours.
            for (int hh = 0; hh < ccttHours.length; hh++) {
                if (ccttHours[hh].indexOf(timeDetil[0]) >= 0) {
                    hoursIndex = hh;
                }
            }
            scheduleList.add(new ScheduleTemp(hoursIndex, minutesIndex, tempDegIndex2, tempDegIndex3));
        }
        return scheduleList;
    }

    /**
     * Decodes a heating day like ccttEncoding but returns three lists under the Constants keys.
     * They hold every decoded event, the events that are not all-zero, and those same non-zero
     * events with one all-zero event appended when fewer than six remain. An event counts as
     * all-zero when its hour, minute and both temperature indices are 0. Null input throws at the
     * first replaceAll, and an empty string throws inside splitStringEvery.
     */
    public static HashMap<Integer, ArrayList<ScheduleTemp>> ccttEncodingHeater(String pString, Context pContext) {
        int hoursIndex = 0;
        int minutesIndex = 0;
        int tempDegIndex2 = 0;
        int tempDegIndex3 = 0;
        HashMap<Integer, ArrayList<ScheduleTemp>> scheduleDataMap = new HashMap<Integer, ArrayList<ScheduleTemp>>();
        ArrayList<ScheduleTemp> scheduleListAll = new ArrayList<ScheduleTemp>();
        ArrayList<ScheduleTemp> scheduleListWithout0 = new ArrayList<ScheduleTemp>();
        ArrayList<ScheduleTemp> scheduleListZerosOnly = new ArrayList<ScheduleTemp>();
        // Unescaping happens before the split, so "&lt;" takes up one character of a piece and
        // each event stays four characters wide.
        pString = pString.replaceAll("&lt;", "<");
        pString = pString.replaceAll("&gt;", ">");
        pString.replaceAll("\\s", "");
        ccttHours = pContext.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = pContext.getResources().getStringArray(R.array.temperature_array);
        ccttMinutes = pContext.getResources().getStringArray(R.array.minutes_array);
        String[] stringSplitList = splitStringEvery(pString, 2);
        List<String> slicedTimes = new ArrayList<String>();
        List<String> slicedTemp = new ArrayList<String>();
        for (int sltIndex = 0; sltIndex < stringSplitList.length; sltIndex++) {
            if (sltIndex % 2 == 0) {
                slicedTimes.add(stringSplitList[sltIndex]);
            } else {
                slicedTemp.add(stringSplitList[sltIndex]);
            }
        }
        // Index variables carry over between events here as well, so an unmatched character takes
        // the previous event's value.
        for (int tempSize = 0; tempSize < slicedTemp.size(); tempSize++) {
            char[] timeDetil = slicedTimes.get(tempSize).toCharArray();
            char[] temperatureDetail = slicedTemp.get(tempSize).toCharArray();
            for (int tInx = 0; tInx < ccttTemperature.length; tInx++) {
                if (ccttTemperature[tInx].indexOf(temperatureDetail[0]) >= 0) {
                    tempDegIndex2 = tInx;
                }
                if (ccttTemperature[tInx].indexOf(temperatureDetail[1]) >= 0) {
                    tempDegIndex3 = tInx;
                }
                if (ccttTemperature[tInx].indexOf(timeDetil[1]) >= 0) {
                    minutesIndex = tInx;
                }
            }
            for (int hh = 0; hh < ccttHours.length; hh++) {
                if (ccttHours[hh].indexOf(timeDetil[0]) >= 0) {
                    hoursIndex = hh;
                }
            }
            // scheduleListAll gets its own object while the other two lists share one. Editing an
            // event taken from either filtered list therefore changes it in the other as well.
            scheduleListAll.add(new ScheduleTemp(hoursIndex, minutesIndex, tempDegIndex2, tempDegIndex3));
            //scheduleList has all values even if it's zero
            ScheduleTemp scheduleTemp = new ScheduleTemp(hoursIndex, minutesIndex, tempDegIndex2, tempDegIndex3);
            scheduleListWithout0.add(scheduleTemp);
            scheduleListZerosOnly.add(scheduleTemp);
            //store off all zeros otherwise
            if (hoursIndex == 0 && minutesIndex == 0 && tempDegIndex2 == 0 && tempDegIndex3 == 0) {
                // An all-zero event is added and then removed from the end of both filtered lists,
                // so only scheduleListAll keeps it.
                scheduleListWithout0.remove(scheduleListWithout0.size() - 1);
                scheduleListZerosOnly.remove(scheduleListZerosOnly.size() - 1);
            }
        }
        // Pads with at most one all-zero entry. Example: six events of which two are all-zero
        // leave four in scheduleListWithout0 and five here; six non-zero events leave six here and
        // no padding.
        if (scheduleListZerosOnly.size() < 6) {
            scheduleListZerosOnly.add(new ScheduleTemp(0, 0, 0, 0));
        }

        scheduleDataMap.put(Constants.SCHEDULE_ALL_LIST, scheduleListAll);
        scheduleDataMap.put(Constants.SCHEDULE_ZERO_LIST, scheduleListZerosOnly);
        scheduleDataMap.put(Constants.SCHEDULE_NO_ZERO_LIST, scheduleListWithout0);
        return scheduleDataMap;
    }

    /**
     * Returns true only for a 24-character day (six events of four characters) in which no event
     * decodes to four zero indices. The length is measured after unescaping, so "&lt;" counts as
     * one character.
     */
    public static boolean isCorrectEncodingHeater(String pString, Context pContext) {
        int hoursIndex = 0;
        int minutesIndex = 0;
        int tempDegIndex2 = 0;
        int tempDegIndex3 = 0;
        if (TextUtils.isEmpty(pString)) {
            return false;
        }
        pString = pString.replaceAll("&lt;", "<");
        pString = pString.replaceAll("&gt;", ">");
        pString.replaceAll("\\s", "");
        // A length other than 24 fails before any lookup, so a day with fewer events is rejected
        // here even though ccttEncodingHeater would decode it.
        if (pString.length() != 24) {
            return false;
        }
        ccttHours = pContext.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = pContext.getResources().getStringArray(R.array.temperature_array);
        ccttMinutes = pContext.getResources().getStringArray(R.array.minutes_array);
        String[] stringSplitList = splitStringEvery(pString, 2);
        List<String> slicedTimes = new ArrayList<String>();
        List<String> slicedTemp = new ArrayList<String>();

        for (int sltIndex = 0; sltIndex < stringSplitList.length; sltIndex++) {
            if (sltIndex % 2 == 0) {
                slicedTimes.add(stringSplitList[sltIndex]);
            } else {
                slicedTemp.add(stringSplitList[sltIndex]);
            }
        }
        // Decoding matches ccttEncodingHeater, including carry-over. An event whose characters
        // match nothing still takes the previous event's indices and passes this check.
        for (int tempSize = 0; tempSize < slicedTemp.size(); tempSize++) {
            char[] timeDetil = slicedTimes.get(tempSize).toCharArray();
            char[] temperatureDetail = slicedTemp.get(tempSize).toCharArray();
            for (int tInx = 0; tInx < ccttTemperature.length; tInx++) {
                if (ccttTemperature[tInx].indexOf(temperatureDetail[0]) >= 0) {
                    tempDegIndex2 = tInx;
                }
                if (ccttTemperature[tInx].indexOf(temperatureDetail[1]) >= 0) {
                    tempDegIndex3 = tInx;
                }
                if (ccttTemperature[tInx].indexOf(timeDetil[1]) >= 0) {
                    minutesIndex = tInx;
                }
            }
            for (int hh = 0; hh < ccttHours.length; hh++) {
                if (ccttHours[hh].indexOf(timeDetil[0]) >= 0) {
                    hoursIndex = hh;
                }
            }
            if (hoursIndex == 0 && minutesIndex == 0 && tempDegIndex2 == 0 && tempDegIndex3 == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes a hot-water day into HotWaterSchedule events, each made of a start piece and an end
     * piece. In each piece the hour character is matched in ccttHours and the minute character in
     * ccttTemperature. Results go under keys 0, 1 and 2: every event; the non-zero events padded
     * with one all-zero entry when fewer than six; and the non-zero events alone. The next-event
     * methods in this class read key 2.
     */
    public static HashMap<Integer, ArrayList<HotWaterSchedule>> ccttHotWaterEncoding(String pString, Context pContext) {
        int timeFromHours = 0;
        int timeFromMinutes = 0;
        int timeToHours = 0;
        int timeToMinutes = 0;
        HashMap<Integer, ArrayList<HotWaterSchedule>> scheduleDataMap = new HashMap<Integer, ArrayList<HotWaterSchedule>>();
        ArrayList<HotWaterSchedule> scheduleListAll = new ArrayList<HotWaterSchedule>();
        ArrayList<HotWaterSchedule> scheduleListWithout0 = new ArrayList<HotWaterSchedule>();
        ArrayList<HotWaterSchedule> scheduleListZerosOnly = new ArrayList<HotWaterSchedule>();
        // Null or empty input returns empty lists under keys 0 and 2, and key 1 holding the single
        // all-zero padding entry. The size check is always true at this point.
        if (TextUtils.isEmpty(pString)) {
            //adding default value here
            if (scheduleListZerosOnly.size() < 6) {
                scheduleListZerosOnly.add(new HotWaterSchedule(timeFromHours, timeFromMinutes, timeToHours, timeToMinutes));
            }

            scheduleDataMap.put(0, scheduleListAll);
            scheduleDataMap.put(1, scheduleListZerosOnly);
            scheduleDataMap.put(2, scheduleListWithout0);
            return scheduleDataMap;
        }
        pString = pString.replaceAll("&lt;", "<");
        pString = pString.replaceAll("&gt;", ">");
        pString.replaceAll("\\s", "");
        ccttHours = pContext.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = pContext.getResources().getStringArray(R.array.temperature_array);
        ccttMinutes = pContext.getResources().getStringArray(R.array.minutes_array);
        String[] stringSplitList = splitStringEvery(pString, 2);
        List<String> slicedTimes = new ArrayList<String>();
        List<String> slicedTemp = new ArrayList<String>();
        for (int sltIndex = 0; sltIndex < stringSplitList.length; sltIndex++) {
            if (sltIndex % 2 == 0) {
                slicedTimes.add(stringSplitList[sltIndex]);
            } else {
                slicedTemp.add(stringSplitList[sltIndex]);
            }
        }
        // The loop runs over slicedTimes, so an odd number of pieces makes slicedTemp.get throw
        // IndexOutOfBoundsException for the last start piece.
        for (int from = 0; from < slicedTimes.size(); from++) {
            char[] timeDetilFrom = slicedTimes.get(from).toCharArray();
            char[] timeDetilTo = slicedTemp.get(from).toCharArray();
            // Start and end characters are matched in the same pass. As elsewhere, the last
            // matching index wins and an unmatched character keeps the previous event's value.
            for (int tInx = 0; tInx < ccttTemperature.length; tInx++) {
                if (ccttTemperature[tInx].indexOf(timeDetilFrom[1]) >= 0) {
                    timeFromMinutes = tInx;
                }
                if (ccttTemperature[tInx].indexOf(timeDetilTo[1]) >= 0) {
                    timeToMinutes = tInx;
                }
            }
            for (int hh = 0; hh < ccttHours.length; hh++) {
                if (ccttHours[hh].indexOf(timeDetilFrom[0]) >= 0) {
                    timeFromHours = hh;
                }
                if (ccttHours[hh].indexOf(timeDetilTo[0]) >= 0) {
                    timeToHours = hh;
                }
            }
            // Unlike the heater decoder, a single object is placed in all three lists, so a change
            // to an event shows through every list.
            HotWaterSchedule hotWaterScheduleObj = new HotWaterSchedule(timeFromHours, timeFromMinutes, timeToHours, timeToMinutes);
            scheduleListAll.add(hotWaterScheduleObj);
            //scheduleList has all values even if it's zero
            scheduleListWithout0.add(hotWaterScheduleObj);
            scheduleListZerosOnly.add(hotWaterScheduleObj);
            //store off all zeros otherwise
            if (timeFromHours == 0 && timeFromMinutes == 0 && timeToHours == 0 && timeToMinutes == 0) {
                // An event whose four values are all 0 is taken back off the end of the two
                // filtered lists, leaving it only in scheduleListAll.
                scheduleListWithout0.remove(scheduleListWithout0.size() - 1);
                scheduleListZerosOnly.remove(scheduleListZerosOnly.size() - 1);
            }
        }

        if (scheduleListZerosOnly.size() < 6) {
            scheduleListZerosOnly.add(new HotWaterSchedule(0, 0, 0, 0));
        }

        scheduleDataMap.put(0, scheduleListAll);
        scheduleDataMap.put(1, scheduleListZerosOnly);
        scheduleDataMap.put(2, scheduleListWithout0);
        return scheduleDataMap;
    }

    /**
     * Returns true only for a 12-character day, which splits into six pieces and so three
     * start/end events, and only when no event decodes to four zeros. Null or empty input returns
     * false. The length is measured after &lt; and &gt; are unescaped.
     */
    public static boolean isCorrectHotWaterEncoding(String pString, Context pContext) {
        int timeFromHours = 0;
        int timeFromMinutes = 0;
        int timeToHours = 0;
        int timeToMinutes = 0;
        if (TextUtils.isEmpty(pString)) {
            return false;
        }
        pString = pString.replaceAll("&lt;", "<");
        pString = pString.replaceAll("&gt;", ">");
        pString.replaceAll("\\s", "");
        if (pString.length() != 12) {
            return false;
        }
        ccttHours = pContext.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = pContext.getResources().getStringArray(R.array.temperature_array);
        ccttMinutes = pContext.getResources().getStringArray(R.array.minutes_array);
        String[] stringSplitList = splitStringEvery(pString, 2);
        List<String> slicedTimes = new ArrayList<String>();
        List<String> slicedTemp = new ArrayList<String>();
        for (int sltIndex = 0; sltIndex < stringSplitList.length; sltIndex++) {
            if (sltIndex % 2 == 0) {
                slicedTimes.add(stringSplitList[sltIndex]);
            } else {
                slicedTemp.add(stringSplitList[sltIndex]);
            }
        }
        // Decoding matches ccttHotWaterEncoding, including carry-over of unmatched characters, and
        // the method returns false at the first all-zero event.
        for (int from = 0; from < slicedTimes.size(); from++) {
            char[] timeDetilFrom = slicedTimes.get(from).toCharArray();
            char[] timeDetilTo = slicedTemp.get(from).toCharArray();
            for (int tInx = 0; tInx < ccttTemperature.length; tInx++) {
                if (ccttTemperature[tInx].indexOf(timeDetilFrom[1]) >= 0) {
                    timeFromMinutes = tInx;
                }
                if (ccttTemperature[tInx].indexOf(timeDetilTo[1]) >= 0) {
                    timeToMinutes = tInx;
                }
            }
            for (int hh = 0; hh < ccttHours.length; hh++) {
                if (ccttHours[hh].indexOf(timeDetilFrom[0]) >= 0) {
                    timeFromHours = hh;
                }
                if (ccttHours[hh].indexOf(timeDetilTo[0]) >= 0) {
                    timeToHours = hh;
                }
            }
            if (timeFromHours == 0 && timeFromMinutes == 0 && timeToHours == 0 && timeToMinutes == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cuts a string into pieces of interval characters after unescaping &lt; and &gt;; the final
     * piece holds whatever is left. Example: "abcde" with interval 2 gives "ab", "cd", "e". Empty
     * input gives an array of length 0, and the final-piece assignment then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] splitStringEvery(String s, int interval) {

        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        s.replaceAll("\\s", "");

        // Rounding up leaves room for a short final piece: 5 characters in steps of 2 give
        // ceil(2.5) = 3 pieces.
        int arrayLength = (int) Math.ceil(((s.length() / (double) interval)));
        String[] result = new String[arrayLength];

        int j = 0;
        int lastIndex = result.length - 1;
        // All pieces but the last are full width. The last is taken with substring(j), so it
        // cannot run past the end of the string.
        for (int i = 0; i < lastIndex; i++) {
            result[i] = s.substring(j, j + interval);
            j += interval;
        } //Add the last bit
        result[lastIndex] = s.substring(j);

        return result;
    }

    // Generate a CCTT encoding for a heater or hot water event.
    public static String stringToCCTTEncoding(int h, int tdl, int tds, int tdu, Context pContext, String from) {
        // Reverses the decoders' lookups: each index selects a table entry and the four entries
        // are concatenated. For "Heater" the order is an hour entry, then three ccttTemperature
        // entries, matching a time piece followed by a temperature piece. For "HotWater" the order
        // is start hour, start minute, end hour, end minute. Any other from value returns an empty
        // string, and an index outside a table throws ArrayIndexOutOfBoundsException.
        String s = "";
        ccttHours = pContext.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = pContext.getResources().getStringArray(R.array.temperature_array);
        if ("Heater".equals(from)) {
            s = ccttHours[h] + ccttTemperature[tdl] + ccttTemperature[tds] + ccttTemperature[tdu];
        } else if ("HotWater".equals(from)) {
            s = ccttHours[h] + ccttTemperature[tdl] + ccttHours[tds] + ccttTemperature[tdu];
        }
        // Table entries stored as &lt; or &gt; become single characters, so the output has the
        // same widths the decoders expect after their own unescaping.
        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        s.replaceAll("\\s", "");
        return s;
    }

    /**
     * Finds the next hot-water change for today and returns a code and a formatted time. "1" means
     * the next event starts at that time, "0" means an event is running and ends at that time, and
     * "2" means nothing else happens today and the time is the following day's first start. Events
     * are walked in decoded order, not sorted. Both entries stay null when today's string is
     * empty, has no non-zero events, or no case matches.
     */
    public static String[] getHotWaterNextEvent(HotWater pHotWaterData, Context pContext, DeviceDetail pDeviceDetail) {
        String[] s = new String[2];
        Calendar devCalender = getCurrentTimeWithTimezoneAndDST(pDeviceDetail);
        String[] schuduleData = getCurrentDayofWeekHotWater(pHotWaterData);
        if (TextUtils.isEmpty(schuduleData[0]) || schuduleData[0].equals("")) {
            return s;
        }
        ArrayList<HotWaterSchedule> withOutZeroArray = ccttHotWaterEncoding(schuduleData[0], pContext).get(2);
        // Calendar.HOUR runs 0-11, so 12 is added after noon to get the hour of day. The result is
        // minutes since midnight: 3:15 PM gives 15 × 60 + 15 = 915.
        int currentTimeMin = devCalender.get(Calendar.MINUTE);
        int currentTimeHour = devCalender.get(Calendar.HOUR);
        if (devCalender.get(Calendar.AM_PM) == Calendar.PM) {
            currentTimeHour = currentTimeHour + 12;
        }
        currentTimeHour = currentTimeHour * 60;
        currentTimeMin = currentTimeHour + currentTimeMin;
        for (int index = 0; index < withOutZeroArray.size(); index++) {

            int eventFrom = withOutZeroArray.get(index).getTimeFromHours() * 60 + withOutZeroArray.get(index).getTimeFromMinutes();
            int eventTo = withOutZeroArray.get(index).getTimeToHours() * 60 + withOutZeroArray.get(index).getTimeToMinutes();


            // On the last event the result is always filled and the loop ends. Earlier events only
            // set it when now falls before, inside or just after them.
            if (index + 1 >= withOutZeroArray.size()) {
                if (index == 0 && currentTimeMin < eventFrom) {
                    // Before the only event
                    s[0] = "1";
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(index).getTimeFromHours(), withOutZeroArray.get(index).getTimeFromMinutes());
                } else if (currentTimeMin >= eventFrom && currentTimeMin <= eventTo) {
                    // Within the last event: next change is its end
                    s[0] = "0";
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(index).getTimeToHours(), withOutZeroArray.get(index).getTimeToMinutes());
                } else {
                    // Otherwise the next change is the first event of the next day

                    s[0] = "2";
                    ArrayList<HotWaterSchedule> nextDayList = null;
                    // Day numbers follow Calendar, Sunday 1 to Saturday 7, so after Saturday the
                    // next day wraps to Sunday. nextDayList.get(0) throws
                    // IndexOutOfBoundsException when that day has no non-zero events.
                    if ("7".equals(schuduleData[1])) {
                        nextDayList = ccttHotWaterEncoding(getDayOfWeekHotWater(pHotWaterData, 1), pContext).get(2);
                        HotWaterSchedule itTime = nextDayList.get(0);
                        s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), itTime.getTimeFromHours(), itTime.getTimeFromMinutes());
                    } else {
                        int inx = Utils.parseInt(schuduleData[1]) + 1;
                        nextDayList = ccttHotWaterEncoding(getDayOfWeekHotWater(pHotWaterData, inx), pContext).get(2);
                        HotWaterSchedule itTime = nextDayList.get(0);
                        s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), itTime.getTimeFromHours(), itTime.getTimeFromMinutes());
                    }
                }
                break;
            } else {

                // eventTo1 is the next event's start in minutes. The gap case below reports that
                // start when now lies between this event's end and it.
                int eventTo1 = withOutZeroArray.get(index + 1).getTimeFromHours() * 60 + withOutZeroArray.get(index + 1).getTimeFromMinutes();
                int eventFrom1 = withOutZeroArray.get(index + 1).getTimeToMinutes() * 60 + withOutZeroArray.get(index + 1).getTimeToHours();
                // Bounds are inclusive, so exactly at an event's end time the code reports "0"
                // with that end rather than the next start. When none of the three cases holds,
                // the loop moves on to the next event.
                if (index == 0 && currentTimeMin < eventFrom) {
                    // Before the first event
                    s[0] = "1";
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(index).getTimeFromHours(), withOutZeroArray.get(index).getTimeFromMinutes());
                    break;

                } else if (currentTimeMin >= eventFrom && currentTimeMin <= eventTo) {

                    s[0] = "0";
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(index).getTimeToHours(), withOutZeroArray.get(index).getTimeToMinutes());
                    break;


                } else if (currentTimeMin >= eventTo && currentTimeMin <= eventTo1) {
                    // Between this event and the next one: next change is the start of index+1
                    s[0] = "1";
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(index + 1).getTimeFromHours(), withOutZeroArray.get(index + 1).getTimeFromMinutes());
                    break;
                }

            }

        }
        return s;
    }


    /**
     * Treats the whole day as one span, from the first event's start to the last event's end, and
     * reports with the codes of getHotWaterNextEvent. It gives "1" with the first start before the
     * span, "0" with the last end inside it, and "2" with the next day's first start after it.
     * First and last mean list positions in decoded order. Both entries stay null for an empty
     * day.
     */
    public static String[] getHotWaterOnceNextEvent(HotWater pHotWaterData, Context pContext, DeviceDetail pDeviceDetail) {
        String[] s = new String[2];
        Calendar devCalender = getCurrentTimeWithTimezoneAndDST(pDeviceDetail);
        String[] schuduleData = getCurrentDayofWeekHotWater(pHotWaterData);
        if (TextUtils.isEmpty(schuduleData[0]) || schuduleData[0].equals("")) {
            return s;
        }
        ArrayList<HotWaterSchedule> withOutZeroArray = ccttHotWaterEncoding(schuduleData[0], pContext).get(2);
        int currentTimeMin = devCalender.get(Calendar.MINUTE);
        int currentTimeHour = devCalender.get(Calendar.HOUR);
        if (devCalender.get(Calendar.AM_PM) == Calendar.PM) {
            currentTimeHour = currentTimeHour + 12;
        }
        currentTimeHour = currentTimeHour * 60;
        currentTimeMin = currentTimeHour + currentTimeMin;

        // Example: events 06:00-07:00 and 18:00-19:00 make the span 360 to 1140 minutes. At 12:00
        // (720) the result is "0" with the 19:00 end, even though no event runs at noon.
        if (withOutZeroArray.size() > 0) {
            int eventFrom = withOutZeroArray.get(0).getTimeFromHours() * 60 + withOutZeroArray.get(0).getTimeFromMinutes();
            int eventTo = withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToHours() * 60 + withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToMinutes();
            if (currentTimeMin < eventFrom) {
                s[0] = "1";
                s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(0).getTimeFromHours(), withOutZeroArray.get(0).getTimeFromMinutes());
            } else if (currentTimeMin >= eventFrom && currentTimeMin <= eventTo) {
                s[0] = "0";
                s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToHours(), withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToMinutes());

            } else if (currentTimeMin > eventFrom) {
                // Reached when now is past the span. The next-day lookup wraps Saturday (7) to
                // Sunday (1) and throws when that day has no non-zero events.
                s[0] = "2";
                ArrayList<HotWaterSchedule> nextDayList = null;
                if ("7".equals(schuduleData[1])) {
                    nextDayList = ccttHotWaterEncoding(getDayOfWeekHotWater(pHotWaterData, 1), pContext).get(2);
                    HotWaterSchedule itTime = nextDayList.get(0);
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), itTime.getTimeFromHours(), itTime.getTimeFromMinutes());
                } else {
                    int inx = Utils.parseInt(schuduleData[1]) + 1;
                    nextDayList = ccttHotWaterEncoding(getDayOfWeekHotWater(pHotWaterData, inx), pContext).get(2);
                    HotWaterSchedule itTime = nextDayList.get(0);
                    s[1] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), itTime.getTimeFromHours(), itTime.getTimeFromMinutes());
                }

            }

        }
        return s;
    }


    /**
     * Formats hours and minutes as HH:MM; when the flag is true it uses a 12-hour clock and adds "
     * AM" or " PM". Hours below 12 are AM and 12 or above are PM. Hours above 12 lose 12, and hour
     * 0 shows as 12. So (0, 5) gives "12:05 AM", (12, 0) gives "12:00 PM" and (15, 30) gives
     * "03:30 PM". With the flag false, (15, 30) gives "15:30".
     */
    public static String getTimeFormattedString(boolean ismHotWaterTimeFormat, int timeHours, int timeMin) {
        String hh = "";
        int hours = 0;
        String minutes = String.format("%02d", timeMin);

        if (ismHotWaterTimeFormat) {
            hours = timeHours;
            hh = (hours < 12) ? " AM" : " PM";
            hours = hours > 12 ? hours - 12 : hours;
            hours = timeHours != 0 ? hours : 12;
        } else {
            hh = "";
            hours = timeHours;
        }

        return String.format("%02d", hours) + ":" + minutes + hh;
    }

    /**
     * Returns today's first start time, last end time, and the whole hours between them. Events
     * are first sorted by HotWaterSchedule's natural order, so first and last follow that order.
     * Each time is rounded to the hour at 30 minutes before subtracting: a first start at 06:45
     * counts as 7 and a last end at 09:10 as 9, so the third entry is "2".
     */
    public static String[] getHotWaterBoostOnce(HotWater pHotWaterData, Context pContext, boolean isHotWaterTimeFormat) {
        String[] s = new String[3];
        String[] schuduleData = getCurrentDayofWeekHotWater(pHotWaterData);
        String[] scheduleTime = new String[2];

        // An empty day returns the two-element scheduleTime array of nulls, not the three-element
        // s. Callers reading index 2 need to check the length. A day with no non-zero events
        // returns three nulls.
        if (TextUtils.isEmpty(schuduleData[0]) || schuduleData[0].equals("")) {
            return scheduleTime;
        }

        ArrayList<HotWaterSchedule> withOutZeroArray = ccttHotWaterEncoding(schuduleData[0], pContext).get(2);
        Collections.sort(withOutZeroArray);
        if (withOutZeroArray.size() > 0) {
            s[0] = getTimeFormattedString(isHotWaterTimeFormat, withOutZeroArray.get(0).getTimeFromHours(), withOutZeroArray.get(0).getTimeFromMinutes());
            int eventFrom = withOutZeroArray.get(0).getTimeFromMinutes() >= 30 ? withOutZeroArray.get(0).getTimeFromHours() + 1 : withOutZeroArray.get(0).getTimeFromHours();
            s[1] = getTimeFormattedString(isHotWaterTimeFormat, withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToHours(), withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToMinutes());
            int eventTo = withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToMinutes() >= 30 ? withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToHours() + 1 : withOutZeroArray.get(withOutZeroArray.size() - 1).getTimeToHours();
            s[2] = String.valueOf(eventTo - eventFrom);

        }

        return s;
    }

    /**
     * Minutes since midnight on the clock from getCurrentTimeWithTimezoneAndDST. The 12-hour HOUR
     * field is moved into the 24-hour range after noon, so 3:15 PM gives 915 and 12:30 AM gives
     * 30.
     */
    public static int getCurrentTimes(DeviceDetail pDeviceDetail) {

        Calendar devCalender = getCurrentTimeWithTimezoneAndDST(pDeviceDetail);
        int currentTimeMin = 0;
        int currentTimeHour = 0;
        currentTimeHour = devCalender.get(Calendar.HOUR);
        currentTimeMin = devCalender.get(Calendar.MINUTE);

        if (devCalender.get(Calendar.AM_PM) == Calendar.PM) {
            currentTimeHour = currentTimeHour + 12;
        }
        currentTimeHour = currentTimeHour * 60;
        currentTimeMin = currentTimeHour + currentTimeMin;
        return currentTimeMin;
    }

    /**
     * Returns the start, in minutes since midnight, of the heating event in force now, or 0 when
     * today's string is empty. The day comes from devCalender through getCurrentDayOfWeek, while
     * the time comes from the device-time calendar. The list is read from key 2 of
     * ccttEncodingHeater.
     */
    public static int getCurrentScheduleTimes(HeatZone heatZone, Context pContext, DeviceDetail pDeviceDetail) {
        int currentTimeScheduleMin = 0;
        int currentTimeMin = 0;
        currentTimeMin = getCurrentTimes(pDeviceDetail);
        String[] currentDayofWeek = getCurrentDayOfWeek(heatZone);
        if (TextUtils.isEmpty(currentDayofWeek[0])) {
            return currentTimeScheduleMin;
        }
        ArrayList<ScheduleTemp> scheduleArray = ccttEncodingHeater(currentDayofWeek[0], pContext).get(2);
        // Reversing before the stable Collections.sort puts events that compare as equal in the
        // reverse of their decoded order.
        Collections.reverse(scheduleArray);
        Collections.sort(scheduleArray);
        // Finds the first event still ahead and returns the start of the one before it. When the
        // first event is still ahead, the day's last event is used. When no event is ahead, the
        // loop ends without a match and the day's last event is used.
        if (!scheduleArray.isEmpty()) {
            currentTimeScheduleMin = scheduleArray.get(scheduleArray.size() - 1).getTimeHours() * 60 + scheduleArray.get(scheduleArray.size() - 1).getTimeMinutes();
        }
        // Example: events at 06:00, 08:30, 17:00 and 22:00, with now 09:00 (540). The first event
        // ahead is 17:00 at index 2, so the result is 08:30, which is 510. At 05:00 the first
        // event is still ahead and 22:00 (1320) is returned; at 23:00 none is ahead and 1320
        // stays.
        for (int i = 0; i < scheduleArray.size(); i++) {
            int eventInt = scheduleArray.get(i).getTimeHours() * 60 + scheduleArray.get(i).getTimeMinutes();

            if (currentTimeMin < eventInt) {
                if (i == 0) {
                    currentTimeScheduleMin = scheduleArray.get(scheduleArray.size() - 1).getTimeHours() * 60 + scheduleArray.get(scheduleArray.size() - 1).getTimeMinutes();
                } else {
                    int inx = i - 1;
                    currentTimeScheduleMin = scheduleArray.get(inx).getTimeHours() * 60 + scheduleArray.get(inx).getTimeMinutes();
                }
                break;
            }

        }
        return currentTimeScheduleMin;
    }

    /**
     * Returns three strings for a heating zone: the next event's time in the device's format, that
     * event's temperature, and the temperature in force now, both temperatures in hundredths.
     * Events come from key 2 of ccttEncodingHeater, reversed and then stably sorted as in
     * getCurrentScheduleTimes. Each temperature is built as whole + "." + fraction, parsed as a
     * float and multiplied by 100, so whole 21 and fraction 5 give "2150". An empty day returns
     * three nulls.
     */
    public static String[] getNextEventDesiredTemp(HeatZone heatZone, Context pContext, DeviceDetail pDeviceDetail) throws ParseException {
        String[] s = new String[3];
        Calendar devCalender = getCurrentTimeWithTimezoneAndDST(pDeviceDetail);
        String[] currentDayofWeek = getCurrentDayOfWeek(heatZone);
        if (TextUtils.isEmpty(currentDayofWeek[0])) {
            return s;
        }
        ArrayList<ScheduleTemp> scheduleArray = ccttEncodingHeater(currentDayofWeek[0], pContext).get(2);
        Collections.reverse(scheduleArray);
        Collections.sort(scheduleArray);
        int currentTimeMin = devCalender.get(Calendar.MINUTE);
        int currentTimeHour = devCalender.get(Calendar.HOUR);
        if (devCalender.get(Calendar.AM_PM) == Calendar.PM) {
            currentTimeHour = currentTimeHour + 12;
        }
        // Hours are compared first. An event in a later hour is the next one and ends the loop. An
        // event in the current hour is next only if its minute is still ahead; at exactly its
        // minute, setManualOverrideModetoAuto is called and the walk goes on. An event in an
        // earlier hour fills all three entries provisionally with the next day's first event and
        // today's last temperature. Those values survive only if no later event is found.
        for (int i = 0; i < scheduleArray.size(); i++) {
            ScheduleTemp eventscheduleData = scheduleArray.get(i);

            if (currentTimeHour >= eventscheduleData.getTimeHours()) {
                if (currentTimeHour == eventscheduleData.getTimeHours()) {
                    if (currentTimeMin < eventscheduleData.getTimeMinutes()) {
                        s[0] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), eventscheduleData.getTimeHours(), eventscheduleData.getTimeMinutes());
                        String temp2 = scheduleArray.get(i).getTempWhole() + "." + scheduleArray.get(i).getTempFrac();
                        float tempBelowEvent = Float.parseFloat(temp2);
                        tempBelowEvent = (float) (tempBelowEvent * 100);
                        s[1] = String.valueOf((int) tempBelowEvent);
                        // For the day's first event, the temperature in force is the previous
                        // day's last event, with Sunday (1) wrapping back to Saturday (7). That
                        // lookup throws IndexOutOfBoundsException when the previous day decodes to
                        // an empty list.
                        if (i != 0) {
                            int inx = i - 1;
                            String temp3 = scheduleArray.get(inx).getTempWhole() + "." + scheduleArray.get(inx).getTempFrac();
                            tempBelowEvent = Float.parseFloat(temp3);
                            tempBelowEvent = (float) (tempBelowEvent * 100);
                            s[2] = String.valueOf((int) tempBelowEvent);
                        } else {
                            if ("1".equals(currentDayofWeek[1])) {
                                ArrayList<ScheduleTemp> scheduleArrayforLastDay = ccttEncodingHeater(getDayOfWeek(heatZone, 7), pContext).get(2);
                                String temp = scheduleArrayforLastDay.get((scheduleArrayforLastDay.size() - 1)).getTempWhole() + "." + scheduleArrayforLastDay.get((scheduleArrayforLastDay.size() - 1)).getTempFrac();
                                float temperatureVal = Float.parseFloat(temp);
                                temperatureVal = (float) (temperatureVal * 100);
                                s[2] = String.valueOf((int) temperatureVal);
                            } else {
                                ArrayList<ScheduleTemp> scheduleArrayforBeforeDay = ccttEncodingHeater(getDayOfWeek(heatZone, Utils.parseInt(currentDayofWeek[1]) - 1), pContext).get(2); //Previous days
                                String temp = scheduleArrayforBeforeDay.get((scheduleArrayforBeforeDay.size() - 1)).getTempWhole() + "." + scheduleArrayforBeforeDay.get((scheduleArrayforBeforeDay.size() - 1)).getTempFrac();
                                float temperatureVal = Float.parseFloat(temp);
                                temperatureVal = (float) (temperatureVal * 100);
                                s[2] = String.valueOf((int) temperatureVal);

                            }
                        }
                        break;
                    } else if (currentTimeMin == eventscheduleData.getTimeMinutes()) {
                        // This only happens when the Context is a HeatingActivity. With any other
                        // Context, reaching an event's exact minute changes nothing and the loop
                        // continues.
                        if (pContext instanceof HeatingActivity) {
                            HeatingActivity heatingActivity = ((HeatingActivity) pContext);
                            heatingActivity.setManualOverrideModetoAuto();
                        }
                    }
                } else {
                    // The next day wraps Saturday (7) to Sunday (1). getDayOfWeek returns that
                    // day's string without the HTML removal that getCurrentDayOfWeek applies.
                    ArrayList<ScheduleTemp> scheduleArrayforNextDay = null;
                    if ("7".equals(currentDayofWeek[1])) {
                        scheduleArrayforNextDay = ccttEncodingHeater(getDayOfWeek(heatZone, 1), pContext).get(2); //Sun
                        s[0] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), scheduleArrayforNextDay.get(0).getTimeHours(), scheduleArrayforNextDay.get(0).getTimeMinutes());

                    } else {
                        int inx = Utils.parseInt(currentDayofWeek[1]) + 1;
                        scheduleArrayforNextDay = ccttEncodingHeater(getDayOfWeek(heatZone, inx), pContext).get(2); //Next day
                        s[0] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), scheduleArrayforNextDay.get(0).getTimeHours(), scheduleArrayforNextDay.get(0).getTimeMinutes());
                    }
                    String temp2 = scheduleArrayforNextDay.get(0).getTempWhole() + "." + scheduleArrayforNextDay.get(0).getTempFrac();
                    float tempBelowEvent = Float.parseFloat(temp2);
                    tempBelowEvent = (float) (tempBelowEvent * 100);
                    s[1] = String.valueOf((int) tempBelowEvent);

                    // Once every event has passed, today's last event supplies the temperature in
                    // force.
                    String temp3 = scheduleArray.get(scheduleArray.size() - 1).getTempWhole() + "." + scheduleArray.get(scheduleArray.size() - 1).getTempFrac();
                    tempBelowEvent = Float.parseFloat(temp3);
                    tempBelowEvent = (float) (tempBelowEvent * 100);
                    s[2] = String.valueOf((int) tempBelowEvent);
                }
            } else {
                s[0] = getTimeFormattedString(pDeviceDetail.is12hrFormat(), scheduleArray.get(i).getTimeHours(), scheduleArray.get(i).getTimeMinutes());
                String temp2 = scheduleArray.get(i).getTempWhole() + "." + scheduleArray.get(i).getTempFrac();
                float tempBelowEvent = Float.parseFloat(temp2);
                tempBelowEvent = (float) (tempBelowEvent * 100);
                s[1] = String.valueOf((int) tempBelowEvent);

                if (i != 0) {
                    int inx = i - 1;
                    String temp3 = scheduleArray.get(inx).getTempWhole() + "." + scheduleArray.get(inx).getTempFrac();
                    tempBelowEvent = Float.parseFloat(temp3);
                    tempBelowEvent = (float) (tempBelowEvent * 100);
                    s[2] = String.valueOf((int) tempBelowEvent);
                } else {

                    if ("1".equals(currentDayofWeek[1])) {
                        ArrayList<ScheduleTemp> scheduleArrayforLastDay = ccttEncodingHeater(getDayOfWeek(heatZone, 7), pContext).get(2);
                        String temp = scheduleArrayforLastDay.get((scheduleArrayforLastDay.size() - 1)).getTempWhole() + "." + scheduleArrayforLastDay.get((scheduleArrayforLastDay.size() - 1)).getTempFrac();
                        float temperatureVal = Float.parseFloat(temp);
                        temperatureVal = (float) (temperatureVal * 100);
                        s[2] = String.valueOf((int) temperatureVal);
                    } else {
                        ArrayList<ScheduleTemp> scheduleArrayforBeforeDay = ccttEncodingHeater(getDayOfWeek(heatZone, Utils.parseInt(currentDayofWeek[1]) - 1), pContext).get(2); //Previous days
                        String temp = scheduleArrayforBeforeDay.get((scheduleArrayforBeforeDay.size() - 1)).getTempWhole() + "." + scheduleArrayforBeforeDay.get((scheduleArrayforBeforeDay.size() - 1)).getTempFrac();
                        float temperatureVal = Float.parseFloat(temp);
                        temperatureVal = (float) (temperatureVal * 100);
                        s[2] = String.valueOf((int) temperatureVal);
                    }
                }
                break;
            }
        }

        return s;


    }

    /**
     * Returns the temperature in force now, in hundredths, as the third entry of
     * getNextEventDesiredTemp. It returns null for a null zone or a ParseException, and the entry
     * itself can be null, for example on an empty day. As a side effect, the call can reach
     * setManualOverrideModetoAuto on a HeatingActivity context.
     */
    public static String getCurrentHeatZoneTemperature(HeatZone heatZone, Context pContext, DeviceDetail pDeviceDetail) {

        String[] nextEventArray = null;
        if (heatZone != null) {

            try {
                nextEventArray = getNextEventDesiredTemp(heatZone, pContext, pDeviceDetail);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (nextEventArray != null) {
                if (nextEventArray.length == 3) {
                    return nextEventArray[2];
                }
            }
        }

        return null;

    }

    /**
     * Next-event lookup over the unsorted ccttEncoding list, all-zero events included, with the
     * time read from devCalender. It returns the next event's time as unpadded "H:M" ("7:5" for
     * 07:05) and the temperature in force before that event, in hundredths. The first event still
     * ahead ends the walk. Each passed event in an earlier hour overwrites the result with the
     * next day's first time and that event's temperature.
     */
    public static String[] getNextEvent_OLD(HeatZone heatZone, Context pContext) throws ParseException {
        String[] s = new String[2];
        Calendar devCalender = SalusApplication.devCalender;
        String[] currentDayofWeek = getCurrentDayOfWeek(heatZone);
        if (TextUtils.isEmpty(currentDayofWeek[0]) || currentDayofWeek[0].equals("")) {
            return s;
        }
        ArrayList<ScheduleTemp> scheduleArray = ccttEncoding(currentDayofWeek[0], pContext);
        int currentTimeMin = devCalender.get(Calendar.MINUTE);
        int currentTimeHour = devCalender.get(Calendar.HOUR);
        if (devCalender.get(Calendar.AM_PM) == Calendar.PM) {
            currentTimeHour = currentTimeHour + 12;
        }
        for (int i = 0; i < scheduleArray.size(); i++) {
            ScheduleTemp eventscheduleData = scheduleArray.get(i);

            if (currentTimeHour < eventscheduleData.getTimeHours() || (currentTimeHour == eventscheduleData.getTimeHours() && currentTimeMin < eventscheduleData.getTimeMinutes())) {

                float tempBelowEvent;
                s[0] = eventscheduleData.getTimeHours() + ":" + eventscheduleData.getTimeMinutes();

                if (i != 0) {
                    int inx = i - 1;
                    String temp2 = scheduleArray.get(inx).getTempWhole() + "." + scheduleArray.get(inx).getTempFrac();
                    tempBelowEvent = Float.parseFloat(temp2);
                    tempBelowEvent = (float) (tempBelowEvent * 100);
                    s[1] = String.valueOf((int) tempBelowEvent);
                } else {

                    // Before the day's first event, the temperature comes from the previous day's
                    // last event, with Sunday (1) wrapping to Saturday (7).
                    if ("1".equals(currentDayofWeek[1])) {
                        ArrayList<ScheduleTemp> scheduleArrayforLastDay = ccttEncoding(getDayOfWeek(heatZone, 7), pContext); //Use Last Day
                        String temp = scheduleArrayforLastDay.get((scheduleArrayforLastDay.size() - 1)).getTempWhole() + "." + scheduleArrayforLastDay.get((scheduleArrayforLastDay.size() - 1)).getTempFrac();
                        float temperatureVal = Float.parseFloat(temp);
                        temperatureVal = (float) (temperatureVal * 100);
                        s[1] = String.valueOf((int) temperatureVal);

                    } else {
                        ArrayList<ScheduleTemp> scheduleArrayforBeforeDay = ccttEncoding(getDayOfWeek(heatZone, Utils.parseInt(currentDayofWeek[1]) - 1), pContext); //Previous days
                        String temp = scheduleArrayforBeforeDay.get((scheduleArrayforBeforeDay.size() - 1)).getTempWhole() + "." + scheduleArrayforBeforeDay.get((scheduleArrayforBeforeDay.size() - 1)).getTempFrac();
                        float temperatureVal = Float.parseFloat(temp);
                        temperatureVal = (float) (temperatureVal * 100);
                        s[1] = String.valueOf((int) temperatureVal);

                    }
                }
                break;
            } else if (currentTimeHour == eventscheduleData.getTimeHours()) {

                if (currentTimeMin < eventscheduleData.getTimeMinutes()) {
                    s[0] = eventscheduleData.getTimeHours() + ":" + eventscheduleData.getTimeMinutes();
                    int inx = i - 1;
                    String temp3 = scheduleArray.get(inx).getTempWhole() + "." + scheduleArray.get(inx).getTempFrac();
                    float tempBelowEvent = Float.parseFloat(temp3);
                    tempBelowEvent = (float) (tempBelowEvent * 100);
                    s[1] = String.valueOf((int) tempBelowEvent);
                    break;
                }

            } else {

                ArrayList<ScheduleTemp> scheduleArrayforNextDay = null;
                if ("7".equals(currentDayofWeek[1])) {
                    scheduleArrayforNextDay = ccttEncoding(getDayOfWeek(heatZone, 1), pContext); //Sun
                    s[0] = scheduleArrayforNextDay.get(0).getTimeHours() + ":" + scheduleArrayforNextDay.get(0).getTimeMinutes();

                } else {
                    int inx = Utils.parseInt(currentDayofWeek[1]) + 1;
                    scheduleArrayforNextDay = ccttEncoding(getDayOfWeek(heatZone, inx), pContext); //Next day
                    s[0] = scheduleArrayforNextDay.get(0).getTimeHours() + ":" + scheduleArrayforNextDay.get(0).getTimeMinutes();
                }

                String temp2 = scheduleArray.get(i).getTempWhole() + "." + scheduleArray.get(i).getTempFrac();
                float tempBelowEvent = Float.parseFloat(temp2);
                tempBelowEvent = (float) (tempBelowEvent * 100);
                s[1] = String.valueOf((int) tempBelowEvent);
            }

        }

        return s;
    }


    /**
     * Returns today's heating schedule string with HTML removed, plus today's Calendar day number
     * as a string, from Sunday "1" to Saturday "7". Today is read from the shared devCalender, not
     * from the device-time calendar, and Sunday is handled by the final else.
     */
    public static String[] getCurrentDayOfWeek(HeatZone modeDailyObj) {
        String[] newScheduleDay = new String[2];
        Calendar cal = SalusApplication.devCalender;
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (Calendar.MONDAY == dayOfWeek) {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleMon());
            newScheduleDay[1] = String.valueOf(Calendar.MONDAY);
        } else if (Calendar.TUESDAY == dayOfWeek) {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleTue());
            newScheduleDay[1] = String.valueOf(Calendar.TUESDAY);
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleWed());
            newScheduleDay[1] = String.valueOf(Calendar.WEDNESDAY);
        } else if (Calendar.THURSDAY == dayOfWeek) {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleThu());
            newScheduleDay[1] = String.valueOf(Calendar.THURSDAY);
        } else if (Calendar.FRIDAY == dayOfWeek) {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleFri());
            newScheduleDay[1] = String.valueOf(Calendar.FRIDAY);
        } else if (Calendar.SATURDAY == dayOfWeek) {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleSat());
            newScheduleDay[1] = String.valueOf(Calendar.SATURDAY);
        } else {
            newScheduleDay[0] = SalusUtil.removeHTMLRegex(modeDailyObj.getScheduleSun());
            newScheduleDay[1] = String.valueOf(Calendar.SUNDAY);
        }
        return newScheduleDay;
    }

    /**
     * True on Saturday or Sunday, as read from the shared devCalender.
     */
    public static boolean isWeekend() {
        Calendar cal = SalusApplication.devCalender;
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        if (Calendar.SUNDAY == dayOfWeek || Calendar.SATURDAY == dayOfWeek) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks which schedule string a mode position shows. Position "0" always gives Monday.
     * Position "1" gives Saturday's string on Saturday or Sunday, tagged with Sunday's day number,
     * and Monday's string on weekdays. Any other position gives today's string. Strings are
     * returned as stored, without HTML removal, and a null position throws NullPointerException
     * from the string switch.
     */
    public static String[] getScheduleDayofWeek(HeatZone modeDailyObj, String position) {
        String[] newScheduleDay = new String[2];
        Calendar cal = SalusApplication.devCalender;
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        switch (position) {
            case "0":
                newScheduleDay[0] = modeDailyObj.getScheduleMon();
                newScheduleDay[1] = String.valueOf(Calendar.MONDAY);
                break;
            case "1":
                if (Calendar.SATURDAY == dayOfWeek || Calendar.SUNDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleSat();
                    newScheduleDay[1] = String.valueOf(Calendar.SUNDAY);
                } else {
                    newScheduleDay[0] = modeDailyObj.getScheduleMon();
                    newScheduleDay[1] = String.valueOf(Calendar.MONDAY);
                }
                break;
            default:
                if (Calendar.SUNDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleSun();
                    newScheduleDay[1] = String.valueOf(Calendar.SUNDAY);
                } else if (Calendar.MONDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleMon();
                    newScheduleDay[1] = String.valueOf(Calendar.MONDAY);
                } else if (Calendar.TUESDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleTue();
                    newScheduleDay[1] = String.valueOf(Calendar.TUESDAY);
                } else if (Calendar.WEDNESDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleWed();
                    newScheduleDay[1] = String.valueOf(Calendar.WEDNESDAY);
                } else if (Calendar.THURSDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleThu();
                    newScheduleDay[1] = String.valueOf(Calendar.THURSDAY);
                } else if (Calendar.FRIDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleFri();
                    newScheduleDay[1] = String.valueOf(Calendar.FRIDAY);
                } else if (Calendar.SATURDAY == dayOfWeek) {
                    newScheduleDay[0] = modeDailyObj.getScheduleSat();
                    newScheduleDay[1] = String.valueOf(Calendar.SATURDAY);
                }
        }

        return newScheduleDay;
    }

    /**
     * Returns the stored schedule string for a Calendar day number from 1 to 7. Any other number
     * gives null, which makes ccttEncodingHeater throw when passed on.
     */
    public static String getDayOfWeek(HeatZone modeDailyObj, int pDayOfWeek) {
        String newScheduleDay = null;
        if (Calendar.SUNDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleSun();
        } else if (Calendar.MONDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleMon();
        } else if (Calendar.TUESDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleTue();
        } else if (Calendar.WEDNESDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleWed();
        } else if (Calendar.THURSDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleThu();
        } else if (Calendar.FRIDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleFri();
        } else if (Calendar.SATURDAY == pDayOfWeek) {
            newScheduleDay = modeDailyObj.getScheduleSat();
        }
        return newScheduleDay;
    }


    /**
     * Hot-water counterpart of getCurrentDayOfWeek that returns the stored string without HTML
     * removal. Calendar.DAY_OF_WEEK is always 1-7, so both entries are always assigned.
     */
    public static String[] getCurrentDayofWeekHotWater(HotWater hotWaterData) {
        String[] newScheduleDay = new String[2];
        Calendar cal = SalusApplication.devCalender;
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleSun();
            newScheduleDay[1] = String.valueOf(Calendar.SUNDAY);
        } else if (Calendar.MONDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleMon();
            newScheduleDay[1] = String.valueOf(Calendar.MONDAY);
        } else if (Calendar.TUESDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleTue();
            newScheduleDay[1] = String.valueOf(Calendar.TUESDAY);
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleWed();
            newScheduleDay[1] = String.valueOf(Calendar.WEDNESDAY);
        } else if (Calendar.THURSDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleThu();
            newScheduleDay[1] = String.valueOf(Calendar.THURSDAY);
        } else if (Calendar.FRIDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleFri();
            newScheduleDay[1] = String.valueOf(Calendar.FRIDAY);
        } else if (Calendar.SATURDAY == dayOfWeek) {
            newScheduleDay[0] = hotWaterData.getScheduleSat();
            newScheduleDay[1] = String.valueOf(Calendar.SATURDAY);
        }
        return newScheduleDay;
    }

    /**
     * Returns the stored hot-water string for a Calendar day number from 1 to 7. Other numbers
     * give null, for which ccttHotWaterEncoding returns an empty list under key 2.
     */
    public static String getDayOfWeekHotWater(HotWater hotWaterData, int pCurrentDay) {
        String newScheduleDay = null;

        if (Calendar.SUNDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleSun();
        } else if (Calendar.MONDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleMon();
        } else if (Calendar.TUESDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleTue();
        } else if (Calendar.WEDNESDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleWed();
        } else if (Calendar.THURSDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleThu();
        } else if (Calendar.FRIDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleFri();
        } else if (Calendar.SATURDAY == pCurrentDay) {
            newScheduleDay = hotWaterData.getScheduleSat();
        }

        return newScheduleDay;
    }

    public static double fahrenheitToCelsius(String F) {
        return fahrenheitToCelsius(Utils.parseDouble(F));
    }

    /**
     * Converts Fahrenheit to Celsius, rounded half up to one decimal: 75 gives 23.888…, then 23.9;
     * 212 gives 100.0. BigDecimal is built from the double, so rounding acts on its exact binary
     * value.
     */
    public static double fahrenheitToCelsius(double F) {
        BigDecimal celsius = new BigDecimal((F - 32) * 5 / 9);
        celsius = celsius.setScale(1, BigDecimal.ROUND_HALF_UP);
        return celsius.doubleValue();
    }

    /**
     * Same conversion kept to two decimals: 75 gives 23.89.
     */
    public static double fahrenheitToCelsiusRetain2Bit(double F) {
        BigDecimal celsius = new BigDecimal((F - 32) * 5 / 9);
        celsius = celsius.setScale(2, BigDecimal.ROUND_HALF_UP);
        return celsius.doubleValue();
    }

    /**
     * Takes hundredths of a degree Celsius and returns whole Fahrenheit as text: "2150" gives
     * 21.5, then 70.7, then "71".
     */
    public static String celsiusToFahrenheit(String C) {
        return String.valueOf(doubleCelsiusToDoubleFahrenheit(Utils.parseDouble(C) / 100));
    }

    /**
     * Fahrenheit with one decimal by truncation, not rounding: the value times 10 is cast to int,
     * then divided as a float. "2000" gives 68.0 and returns "68.0"; null or empty gives an empty
     * string.
     */
    public static String celsiusToFahrenheitForTolerance(String C) {
        if (!TextUtils.isEmpty(C)) {
            return String.valueOf((float) ((int) ((Utils.parseDouble(C) / 100 * 1.8 + 32) * 10)) / 10);
        } else {
            return "";
        }
    }

    /**
     * Like celsiusToFahrenheit, but for plain degrees rather than hundredths: "20" gives "68".
     */
    public static String celsiusToFahrenheitFull(String C) {
        return String.valueOf(doubleCelsiusToDoubleFahrenheit(Utils.parseDouble(C)));
    }

    /**
     * Returns whole Fahrenheit as an int despite the name. Math.round rounds halves up, so 21.5 °C
     * gives 70.7 and then 71.
     */
    public static int doubleCelsiusToDoubleFahrenheit(double C) {
        double F = C * 1.8 + (double) 32;
        F = Math.round(F);
        return (int) F;
    }

    /**
     * Lets tempColor test its thresholds in either scale. Celsius values pass through unchanged;
     * otherwise the Celsius threshold becomes whole Fahrenheit, so 20 becomes 68 and 22 becomes
     * 72.
     */
    public static double getConvertDoubleTemp(double tempDouble, boolean isCelsius) {
        if (isCelsius) {
            return tempDouble;
        } else {
            return doubleCelsiusToDoubleFahrenheit(tempDouble);
        }
    }

    /**
     * When the mode is not "0", snaps a hundredths-of-a-degree Celsius value to the Celsius step
     * that the Fahrenheit picker maps to. The value becomes whole Fahrenheit text and is looked up
     * in fahrenheit_array_float. The Celsius entry at the same position in celsius_array_float is
     * returned in hundredths. Mode "0" returns the input unchanged.
     */
    public static String adaptTempToFahrenheit(Context pContext, String temp, String pModeManualMode) {
        String convertedTemp = "";
        if (!"0".equals(pModeManualMode)) {
            convertedTemp = TemperatureUtils.celsiusToFahrenheit(temp);
            List<String> fahrenheit_array_float = Arrays.asList(pContext.getResources().getStringArray(
                    R.array.fahrenheit_array_float));
            String[] celsius_array_float = pContext.getResources().getStringArray(R.array.celsius_array_float);
            // The match is on exact text, so a Fahrenheit entry must read like String.valueOf of
            // an int, such as "71", to be found.
            int position = fahrenheit_array_float.indexOf(convertedTemp);
            if (position != -1) {
                temp = String.valueOf((int) (Utils.parseDouble(celsius_array_float[position]) * 100));
            } else {
                // With no match, the value is rounded to whole degrees Celsius: "2150" gives 22
                // and so "2200", while "2140" gives "2100".
                int temp_int = (int) Math.round(Utils.parseDouble(temp) / 100);
                temp = String.valueOf(temp_int * 100);
            }
        }
        return temp;

    }

    /**
     * Asks an NTP server for the time with a 30-second timeout and formats the result as a date,
     * without time of day, in the user's date format. The instant is the server time plus
     * SystemClock.elapsedRealtime minus the client's reference value. When the request fails, the
     * date of time 0 is formatted instead.
     */
    public static String getUTCTime(Context pContext) {
        SntpClient client = new SntpClient();
        if (client.requestTime("time.apple.com", 30000)) {
            long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
            Date date = new Date(now);
            Log.i("NTP tag", date.toString());
            long time = client.getNtpTime();
            TimeZone tz = Calendar.getInstance().getTimeZone();
            long mils = tz.getOffset(System.currentTimeMillis());
            return DateFormat.getDateFormat(pContext).format(date);
        }
        return DateFormat.getDateFormat(pContext).format(new Date(0));
    }


    /**
     * Maps a temperature to a display colour by walking fixed Celsius bands. Bands are two degrees
     * wide, except single-degree bands from 16 to 18, and each bound becomes whole Fahrenheit when
     * isCelsius is false. Each band includes its lower bound and excludes its upper bound.
     * Example: 21 °C falls in 20-22, and 70 °F falls between 68 and 72, the same band. Values
     * below the lowest bound, and NaN, keep the initial black.
     */
    public static int tempColor(Context pContext, double temp, boolean isCelsius) {
        String color = String.format("#%02x%02x%02x", 0, 0, 0);
        int callColor = pContext.getResources().getColor(R.color.temp_scale2);

        if (temp >= getConvertDoubleTemp(0, isCelsius) && temp < getConvertDoubleTemp(2, isCelsius)) {
            color = String.format("#%02X%02X%02X", 0, 89, 219);//dark blue

        } else if (temp >= getConvertDoubleTemp(2, isCelsius) && temp < getConvertDoubleTemp(4, isCelsius)) {
            color = String.format("#%02X%02X%02X", 0, 89, 219);//dark blue

        } else if (temp >= getConvertDoubleTemp(4, isCelsius) && temp < getConvertDoubleTemp(6, isCelsius)) {

            color = String.format("#%02X%02X%02X", 0, 114, 239);

        } else if (temp >= getConvertDoubleTemp(6, isCelsius) && temp < getConvertDoubleTemp(8, isCelsius)) {

            color = String.format("#%02X%02X%02X", 0, 114, 239);

        } else if (temp >= getConvertDoubleTemp(8, isCelsius) && temp < getConvertDoubleTemp(10, isCelsius)) {
            color = String.format("#%02X%02X%02X", 0, 186, 224);

        } else if (temp >= getConvertDoubleTemp(10, isCelsius) && temp < getConvertDoubleTemp(12, isCelsius)) {
            color = String.format("#%02X%02X%02X", 0, 193, 221);

        } else if (temp >= getConvertDoubleTemp(12, isCelsius) && temp < getConvertDoubleTemp(14, isCelsius)) {
            color = String.format("#%02X%02X%02X", 0, 193, 221);

        } else if (temp >= getConvertDoubleTemp(14, isCelsius) && temp < getConvertDoubleTemp(16, isCelsius)) {

            color = String.format("#%02X%02X%02X", 0, 193, 221);

        } else if (temp >= getConvertDoubleTemp(16, isCelsius) && temp < getConvertDoubleTemp(17, isCelsius)) {
            color = String.format("#%02X%02X%02X", 30, 209, 138);

        } else if (temp >= getConvertDoubleTemp(17, isCelsius) && temp < getConvertDoubleTemp(18, isCelsius)) {
            color = String.format("#%02X%02X%02X", 42, 211, 72);

        } else if (temp >= getConvertDoubleTemp(18, isCelsius) && temp < getConvertDoubleTemp(20, isCelsius)) {
            color = String.format("#%02X%02X%02X", 66, 214, 0);

        } else if (temp >= getConvertDoubleTemp(20, isCelsius) && temp < getConvertDoubleTemp(22, isCelsius)) {
            color = String.format("#%02X%02X%02X", 201, 221, 2);

        } else if (temp >= getConvertDoubleTemp(22, isCelsius) && temp < getConvertDoubleTemp(24, isCelsius)) {
            color = String.format("#%02X%02X%02X", 255, 188, 2);

        } else if (temp >= getConvertDoubleTemp(24, isCelsius) && temp < getConvertDoubleTemp(26, isCelsius)) {
            color = String.format("#%02X%02X%02X", 252, 165, 0);

        } else if (temp >= getConvertDoubleTemp(26, isCelsius) && temp < getConvertDoubleTemp(28, isCelsius)) {
            color = String.format("#%02X%02X%02X", 255, 132, 2);

        } else if (temp >= getConvertDoubleTemp(28, isCelsius) && temp < getConvertDoubleTemp(30, isCelsius)) {
            color = String.format("#%02X%02X%02X", 255, 132, 2);

        } else if (temp >= getConvertDoubleTemp(30, isCelsius) && temp < getConvertDoubleTemp(32, isCelsius)) {
            color = String.format("#%02X%02X%02X", 255, 71, 2);

        } else if (temp >= getConvertDoubleTemp(32, isCelsius)) {
            color = String.format("#%02X%02X%02X", 239, 66, 0);
        }
        return Color.parseColor(color);

    }


    /**
     * Builds the clock used for schedule comparisons. For devices with the fixed type name, or in
     * demo mode, it starts from UTC and adds the device's timezone offset in whole hours. It adds
     * one more hour when the device's day-save field is "0" and the shifted time falls in the
     * isCurrentTimeInDST window. Every other device uses the phone's default calendar. In demo
     * mode, a null pDeviceDetail makes the offset call throw NullPointerException.
     */
    public static Calendar getCurrentTimeWithTimezoneAndDST(DeviceDetail pDeviceDetail) {
        Calendar cal = null;
        if ((pDeviceDetail != null && "IT500".equals(pDeviceDetail.getmDeviceTypeName())) || AccountManager.getInstance().isDemoMode()) {
            TimeZone tz_gmt = TimeZone.getTimeZone("UTC");
            cal = Calendar.getInstance(tz_gmt);
            // Adding to HOUR_OF_DAY moves the instant as well as the fields, so later HOUR, MINUTE
            // and AM_PM reads give the device's local time. UTC has no daylight saving, so the
            // only shifts are the ones added here.
            cal.add(Calendar.HOUR_OF_DAY, Utils.parseInt(pDeviceDetail.getFormatTimeZone()));
            if ("0".equals(pDeviceDetail.getmDeviceDaySaveTime())) {
                if (isCurrentTimeInDST(cal)) {
                    cal.add(Calendar.HOUR_OF_DAY, 1);
                }
            }
        } else {
            cal = Calendar.getInstance();
        }
        return cal;
    }


    /**
     * True when the instant lies between the last Sunday of March at 01:00 and the last Sunday of
     * October at 02:00, both bounds inclusive. Both bounds are computed in the phone's default
     * time zone for the current year.
     */
    private static boolean isCurrentTimeInDST(Calendar cal) {

        // get Last Sunday of march
        Calendar firstSundayofNov = getLastSundayOf(Calendar.MARCH, 1);
        // get Last sunday of October
        Calendar firstSundayofASep = getLastSundayOf(Calendar.OCTOBER, 2);

        if (cal.getTimeInMillis() >= firstSundayofNov.getTimeInMillis() && cal.getTimeInMillis() <= firstSundayofASep.getTimeInMillis()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the last Sunday of the given month in the current year, at the given hour, starting
     * from the phone's default calendar. The day is set to 1 before the month so that moving from
     * day 31 to a shorter month cannot roll into the month after. It then goes to the first of the
     * next month, back one day to the month's last day, and back at most six more days to a
     * Sunday. Milliseconds keep their current value.
     */
    private static Calendar getLastSundayOf(int Month, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, Month);
        // next month
        cal.add(Calendar.MONTH, 1);
        // first day of next month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // Last sunday of current month
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        return cal;
    }


    /**
     * True when both events start at the same hour and minute, whatever their temperatures. Equal
     * events also return true.
     */
    public static boolean isSimilarButNotEqual(ScheduleTemp temp1, ScheduleTemp temp2) {
        if ((temp1.getTimeHours() == temp2.getTimeHours())
                && (temp1.getTimeMinutes() == temp2.getTimeMinutes())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when both hot-water events start at the same hour and minute; their end times are not
     * compared.
     */
    public static boolean isHotWaterSimilarButNotEqual(HotWaterSchedule temp1, HotWaterSchedule temp2) {
        if ((temp1.getTimeFromHours() == temp2.getTimeFromHours())
                && (temp1.getTimeFromMinutes() == temp2.getTimeFromMinutes())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the three-letter codes from getSelectedIndividualDay to localized day names. Null or
     * empty input gives Monday's name, and any other unknown code gives an empty string.
     */
    public static String getCopyPasteDay(String day, Context context) {
        String text = "";
        if (TextUtils.isEmpty(day)) {
            return context.getResources().getString(R.string.monday);
        }

        if ("mon".equals(day)) {
            text = context.getResources().getString(R.string.monday);
        } else if ("tue".equals(day)) {
            text = context.getResources().getString(R.string.tuesday);
        } else if ("wed".equals(day)) {
            text = context.getResources().getString(R.string.wednesday);
        } else if ("thu".equals(day)) {
            text = context.getResources().getString(R.string.thursday);
        } else if ("fri".equals(day)) {
            text = context.getResources().getString(R.string.friday);
        } else if ("sat".equals(day)) {
            text = context.getResources().getString(R.string.saturday);
        } else if ("sun".equals(day)) {
            text = context.getResources().getString(R.string.sunday);
        }
        return text;
    }

    /**
     * Splits a holiday string into its first four characters and four two-digit numbers. The
     * string is cut into four-character pieces, and the second and third are each cut in half,
     * parsed and zero-padded: "xxxx05120613" gives "xxxx", "05", "12", "06", "13". A null string
     * returns five nulls. After unescaping, fewer than 11 characters throws
     * ArrayIndexOutOfBoundsException, and anything past the twelfth character is ignored.
     */
    public static String[] getHoliday(String pHolidayMode) {
        String[] holidayArray = new String[5];
        if (pHolidayMode == null) {
            return holidayArray;
        }
        String[] tempString = splitStringEvery(pHolidayMode, 4);

        String[] tempStringSet1 = splitStringEvery(tempString[1], 2);
        String[] tempStringSet2 = splitStringEvery(tempString[2], 2);

        holidayArray[0] = tempString[0];

        holidayArray[1] = String.format("%02d", Utils.parseInt(tempStringSet1[0]));
        holidayArray[2] = String.format("%02d", Utils.parseInt(tempStringSet1[1]));

        holidayArray[3] = String.format("%02d", Utils.parseInt(tempStringSet2[0]));
        holidayArray[4] = String.format("%02d", Utils.parseInt(tempStringSet2[1]));
        return holidayArray;
    }

    /**
     * Returns the string array for a preset. Mode "0" picks a heating preset and "1" a cooling
     * preset by the selected key, falling back to the skip-schedule array for an unknown key. Any
     * other mode returns the hot-water array whatever the key. A null mode, or a null key for
     * modes "0" and "1", throws NullPointerException from the string switch.
     */
    public static String[] presetSchedules(String pMode, String pSelectedValue, Context context) {
        String[] newSchedule = null;

        switch (pMode) {
            case "0":
                switch (pSelectedValue) {
                    case "out_about":
                        newSchedule = context.getResources().getStringArray(R.array.out_about);
                        break;
                    case "home_bunny":
                        newSchedule = context.getResources().getStringArray(R.array.home_bunny);
                        break;
                    case "working_week":
                        newSchedule = context.getResources().getStringArray(R.array.working_week);
                        break;
                    default:
                        newSchedule = context.getResources().getStringArray(R.array.skip_schedule_heating);
                        break;
                }
                break;
            case "1":
                switch (pSelectedValue) {
                    case "out_about":
                        newSchedule = context.getResources().getStringArray(R.array.out_about_cooling);
                        break;
                    case "home_bunny":
                        newSchedule = context.getResources().getStringArray(R.array.home_bunny_cooling);
                        break;
                    case "working_week":
                        newSchedule = context.getResources().getStringArray(R.array.working_week_cooling);
                        break;
                    default:
                        newSchedule = context.getResources().getStringArray(R.array.skip_schedule_cooling);
                        break;
                }
                break;
            default:
                newSchedule = context.getResources().getStringArray(R.array.hot_water);
                break;
        }
        return newSchedule;
    }

    /**
     * True when both processor versions are present and the old one, with dots removed and read as
     * an integer, is smaller than the new one. For example, "1.2.3" and "1.3.0" compare as 123 and
     * 130. A null pDeviceDetail throws NullPointerException.
     */
    public static boolean needsUpdateProcessorFirmware(DeviceDetail pDeviceDetail) {
        boolean needsUpdateProcessor = false;
        if (!TextUtils.isEmpty(pDeviceDetail.getmProcessorOldVersion()) && !TextUtils.isEmpty(pDeviceDetail.getmProcessorNewVersion()) &&
                (Utils.integerValueOf(pDeviceDetail.getmProcessorOldVersion().replace(".", "")) < Utils.integerValueOf(pDeviceDetail.getmProcessorNewVersion().replace(".", "")))) {
            needsUpdateProcessor = true;
        }
        return needsUpdateProcessor;
    }

    /**
     * Same comparison for the radio firmware, using only the text before the first space of each
     * version, so "2.05 beta" compares as 205.
     */
    public static boolean needsUpdateRadioFirmware(DeviceDetail pDeviceDetail) {
        boolean needsUpdate = false;
        if (!TextUtils.isEmpty(pDeviceDetail.getFirmwareNewVersion()) && !TextUtils.isEmpty(pDeviceDetail.getFimwareOldVersion())) {
            String oldVersion = pDeviceDetail.getFimwareOldVersion();
            String newVersion = pDeviceDetail.getFirmwareNewVersion();

            String[] oldVersionArr = oldVersion.split(" ");
            String[] newVersionArr = newVersion.split(" ");

            if ((Utils.integerValueOf(oldVersionArr[0].replace(".", "")) < Utils.integerValueOf(newVersionArr[0].replace(".", "")))) {
                needsUpdate = true;
            }
        }
        return needsUpdate;
    }

    /**
     * Returns one zone's energy-saving temperature as hundredths text. It returns null when the
     * device, its detail or its system mode is missing, or when that zone has no usable events
     * today. "Zone 1" selects zone 1, and every other name, null included, selects zone 2. Both
     * zones are computed before the choice.
     */
    public static String getEnergySavingTemperature(Context pContext, SalusDevice salusDevice, String heatZoneName) {
        if (salusDevice == null || salusDevice.getDeviceDetail() == null || TextUtils.isEmpty(salusDevice.getDeviceDetail().getmDeviceSystemMode())) {
            return null;
        }
        String systemMode = salusDevice.getDeviceDetail().getmDeviceSystemMode();
        HeatZone zone1 = salusDevice.getZone1();
        HeatZone zone2 = salusDevice.getZone2();
        Double temperatureDouble1 = getHeatZoneEnergySavingTemperature(pContext, zone1, systemMode);
        Double temperatureDouble2 = getHeatZoneEnergySavingTemperature(pContext, zone2, systemMode);

        Double temperatureDouble = "Zone 1".equals(heatZoneName) ? temperatureDouble1 : temperatureDouble2;

        return temperatureDouble != null ? getStringTemperature(temperatureDouble) : null;
    }

    /**
     * Reduces one zone's events for today to a single temperature: the lowest when the system mode
     * is "0", the highest otherwise. Returns null for a null zone or a day with no non-zero
     * events.
     */
    public static Double getHeatZoneEnergySavingTemperature(Context pContext, HeatZone heatZone, String systemMode) {
        if (heatZone == null) {
            return null;
        }
        List<Double> temperatureList = new ArrayList<>();
        String[] schedule = getCurrentDayOfWeek(heatZone);
        temperatureList.addAll(getNonZeroScheduleTemps(pContext, schedule[0]));

        Double temperature = getLimitTemperature(temperatureList, systemMode);
        return temperature;
    }

    /**
     * Returns the temperatures, in degrees, of today's non-zero events: the whole part plus the
     * fraction index times 0.1, so whole 21 and fraction 5 give 21.5. An empty schedule string
     * gives an empty list without decoding.
     */
    private static List<Double> getNonZeroScheduleTemps(Context pContext, String currentSchedule) {
        List<Double> temperatureList = new ArrayList<>();
        if (!TextUtils.isEmpty(currentSchedule)) {
            List<ScheduleTemp> scheduleList = ccttEncodingHeater(currentSchedule, pContext).get(Constants.SCHEDULE_NO_ZERO_LIST);
            if (scheduleList == null || scheduleList.isEmpty()) {
                return temperatureList;
            }
            Double temperature;
            for (ScheduleTemp scheduleTemp : scheduleList) {
                temperature = scheduleTemp.getTempWhole() + scheduleTemp.getTempFrac() * 0.1;
                temperatureList.add(temperature);
            }
        }
        return temperatureList;
    }

    /**
     * A null or empty list returns null here, since Collections.min and max throw on an empty
     * collection.
     */
    private static Double getLimitTemperature(List<Double> temperatureList, String systemMode) {
        if (temperatureList == null || temperatureList.isEmpty()) {
            return null;
        }
        if ("0".equals(systemMode)) {
            return Collections.min(temperatureList);
        } else {
            return Collections.max(temperatureList);
        }
    }

    /**
     * Writes a degree value as hundredths text by joining the whole digits and the fraction
     * digits, padding a single fraction digit with "0": 21.5 gives "2150" and 20.0 gives "2000".
     * Fractions of two or more digits are appended as Double.toString renders them.
     */
    private static String getStringTemperature(double temperatureDouble) {
        String temperature = String.valueOf(temperatureDouble);
        String[] temperatureArray = temperature.split("\\.");
        return temperatureArray[0] + (temperatureArray[1].length() >= 2 ? temperatureArray[1] : temperatureArray[1] + "0");
    }

    /**
     * Maps a Calendar day number to the three-letter code that getCopyPasteDay accepts; numbers
     * outside 1-7 give null.
     */
    public static String getSelectedIndividualDay(int i) {
        String day = null;
        if (Calendar.SUNDAY == i) {
            day = "sun";
        } else if (Calendar.MONDAY == i) {
            day = "mon";
        } else if (Calendar.TUESDAY == i) {
            day = "tue";
        } else if (Calendar.WEDNESDAY == i) {
            day = "wed";
        } else if (Calendar.THURSDAY == i) {
            day = "thu";
        } else if (Calendar.FRIDAY == i) {
            day = "fri";
        } else if (Calendar.SATURDAY == i) {
            day = "sat";
        }

        return day;
    }
}
