/*
 * Turns a device's flat list of attribute name/value entries into DeviceDetail, HeatZone1,
 * HeatZone2 and HotWater objects and passes all four to SalusModel. updateDevice drives the flow:
 * it reads the list and the online state from the response, then calls each extract method in
 * turn. Each extract method first folds the list into a name-to-value map through getAttributeMap
 * and then copies selected keys into its own object. All four extract methods take the device id
 * from the first list entry, so the list must not be empty. extractDevice also records firmware
 * update results in the shared SalusApplication.isDevUpdate map and may show a toast.
 */
package com.telletia.parser;

import android.text.TextUtils;

import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.it500v2.SalusApplication;
import com.telletia.model.SalusModel;
import com.telletia.utility.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for creating POJO class objects using GetDeviceResponse object.
 */
public class SalusDeviceParser {
    /**
     * To extract device object from the device attribute list.
     *
     * @param deviceDetailInfoList deviceDetailInfoList
     * @return DeviceDetail object.
     */
    public static DeviceDetail extractDevice(ArrayList<DeviceDetailInfo> deviceDetailInfoList, boolean isOnline, String deviceName, String deviceTypeName) {
        // Attributes the device did not report come back as null from this map, so every plain get
        // below passes null to its setter when that key is absent.
        HashMap<String, String> deviceInfo = getAttributeMap(deviceDetailInfoList);
        // The device id is read from the first list entry, so an empty list makes get(0) throw
        // IndexOutOfBoundsException before any field is set.
        DeviceDetail deviceDetail = new DeviceDetail();
        //Set values to devicedetails
        int deviceId = deviceDetailInfoList.get(0).getDeviceId();
        deviceDetail.setmDeviceId(deviceId);
        deviceDetail.setmDeviceName(deviceName);
        deviceDetail.setmIsOnline(isOnline);
        deviceDetail.setmDeviceTypeName(deviceTypeName);
        // A reported online attribute overrides the isOnline argument taken from the response
        // state. "1" gives true, and any other non-empty value gives false even when isOnline is
        // true; for example, "0" gives false. Only a missing or empty value falls back to
        // isOnline.
        String C00 = deviceInfo.get(DevAtr.DEVICE_ONLINE);
        if(!(TextUtils.isEmpty(C00)) && C00.length() > 0) {
            deviceDetail.setmDeviceOnline("1".equals(C00));
        }else {
            deviceDetail.setmDeviceOnline(isOnline);
        }
        // A missing or empty battery attribute is stored as "8" rather than null.
        String C01 = deviceInfo.get(DevAtr.DEVICE_BATTERY);
        if(!(TextUtils.isEmpty(C01))) {
            deviceDetail.setmDeviceBatteryStatus(C01);
        }else {
            deviceDetail.setmDeviceBatteryStatus("8");
        }

        String C15 = deviceInfo.get(DevAtr.DEVICE_UPDATE_AVAILABLE);
        String imsg = deviceInfo.get(DevAtr.DEVICE_IMSG);

        // The imsg attribute reports a firmware update result, stored per device id in the shared
        // SalusApplication.isDevUpdate map. "1" records "success". "0" shows a toast and records
        // "error". Any other non-empty value, or an absent one, leaves the map as it is.
        if(!TextUtils.isEmpty(imsg)) {
            if("1".equals(imsg))
                SalusApplication.isDevUpdate.put(deviceId, "success");
            else if("0".equals(imsg)){
                CommonUtils.showToast("Error in Firmware Update");
                SalusApplication.isDevUpdate.put(deviceId, "error");
            }
        }

        // Firmware and processor versions are copied exactly as reported, with no defaults.
        deviceDetail.setFimwareOldVersion(deviceInfo.get(DevAtr.DEVICE_C1110_OLD_VERSION));
        deviceDetail.setFirmwareNewVersion(deviceInfo.get(DevAtr.DEVICE_C1110_NEW_VERSION));
        deviceDetail.setmProcessorNewVersion(deviceInfo.get(DevAtr.DEVICE_MCU_NEW_VERSION));
        deviceDetail.setmProcessorOldVersion(deviceInfo.get(DevAtr.DEVICE_MCU_OLD_VERSION));
        deviceDetail.setmDeviceDesc(deviceInfo.get("desc"));
        deviceDetail.setmDeviceSystemMode(deviceInfo.get(DevAtr.DEVICE_SYSTEM_MODE));
        deviceDetail.setmDeviceRFRSSI(deviceInfo.get(DevAtr.DEVICE_RFRSSI));
        deviceDetail.setmDeviceSystemType(deviceInfo.get(DevAtr.DEVICE_SYSTEM_TYPE));
        deviceDetail.setIsHolidayMode(deviceInfo.get(DevAtr.DEVICE_HOLIDAY_OPTION));
        deviceDetail.setHolidayStrat(deviceInfo.get(DevAtr.DEVICE_HOLIDAY_START));
        deviceDetail.setHolidayEnd(deviceInfo.get(DevAtr.DEVICE_HOLIDAY_END));
        deviceDetail.setDeviceTempUnit(deviceInfo.get(DevAtr.DEVICE_TEMP_UNIT));
        // Temperature accuracy and display tolerance default to "0" when missing or empty, so
        // later reads of these two fields get a string rather than null.
        String temperatureAccuracy = deviceInfo.get(DevAtr.DEV_TEMP_ACCURANCE);
        if(!TextUtils.isEmpty(temperatureAccuracy))
        deviceDetail.setTemperatureAccuracy(temperatureAccuracy);
        else
            deviceDetail.setTemperatureAccuracy("0");
        String displayTolerance = deviceInfo.get(DevAtr.DEV_DISPLAY_TOLERANCE);
        if(!TextUtils.isEmpty(displayTolerance))
        deviceDetail.setDisplayTolerance(displayTolerance);
        else
            deviceDetail.setDisplayTolerance("0");
        deviceDetail.setHourFormat(deviceInfo.get(DevAtr.DEVICE_HOUR_FORMAT));
        deviceDetail.setmDeviceTimeZone(deviceInfo.get(DevAtr.DEVICE_TIME_ZONE));
        deviceDetail.setmDeviceDaySaveTime(deviceInfo.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME));
        deviceDetail.setmDeviceDelayStart(deviceInfo.get(DevAtr.DEVICE_DELAY_START));
        deviceDetail.setmDeviceFrostTemp(deviceInfo.get(DevAtr.DEVICE_FROST_TEMP));
        // The energy saving option is read by the literal key "S00" rather than through a DevAtr
        // constant; when absent it is null.
        deviceDetail.setEnergySavingOption(deviceInfo.get("S00"));

