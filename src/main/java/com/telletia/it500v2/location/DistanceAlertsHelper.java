/*
 * Stores home-distance alert settings in SharedPrefsHelper and decides, from a new position,
 * whether the device has just crossed the home distance limit. getHomeDistanceStatus reads the
 * enabled flag, home point, unit and limit, compares them with the last persisted status and
 * writes the new one back. It must therefore see each fix in order for transitions to be detected.
 * Turning alerts off wipes the home point, unit and status and resets the limit.
 */
package com.telletia.it500v2.location;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.util.SharedPrefsHelper;

/**
 * Helper class for distance alerts feature.
 *
 * This class encapsulates all distance alerts functionality.
 */
public class DistanceAlertsHelper
{
    public static final int DISTANCE_UNIT_KM = 0;
    public static final int DISTANCE_UNIT_MILES = 1;
    public static final int MAX_HOME_DISTANCE_LIMIT = 250;

    public static final int STATUS_DISTANCE_OK = 0;
    public static final int STATUS_DISTANCE_INNER = -1;
    public static final int STATUS_DISTANCE_OUTER = 1;

    public static final int DEFAULT_HOME_DISTANCE_LIMIT = 1;
    public static final double KM_METERS = 1000;
    public static final double MILE_METERS = 1609.344;
    public static final double METER_OFFSET = 50.0;

    private static final String PREFS_HOME_LATITUDE_KEY = "prefs_home_latitude_key";
    private static final String PREFS_HOME_LONGITUDE_KEY = "prefs_home_longitude_key";
    private static final String PREFS_DISTANCE_UNIT_KEY = "prefs_distance_unit_key";
    private static final String PREFS_HOME_DISTANCE_LIMIT_KEY = "prefs_home_distance_limit_key";
    private static final String PREFS_HOME_DISTANCE_ALERTS_KEY = "prefs_home_distance_alerts_key";
    private static final String PREFS_HOME_DISTANCE_STATUS_KEY = "prefs_home_distance_status_key";

    private DistanceAlertsHelper(){}

    /**
     * Returns INNER or OUTER only when the status changes, and OK otherwise, including when alerts
     * are off or the device list is empty. A band of METER_OFFSET on each side of the limit keeps
     * the old status, so jitter near the edge does not flip it. With a limit of 1 in km the band
     * is 950 to 1050 m; 1 mile gives 1559.344 to 1659.344 m.
     */
    public static int getHomeDistanceStatus(Context context, double latitude, double longitude)
    {
        if (!DistanceAlertsHelper.isDistanceAlertsEnabled(context) || DeviceManager.getInstance().getDeviceDetailList().isEmpty())
            return STATUS_DISTANCE_OK;

        double homeLatitude = DistanceAlertsHelper.getHomeLatitude(context);
        double homeLongitude = DistanceAlertsHelper.getHomeLongitude(context);
        int distanceUnits = DistanceAlertsHelper.getDistanceUnitMode(context);
        int distanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(context);

        // An unset status reads as -1, the same as STATUS_DISTANCE_INNER. The first fix inside the
        // limit therefore reports nothing, and the first fix beyond the band reports OUTER.
        int oldStatus = DistanceAlertsHelper.getHomeDistanceStatus(context);
        int newStatus;

        // SphericalUtil returns metres, matching the metre limits below.
        double deviceDistance = SphericalUtil.computeDistanceBetween(new LatLng(latitude, longitude), new LatLng(homeLatitude, homeLongitude));
        // Any unit value other than DISTANCE_UNIT_KM is treated as miles.
        double pDistanceLimitMin = distanceUnits == DISTANCE_UNIT_KM ? (distanceLimit * KM_METERS) - METER_OFFSET : (distanceLimit * MILE_METERS) - METER_OFFSET;
        double pDistanceLimitMax = distanceUnits == DISTANCE_UNIT_KM ? (distanceLimit * KM_METERS) + METER_OFFSET : (distanceLimit * MILE_METERS) + METER_OFFSET;

        if (deviceDistance < pDistanceLimitMin)
            newStatus = STATUS_DISTANCE_INNER;
        else if (deviceDistance > pDistanceLimitMax)
            newStatus = STATUS_DISTANCE_OUTER;
        else
            newStatus = oldStatus;

        if (oldStatus != newStatus)
        {
            DistanceAlertsHelper.updateHomeDistanceStatus(context, newStatus);
            return newStatus;
        }

        return STATUS_DISTANCE_OK;
    }
    public static int getHomeDistanceStatus(Context context)  { return SharedPrefsHelper.getInt(context, PREFS_HOME_DISTANCE_STATUS_KEY, -1); }
    public static void updateHomeDistanceStatus(Context context, int status) { SharedPrefsHelper.putInt(context, PREFS_HOME_DISTANCE_STATUS_KEY, status); }

