/*
 * Receives location broadcasts and, when alerts are on and a home point is stored, asks
 * DistanceAlertsHelper whether this fix crossed the home distance limit. A crossing raises a
 * notification whose text joins the away-from-home limit with a suffix. The suffix comes from
 * scanning online devices' heat zones: heating or cooling left off when inside, still on when
 * outside. Tapping opens HeatingActivity if a network was available when the notification was
 * built, otherwise LoginActivity. The fixed NOTIFICATION_ID means each new alert replaces the
 * previous one.
 */
package com.telletia.it500v2.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.R;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;

import java.util.ArrayList;

public class LocationDataReceiver extends BroadcastReceiver
{
    /**
     * Used both as the notify id and as the PendingIntent request code.
     */
    public static final int NOTIFICATION_ID = -100;
    /**
     * Result codes returned by the two zone scans. "0" means no zone matched and leads to the
     * common suffix, as does a null result.
     */
    public static final String ALL_DEV_COMMOM_ONOFF = "0";
    public static final String DEV_OUTER_HEATING_ON = "1";
    public static final String DEV_OUTER_COOLING_ON = "2";
    public static final String DEV_INNER_HEATING_OFF = "3";
    public static final String DEV_INNER_COOLING_OFF = "4";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        handleBroadcast(context, intent);
    }

    private void handleBroadcast(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Other actions are ignored. For the location action nothing happens unless alerts are
        // enabled and both home coordinates are stored.
        if ("intent.loc.action.location_found".equals(action))
        {
            boolean distanceAlertsEnabled = DistanceAlertsHelper.isDistanceAlertsEnabled(context);
            boolean homeLocationSet = DistanceAlertsHelper.isHomeLocationSet(context);
            if (distanceAlertsEnabled && homeLocationSet)
            {
                // A missing extra is read as 0.0, which is then treated as a real coordinate.
                double latitude = intent.getDoubleExtra("intent.loc.param.latitude", 0.0);
                double longitude = intent.getDoubleExtra("intent.loc.param.longitude", 0.0);
                handleLocationFoundBroadcast(context, latitude, longitude);
            }
        }
    }

    private void handleLocationFoundBroadcast(Context context, double latitude, double longitude)
    {
        // The helper persists the new status, so repeated fixes on the same side of the limit
        // return OK and raise no further alert.
        int currentDistanceStatus = DistanceAlertsHelper.getHomeDistanceStatus(context, latitude, longitude);
        if (currentDistanceStatus != DistanceAlertsHelper.STATUS_DISTANCE_OK)
            showDistanceAlertNotification(context, currentDistanceStatus);
    }

    private void showDistanceAlertNotification(Context context, int currentDistanceStatus)
    {
        // The limit is an integer count of km or miles, not metres, and is read before the device
        // check.
        int homeDistanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(context);
        // An empty device list, or any exception while fetching it, ends the method without a
        // notification.
        try
        {
            if(DeviceManager.getInstance().getDeviceDetailList().isEmpty())
            {
                return;
            }
        }
        catch(Exception e)
        {
            return;
        }
        // Any unit mode other than km selects the miles format, matching how the helper computes
        // the limit.
        String distanceFormat = DistanceAlertsHelper.getDistanceUnitMode(context) == DistanceAlertsHelper.DISTANCE_UNIT_KM ? context.getString(R.string.distance_format_alert_Km) : context.getString(R.string.distance_format_alert_miles);
        String dispDistanceLimit = String.format(distanceFormat, homeDistanceLimit);

        // The formatted limit is placed into the away-from-home string and a suffix is appended
        // below. Only INNER and OUTER reach this point, so the default case never adds anything.
        String notificationText = context.getString(R.string.distance_alert_away_from_home, dispDistanceLimit);
        switch (currentDistanceStatus)
        {
            case DistanceAlertsHelper.STATUS_DISTANCE_INNER:
                // A null result (no devices) and ALL_DEV_COMMOM_ONOFF both fall to the common
                // suffix.
                String isZoneOpenStatus = zoneHeatStatusDistanceInner();
                if(DEV_INNER_HEATING_OFF.equals(isZoneOpenStatus))
                    notificationText += context.getString(R.string.distance_alert_inner_heating_off);
                else if(DEV_INNER_COOLING_OFF.equals(isZoneOpenStatus))
                    notificationText += context.getString(R.string.distance_alert_inner_cooling_off);
                else
                    notificationText += context.getString(R.string.distance_alert_common);
                break;
            case DistanceAlertsHelper.STATUS_DISTANCE_OUTER:
                // Same selection for the outer case, using the scan that looks for zones still
                // heating or cooling.
                String isZoneOnStatus = zoneHeatStatusDistanceOuter();
                if(DEV_OUTER_HEATING_ON.equals(isZoneOnStatus))
                    notificationText += context.getString(R.string.distance_alert_outer_heating_on);
                else if(DEV_OUTER_COOLING_ON.equals(isZoneOnStatus))
                    notificationText += context.getString(R.string.distance_alert_outer_cooling_on);
                else
                    notificationText += context.getString(R.string.distance_alert_common);
                break;
            default:
                break;
        }

        if (null != notificationText)
        {
            PendingIntent pendingIntent = getContentIntent(context);
            Notification notification = buildNotification(context, pendingIntent, notificationText);
            showNotification(context, notification, NOTIFICATION_ID);
        }
    }

    /**
     * On API 26 and up a channel is required, so one is registered on every build; registering an
     * existing channel id does not create a duplicate. Older versions use NotificationCompat with
     * no channel. Both builders set big-text style so long text is not cut off, and auto-cancel so
     * a tap dismisses the notification.
     */
    private Notification buildNotification(Context context, PendingIntent pendingIntent, String text)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            String channelId = "locationNotificationId";
            NotificationChannel channel = new NotificationChannel(channelId, "location", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            getNotMgr(context).createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new Notification.BigTextStyle().bigText(text))
                    .setAutoCancel(true)
                    .setContentText(text);
            builder.setContentIntent(pendingIntent);
            return builder.build();
        }
        else
        {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setAutoCancel(true)
                    .setContentText(text);
            builder.setContentIntent(pendingIntent);
            return builder.build();
        }
    }

    /**
     * Connectivity is checked when the alert is built, not when it is tapped. With an active or
     * connecting network the tap opens HeatingActivity, otherwise LoginActivity.
     */
    private PendingIntent getContentIntent(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
        if (isConnected)
        {
            Intent intent = new Intent(context, HeatingActivity.class);
            // Both branches share request code NOTIFICATION_ID, but the intents differ by target
            // class, so they are separate PendingIntents. FLAG_UPDATE_CURRENT refreshes a matching
            // one instead of creating another.
            return PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            Intent intent = new Intent(context, LoginActivity.class);
            return PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private NotificationManager getNotMgr(Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A null notification is skipped; otherwise the fixed id replaces any earlier alert still
     * shown.
     */
    private void showNotification(Context context, Notification notification, int notificationId)
    {
        if (notification != null)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, notification);
        }
    }

    /**
     * Walks devices in list order, skipping any with no matching SalusDevice or that are offline,
     * and checks zone 1 then zone 2 of each. The first zone whose heat status is "0" decides the
     * result: DEV_INNER_HEATING_OFF when the device system mode is "0", otherwise
     * DEV_INNER_COOLING_OFF. Returns null for an empty device list and ALL_DEV_COMMOM_ONOFF when
     * no zone matches. For example, an offline first device and an online second one in mode "1",
     * whose zone 1 reports heat status "0", give DEV_INNER_COOLING_OFF.
     */
    private String zoneHeatStatusDistanceInner()
    {
        if(!DeviceManager.getInstance().getDeviceDetailList().isEmpty())
        {
            for(DeviceDetail deviceDetail : DeviceManager.getInstance().getDeviceDetailList())
            {
                SalusDevice salusDevice =  DeviceManager.getInstance().getDeviceForId(deviceDetail.getmDeviceId());
                if(null != salusDevice)
                {
                    if(deviceDetail.isDeviceOnline())
                    {
                        HeatZone1 heatZone1 = salusDevice.getZone1();
                        HeatZone2 heatZone2 = salusDevice.getZone2();
                        // The zones are collected into a list so null zones can be skipped in one
                        // loop.
                        ArrayList<HeatZone> zoneList = new ArrayList<HeatZone>();
                        zoneList.add(heatZone1);
                        zoneList.add(heatZone2);

                        for(HeatZone heatZone : zoneList)
                        {
                            if(null != heatZone)
                            {
                                String current_temp = heatZone.getZoneCurrentTemp();
                                // A zone in frost state "1" is skipped here, so it never counts as
                                // switched off.
                                if("1".equals(heatZone.getZoneFrostState()))
                                    continue;
                                if("0".equals(deviceDetail.getmDeviceSystemMode()))
                                {
                                    // Both branches of the temperature test apply the same
                                    // heat-status check, so only system mode and heat status
                                    // affect the result.
                                    if(!"7000".equals(current_temp) && !"8000".equals(current_temp)
                                            && !"5000".equals(current_temp))
                                    {
                                        if("0".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_INNER_HEATING_OFF;
                                    }
                                    else
                                    {
                                        if("0".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_INNER_HEATING_OFF;
                                    }
                                }
                                else
                                {
                                    if(!"7000".equals(current_temp) && !"8000".equals(current_temp)
                                            && !"5000".equals(current_temp))
                                    {
                                        if("0".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_INNER_COOLING_OFF;
                                    }
                                    else
                                    {
                                        if("0".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_INNER_COOLING_OFF;
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }
        else
        {
            return null;
        }
        return ALL_DEV_COMMOM_ONOFF;
    }

    /**
     * Mirrors the inner scan but returns on the first zone that is on. Frost state "1" gives
     * DEV_OUTER_HEATING_ON whatever the system mode. Heat status "1" gives heating or cooling on,
     * depending on whether the system mode is "0". An empty list gives null and no match gives
     * ALL_DEV_COMMOM_ONOFF.
     */
    private String zoneHeatStatusDistanceOuter()
    {
        if(!DeviceManager.getInstance().getDeviceDetailList().isEmpty())
        {
            for(DeviceDetail deviceDetail : DeviceManager.getInstance().getDeviceDetailList())
            {
                SalusDevice salusDevice =  DeviceManager.getInstance().getDeviceForId(deviceDetail.getmDeviceId());
                if(null != salusDevice)
                {
                    if(deviceDetail.isDeviceOnline())
                    {
                        HeatZone1 heatZone1 = salusDevice.getZone1();
                        HeatZone2 heatZone2 = salusDevice.getZone2();
                        ArrayList<HeatZone> zoneList = new ArrayList<HeatZone>();
                        zoneList.add(heatZone1);
                        zoneList.add(heatZone2);

                        for(HeatZone heatZone : zoneList)
                        {
                            if(null != heatZone)
                            {
                                String current_temp = heatZone.getZoneCurrentTemp();
                                // Frost state is tested before system mode, so a zone with frost
                                // state "1" reports heating on even when the device mode is not
                                // "0".
                                if("1".equals(heatZone.getZoneFrostState()))
                                    return DEV_OUTER_HEATING_ON;
                                if("0".equals(deviceDetail.getmDeviceSystemMode()))
                                {
                                    if(!"7000".equals(current_temp) && !"8000".equals(current_temp)
                                            && !"5000".equals(current_temp))
                                    {
                                        if("1".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_OUTER_HEATING_ON;
                                    }
                                    else
                                    {
                                        if("1".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_OUTER_HEATING_ON;
                                    }
                                }
                                else
                                {
                                    if(!"7000".equals(current_temp) && !"8000".equals(current_temp)
                                            && !"5000".equals(current_temp))
                                    {
                                        if("1".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_OUTER_COOLING_ON;
                                    }
                                    else
                                    {
                                        if("1".equals(heatZone.getZoneHeatStatus()))
                                            return DEV_OUTER_COOLING_ON;
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }
        else
        {
            return null;
        }
        return ALL_DEV_COMMOM_ONOFF;
    }
}
