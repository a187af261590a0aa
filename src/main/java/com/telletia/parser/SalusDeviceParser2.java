/*
 * Converts a device's list of attribute name/value records into a SalusDevice made of a
 * DeviceDetail plus heating zone and hot water parts, and merges partial attribute updates into a
 * cached device. Full parsing runs getAttributeMap, then extractDevice, then extractZone1,
 * extractZone2 or extractHotWater as chosen by the system type value. In holiday mode, each zone's
 * target temperature is replaced by the frost temperature. Incremental updates go through
 * updateDeviceWithAttr, whose helpers take each field from the update map when it is non-empty and
 * otherwise from the device DeviceManager holds for the same id. Both paths remove any
 * SalusApplication.isDevUpdate entry other than "progress".
 */
package com.telletia.parser;

import android.text.TextUtils;

import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.DeviceDetailUpdateTime;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no state of its own; it reads DeviceManager's cached devices and edits the shared
 * SalusApplication.isDevUpdate map.
 */
public class SalusDeviceParser2 {
	
	/**
	 * Builds a complete device from one full attribute list. The list must be non-empty, because
	 * the device id comes from its first entry. Every entry is treated as belonging to that id.
	 * The system type attribute picks the zone parts, and some update times are collected from the
	 * raw records because the attribute map keeps only values.
	 */
	public static SalusDevice extractFullDevice(ArrayList<DeviceDetailInfo> dinfo, boolean isOnline, String devName, String devType) {
		// Duplicate attribute names collapse to the last value seen, as getAttributeMap does.
		HashMap<String, String> attrs = getAttributeMap(dinfo);
		Integer deviceId = dinfo.get(0).getDeviceId();
		DeviceDetail detail = extractDevice(deviceId, attrs, isOnline, devName, devType);
		HeatZone1 zone1 = null;
		HeatZone2 zone2 = null;
		HotWater hw = null;
		// Filled only with the energy saving option's update time from the loop below.
		DeviceDetailUpdateTime updateTime = new DeviceDetailUpdateTime(deviceId);
		// Each stays 0 when its attribute is absent from the list, so the matching zone then
		// reports an update time of 0.
		long zone1ScheduledTime = 0, zone1ManualTime = 0, zone2ScheduledTime = 0, zone2ManualTime = 0;
		// Walks the raw records rather than the map because only they carry update times. If an
		// attribute repeats, the later record's time wins, which matches the map's last-value
		// rule. Each matched record needs a non-null update time, since it is turned into text or
		// unboxed to long.
		for (DeviceDetailInfo info: dinfo) {
			if ("S00".equals(info.getAttrName())) {
				// The energy saving option's time is stored as text, unlike the zone times, which
				// stay numeric.
				updateTime.setEnergySavingMode(info.getUpdTime().toString());
			}else if (Zone1Atr.ZONE1_RUNNING_OPTION.equals(info.getAttrName())) {
				zone1ScheduledTime = info.getUpdTime();
			} else if (Zone1Atr.ZONE1_MANUAL_MODE.equals(info.getAttrName())) {
				zone1ManualTime = info.getUpdTime();
			} else if (Zone2Atr.ZONE2_RUNNING_OPTION.equals(info.getAttrName())) {
				zone2ScheduledTime = info.getUpdTime();
			} else if (Zone2Atr.ZONE2_MANUAL_MODE.equals(info.getAttrName())) {
				zone2ManualTime = info.getUpdTime();
			}
		}
		detail.setDeviceDetailUpdateTime(updateTime);
		// System type "0" gives zone 1 only, "1" zones 1 and 2, "2" zone 1 plus hot water, and any
		// other value, including null, falls back to zone 1 only. Example: type "1" with holiday
		// mode on yields two zones whose target temperature is the frost temperature and whose run
		// option is "1".
		if ("0".equals(detail.getmDeviceSystemType())) {
			zone1 = extractZone1(deviceId, attrs);
			zone1.setmDeviceId(deviceId);
			// The holiday override runs after extraction, so the device frost temperature wins
			// over any A85 target value and run option "1" replaces the parsed one.
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
			}
		}else if ("1".equals(detail.getmDeviceSystemType())) {
			zone1 = extractZone1(deviceId, attrs);
			zone2 = extractZone2(deviceId, attrs);
			zone1.setmDeviceId(deviceId);
			zone2.setmDeviceId(deviceId);
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone2.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
				zone2.setZoneRunOption("1");
			}
		}else if ("2".equals(detail.getmDeviceSystemType())) {
			zone1 = extractZone1(deviceId, attrs);
			// Hot water gets no holiday override in this branch; only zone 1 is adjusted.
			hw = extractHotWater(deviceId, attrs);
			zone1.setmDeviceId(deviceId);
			hw.setmDeviceId(deviceId);
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
			}
		}else {
			zone1 = extractZone1(deviceId, attrs);
			zone1.setmDeviceId(deviceId);
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
			}
		}
		if (zone1 != null) {
			// zone89UpdateTime takes the running option's time and zone92UpdateTime the manual
			// mode's time, each 0 when that attribute was absent.
			zone1.zone89UpdateTime = zone1ScheduledTime;
			zone1.zone92UpdateTime = zone1ManualTime;
		}
		if (zone2 != null) {
			zone2.zone89UpdateTime = zone2ScheduledTime;
			zone2.zone92UpdateTime = zone2ManualTime;
		}
		// zone2 is non-null only for type "1" and hw only for type "2", so callers must allow
		// nulls for those parts.
		return new SalusDevice(detail, zone1, zone2, hw);
	}
	
	/**
	 * Merges an update map into zone 1. Each field takes the map value when it is neither null nor
	 * empty; otherwise it takes the value from DeviceManager's cached device for this id, so an
	 * empty string cannot clear a field. Example: attrs holding only A85="21" gives target
	 * temperature "21", with every other field copied from the cache.
	 */
	public static HeatZone1 extractCacheZone1(Integer deviceId, HashMap<String, String> attrs) {
		HeatZone1 z = new HeatZone1();
		SalusDevice device = DeviceManager.getInstance().getDeviceForId(deviceId);
		// With no cached device, the fallback source is the new zone itself, so missing fields
		// keep whatever the fresh object already holds. With a cached device, getZone1 must be
		// non-null whenever any key is missing or empty, because its getters are called.
		HeatZone1 z1 = device == null ? z : device.getZone1();
		z.setmDeviceId(deviceId);
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_CURRENT_TEMP))) {
			z.setZoneCurrentTemp(attrs.get(Zone1Atr.ZONE1_CURRENT_TEMP));
		} else {
			z.setZoneCurrentTemp(z1.getZoneCurrentTemp());
		}
		// A85 is read as a literal key for the target temperature and A88 for the run mode,
		// matching extractZone1.
		if (!TextUtils.isEmpty(attrs.get("A85"))) {
			z.setZoneTargetTemp(attrs.get("A85"));
		} else {
			z.setZoneTargetTemp(z1.getZoneTargetTemp());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCHEDULE_TYPE))) {
			z.setZoneSchedule(attrs.get(Zone1Atr.ZONE1_SCHEDULE_TYPE));
		} else {
			z.setZoneSchedule(z1.getZoneSchedule());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_HEAT_STATUS))) {
			z.setZoneHeatStatus(attrs.get(Zone1Atr.ZONE1_HEAT_STATUS));
		} else {
			z.setZoneHeatStatus(z1.getZoneHeatStatus());
		}
		if (!TextUtils.isEmpty(attrs.get("A88"))) {
			z.setZoneRunMode(attrs.get("A88"));
		} else {
			z.setZoneRunMode(z1.getZoneRunMode());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_RUNNING_OPTION))) {
			z.setZoneRunOption(attrs.get(Zone1Atr.ZONE1_RUNNING_OPTION));
		} else {
			z.setZoneRunOption(z1.getZoneRunOption());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_FROST_STATE))) {
			z.setZoneFrostState(attrs.get(Zone1Atr.ZONE1_FROST_STATE));
		} else {
			z.setZoneFrostState(z1.getZoneFrostState());
		}
		// Unlike extractZone1, a missing manual mode keeps the cached value instead of defaulting
		// to "0".
		if (TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_MANUAL_MODE))) {
			z.setZoneManualMode(z1.getZoneManualMode());
		} else {
			z.setZoneManualMode(attrs.get(Zone1Atr.ZONE1_MANUAL_MODE));
		} 
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP))) {
			z.setZoneManualModeTargetTemp(attrs.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP));
		} else {
			z.setZoneManualModeTargetTemp(z1.getZoneManualModeTargetTemp());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_MON))) {
			z.setScheduleMon(attrs.get(Zone1Atr.ZONE1_SCH_MON));
		} else {
			z.setScheduleMon(z1.getScheduleMon());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_TUE))) {
			z.setScheduleTue(attrs.get(Zone1Atr.ZONE1_SCH_TUE));
		} else {
			z.setScheduleTue(z1.getScheduleTue());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_WED))) {
			z.setScheduleWed(attrs.get(Zone1Atr.ZONE1_SCH_WED));
		} else {
			z.setScheduleWed(z1.getScheduleWed());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_THU))) {
			z.setScheduleThu(attrs.get(Zone1Atr.ZONE1_SCH_THU));
		} else {
			z.setScheduleThu(z1.getScheduleThu());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_FRI))) {
			z.setScheduleFri(attrs.get(Zone1Atr.ZONE1_SCH_FRI));
		} else {
			z.setScheduleFri(z1.getScheduleFri());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_SAT))) {
			z.setScheduleSat(attrs.get(Zone1Atr.ZONE1_SCH_SAT));
		} else {
			z.setScheduleSat(z1.getScheduleSat());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_SCH_SUN))) {
			z.setScheduleSun(attrs.get(Zone1Atr.ZONE1_SCH_SUN));
		} else {
			z.setScheduleSun(z1.getScheduleSun());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone1Atr.ZONE1_NAME))) {
			z.setZoneName(attrs.get(Zone1Atr.ZONE1_NAME));
		} else {
			z.setZoneName(z1.getZoneName());
		}
		return z;
	}
	
	/**
	 * Same merge as extractCacheZone1 but over the zone 2 keys, with B85 and B88 as literal keys.
	 * A cached device's getZone2 must be non-null whenever any key is missing or empty, since it
	 * serves as the fallback.
	 */
	public static HeatZone2 extractCacheZone2(Integer deviceId, HashMap<String, String> attrs) {
		HeatZone2 z = new HeatZone2();
		SalusDevice device = DeviceManager.getInstance().getDeviceForId(deviceId);
		HeatZone2 z2 = device == null ? z : device.getZone2();
		z.setmDeviceId(deviceId);
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_CURRENT_TEMP))) {
			z.setZoneCurrentTemp(attrs.get(Zone2Atr.ZONE2_CURRENT_TEMP));
		} else {
			z.setZoneCurrentTemp(z2.getZoneCurrentTemp());
		}
		if (!TextUtils.isEmpty(attrs.get("B85"))) {
			z.setZoneTargetTemp(attrs.get("B85"));
		} else {
			z.setZoneTargetTemp(z2.getZoneTargetTemp());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCHEDULE_TYPE))) {
			z.setZoneSchedule(attrs.get(Zone2Atr.ZONE2_SCHEDULE_TYPE));
		} else {
			z.setZoneSchedule(z2.getZoneSchedule());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_HEAT_STATUS))) {
			z.setZoneHeatStatus(attrs.get(Zone2Atr.ZONE2_HEAT_STATUS));
		} else {
			z.setZoneHeatStatus(z2.getZoneHeatStatus());
		}
		if (!TextUtils.isEmpty(attrs.get("B88"))) {
			z.setZoneRunMode(attrs.get("B88"));
		} else {
			z.setZoneRunMode(z2.getZoneRunMode());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_RUNNING_OPTION))) {
			z.setZoneRunOption(attrs.get(Zone2Atr.ZONE2_RUNNING_OPTION));
		} else {
			z.setZoneRunOption(z2.getZoneRunOption());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_FROST_STATE))) {
			z.setZoneFrostState(attrs.get(Zone2Atr.ZONE2_FROST_STATE));
		} else {
			z.setZoneFrostState(z2.getZoneFrostState());
		}
		if (TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_MANUAL_MODE))) {
			z.setZoneManualMode(z2.getZoneManualMode());
		} else {
			z.setZoneManualMode(attrs.get(Zone2Atr.ZONE2_MANUAL_MODE));
		} 
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_MANUAL_MODE_TARGET_TEMP))) {
			z.setZoneManualModeTargetTemp(attrs.get(Zone2Atr.ZONE2_MANUAL_MODE_TARGET_TEMP));
		} else {
			z.setZoneManualModeTargetTemp(z2.getZoneManualModeTargetTemp());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_MON))) {
			z.setScheduleMon(attrs.get(Zone2Atr.ZONE2_SCH_MON));
		} else {
			z.setScheduleMon(z2.getScheduleMon());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_TUE))) {
			z.setScheduleTue(attrs.get(Zone2Atr.ZONE2_SCH_TUE));
		} else {
			z.setScheduleTue(z2.getScheduleTue());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_WED))) {
			z.setScheduleWed(attrs.get(Zone2Atr.ZONE2_SCH_WED));
		} else {
			z.setScheduleWed(z2.getScheduleWed());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_THU))) {
			z.setScheduleThu(attrs.get(Zone2Atr.ZONE2_SCH_THU));
		} else {
			z.setScheduleThu(z2.getScheduleThu());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_FRI))) {
			z.setScheduleFri(attrs.get(Zone2Atr.ZONE2_SCH_FRI));
		} else {
			z.setScheduleFri(z2.getScheduleFri());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_SAT))) {
			z.setScheduleSat(attrs.get(Zone2Atr.ZONE2_SCH_SAT));
		} else {
			z.setScheduleSat(z2.getScheduleSat());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_SCH_SUN))) {
			z.setScheduleSun(attrs.get(Zone2Atr.ZONE2_SCH_SUN));
		} else {
			z.setScheduleSun(z2.getScheduleSun());
		}
		if (!TextUtils.isEmpty(attrs.get(Zone2Atr.ZONE2_NAME))) {
			z.setZoneName(attrs.get(Zone2Atr.ZONE2_NAME));
		} else {
			z.setZoneName(z2.getZoneName());
		}
		return z;
	}
	
	/**
	 * Merges an update map into the hot water part by the same rule. A non-empty map value comes
	 * first, then the cached device's hot water, then the new object's own value when nothing is
	 * cached.
	 */
	public static HotWater extractCacheHotWater(Integer deviceId, HashMap<String, String> attrs) {
		HotWater hw = new HotWater();
		SalusDevice device = DeviceManager.getInstance().getDeviceForId(deviceId);
		// When a device is cached, getHotWater must be non-null if any key is missing or empty,
		// because every fallback below calls its getters.
		HotWater hotWater = device == null ? hw : device.getHotWater();
		hw.setmDeviceId(deviceId);
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_MODE))) {
			hw.setHotwaterMode(attrs.get(HotWaterAtr.HOT_WATER_MODE));
		} else {
			hw.setHotwaterMode(hotWater.getHotwaterMode());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS))) {
			hw.setHotwaterBoostRemaningHours(attrs.get(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS));
		} else {
			hw.setHotwaterBoostRemaningHours(hotWater.getHotwaterBoostRemaningHours());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE))) {
			hw.setHotwaterScheduleType(attrs.get(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE));
		} else {
			hw.setHotwaterScheduleType(hotWater.getHotwaterScheduleType());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_STATUS))) {
			hw.setHotwaterStatus(attrs.get(HotWaterAtr.HOT_WATER_STATUS));
		} else {
			hw.setHotwaterStatus(hotWater.getHotwaterStatus());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_RUNNING_MODE))) {
			hw.setHotwaterRunningMode(attrs.get(HotWaterAtr.HOT_WATER_RUNNING_MODE));
		} else {
			hw.setHotwaterRunningMode(hotWater.getHotwaterRunningMode());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_MON))) {
			hw.setScheduleMon(attrs.get(HotWaterAtr.HOT_WATER_SCH_MON));
		} else {
			hw.setScheduleMon(hotWater.getScheduleMon());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_TUE))) {
			hw.setScheduleTue(attrs.get(HotWaterAtr.HOT_WATER_SCH_TUE));
		} else {
			hw.setScheduleTue(hotWater.getScheduleTue());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_WED))) {
			hw.setScheduleWed(attrs.get(HotWaterAtr.HOT_WATER_SCH_WED));
		} else {
			hw.setScheduleWed(hotWater.getScheduleWed());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_THU))) {
			hw.setScheduleThu(attrs.get(HotWaterAtr.HOT_WATER_SCH_THU));
		} else {
			hw.setScheduleThu(hotWater.getScheduleThu());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_FRI))) {
			hw.setScheduleFri(attrs.get(HotWaterAtr.HOT_WATER_SCH_FRI));
		} else {
			hw.setScheduleFri(hotWater.getScheduleFri());
		}
		// Sunday is merged before Saturday here; each field is set independently, so the order has
		// no effect on the result.
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_SUN))) {
			hw.setScheduleSun(attrs.get(HotWaterAtr.HOT_WATER_SCH_SUN));
		} else {
			hw.setScheduleSun(hotWater.getScheduleSun());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HOT_WATER_SCH_SAT))) {
			hw.setScheduleSat(attrs.get(HotWaterAtr.HOT_WATER_SCH_SAT));
		} else {
			hw.setScheduleSat(hotWater.getScheduleSat());
		}
		if (!TextUtils.isEmpty(attrs.get(HotWaterAtr.HW_NAME))) {
			hw.setHWName(attrs.get(HotWaterAtr.HW_NAME));
		} else {
			hw.setHWName(hotWater.getHWName());
		}
		return hw;
	}
	
	/**
	 * Convenience overload that builds the attribute map and takes the device id from the first
	 * record, so an empty list throws IndexOutOfBoundsException.
	 */
	public static DeviceDetail extractDevice(ArrayList<DeviceDetailInfo> dinfo, boolean isOnline, String devName, String devType) {
		HashMap<String, String> attrs = getAttributeMap(dinfo);
		return extractDevice(Integer.valueOf(dinfo.get(0).getDeviceId()), attrs, isOnline, devName, devType);
	}
	
	/**
	 * Builds device details from a complete attribute map without consulting the cache. Absent
	 * attributes leave their fields null, except the online flag and battery status, which get
	 * defaults.
	 */
	public static DeviceDetail extractDevice(Integer deviceId, HashMap<String, String> attrs, boolean isOnline, String devName, String devType) {
		DeviceDetail d = new DeviceDetail();
		d.setmDeviceId(deviceId);
		d.setmDeviceName(devName);
		d.setmIsOnline(isOnline);
		d.setmDeviceTypeName(devType);
		// The attribute counts as online only when it is exactly "1"; any other non-empty value
		// means offline. A missing or empty attribute falls back to the isOnline argument.
		if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_ONLINE))) {
			d.setmDeviceOnline("1".equals(attrs.get(DevAtr.DEVICE_ONLINE)));
		} else {
			d.setmDeviceOnline(isOnline);
		}
		// A missing or empty battery attribute is stored as "8" rather than null.
		if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_BATTERY))) {
			d.setmDeviceBatteryStatus(attrs.get(DevAtr.DEVICE_BATTERY));
		}else {
			d.setmDeviceBatteryStatus("8");
		}
		d.setUpdateAvail(attrs.get(DevAtr.DEVICE_UPDATE_AVAILABLE));
		String imsg = attrs.get(DevAtr.DEVICE_IMSG);
		// Removes this device's entry from the shared isDevUpdate map when it holds any non-empty
		// value other than "progress". For example, an entry "done" is removed, "progress" is
		// kept, and an absent entry is left alone.
		if (!TextUtils.isEmpty(SalusApplication.isDevUpdate.get(deviceId)) && !"progress".equals(SalusApplication.isDevUpdate.get(deviceId))) {
			SalusApplication.isDevUpdate.remove(deviceId);
		}
		d.setFimwareOldVersion(attrs.get(DevAtr.DEVICE_C1110_OLD_VERSION));
		d.setFirmwareNewVersion(attrs.get(DevAtr.DEVICE_C1110_NEW_VERSION));
		d.setmProcessorNewVersion(attrs.get(DevAtr.DEVICE_MCU_NEW_VERSION));
		d.setmProcessorOldVersion(attrs.get(DevAtr.DEVICE_MCU_OLD_VERSION));
		d.setmDeviceDesc(attrs.get("desc"));
		String sysmode = attrs.get(DevAtr.DEVICE_SYSTEM_MODE);
		d.setmDeviceSystemMode(sysmode);
		Logger.d("Device id: "+deviceId + " system mode: "+sysmode);
		d.setmDeviceRFRSSI(attrs.get(DevAtr.DEVICE_RFRSSI));
		// Stored unchecked, so it can be null. extractFullDevice then treats null like any unknown
		// type and builds zone 1 only.
		d.setmDeviceSystemType(attrs.get(DevAtr.DEVICE_SYSTEM_TYPE));
		d.setIsHolidayMode(attrs.get(DevAtr.DEVICE_HOLIDAY_OPTION));
		d.setHolidayStrat(attrs.get(DevAtr.DEVICE_HOLIDAY_START));
		d.setHolidayEnd(attrs.get(DevAtr.DEVICE_HOLIDAY_END));
		d.setDeviceTempUnit(attrs.get(DevAtr.DEVICE_TEMP_UNIT));
		d.setHourFormat(attrs.get(DevAtr.DEVICE_HOUR_FORMAT));
		d.setTemperatureAccuracy(attrs.get(DevAtr.DEV_TEMP_ACCURANCE));
		d.setDisplayTolerance(attrs.get(DevAtr.DEV_DISPLAY_TOLERANCE));
		d.setmDeviceTimeZone(attrs.get(DevAtr.DEVICE_TIME_ZONE));
		d.setmDeviceTemperatureCH1Offset(attrs.get(DevAtr.DEV_TEMPERATURE_CH1_OFFSET));
		d.setmDeviceTemperatureCH2Offset(attrs.get(DevAtr.DEV_TEMPERATURE_CH2_OFFSET));
		d.setmDeviceDaySaveTime(attrs.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME));
		d.setmDeviceDelayStart(attrs.get(DevAtr.DEVICE_DELAY_START));
		d.setmDeviceFrostTemp(attrs.get(DevAtr.DEVICE_FROST_TEMP));
		// S00 and S01 are literal keys for the energy saving option and status, the same keys
		// getCacheDeviceInfo merges.
		d.setEnergySavingOption(attrs.get("S00"));
		d.setEnergySavingStatus(attrs.get("S01"));
		return d;
	}
	
	/**
	 * Convenience overload with the same non-empty list requirement as extractDevice.
	 */
	public static HeatZone1 extractZone1(ArrayList<DeviceDetailInfo> dinfo) {
		HashMap<String, String> attrs = getAttributeMap(dinfo);
		return extractZone1(Integer.valueOf(dinfo.get(0).getDeviceId()), attrs);
	}
	
	/**
	 * Copies zone 1 fields straight from a full map with no cache fallback. Absent keys become
	 * null, except manual mode, which defaults to "0" when null or empty.
	 */
	public static HeatZone1 extractZone1(Integer deviceId, HashMap<String, String> attrs) {
		HeatZone1 z = new HeatZone1();
		z.setmDeviceId(deviceId);
		z.setZoneCurrentTemp(attrs.get(Zone1Atr.ZONE1_CURRENT_TEMP));
		z.setZoneTargetTemp(attrs.get("A85"));
		z.setZoneSchedule(attrs.get(Zone1Atr.ZONE1_SCHEDULE_TYPE));
		z.setZoneHeatStatus(attrs.get(Zone1Atr.ZONE1_HEAT_STATUS));
		z.setZoneRunMode(attrs.get("A88"));
		z.setZoneRunOption(attrs.get(Zone1Atr.ZONE1_RUNNING_OPTION));
		z.setZoneFrostState(attrs.get(Zone1Atr.ZONE1_FROST_STATE));
		String manMode = attrs.get(Zone1Atr.ZONE1_MANUAL_MODE);
		if (TextUtils.isEmpty(manMode)) {
			z.setZoneManualMode("0");
		} else {
			z.setZoneManualMode(manMode);
		}
		z.setZoneManualModeTargetTemp(attrs.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP));
		z.setScheduleMon(attrs.get(Zone1Atr.ZONE1_SCH_MON));
		z.setScheduleTue(attrs.get(Zone1Atr.ZONE1_SCH_TUE));
		z.setScheduleWed(attrs.get(Zone1Atr.ZONE1_SCH_WED));
		z.setScheduleThu(attrs.get(Zone1Atr.ZONE1_SCH_THU));
		z.setScheduleFri(attrs.get(Zone1Atr.ZONE1_SCH_FRI));
		z.setScheduleSat(attrs.get(Zone1Atr.ZONE1_SCH_SAT));
		z.setScheduleSun(attrs.get(Zone1Atr.ZONE1_SCH_SUN));
		z.setZoneName(attrs.get(Zone1Atr.ZONE1_NAME));
		return z;
	}
	
	/**
	 * Convenience overload; the list must be non-empty for the device id lookup.
	 */
	public static HeatZone2 extractZone2(ArrayList<DeviceDetailInfo> dinfo) {
		HashMap<String, String> attrs = getAttributeMap(dinfo);
		return extractZone2(Integer.valueOf(dinfo.get(0).getDeviceId()), attrs);
	}
	
	/**
	 * Copies zone 2 fields straight from the map. Absent keys become null, and manual mode
	 * defaults to "0" when null or empty.
	 */
	public static HeatZone2 extractZone2(Integer deviceId, HashMap<String, String> attrs) {
		HeatZone2 z = new HeatZone2();
		z.setmDeviceId(deviceId);
		z.setZoneCurrentTemp(attrs.get(Zone2Atr.ZONE2_CURRENT_TEMP));
		z.setZoneTargetTemp(attrs.get("B85"));
		z.setZoneSchedule(attrs.get(Zone2Atr.ZONE2_SCHEDULE_TYPE));
		z.setZoneHeatStatus(attrs.get(Zone2Atr.ZONE2_HEAT_STATUS));
		z.setZoneRunMode(attrs.get("B88"));
		z.setZoneRunOption(attrs.get(Zone2Atr.ZONE2_RUNNING_OPTION));
		z.setZoneFrostState(attrs.get(Zone2Atr.ZONE2_FROST_STATE));
		String manMode = attrs.get(Zone2Atr.ZONE2_MANUAL_MODE);
		if (TextUtils.isEmpty(manMode)) {
			z.setZoneManualMode("0");
		} else {
			z.setZoneManualMode(manMode);
		}
		z.setZoneManualModeTargetTemp(attrs.get(Zone2Atr.ZONE2_MANUAL_MODE_TARGET_TEMP));
		z.setScheduleMon(attrs.get(Zone2Atr.ZONE2_SCH_MON));
		z.setScheduleTue(attrs.get(Zone2Atr.ZONE2_SCH_TUE));
		z.setScheduleWed(attrs.get(Zone2Atr.ZONE2_SCH_WED));
		z.setScheduleThu(attrs.get(Zone2Atr.ZONE2_SCH_THU));
		z.setScheduleFri(attrs.get(Zone2Atr.ZONE2_SCH_FRI));
		z.setScheduleSat(attrs.get(Zone2Atr.ZONE2_SCH_SAT));
		z.setScheduleSun(attrs.get(Zone2Atr.ZONE2_SCH_SUN));
		z.setZoneName(attrs.get(Zone2Atr.ZONE2_NAME));
		return z;
	}
	
	/**
	 * Convenience overload; the list must be non-empty for the device id lookup.
	 */
	public static HotWater extractHotWater(ArrayList<DeviceDetailInfo> dinfo) {
		HashMap<String, String> attrs = getAttributeMap(dinfo);
		return extractHotWater(Integer.valueOf(dinfo.get(0).getDeviceId()), attrs);
	}
	
	/**
	 * Copies hot water fields straight from the map; every absent key becomes null, with no
	 * defaults.
	 */
	public static HotWater extractHotWater(Integer deviceId, HashMap<String, String> attrs) {
		HotWater hw = new HotWater();
		hw.setmDeviceId(deviceId);
		hw.setHotwaterMode(attrs.get(HotWaterAtr.HOT_WATER_MODE));
		hw.setHotwaterBoostRemaningHours(attrs.get(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS));
		hw.setHotwaterScheduleType(attrs.get(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE));
		hw.setHotwaterStatus(attrs.get(HotWaterAtr.HOT_WATER_STATUS));
		hw.setHotwaterRunningMode(attrs.get(HotWaterAtr.HOT_WATER_RUNNING_MODE));
		hw.setScheduleMon(attrs.get(HotWaterAtr.HOT_WATER_SCH_MON));
		hw.setScheduleTue(attrs.get(HotWaterAtr.HOT_WATER_SCH_TUE));
		hw.setScheduleWed(attrs.get(HotWaterAtr.HOT_WATER_SCH_WED));
		hw.setScheduleThu(attrs.get(HotWaterAtr.HOT_WATER_SCH_THU));
		hw.setScheduleFri(attrs.get(HotWaterAtr.HOT_WATER_SCH_FRI));
		hw.setScheduleSat(attrs.get(HotWaterAtr.HOT_WATER_SCH_SAT));
		hw.setScheduleSun(attrs.get(HotWaterAtr.HOT_WATER_SCH_SUN));
		hw.setHWName(attrs.get(HotWaterAtr.HW_NAME));
		return hw;
	}
	
	/**
	 * Flattens records into a name-to-value map. A repeated name keeps the last record's value, a
	 * null value is stored as null, and an empty list yields an empty map.
	 */
	private static HashMap<String, String> getAttributeMap(ArrayList<DeviceDetailInfo> dinfo) {
		HashMap<String, String> ret = new HashMap<String, String>();
		for (DeviceDetailInfo d: dinfo) {
			ret.put(d.getAttrName(), d.getAttrValue());
		}
		return ret;
	}
	
	/**
	 * Merges the updated attributes into the cached device, keeping cached values for attributes not present.
	 */
	public static SalusDevice updateDeviceWithAttr(SalusDevice deviceCache, HashMap<String, String> updatedAttrs) {
		// Identity, name, online flag and type name come from the cached detail, never from the
		// update map.
		Integer deviceId = deviceCache.getDeviceDetail().getmDeviceId();
		String deviceName = deviceCache.getDeviceDetail().getmDeviceName();
		// The merged detail is built first because its system type, taken from the update or
		// carried over from the cache, decides which parts are refreshed.
		DeviceDetail detail = getCacheDeviceInfo(deviceId, updatedAttrs, deviceCache.getDeviceDetail().getmIsOnline(), deviceName, deviceCache.getDeviceDetail().getmDeviceTypeName());
		// Only the parts for the current system type are replaced; parts of other types stay on
		// deviceCache as they were. For example, a switch from type "1" to "0" leaves the old zone
		// 2 in place.
		if ("0".equals(detail.getmDeviceSystemType())) {
			HeatZone1 zone1 = extractCacheZone1(deviceId, updatedAttrs);
			zone1.setmDeviceId(deviceId);
			// The holiday override is applied after the merge, so while holiday mode is on, an
			// incoming target temperature is replaced by the frost temperature.
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
			}
			deviceCache.setZone1(zone1);
		}else if ("1".equals(detail.getmDeviceSystemType())) {
			HeatZone1 zone1 = extractCacheZone1(deviceId, updatedAttrs);
			HeatZone2 zone2 = extractCacheZone2(deviceId, updatedAttrs);
			zone1.setmDeviceId(deviceId);
			zone2.setmDeviceId(deviceId);
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone2.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
				zone2.setZoneRunOption("1");
			}
			deviceCache.setZone1(zone1);
			deviceCache.setZone2(zone2);
		}else if ("2".equals(detail.getmDeviceSystemType())) {
			HeatZone1 zone1 = extractCacheZone1(deviceId, updatedAttrs);
			HotWater hw = extractCacheHotWater(deviceId, updatedAttrs);
			zone1.setmDeviceId(deviceId);
			hw.setmDeviceId(deviceId);
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
			}
			deviceCache.setZone1(zone1);
			deviceCache.setHotWater(hw);
		}else {
			HeatZone1 zone1 = extractCacheZone1(deviceId, updatedAttrs);
			zone1.setmDeviceId(deviceId);
			if (detail.isHolidayModeNow()) {
				zone1.setZoneTargetTemp(detail.getmDeviceFrostTemp());
				zone1.setZoneRunOption("1");
			}
			deviceCache.setZone1(zone1);
		}
		// The detail is set last. The merge helpers read fallbacks from DeviceManager's device for
		// this id, and when that is the same object as deviceCache, each part is read before it is
		// replaced, so fallbacks see pre-update values. The same deviceCache object is returned,
		// changed in place.
		deviceCache.setDeviceDetail(detail);
		return deviceCache;
	}
	
	/**
	 * Merges an update map into device details, falling back to DeviceManager's cached detail for
	 * this id, or to the new object itself when nothing is cached.
	 */
	private static DeviceDetail getCacheDeviceInfo(Integer deviceId, HashMap<String, String> attrs, boolean isOnline, String devName, String devType) {
		DeviceDetail d = new DeviceDetail();
		SalusDevice device = DeviceManager.getInstance().getDeviceForId(deviceId);
		DeviceDetail device1 =  device == null ? d : device.getDeviceDetail();
		// Any exception thrown while filling is caught, and the detail is returned with whatever
		// fields were set before it.
		try {
			d.setmDeviceId(deviceId);
			d.setmDeviceName(devName);
			d.setmIsOnline(isOnline);
			d.setmDeviceTypeName(devType);
			// Online and battery only test for null, so an empty value counts as present. An empty
			// online attribute means offline and an empty battery status is stored as empty, while
			// the fields below treat empty as missing.
			if (attrs.get(DevAtr.DEVICE_ONLINE)!= null) {
				d.setmDeviceOnline("1".equals(attrs.get(DevAtr.DEVICE_ONLINE)));
			} else {
				d.setmDeviceOnline(device1.getmDeviceOnline());
			}
			if (attrs.get(DevAtr.DEVICE_BATTERY) != null) {
				d.setmDeviceBatteryStatus(attrs.get(DevAtr.DEVICE_BATTERY));
			}else {
				d.setmDeviceBatteryStatus(device1.getmDeviceBatteryStatus());
			}
			String imsg = attrs.get(DevAtr.DEVICE_IMSG);
			// Same isDevUpdate cleanup as extractDevice, so both parse paths leave only a
			// "progress" entry.
			if (!TextUtils.isEmpty(SalusApplication.isDevUpdate.get(deviceId)) && !"progress".equals(SalusApplication.isDevUpdate.get(deviceId))) {
				SalusApplication.isDevUpdate.remove(deviceId);
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_C1110_OLD_VERSION))) {
				d.setFimwareOldVersion(attrs.get(DevAtr.DEVICE_C1110_OLD_VERSION));
			}else {
				d.setFimwareOldVersion(device1.getFimwareOldVersion());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_C1110_NEW_VERSION))) {
				d.setFirmwareNewVersion(attrs.get(DevAtr.DEVICE_C1110_NEW_VERSION));
			}else {
				d.setFirmwareNewVersion(device1.getFirmwareNewVersion());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_MCU_NEW_VERSION))) {
				d.setmProcessorNewVersion(attrs.get(DevAtr.DEVICE_MCU_NEW_VERSION));
			}else {
				d.setmProcessorNewVersion(device1.getmProcessorNewVersion());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_MCU_OLD_VERSION))) {
				d.setmProcessorOldVersion(attrs.get(DevAtr.DEVICE_MCU_OLD_VERSION));
			}else {
				d.setmProcessorOldVersion(device1.getmProcessorOldVersion());
			}
			if (!TextUtils.isEmpty(attrs.get("desc"))) {
				d.setmDeviceDesc(attrs.get("desc"));
			}else {
				d.setmDeviceDesc(device1.getmDeviceDesc());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_SYSTEM_MODE))) {
				d.setmDeviceSystemMode(attrs.get(DevAtr.DEVICE_SYSTEM_MODE));
			}else {
				d.setmDeviceSystemMode(device1.getmDeviceSystemMode());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_RFRSSI))) {
				d.setmDeviceRFRSSI(attrs.get(DevAtr.DEVICE_RFRSSI));
			}else {
				d.setmDeviceRFRSSI(device1.getmDeviceRFRSSI());
			}
			// If neither the update nor the cache has a system type, it stays null and
			// updateDeviceWithAttr takes its last branch, refreshing zone 1 only.
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_SYSTEM_TYPE))) {
				d.setmDeviceSystemType(attrs.get(DevAtr.DEVICE_SYSTEM_TYPE));
			}else {
				d.setmDeviceSystemType(device1.getmDeviceSystemType());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_HOLIDAY_OPTION))) {
				d.setIsHolidayMode(attrs.get(DevAtr.DEVICE_HOLIDAY_OPTION));
			}else {
				d.setIsHolidayMode(device1.getIsHolidayMode());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_HOLIDAY_START))) {
				d.setHolidayStrat(attrs.get(DevAtr.DEVICE_HOLIDAY_START));
			}else {
				d.setHolidayStrat(device1.getHolidayStrat());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_HOLIDAY_END))) {
				d.setHolidayEnd(attrs.get(DevAtr.DEVICE_HOLIDAY_END));
			}else {
				d.setHolidayEnd(device1.getHolidayEnd());
			}
			// Temperature accuracy and display tolerance have a third fallback. When both the
			// update and the cached value are null or empty, they become "0"; for example, no key
			// and no cached value gives "0".
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEV_TEMP_ACCURANCE))) {
				d.setTemperatureAccuracy(attrs.get(DevAtr.DEV_TEMP_ACCURANCE));
			} else if (!TextUtils.isEmpty(device1.getTemperatureAccuracy())) {
				d.setTemperatureAccuracy(device1.getTemperatureAccuracy());
			} else {
				d.setTemperatureAccuracy("0");
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEV_DISPLAY_TOLERANCE))) {
				d.setDisplayTolerance(attrs.get(DevAtr.DEV_DISPLAY_TOLERANCE));
			} else if (!TextUtils.isEmpty(device1.getDisplayTolerance())) {
				d.setDisplayTolerance(device1.getDisplayTolerance());
			} else {
				d.setDisplayTolerance("0");
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEV_TEMPERATURE_CH1_OFFSET))) {
				d.setmDeviceTemperatureCH1Offset(attrs.get(DevAtr.DEV_TEMPERATURE_CH1_OFFSET));
			}else {
				d.setmDeviceTemperatureCH1Offset(device1.getmDeviceTemperatureCH1Offset());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEV_TEMPERATURE_CH2_OFFSET))) {
				d.setmDeviceTemperatureCH2Offset(attrs.get(DevAtr.DEV_TEMPERATURE_CH2_OFFSET));
			}else {
				d.setmDeviceTemperatureCH2Offset(device1.getmDeviceTemperatureCH2Offset());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_TEMP_UNIT))) {
				d.setDeviceTempUnit(attrs.get(DevAtr.DEVICE_TEMP_UNIT));
			}else {
				d.setDeviceTempUnit(device1.getDeviceTempUnit());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_HOUR_FORMAT))) {
				d.setHourFormat(attrs.get(DevAtr.DEVICE_HOUR_FORMAT));
			}else {
				d.setHourFormat(device1.getHourFormat());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_TIME_ZONE))) {
				d.setmDeviceTimeZone(attrs.get(DevAtr.DEVICE_TIME_ZONE));
			}else {
				d.setmDeviceTimeZone(device1.getmDeviceTimeZone());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME))) {
				d.setmDeviceDaySaveTime(attrs.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME));
			}else {
				d.setmDeviceDaySaveTime(device1.getmDeviceDaySaveTime());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_DELAY_START))) {
				d.setmDeviceDelayStart(attrs.get(DevAtr.DEVICE_DELAY_START));
			}else {
				d.setmDeviceDelayStart(device1.getmDeviceDelayStart());
			}
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_FROST_TEMP))) {
				d.setmDeviceFrostTemp(attrs.get(DevAtr.DEVICE_FROST_TEMP));
			}else {
				d.setmDeviceFrostTemp(device1.getmDeviceFrostTemp());
			}
			if (!TextUtils.isEmpty(attrs.get("S00"))) {
				d.setEnergySavingOption(attrs.get("S00"));
			}else {
				d.setEnergySavingOption(device1.getEnergySavingOption());
			}
			if (!TextUtils.isEmpty(attrs.get("S01"))) {
				d.setEnergySavingStatus(attrs.get("S01"));
			}else {
				d.setEnergySavingStatus(device1.getEnergySavingStatus());
			}
			// Unlike extractDevice, which copies the raw value even when null, a missing update
			// flag here keeps the cached one.
			if (!TextUtils.isEmpty(attrs.get(DevAtr.DEVICE_UPDATE_AVAILABLE))) {
				d.setUpdateAvail(attrs.get(DevAtr.DEVICE_UPDATE_AVAILABLE));
			}else {
				d.setUpdateAvail(device1.getUpdateAvail());
			}
		} catch (Exception e) {
		}
		return d;
	}
}