    public static double getHomeLatitude(Context context)  { return SharedPrefsHelper.getDouble(context, PREFS_HOME_LATITUDE_KEY); }
    public static double getHomeLongitude(Context context) { return SharedPrefsHelper.getDouble(context, PREFS_HOME_LONGITUDE_KEY); }
    public static void updateHomeLocation(Context context, double latitude, double longitude)
    {
        SharedPrefsHelper.putDouble(context, PREFS_HOME_LATITUDE_KEY, latitude);
        SharedPrefsHelper.putDouble(context, PREFS_HOME_LONGITUDE_KEY, longitude);
    }
    /**
     * Both coordinates must be stored; a lone latitude or longitude counts as unset.
     */
    public static boolean isHomeLocationSet(Context context)
    {
        return SharedPrefsHelper.containsKey(context, PREFS_HOME_LATITUDE_KEY)
                && SharedPrefsHelper.containsKey(context, PREFS_HOME_LONGITUDE_KEY);
    }

    /**
     * The default reuses DEFAULT_HOME_DISTANCE_LIMIT, whose value 1 equals DISTANCE_UNIT_MILES, so
     * an unset unit reads as miles.
     */
    public static int getDistanceUnitMode(Context context)
    {
        return SharedPrefsHelper.getInt(context, PREFS_DISTANCE_UNIT_KEY, DEFAULT_HOME_DISTANCE_LIMIT);
    }
    public static void updateDistanceUnitMode(Context context, int unitMode)
    {
        SharedPrefsHelper.putInt(context, PREFS_DISTANCE_UNIT_KEY, unitMode);
    }

    public static int getHomeDistanceLimit(Context context)
    {
        return SharedPrefsHelper.getInt(context, PREFS_HOME_DISTANCE_LIMIT_KEY, DEFAULT_HOME_DISTANCE_LIMIT);
    }

    public static void updateHomeDistanceLimit(Context context, int homeDistanceLimit)
    {
        SharedPrefsHelper.putInt(context, PREFS_HOME_DISTANCE_LIMIT_KEY, homeDistanceLimit);
    }

    public static boolean isDistanceAlertsEnabled(Context context)
    {
        return SharedPrefsHelper.getBoolean(context, PREFS_HOME_DISTANCE_ALERTS_KEY);
    }
    public static void updateDistanceAlertsEnabled(Context context, boolean enabled)
    {
        SharedPrefsHelper.putBoolean(context, PREFS_HOME_DISTANCE_ALERTS_KEY, enabled);

        // Removing the home point makes isHomeLocationSet false, and removing the status makes the
        // next check start from -1 again.
        if (!enabled)
        {
            SharedPrefsHelper.removeKey(context, PREFS_HOME_LATITUDE_KEY);
            SharedPrefsHelper.removeKey(context, PREFS_HOME_LONGITUDE_KEY);
            SharedPrefsHelper.removeKey(context, PREFS_HOME_DISTANCE_STATUS_KEY);
            SharedPrefsHelper.removeKey(context, PREFS_DISTANCE_UNIT_KEY);
            // The limit is reset to 1 rather than removed; because its getter also defaults to 1,
            // both read the same.
            DistanceAlertsHelper.updateHomeDistanceLimit(context, DEFAULT_HOME_DISTANCE_LIMIT);
        }
    }
}
