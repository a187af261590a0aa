/*
 * Builds attribute-key maps and fills schedule fields on zone and hot water objects, applying one
 * status string to all seven days, to Monday to Friday, to Saturday and Sunday, or to a single
 * day. The map builders choose their key set from the item text: "Zone 1" picks Zone1Atr keys,
 * "Zone 2" picks Zone2Atr keys, and anything else, null included, picks HotWaterAtr keys. The
 * setter methods change the object they are given and return that same instance. The HeatZone
 * overloads pass the call on by runtime type to the HeatZone1 or HeatZone2 version. No state is
 * kept between calls, and each map builder returns a new HashMap that belongs to the caller.
 */
package com.telletia.attribute;

import com.telletia.dao.HeatZone;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;

import java.util.HashMap;

/**
 * Helpers that map schedule values to zone and hot water attributes.
 *
 */
public class AttrValueUtil {


    /**
     * Returns a map with seven entries, one per day key of the chosen item, each holding status;
     * for example scheduleAll1(s, "Zone 2") gives B00 through B06, all mapped to s. The item match
     * is exact and case-sensitive, so "zone 1" falls through to the hot water keys.
     */
    public static HashMap<String,String> scheduleAll1(String status,String item){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        if("Zone 1".equals(item)){
            hashMap.put(Zone1Atr.ZONE1_SCH_MON,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_TUE,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_WED,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_THU,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_FRI,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_SAT,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_SUN,status);
        }else if("Zone 2".equals(item)){
            hashMap.put(Zone2Atr.ZONE2_SCH_MON,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_TUE,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_WED,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_THU,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_FRI,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_SAT,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_SUN,status);
        }else{
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_MON,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_TUE,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_WED,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_THU,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_FRI,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_SAT,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_SUN,status);
        }