        return deviceDetail;
    }

    /**
     * To extract Zone1 object from the device attribute list.
     *
     * @param deviceDetailInfoList deviceDetailInfoList
     * @return HeatZone1 object.
     */
    public static HeatZone1 extractZone1(ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        HeatZone1 heatZone1 = new HeatZone1();

        // Each extract method builds its own map from the same list, so one updateDevice call
        // walks the list four times.
        HashMap<String, String> deviceInfo = getAttributeMap(deviceDetailInfoList);

        // The zone is tied to the device through the id of the first entry; an empty list throws
        // here.
        heatZone1.setmDeviceId(deviceDetailInfoList.get(0).getDeviceId());
        heatZone1.setZoneCurrentTemp(deviceInfo.get(Zone1Atr.ZONE1_CURRENT_TEMP));
        // Target temperature and run mode use the literal keys "A85" and "A88"; extractZone2 uses
        // "B85" and "B88" for the same fields.
        heatZone1.setZoneTargetTemp(deviceInfo.get("A85"));
        heatZone1.setZoneSchedule(deviceInfo.get(Zone1Atr.ZONE1_SCHEDULE_TYPE));
        heatZone1.setZoneHeatStatus(deviceInfo.get(Zone1Atr.ZONE1_HEAT_STATUS));
        heatZone1.setZoneRunMode(deviceInfo.get("A88"));
        heatZone1.setZoneRunOption(deviceInfo.get(Zone1Atr.ZONE1_RUNNING_OPTION));
        heatZone1.setZoneFrostState(deviceInfo.get(Zone1Atr.ZONE1_FROST_STATE));

        // Manual mode defaults to "0" when missing or empty, so unlike the other zone fields it is
        // never stored as null.
        String zoneManualMode = deviceInfo.get(Zone1Atr.ZONE1_MANUAL_MODE);
        if (TextUtils.isEmpty(zoneManualMode))
            heatZone1.setZoneManualMode("0");
        else
            heatZone1.setZoneManualMode(zoneManualMode);

        heatZone1.setZoneManualModeTargetTemp(deviceInfo.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP));

        // One schedule string per weekday is copied unparsed; days the device did not report stay
        // null.
        heatZone1.setScheduleMon(deviceInfo.get(Zone1Atr.ZONE1_SCH_MON));
        heatZone1.setScheduleTue(deviceInfo.get(Zone1Atr.ZONE1_SCH_TUE));
        heatZone1.setScheduleWed(deviceInfo.get(Zone1Atr.ZONE1_SCH_WED));
        heatZone1.setScheduleThu(deviceInfo.get(Zone1Atr.ZONE1_SCH_THU));
        heatZone1.setScheduleFri(deviceInfo.get(Zone1Atr.ZONE1_SCH_FRI));
        heatZone1.setScheduleSat(deviceInfo.get(Zone1Atr.ZONE1_SCH_SAT));
        heatZone1.setScheduleSun(deviceInfo.get(Zone1Atr.ZONE1_SCH_SUN));
        return heatZone1;
    }

    /**
     * To extract Zone2 object from the device attribute list.
     *
     * @param deviceDetailInfoList deviceDetailInfoList
     * @return HeatZone2 object.
     */
    public static HeatZone2 extractZone2(ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        // Mirrors extractZone1 field for field, reading the zone 2 keys from Zone2Atr and the
        // literal keys "B85" and "B88".
        HeatZone2 heatZone2 = new HeatZone2();

        HashMap<String, String> deviceInfo = getAttributeMap(deviceDetailInfoList);

        heatZone2.setmDeviceId(deviceDetailInfoList.get(0).getDeviceId());
        heatZone2.setZoneCurrentTemp(deviceInfo.get(Zone2Atr.ZONE2_CURRENT_TEMP));
        heatZone2.setZoneTargetTemp(deviceInfo.get("B85"));
        heatZone2.setZoneSchedule(deviceInfo.get(Zone2Atr.ZONE2_SCHEDULE_TYPE));
        heatZone2.setZoneHeatStatus(deviceInfo.get(Zone2Atr.ZONE2_HEAT_STATUS));
        heatZone2.setZoneRunMode(deviceInfo.get("B88"));
        heatZone2.setZoneRunOption(deviceInfo.get(Zone2Atr.ZONE2_RUNNING_OPTION));
        heatZone2.setZoneFrostState(deviceInfo.get(Zone2Atr.ZONE2_FROST_STATE));

        // As in zone 1, a missing or empty manual mode is stored as "0".
        String zoneManualMode = deviceInfo.get(Zone2Atr.ZONE2_MANUAL_MODE);
        if (TextUtils.isEmpty(zoneManualMode))
            heatZone2.setZoneManualMode("0");
        else
            heatZone2.setZoneManualMode(zoneManualMode);
        heatZone2.setZoneManualModeTargetTemp(deviceInfo.get(Zone2Atr.ZONE2_MANUAL_MODE_TARGET_TEMP));

        heatZone2.setScheduleMon(deviceInfo.get(Zone2Atr.ZONE2_SCH_MON));
        heatZone2.setScheduleTue(deviceInfo.get(Zone2Atr.ZONE2_SCH_TUE));
        heatZone2.setScheduleWed(deviceInfo.get(Zone2Atr.ZONE2_SCH_WED));
        heatZone2.setScheduleThu(deviceInfo.get(Zone2Atr.ZONE2_SCH_THU));
        heatZone2.setScheduleFri(deviceInfo.get(Zone2Atr.ZONE2_SCH_FRI));
        heatZone2.setScheduleSat(deviceInfo.get(Zone2Atr.ZONE2_SCH_SAT));
        heatZone2.setScheduleSun(deviceInfo.get(Zone2Atr.ZONE2_SCH_SUN));
        return heatZone2;
    }

    /**
     * To extract HotWater object from the device attribute list.
     *
     * @param deviceDetailInfoList deviceDetailInfoList
     * @return HotWater object.
     */
    public static HotWater extractHotWater(ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        HotWater hotWater = new HotWater();

        // None of the hot water fields has a default, so every attribute the device did not report
        // stays null.
        HashMap<String, String> deviceInfo = getAttributeMap(deviceDetailInfoList);

        hotWater.setmDeviceId(deviceDetailInfoList.get(0).getDeviceId());
        hotWater.setHotwaterMode(deviceInfo.get(HotWaterAtr.HOT_WATER_MODE));
        hotWater.setHotwaterBoostRemaningHours(deviceInfo.get(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS));
        hotWater.setHotwaterScheduleType(deviceInfo.get(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE));
        hotWater.setHotwaterStatus(deviceInfo.get(HotWaterAtr.HOT_WATER_STATUS));
        hotWater.setHotwaterRunningMode(deviceInfo.get(HotWaterAtr.HOT_WATER_RUNNING_MODE));
        // Weekday schedules are copied as raw strings, one per day.
        hotWater.setScheduleMon(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_MON));
        hotWater.setScheduleTue(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_TUE));
        hotWater.setScheduleWed(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_WED));
        hotWater.setScheduleThu(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_THU));
        hotWater.setScheduleFri(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_FRI));
        hotWater.setScheduleSat(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_SAT));
        hotWater.setScheduleSun(deviceInfo.get(HotWaterAtr.HOT_WATER_SCH_SUN));
        return hotWater;
    }

    /**
     * To create DeviceDetail,Zone1,Zone2,HotWater objects from GetDeviceResponse and pass them to SalusModel.
     *
     * @param getDeviceResponse GetDeviceResponse object
     * @param deviceName DeviceName
     */
    public static void updateDevice(GetDeviceResponse getDeviceResponse, String deviceName) {
        // The list is assumed non-empty, because get(0) supplies both the device id and the type
        // name.
        ArrayList<DeviceDetailInfo> deviceDetailInfoList = getDeviceResponse.getDeviceDetailInfoList();
        DeviceDetailInfo deviceDetailInfo = deviceDetailInfoList.get(0);
        int deviceId = deviceDetailInfo.getDeviceId();
        // Only a response state of exactly 1 counts as online. extractDevice can still override
        // this with the device's own online attribute.
        boolean isOnline = getDeviceResponse.getState() == 1 ? true : false;
        String typeName = deviceDetailInfo.getTypeName();
        // The four extractions do not depend on one another, and each one re-reads the whole list.
        DeviceDetail deviceDetail = extractDevice(deviceDetailInfoList, isOnline, deviceName, typeName);
        HeatZone1 heatZone1 = extractZone1(deviceDetailInfoList);
        HeatZone2 heatZone2 = extractZone2(deviceDetailInfoList);
        HotWater hotWater = extractHotWater(deviceDetailInfoList);
        // All four objects and the device id are handed to SalusModel in a single call.
        SalusModel.setDeviceHeaterInfo(deviceDetail, heatZone1, heatZone2, hotWater, deviceId);
    }

    /**
     * To convert the list of attributes to map of values.
     *
     * @param deviceDetailInfoList deviceDetailInfoList
     * @return HashMap of type <String,String> which has attribute as key,value as value.
     */
    private static HashMap<String, String> getAttributeMap(ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        // Logs the whole list and then each entry on every call, so one updateDevice call logs the
        // list four times.
        Log.d("Details: " + deviceDetailInfoList.toString());
        HashMap<String, String> deviceInfo = new HashMap<String, String>();
        for (DeviceDetailInfo info : deviceDetailInfoList) {
            Log.d("Detail Info List : " + info.toString());
            // If two entries share an attribute name, the later entry in the list wins because put
            // overwrites the earlier value.
            deviceInfo.put(info.getAttrName(), info.getAttrValue());
        }
        return deviceInfo;
    }
}
