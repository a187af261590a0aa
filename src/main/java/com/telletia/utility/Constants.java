/*
 * Shared keys and coded values: preference and Intent keys, plus the string codes that device
 * fields carry, such as modes, units and on/off flags. Most codes are short numeric strings, so
 * the same text means different things in different fields: "0" is DEV_HEATING,
 * DEV_TEMP_UNIT_CELSIUS and DAYLIGHT_SAVING_ON alike. Fields declared without final, such as
 * USER_KEY, MIN_TEMP and the SCHEDULE_*_LIST numbers, can be reassigned at run time by any code,
 * and every later reader then sees the new value.
 */
package com.telletia.utility;

@SuppressWarnings("ALL")
public class Constants {

    public static String USER_KEY = "user_key";
    public static String USER_ID = "user_id";
    public static String CUSTOMER_TYPE = "customerType";

    public static String ISPRESETS_SET = "isPresets_set";
    public static String ISNEW_USER = "isNewUser";
    public static String IS_CELSIUS = "isCelsius";
    public static String IS_REMEMBER = "isRemember";
    public static String OVERVIEW_DEVICE_ID = "overview_device_id";
    /**
     * The value is the text "10.4", not a boolean, so any lookup with this key depends on that
     * exact string.
     */
    public static String IS_MANUAL_MODE_ENABLED = "10.4";


    /**
     * Keys for extras passed between activities in an Intent; the sender and the receiver must use
     * the same constant.
     */
    public static final String INTENT_PARAM_MARKETING = "Marketing";
    public static final String INTENT_PARAM_APP_ID = "AppID";
    public static final String INTENT_PARAM_CLOUD_URL = "CloudURL";
    public static final String INTENT_PARAM_USER_NAME = "UserName";
    public static final String INTENT_PARAM_PASSWORD = "Password";
    public static final String INTENT_PARAM_APP_NAME = "AppName";

    public static final String PRESETS_HOME_BUNNY = "home_bunny";
    public static final String PRESETS_WORKING_WEEK = "working_week";
    public static final String PRESETS_OUT_ABOUT = "out_about";
    public static final String PRESETS_SKIP = "skip";
    public static final String PRESETS_SCHEDULES = "preset_schedules";
    public static final String PRESETS_SCHEDULES_TYPE = "heating_cooling";
    /**
     * Integer codes for the two schedule groups: 0 for weekdays and 1 for weekends.
     */
    public static final int PRESETS_SCHEDULES_WEEK_DAYS = 0;
    public static final int PRESETS_SCHEDULES_WEEK_ENDS = 1;

    public static final String SELECTED_WEEK_TYPE = "FiveTwo";

    public static final String MODE_AUTO = "Auto";
    public static final String MODE_MANUAL = "Manual";
    public static final String MODE_OFF = "Off";
    public static final String MODE_MANUAL_OVERRIDE = "Sch_Manual_override";

    // Delay Start and DayLight settings
    public static final String DELAY_START_ON = "1";
    /**
     * Usual order, with "1" for on and "0" for off; DEV_DELAY_START_ACTIVE further down adds a
     * third code, "2".
     */
    public static final String DELAY_START_OFF = "0";

    /**
     * This pair reverses the usual order: on is "0" and off is "1", so do not compare these values
     * with Constants.ON or OFF.
     */
    public static final String DAYLIGHT_SAVING_ON = "0";
    public static final String DAYLIGHT_SAVING_OFF = "1";


    // Hot-water mode
    public static final String KEY_HOT_WATER = "hot_water";
    /**
     * Four hot-water modes, coded "0" to "3". Compare them with equals, not ==, because strings
     * read at run time are separate objects.
     */
    public static final String HOT_WATER_MODE_SCHEDULE = "0";
    public static final String HOT_WATER_MODE_ONCE = "1";
    public static final String HOT_WATER_MODE_ON = "2";
    public static final String HOT_WATER_MODE_OFF = "3";

    public static final String HOT_WATER_STATUS_ON = "1";
    public static final String HOT_WATER_STATUS_OFF = "0";

    /**
     * Each boost code matches the hour count in its name: "1", "2" and "3" are one, two and three
     * hours, and "0" is off. The fields are not declared in numeric order.
     */
    public static final String HOT_WATER_BOOST_1HR = "1";
    public static final String HOT_WATER_BOOST_OFF = "0";
    public static final String HOT_WATER_BOOST_2HRS = "2";
    public static final String HOT_WATER_BOOST_3HRS = "3";

    // Schedule constants
    public static int SCHEDULE_ALL_LIST = 0;
    public static int SCHEDULE_ZERO_LIST = 1;
    public static int SCHEDULE_NO_ZERO_LIST = 2;

    public static final int INDIVIDUAL_SELECTED_DAY = 1001;

    // schedule modes
    public static final String SCHEDULE_MODE_ALL = "0";
    public static final String SCHEDULE_MODE_FIVETWO = "1";
    public static final String SCHEDULE_MODE_INDIVIDUAL = "2";