        return hashMap;
    }

     /**
      * Chooses the overload by runtime type: a HeatZone1 goes to the HeatZone1 version, and every
      * other value is cast to HeatZone2. A HeatZone that is neither throws ClassCastException, and
      * null passes the cast and then throws NullPointerException on the first setter.
      */
     public static HeatZone setScheduleAllValue(HeatZone heatZone, String status){
        if(heatZone instanceof HeatZone1){
            // The cast gives the argument the static type HeatZone1, so the compiler binds the
            // HeatZone1 overload; without it this call would bind to this same method and recurse
            // until StackOverflowError.
            HeatZone heatZoneT = setScheduleAllValue((HeatZone1)heatZone,status);
            return heatZoneT;
        }else{
            HeatZone heatZoneT = setScheduleAllValue((HeatZone2)heatZone,status);
            return heatZoneT;
        }

     }

    /**
     * Sets all seven day schedules to the same status and returns the object it was given, so a
     * caller may ignore the result or chain on it.
     */
    public static HeatZone1 setScheduleAllValue(HeatZone1 heatZone, String status){
        heatZone.setScheduleMon(status);
        heatZone.setScheduleTue(status);
        heatZone.setScheduleWed(status);
        heatZone.setScheduleThu(status);
        heatZone.setScheduleFri(status);
        heatZone.setScheduleSat(status);
        heatZone.setScheduleSun(status);
        return heatZone;

    }

    /**
     * Matches the HeatZone1 overload field for field, so a change to one should be made to the
     * other to keep both zone types alike.
     */
    public static HeatZone2 setScheduleAllValue(HeatZone2 heatZone, String status){
        heatZone.setScheduleMon(status);
        heatZone.setScheduleTue(status);
        heatZone.setScheduleWed(status);
        heatZone.setScheduleThu(status);
        heatZone.setScheduleFri(status);
        heatZone.setScheduleSat(status);
        heatZone.setScheduleSun(status);
        return heatZone;

    }

    /**
     * Reached only through a HotWater-typed argument, because the HeatZone dispatcher above routes
     * only to the HeatZone1 and HeatZone2 versions.
     */
    public static HotWater setScheduleAllValue(HotWater hotWater, String status){
        hotWater.setScheduleMon(status);
        hotWater.setScheduleTue(status);
        hotWater.setScheduleWed(status);
        hotWater.setScheduleThu(status);
        hotWater.setScheduleFri(status);
        hotWater.setScheduleSat(status);
        hotWater.setScheduleSun(status);
        return hotWater;

    }

    /**
     * Writes only the Monday to Friday keys, five entries, and leaves the weekend keys out of the
     * map; for "Zone 1" they are A00 to A04. Its key set does not overlap scheduleTwo's, so putAll
     * of both results gives a weekday and weekend split in one map.
     */
    public static HashMap<String,String> scheduleFive(String status,String item){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        if("Zone 1".equals(item)){
            hashMap.put(Zone1Atr.ZONE1_SCH_MON,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_TUE,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_WED,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_THU,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_FRI,status);
        }else if("Zone 2".equals(item)){
            hashMap.put(Zone2Atr.ZONE2_SCH_MON,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_TUE,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_WED,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_THU,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_FRI,status);
        }else{
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_MON,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_TUE,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_WED,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_THU,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_FRI,status);
        }

        return hashMap;
    }

    /**
     * Dispatches like setScheduleAllValue and fails the same way for values that are neither
     * HeatZone1 nor HeatZone2. Here too the cast to HeatZone1 keeps the call from binding back to
     * this method.
     */
    public static HeatZone setScheduleFiveValue(HeatZone heatZone, String status){
        if(heatZone instanceof HeatZone1){
            HeatZone heatZoneT = setScheduleFiveValue((HeatZone1)heatZone,status);
            return heatZoneT;
        }else{
            HeatZone heatZoneT = setScheduleFiveValue((HeatZone2)heatZone,status);
            return heatZoneT;
        }

    }

    /**
     * Writes only Monday to Friday, and Saturday and Sunday keep what the object already held.
     * Example: calling this with status a and then setScheduleTwoValue with status b leaves Monday
     * to Friday at a and the weekend at b, in either order, because the two write separate fields.
     */
    public static HeatZone1 setScheduleFiveValue(HeatZone1 heatZone, String status){
        heatZone.setScheduleMon(status);
        heatZone.setScheduleTue(status);
        heatZone.setScheduleWed(status);
        heatZone.setScheduleThu(status);
        heatZone.setScheduleFri(status);
        return heatZone;

    }

    /**
     * HeatZone2 counterpart of the weekday setter, with the same untouched weekend fields.
     */
    public static HeatZone2 setScheduleFiveValue(HeatZone2 heatZone, String status){
        heatZone.setScheduleMon(status);
        heatZone.setScheduleTue(status);
        heatZone.setScheduleWed(status);
        heatZone.setScheduleThu(status);
        heatZone.setScheduleFri(status);
        return heatZone;

    }

    /**
     * Hot water counterpart of the weekday setter, leaving the Saturday and Sunday schedules as
     * they were.
     */
    public static HotWater setScheduleFiveValue(HotWater hotWater, String status){
        hotWater.setScheduleMon(status);
        hotWater.setScheduleTue(status);
        hotWater.setScheduleWed(status);
        hotWater.setScheduleThu(status);
        hotWater.setScheduleFri(status);
        return hotWater;

    }

    /**
     * Returns a two-entry map with only the Saturday and Sunday keys, for example C05 and C06 for
     * any item other than the two zone names.
     */
    public static HashMap<String,String> scheduleTwo(String status,String item){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        if("Zone 1".equals(item)){
            hashMap.put(Zone1Atr.ZONE1_SCH_SAT,status);
            hashMap.put(Zone1Atr.ZONE1_SCH_SUN,status);
        }else if("Zone 2".equals(item)){
            hashMap.put(Zone2Atr.ZONE2_SCH_SAT,status);
            hashMap.put(Zone2Atr.ZONE2_SCH_SUN,status);
        }else{
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_SAT,status);
            hashMap.put(HotWaterAtr.HOT_WATER_SCH_SUN,status);
        }

        return hashMap;
    }

    /**
     * Dispatches the same way as the other HeatZone overloads and fails on the same cases.
     */
    public static HeatZone setScheduleTwoValue(HeatZone heatZone, String status){
        if(heatZone instanceof HeatZone1){
            HeatZone heatZoneT = setScheduleTwoValue((HeatZone1)heatZone,status);
            return heatZoneT;
        }else{
            HeatZone heatZoneT = setScheduleTwoValue((HeatZone2)heatZone,status);
            return heatZoneT;
        }

    }

    /**
     * Writes only Saturday and Sunday, and Monday to Friday stay as they were.
     */
    public static HeatZone1 setScheduleTwoValue(HeatZone1 heatZone, String status){
        heatZone.setScheduleSat(status);
        heatZone.setScheduleSun(status);
        return heatZone;

    }

    public static HeatZone2 setScheduleTwoValue(HeatZone2 heatZone, String status){
        heatZone.setScheduleSat(status);
        heatZone.setScheduleSun(status);
        return heatZone;

    }

    public static HotWater setScheduleTwoValue(HotWater hotWater, String status){
        hotWater.setScheduleSat(status);
        hotWater.setScheduleSun(status);
        return hotWater;

    }

    /**
     * Maps a day number from 1 (Monday) to 7 (Sunday) to that day's key for the item and returns a
     * one-entry map. Any other number, such as 0 or 8, matches no case and gives an empty map.
     * Example: scheduleDayMap(s, "Zone 2", 3) gives {B02=s}.
     */
    public static HashMap<String,String> scheduleDayMap(String status,String item,int day){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        if("Zone 1".equals(item)){
            // There is no default branch, so a day out of range leaves the map empty instead of
            // throwing; callers can test isEmpty() to detect it.
            switch (day){
                case 1:
                    hashMap.put(Zone1Atr.ZONE1_SCH_MON,status);
                    break;
                case 2:
                    hashMap.put(Zone1Atr.ZONE1_SCH_TUE,status);
                    break;
                case 3:
                    hashMap.put(Zone1Atr.ZONE1_SCH_WED,status);
                    break;
                case 4:
                    hashMap.put(Zone1Atr.ZONE1_SCH_THU,status);
                    break;
                case 5:
                    hashMap.put(Zone1Atr.ZONE1_SCH_FRI,status);
                    break;
                case 6:
                    hashMap.put(Zone1Atr.ZONE1_SCH_SAT,status);
                    break;
                case 7:
                    hashMap.put(Zone1Atr.ZONE1_SCH_SUN,status);
                    break;
            }
        }else if("Zone 2".equals(item)){
            switch (day){
                case 1:
                    hashMap.put(Zone2Atr.ZONE2_SCH_MON,status);
                    break;
                case 2:
                    hashMap.put(Zone2Atr.ZONE2_SCH_TUE,status);
                    break;
                case 3:
                    hashMap.put(Zone2Atr.ZONE2_SCH_WED,status);
                    break;
                case 4:
                    hashMap.put(Zone2Atr.ZONE2_SCH_THU,status);
                    break;
                case 5:
                    hashMap.put(Zone2Atr.ZONE2_SCH_FRI,status);
                    break;
                case 6:
                    hashMap.put(Zone2Atr.ZONE2_SCH_SAT,status);
                    break;
                case 7:
                    hashMap.put(Zone2Atr.ZONE2_SCH_SUN,status);
                    break;
            }
        }else{
            // This branch serves every item that is not exactly "Zone 1" or "Zone 2".
            switch (day){
                case 1:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_MON,status);
                    break;
                case 2:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_TUE,status);
                    break;
                case 3:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_WED,status);
                    break;
                case 4:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_THU,status);
                    break;
                case 5:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_FRI,status);
                    break;
                case 6:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_SAT,status);
                    break;
                case 7:
                    hashMap.put(HotWaterAtr.HOT_WATER_SCH_SUN,status);
                    break;
            }
        }

        return hashMap;
    }

    /**
     * Works like scheduleDayMap but takes a lowercase three-letter day name. The seven tests are
     * separate ifs, but the names differ, so at most one entry is added. An unknown name, a
     * capitalised one such as "Mon", or null gives an empty map. Example: scheduleIndividual(s,
     * "Zone 1", "fri") gives {A04=s}.
     */
    public static HashMap<String,String> scheduleIndividual(String status,String item,String day){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        if("Zone 1".equals(item)){
            if("mon".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_MON,status);
            }
            if("tue".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_TUE,status);
            }
            if("wed".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_WED,status);
            }
            if("thu".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_THU,status);
            }
            if("fri".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_FRI,status);
            }
            if("sat".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_SAT,status);
            }
            if("sun".equals(day)){
                hashMap.put(Zone1Atr.ZONE1_SCH_SUN,status);
            }
        }else if("Zone 2".equals(item)){
            if("mon".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_MON,status);
            }
            if("tue".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_TUE,status);
            }
            if("wed".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_WED,status);
            }
            if("thu".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_THU,status);
            }
            if("fri".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_FRI,status);
            }
            if("sat".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_SAT,status);
            }
            if("sun".equals(day)){
                hashMap.put(Zone2Atr.ZONE2_SCH_SUN,status);
            }
        }else{
            if("mon".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_MON,status);
            }
            if("tue".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_TUE,status);
            }
            if("wed".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_WED,status);
            }
            if("thu".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_THU,status);
            }
            if("fri".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_FRI,status);
            }
            if("sat".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_SAT,status);
            }
            if("sun".equals(day)){
                hashMap.put(HotWaterAtr.HOT_WATER_SCH_SUN,status);
            }
        }

        return hashMap;
    }

    /**
     * Turns a lowercase three-letter day name into the 1 to 7 numbering that scheduleDayMap uses;
     * for example "thu" becomes 4. Any unmatched value, null included, keeps the starting value 1,
     * the same as "mon". So scheduleDayMap(s, item, getValueFromWeekDay("xyz")) writes the Monday
     * key, while scheduleIndividual(s, item, "xyz") returns an empty map.
     */
    public static int getValueFromWeekDay(String day){
        int i = 1;
        if("mon".equals(day)){
           i = 1;
        }
        if("tue".equals(day)){
            i = 2;
        }
        if("wed".equals(day)){
            i = 3;
        }
        if("thu".equals(day)){
            i = 4;
        }
        if("fri".equals(day)){
            i = 5;
        }
        if("sat".equals(day)){
            i = 6;
        }
        if("sun".equals(day)){
            i = 7;
        }

        return i;
    }

    /**
     * Sets at most one day field, chosen by the lowercase day name; an unmatched name leaves the
     * object unchanged and it is still returned.
     */
    public static HeatZone1 setScheduleIndividualValue(HeatZone1 heatZone, String status,String day){
        if("mon".equals(day)){
            heatZone.setScheduleMon(status);
        }
        if("tue".equals(day)){
            heatZone.setScheduleTue(status);
        }
        if("wed".equals(day)){
            heatZone.setScheduleWed(status);
        }
        if("thu".equals(day)){
            heatZone.setScheduleThu(status);
        }
        if("fri".equals(day)){
            heatZone.setScheduleFri(status);
        }
        if("sat".equals(day)){
            heatZone.setScheduleSat(status);
        }
        if("sun".equals(day)){
            heatZone.setScheduleSun(status);
        }
        return heatZone;

    }

    /**
     * HeatZone2 counterpart. No HeatZone overload exists for this operation, so callers must hold
     * a HeatZone1 or HeatZone2 reference for the call to compile.
     */
    public static HeatZone2 setScheduleIndividualValue(HeatZone2 heatZone, String status,String day){
        if("mon".equals(day)){
            heatZone.setScheduleMon(status);
        }
        if("tue".equals(day)){
            heatZone.setScheduleTue(status);
        }
        if("wed".equals(day)){
            heatZone.setScheduleWed(status);
        }
        if("thu".equals(day)){
            heatZone.setScheduleThu(status);
        }
        if("fri".equals(day)){
            heatZone.setScheduleFri(status);
        }
        if("sat".equals(day)){
            heatZone.setScheduleSat(status);
        }
        if("sun".equals(day)){
            heatZone.setScheduleSun(status);
        }
        return heatZone;

    }

    /**
     * Hot water counterpart, with the same exact lowercase day-name matching.
     */
    public static HotWater setScheduleIndividualValue(HotWater hotWater, String status,String day){
        if("mon".equals(day)){
            hotWater.setScheduleMon(status);
        }
        if("tue".equals(day)){
            hotWater.setScheduleTue(status);
        }
        if("wed".equals(day)){
            hotWater.setScheduleWed(status);
        }
        if("thu".equals(day)){
            hotWater.setScheduleThu(status);
        }
        if("fri".equals(day)){
            hotWater.setScheduleFri(status);
        }
        if("sat".equals(day)){
            hotWater.setScheduleSat(status);
        }
        if("sun".equals(day)){
            hotWater.setScheduleSun(status);
        }
        return hotWater;

    }
}
