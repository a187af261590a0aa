/*
 * Builds two in-memory sample thermostats from fixed values, creating new objects on every call,
 * so changes a caller makes do not reach later calls. getSalusDevice1 returns device 100 with
 * system type "2", one zone plus hot water in Constants terms, and attaches zone 1 and hot water.
 * getSalusDevice2 returns device 101 with system type "1", two zones, and attaches zones 1 and 2
 * with no hot water. Each method fills a DeviceDetail, the zone objects and seven daily schedules,
 * then attaches them to a SalusDevice. Most settings use the "0"/"1" string codes defined in
 * Constants.
 */
package com.telletia.utility;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;

public class DemoData {

    /**
     * Sample with one zone and hot water; no zone 2 is created or attached, which fits the system
     * type "2" set below.
     */
    public static SalusDevice getSalusDevice1(){
        SalusDevice salusDevice = new SalusDevice();
        DeviceDetail deviceDetail = new DeviceDetail();
        HotWater hotWater = new HotWater();
        HeatZone1 heatZone1 = new HeatZone1();

        // Two separate online setters are both set to true, so the sample reads as online through
        // either field.
        deviceDetail.setDeviceOnline(true);
        deviceDetail.setmDeviceTypeName("IT500-1");
        deviceDetail.setmDeviceName("SRT00000001");
        deviceDetail.setmProcessorOldVersion("10.5");
        deviceDetail.setmProcessorNewVersion("10.5");
        deviceDetail.setFimwareOldVersion("1.0.3.2 (Sep 26 2016)");
        deviceDetail.setFirmwareNewVersion("1.0.3.2 (Sep 26 2016)");
        // Id 100 is repeated on heatZone1 below; the two must stay equal if one changes.
        deviceDetail.setmDeviceId(100);
        deviceDetail.setmDeviceBatteryStatus("0");
        // In Constants terms: temperature unit "0" is Celsius, accuracy and tolerance "0" are the
        // 05C variants, and delay start "0" is off.
        deviceDetail.setDeviceTempUnit("0");
        deviceDetail.setTemperatureAccuracy("0");
        deviceDetail.setDisplayTolerance("0");
        deviceDetail.setmDeviceTemperatureCH1Offset("0");
        deviceDetail.setmDeviceDelayStart("0");
        // Energy-saving option, holiday start and end, and description are left null, so code that
        // displays this sample must handle null in those fields.
        deviceDetail.setEnergySavingOption(null);
        deviceDetail.setEnergySavingStatus("0");
        deviceDetail.setHolidayEnd(null);
        deviceDetail.setHolidayStrat(null);
        // Hour format "0" is Constants.DEV_HOUR_FORMAT_12, and holiday mode "0" matches
        // DEV_HOLIDAY_OPTION_OFF.
        deviceDetail.setHourFormat("0");
        deviceDetail.setIsHolidayMode("0");
        // "0" here equals Constants.DAYLIGHT_SAVING_ON, because that pair uses "0" for on.
        deviceDetail.setmDeviceDaySaveTime("0");
        deviceDetail.setmDeviceDesc(null);
        deviceDetail.setmDeviceFrostTemp("500");
        deviceDetail.setmDeviceSystemMode("0");
        // System type "2" is Constants.DEVICE_TYPE_CH1_HW, which fits the single zone and the hot
        // water attached below.
        deviceDetail.setmDeviceSystemType("2");
        deviceDetail.setmDeviceTimeZone("0");
        deviceDetail.setmIsOnline(true);

        heatZone1.setZoneTargetTemp("2000");
        heatZone1.setZoneCurrentTemp("2530");
        heatZone1.setZoneHeatStatus("0");
        // Frost state "0" is Constants.DEV_FROST_INACTIVE.
        heatZone1.setZoneFrostState("0");
        heatZone1.setZoneManualMode("0");
        heatZone1.setZoneManualModeTargetTemp("2200");
        heatZone1.setZoneRunMode("0");
        heatZone1.setZoneRunOption("0");
        heatZone1.setZoneSchedule("1");
        heatZone1.setmDeviceId(100);
        // These schedules contain the XML entity &gt; where Constants strings hold a literal >.
        // Consumers receive the escaped text unless they unescape it.
        heatZone1.setScheduleFri("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        heatZone1.setScheduleMon("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        heatZone1.setScheduleSat("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        heatZone1.setScheduleSun("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        heatZone1.setScheduleThu("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        heatZone1.setScheduleTue("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        heatZone1.setScheduleWed("60K080D0;0M5=0&gt;0@0E0E0&gt;0");

        // Mode "0" is HOT_WATER_MODE_SCHEDULE, status "1" is HOT_WATER_STATUS_ON and boost "0" is
        // HOT_WATER_BOOST_OFF, so hot water is on, follows its schedule and has no boost.
        hotWater.setHotwaterBoostRemaningHours("0");
        hotWater.setHotwaterMode("0");
        hotWater.setHotwaterRunningMode("0");
        hotWater.setHotwaterScheduleType("1");
        hotWater.setHotwaterStatus("1");
        // Once &lt; is unescaped to <, this equals Constants.hotWaterDefaultSchedule.
        hotWater.setScheduleFri("6080:0&lt;0B0F0");
        hotWater.setScheduleMon("6080:0&lt;0B0F0");
        hotWater.setScheduleSat("6080:0&lt;0B0F0");
        hotWater.setScheduleSun("6080:0&lt;0B0F0");
        hotWater.setScheduleThu("6080:0&lt;0B0F0");
        hotWater.setScheduleTue("6080:0&lt;0B0F0");
        hotWater.setScheduleWed("6080:0&lt;0B0F0");

        // Only the device detail, hot water and zone 1 are attached.
        salusDevice.setDeviceDetail(deviceDetail);
        salusDevice.setHotWater(hotWater);
        salusDevice.setZone1(heatZone1);

        return salusDevice;
    }

    /**
     * Two-zone sample. Its DeviceDetail matches device 1 except for the type name, device name, id
     * 101 and system type "1".
     */
    public static SalusDevice getSalusDevice2(){
        SalusDevice salusDevice = new SalusDevice();
        DeviceDetail deviceDetail = new DeviceDetail();
        HeatZone1 heatZone1 = new HeatZone1();
        HeatZone2 heatZone2 = new HeatZone2();

        deviceDetail.setDeviceOnline(true);
        deviceDetail.setmDeviceTypeName("IT500-2");
        deviceDetail.setmDeviceName("SRT00000002");
        deviceDetail.setmProcessorOldVersion("10.5");
        deviceDetail.setmProcessorNewVersion("10.5");
        deviceDetail.setFimwareOldVersion("1.0.3.2 (Sep 26 2016)");
        deviceDetail.setFirmwareNewVersion("1.0.3.2 (Sep 26 2016)");
        deviceDetail.setmDeviceId(101);
        deviceDetail.setmDeviceBatteryStatus("0");
        deviceDetail.setDeviceTempUnit("0");
        deviceDetail.setTemperatureAccuracy("0");
        deviceDetail.setDisplayTolerance("0");
        deviceDetail.setmDeviceTemperatureCH1Offset("0");
        deviceDetail.setmDeviceDelayStart("0");
        deviceDetail.setEnergySavingOption(null);
        deviceDetail.setEnergySavingStatus("0");
        deviceDetail.setHolidayEnd(null);
        deviceDetail.setHolidayStrat(null);
        deviceDetail.setHourFormat("0");
        deviceDetail.setIsHolidayMode("0");
        deviceDetail.setmDeviceDaySaveTime("0");
        deviceDetail.setmDeviceDesc(null);
        deviceDetail.setmDeviceFrostTemp("500");
        deviceDetail.setmDeviceSystemMode("0");
        // System type "1" is Constants.DEVICE_TYPE_CH1_CH2, which fits the two zones attached and
        // the absence of hot water.
        deviceDetail.setmDeviceSystemType("1");
        deviceDetail.setmDeviceTimeZone("0");
        deviceDetail.setmIsOnline(true);

        heatZone1.setZoneTargetTemp("2000");
        heatZone1.setZoneCurrentTemp("2530");
        heatZone1.setZoneHeatStatus("0");
        heatZone1.setZoneFrostState("0");
        heatZone1.setZoneManualMode("0");
        heatZone1.setZoneManualModeTargetTemp("2200");
        heatZone1.setZoneRunMode("0");
        heatZone1.setZoneRunOption("0");
        heatZone1.setZoneSchedule("1");
        // Both zones carry device id 101, the id set on deviceDetail; keep them equal.
        heatZone1.setmDeviceId(101);
        // Contains &lt; in escaped form, like the other sample schedules.
        heatZone1.setScheduleFri("50A580D0;0D5&lt;0J0@0E0DXA5");
        heatZone1.setScheduleMon("50A580D0;0D5&lt;0J0@0E0DXA5");
        heatZone1.setScheduleSat("50A580D0;0D5&lt;0J0@0E0DXA5");
        heatZone1.setScheduleSun("50A580D0;0D5&lt;0J0@0E0DXA5");
        heatZone1.setScheduleThu("50A580D0;0D5&lt;0J0@0E0DXA5");
        heatZone1.setScheduleTue("50A580D0;0D5&lt;0J0@0E0DXA5");
        heatZone1.setScheduleWed("50A580D0;0D5&lt;0J0@0E0DXA5");

        // Zone 2 differs from zone 1 only in its current temperature, "2500" against "2530", and
        // in its schedule strings.
        heatZone2.setZoneTargetTemp("2000");
        heatZone2.setZoneCurrentTemp("2500");
        heatZone2.setZoneHeatStatus("0");
        heatZone2.setZoneFrostState("0");
        heatZone2.setZoneManualMode("0");
        heatZone2.setZoneManualModeTargetTemp("2200");
        heatZone2.setZoneRunMode("0");
        heatZone2.setZoneRunOption("0");
        heatZone2.setZoneSchedule("1");
        heatZone2.setmDeviceId(101);
        // Once &gt; is unescaped to >, this equals Constants.defaultSchedule; zone 1 uses a
        // different schedule.
        heatZone2.setScheduleFri("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");
        heatZone2.setScheduleMon("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");
        heatZone2.setScheduleSat("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");
        heatZone2.setScheduleSun("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");
        heatZone2.setScheduleThu("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");
        heatZone2.setScheduleTue("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");
        heatZone2.setScheduleWed("60E080&gt;0;0E0=0&gt;0@0E0E0&gt;0");

        // This method never calls setHotWater, so it attaches no hot-water object.
        salusDevice.setDeviceDetail(deviceDetail);
        salusDevice.setZone1(heatZone1);
        salusDevice.setZone2(heatZone2);

        return salusDevice;
    }

}