    // device types
    public static final String DEV_TYPE_HOT_WATER = "2";

    // keys name
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_ZONE_TYPE = "zone_type";
    public static final String KEY_SECURITY_TOKEN = "customer_security_token";
    public static final String KEY_PAGE_NO = "page";
    public static final String KEY_TWO_ZONES = "two_zones";
    public static final String KEY_WALKTHROUGH_SHOWN = "walkthrough_shown";

    // DEVICE_TYPE_CH1 means device has one zone and no hot water.
    // DEVICE_TYPE_CH1_CH2 means device has two zones.
    // DEVICE_TYPE_CH1_HW means device has one zone and hot water
    public static final String DEVICE_TYPE_CH1 = "0";
    public static final String DEVICE_TYPE_CH1_CH2 = "1";
    public static final String DEVICE_TYPE_CH1_HW = "2";

    // Device Statues
    public static final String DEV_FROST_ACTIVE = "1";
    public static final String DEV_FROST_INACTIVE = "0";

    // Energy Options
    public static final String DEV_ENERGY_SAVING_OPTION_ON = "1";
    public static final String DEV_ENERGY_SAVING_OPTION_OFF = "0";

    // Energy Status
    public static final String DEV_ENERGY_SAVING_STATUS_ON = "1";
    public static final String DEV_ENERGY_SAVING_STATUS_OFF = "0";

    // Hour Format
    public static final String DEV_HOUR_FORMAT_12 = "0";
    public static final String DEV_HOUR_FORMAT_24 = "1";

    // Temperature Units
    public static final String DEV_TEMP_UNIT_CELSIUS = "0";
    public static final String DEV_TEMP_UNIT_FAHRENHEIT = "1";

    // Temperature Accuracy
    public static final String DEV_TEMP_ACCURANCE_05C = "0";
    public static final String DEV_TEMP_ACCURANCE_025C = "1";

    // DisplayTolerance
    public static final String DEV_TEMP_TOLERANCE_05C = "0";
    public static final String DEV_TEMP_TOLERANCE_01C = "1";

    /**
     * Generic codes "1" and "0". They match every on/off pair in this class except the
     * daylight-saving pair.
     */
    public static final String ON = "1";
    public static final String OFF = "0";

    // Minimum Temperature
    public static int MIN_TEMP = 6;

    // Delay Start
    public static final String DEV_DELAY_START_ACTIVE = "2";

    // Holiday Options
    public static final String DEV_HOLIDAY_OPTION_ON = "1";
    public static final String DEV_HOLIDAY_OPTION_OFF = "0";

    // Device running mode
    public static final String DEV_HEATING = "0";
    public static final String DEV_COOLING = "1";

    public static final String INTENT_PARAM_SUBTITLE = "subtitle";

    public static final String CCTTHEATER = "Heater";
    public static final String CCTTHOTWATER = "HotWater";

    /**
     * Same text as INTENT_PARAM_SUBTITLE, so either constant reads and writes the same Intent
     * extra.
     */
    public static final String INTENT_PARAM_SUB_TITLE = "subtitle";
    public static final String INTENT_PARAM_HOTWATERSCHEDULE = "hotwaterschedule";
    public static final String INTENT_PARAM_HEATINGSCHEDULE = "heatingschedule";
    public static final String INTENT_PARAM_SCHEDULEMODE = "schedulemode";
    public static final String INTENT_PARAM_LISTPOS = "listpos";
    public static final String INTENT_PARAM_WEEKDAY = "weekday";
    public static final String INTENT_PARAM_WEEKSUBTYPE = "weeksubtype";
    /**
     * Both zone-type keys hold "zoneType", so they refer to the same extra.
     */
    public static final String INTENT_PARAM_ZONE_TYPE = "zoneType";
    public static final String INTENT_PARAM_ZONETYPE = "zoneType";
    public static final String HOTWATER = "Hot Water";

    public static final String ZONE1 = "Zone 1";
    public static final String ZONE2 = "Zone 2";
    /**
     * Lower-case fields holding "five" and "two", the two halves of SELECTED_WEEK_TYPE "FiveTwo".
     */
    public static final String weekDays ="five";
    public static final String weekEnds ="two";

    // Schedule Constants
    public static final String defaultSchedule="60E080>0;0E0=0>0@0E0E0>0";
    public static final String hotWaterDefaultSchedule="6080:0<0B0F0";
    public static final String SCHEDULE_NEXT_DAY="TOMORROW";

    /**
     * Has no initializer, so it stays 0 until some code assigns it.
     */
    public static int FIRMWARE_UPGRADE_MAX_RETRIES;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes. The int product is far below
     * Integer.MAX_VALUE, so it does not overflow.
     */
    public static int FIRMWARE_UPGRADE_TIMEOUT_MS = 20 * 60 * 1000;
}
