/*
 * Holds the attribute key strings for device-wide settings and status, from plain named keys such
 * as online and sys-reboot to a run of "S" codes. Each code from S00 to S19 appears exactly once,
 * though not in numeric order.
 */
package com.telletia.attribute;

/**
 * This is the attribute class of all devices.
 *
 */
public class DevAtr {


    /**
     * Only DEVICE_DESC and the two energy-saving keys are final, so only they are compile-time
     * constants that can serve as switch case labels; the other fields are plain static Strings
     * read on each use.
     */
    public static final String DEVICE_DESC = "desc";

    public static String DEVICE_REFRESH = "F";
    public static String DEVICE_RFRSSI = "rfrssi";
    public static String DEVICE_ONLINE = "online";
    public static String DEVICE_IMSG = "imsg";
    public static String DEVICE_REBOOT = "sys-reboot";

    public static String DEVICE_BATTERY = "S03";
    public static String DEVICE_SYSTEM_MODE = "S05";   //system mode
    public static String DEVICE_SYSTEM_TYPE = "S06";
    public static String DEVICE_HOUR_FORMAT = "S08";
    public static String DEVICE_FROST_TEMP = "S09";
    public static String DEVICE_HOLIDAY_OPTION = "S10";
    public static String DEVICE_HOLIDAY_START = "S11";
    public static String DEVICE_HOLIDAY_END = "S12";
    public static String DEVICE_DELAY_START = "S19";
    public static String DEVICE_TIME_ZONE = "S04";
    public static String DEVICE_TEMP_UNIT = "S07";
    public final static String DEVICE_ENERGY_SAVING_OPTION = "S00";  //energy saving option

    public final static String DEVICE_ENERGY_SAVING_STATUS = "S01";   //energy saving status
    public static String DEVICE_UPDATE_AVAILABLE = "S02";
    public static String DEV_TEMP_ACCURANCE = "S15";  //temperature accuracy
    public static String DEV_DISPLAY_TOLERANCE = "S16";
    public static String DEV_TEMPERATURE_CH1_OFFSET = "S17";
    public static String DEV_TEMPERATURE_CH2_OFFSET = "S18";
    public static String DEVICE_DAYLIGHT_SAVE_TIME = "S14";

    /**
     * Each part reads its old and new version from different keys: S13 and updVersion2 for the MCU
     * fields, version and updVersion1 for the C1110 fields.
     */
    public static String DEVICE_MCU_OLD_VERSION = "S13";
    public static String DEVICE_C1110_OLD_VERSION = "version";
    public static String DEVICE_MCU_NEW_VERSION = "updVersion2";
    public static String DEVICE_C1110_NEW_VERSION = "updVersion1";








}
