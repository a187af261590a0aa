/*
 * Holds a device's full settings and status, mostly as raw strings, with getters that return an
 * empty string for null. Derived checks are built on those strings. Time zones are stored as one
 * unsigned byte and converted to and from signed hours. Holiday mode is judged against the shared
 * calendar in SalusApplication. The type name's case depends on AccountManager's demo mode.
 * Processor versions are compared as digit strings padded to equal length. Online state uses two
 * unrelated flags: deviceOnline, read by isDeviceOnline and getmDeviceOnline, and mIsOnline, read
 * only by getmIsOnline.
 */
package com.telletia.dao;

import android.text.TextUtils;

import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.utility.Constants;
import com.telletia.utility.Utils;

import java.util.Calendar;

/**
 * @界面设备中使用的类<br>
 * 包括设备的所有信息
 */
public class DeviceDetail{
	
	private int mDeviceId;
	
	private String mDeviceName;

	private String mDeviceTypeName;

	/**
	 * Also read by inOTA, which is true only when this is "1" and the device is online.
	 */
	private String energySavingMode;//省电模式

	private String energySavingStatus;//当前节能状态

	/**
	 * is12hrFormat treats only "0" as 12-hour; an empty or any other value counts as 24-hour.
	 */
	private String hourFormat;//设备系统时间格式

	private String FimwareOldVersion;
	private String FirmwareNewVersion;
	/**
	 * isCelsiusFormat treats only "1" as non-Celsius; empty, null or any other value counts as
	 * Celsius.
	 */
	private String deviceTempUnit;
	private String displayTolerance;
	/**
	 * The holiday start and end values are parsed as longs in isHolidayModeNow and compared with a
	 * yyyyMMddHHmm number, so they must use that same digit layout.
	 */
	private String holidayEnd;
	private String holidayStrat;
	private String isHolidayMode;
	private String mDeviceBatteryStatus;
	private String mDeviceDaySaveTime;
	private String mDeviceDelayStart;
	private String mDeviceDesc;
	private String mDeviceFrostTemp;
	private String mDeviceRFRSSI;
	private String mDeviceSystemMode;
	private String mDeviceSystemType;
	private String mDeviceTemperatureCH1Offset;
	private String mDeviceTemperatureCH2Offset;
	private String mDeviceTimeZone;
	private boolean mIsOnline;
	private String mProcessorNewVersion;
	private String mProcessorOldVersion;
	private String temperatureAccuracy;
	private String updateAvail;

	public String getmDeviceFrostTemp() {
		return mDeviceFrostTemp == null ? "" : mDeviceFrostTemp;
	}

	public void setmDeviceFrostTemp(String mDeviceFrostTemp) {
		this.mDeviceFrostTemp = mDeviceFrostTemp;
	}

	public String getmDeviceDaySaveTime() {
		return mDeviceDaySaveTime == null ? "" : mDeviceDaySaveTime;
	}

	public void setmDeviceDaySaveTime(String mDeviceDaySaveTime) {
		this.mDeviceDaySaveTime = mDeviceDaySaveTime;
	}

	public void setmDeviceDelayStart(String mDeviceDelayStart){
		this.mDeviceDelayStart = mDeviceDelayStart;
	}

	public String getmDeviceDelayStart() {
		return mDeviceDelayStart == null ? "" : mDeviceDelayStart;
	}

	public String getmDeviceTimeZone()
	{
		return mDeviceTimeZone == null ? "" : mDeviceTimeZone;
	}

	public void setmDeviceTimeZone(String mDeviceTimeZone) {
		this.mDeviceTimeZone = mDeviceTimeZone;
	}

	/**
	 * 存储值大于13时按单字节负数处理
	 */
	public String getFormatTimeZone(){
		// Stored values above 13 wrap to negatives: 251 gives -5, while 13 stays 13.
		int i = Utils.parseInt(getmDeviceTimeZone() == null ?
				"0" : getmDeviceTimeZone());
		if(i > 13){
			return String.valueOf(i - 256);
		}else{
			return String.valueOf(i);
		}
	}

	/**
	 * 负数时区按单字节存储
	 */
	public void setFormatTimeZone(String formatTimeZone) {
		// If parsing throws, i stays 0 and zone 0 is stored. A negative zone is stored as its
		// unsigned byte, so "-5" becomes 251 and "3" stays 3, matching what getFormatTimeZone
		// reverses.
		int i = 0;
		try{
			i = Utils.parseInt(formatTimeZone);
		}catch (Exception e){

		}

		if(i < 0){
			i = i + 256;
		}
		setmDeviceTimeZone(String.valueOf(i));
	}

	public String getmDeviceRFRSSI(){
		return mDeviceRFRSSI == null ? "" : mDeviceRFRSSI;
	}

	/**
	 * 设置原始rssi，取前三位，不足三位时为"1"
	 */
	public void setmDeviceRFRSSI(String deviceRFRSSI) {
		// Keeps only the first three characters: "-67dBm" becomes "-67", while null, "" or "12"
		// become "1".
		if(TextUtils.isEmpty(deviceRFRSSI) || deviceRFRSSI.length() < 3){
			this.mDeviceRFRSSI = "1";
		}else{
			this.mDeviceRFRSSI = deviceRFRSSI.substring(0, 3);
		}
	}

	public String getDeviceTempUnit(){
		return deviceTempUnit == null ? "" : deviceTempUnit;
	}

	public void setDeviceTempUnit(String deviceTempUnit) {
		this.deviceTempUnit = deviceTempUnit;
	}

	public String getmDeviceSystemType() {
		return mDeviceSystemType == null ? "" : mDeviceSystemType;
	}

	public String getmDeviceTemperatureCH1Offset() {
		return mDeviceTemperatureCH1Offset == null ? "" : mDeviceTemperatureCH1Offset;
	}

	public void setmDeviceTemperatureCH1Offset(String temperatureOffset) {
		this.mDeviceTemperatureCH1Offset = temperatureOffset;
	}

	public String getmDeviceTemperatureCH2Offset() {
		return mDeviceTemperatureCH2Offset == null ? "" : mDeviceTemperatureCH2Offset;
	}

	public void setmDeviceTemperatureCH2Offset(String temperatureCH2Offset) {
		this.mDeviceTemperatureCH2Offset = temperatureCH2Offset;
	}

	public String getTemperatureAccuracy() {
		return temperatureAccuracy == null ? "" : temperatureAccuracy;
	}

	public void setTemperatureAccuracy(String temperatureAccuracy) {
		this.temperatureAccuracy = temperatureAccuracy;
	}

	public String getDisplayTolerance() {
		return displayTolerance == null ? "" : displayTolerance;
	}

	public void setDisplayTolerance(String displayTolerance) {
		this.displayTolerance = displayTolerance;
	}

	public void setmDeviceSystemType(String mDeviceSystemType) {
		this.mDeviceSystemType = mDeviceSystemType;
	}

	public String getmDeviceSystemMode() {
		return mDeviceSystemMode == null ? "" : mDeviceSystemMode;
	
	}

	public void setmDeviceSystemMode(String mDeviceSystemMode) {
		this.mDeviceSystemMode = mDeviceSystemMode;
	}

	public String getmDeviceDesc() {
	
		return mDeviceDesc == null ? "" : mDeviceDesc;
	}

	public void setmDeviceDesc(String mDeviceDesc) {
		this.mDeviceDesc = mDeviceDesc;
	}

	public String getmDeviceBatteryStatus() {
		return mDeviceBatteryStatus == null ? "" : mDeviceBatteryStatus;
	}

	public void setmDeviceBatteryStatus(String mDeviceBatteryStatus) {
		this.mDeviceBatteryStatus = mDeviceBatteryStatus;
	}

	public String getFimwareOldVersion() {
		return FimwareOldVersion == null ? "" : FimwareOldVersion;
	}

	public void setFimwareOldVersion(String fimwareOldVersion) {
		FimwareOldVersion = fimwareOldVersion;
	}

	public String getFimwareOldVersionRemoveTime(){
		if(FimwareOldVersion == null){
			return "";
		}
		// Keeps the text before the first " (", so "V1.05 (build info)" gives "V1.05". When the
		// string has no " (", the whole string is returned.
		String[] t = FimwareOldVersion.split(" \\(");
		if(t == null){
			return "";
		}

		return t[0];
	}

	public String getFirmwareNewVersion() {
		return FirmwareNewVersion == null ? "" : FirmwareNewVersion;
	}

	public void setFirmwareNewVersion(String firmwareNewVersion) {
		FirmwareNewVersion = firmwareNewVersion;
	}

	public String getmProcessorNewVersion() {
		return mProcessorNewVersion == null ? "" : mProcessorNewVersion;
	}

	public void setmProcessorNewVersion(String mProcessorNewVersion) {
		this.mProcessorNewVersion = mProcessorNewVersion;
	}

	public String getmProcessorOldVersion() {
		return mProcessorOldVersion == null ? "" : mProcessorOldVersion;
	}

	public void setmProcessorOldVersion(String mProcessorOldVersion) {
		this.mProcessorOldVersion = mProcessorOldVersion;
	}

	public String getIsHolidayMode() {
		return isHolidayMode == null ? "" : isHolidayMode;
	}

	public void setIsHolidayMode(String isHolidayMode) {
		this.isHolidayMode = isHolidayMode;
	}

	public String getUpdateAvail() {
		return updateAvail == null ? "" : updateAvail;
	}

	public void setUpdateAvail(String updateAvail) {
		this.updateAvail = updateAvail;
	}

	public String getHolidayStrat() {
		return holidayStrat == null ? "" : holidayStrat;
	}

	public void setHolidayStrat(String holidayStrat) {
		this.holidayStrat = holidayStrat;
	}

	public String getHolidayEnd() {
		return holidayEnd == null ? "" : holidayEnd;
	}

	public void setHolidayEnd(String holidayEnd) {
		this.holidayEnd = holidayEnd;
	}

	/**
	 * Backs isDeviceOnline and getmDeviceOnline, and both setDeviceOnline and setmDeviceOnline
	 * write it; mIsOnline is a separate flag that none of these touch.
	 */
	private boolean deviceOnline;

	public boolean isDeviceOnline() {
		return getmDeviceOnline();
	}

	public void setDeviceOnline(boolean deviceOnline) {
		this.deviceOnline = deviceOnline;
	}
	
	public boolean getmIsOnline() {
		return mIsOnline;
	}

	public void setmIsOnline(boolean isOnline) {
		mIsOnline = isOnline;
	}

	public int getmDeviceId() {
		return mDeviceId > 0 ? mDeviceId : -1;
	}

	public void setmDeviceId(int mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getmDeviceName() {
	
		return mDeviceName == null ? "" : mDeviceName;
	}

	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	/**
	 * A null type falls back to "IT500". Otherwise demo mode returns the stored text unchanged,
	 * and normal mode upper-cases it, so "it500" becomes "IT500".
	 */
	public String getmDeviceTypeName() {
		if(mDeviceTypeName==null){
			return "IT500";
		}

		if (AccountManager.getInstance().isDemoMode()){
			return mDeviceTypeName;
		}
		else {
			return mDeviceTypeName.toUpperCase();
		}
	}

	public void setmDeviceTypeName(String mDeviceTypeName) {
		this.mDeviceTypeName = mDeviceTypeName;
	}
	
	public boolean getmDeviceOnline() {
		return deviceOnline;
	}

	public void setmDeviceOnline(boolean mDeviceOnline) {
		this.deviceOnline = mDeviceOnline;
	}

	public String getEnergySavingOption(){
		return energySavingMode == null ? "" : energySavingMode;
	}

	public void setEnergySavingOption(String energySavingMode) {
		this.energySavingMode = energySavingMode;
	}

	public String getEnergySavingStatus() {
		return energySavingStatus == null ? "" : energySavingStatus;
	}

	public void setEnergySavingStatus(String energySavingStatus) {
		this.energySavingStatus = energySavingStatus;
	}

	public String getHourFormat() {
		return hourFormat == null ? "" : hourFormat;
	}

	public void setHourFormat(String hourFormat) {
		this.hourFormat = hourFormat;
	}

	private DeviceDetailUpdateTime deviceDetailUpdateTime;

	public DeviceDetailUpdateTime getDeviceDetailUpdateTime() {
		return deviceDetailUpdateTime;
	}

	public void setDeviceDetailUpdateTime(
			DeviceDetailUpdateTime deviceDetailUpdateTime) {
		this.deviceDetailUpdateTime = deviceDetailUpdateTime;
	}

	public boolean is12hrFormat(){
		return "0".equals(getHourFormat());
	}

	//比较设备当前时间(yyyyMMddHHmm)与假期起止时间
	public boolean isHolidayModeNow(){
		// An empty value or "0" means holiday mode is off, and the calendar is not read at all.
		String value = getIsHolidayMode();
		if(TextUtils.isEmpty(value) || "0".equals(value)){
			return false;
		}

		// The time comes from the shared calendar held in SalusApplication, not from the current
		// system time, so the result follows whatever value was last stored there.
		Calendar deviceCalender = SalusApplication.devCalender;

		int year = deviceCalender.get(Calendar.YEAR);
		int month = deviceCalender.get(Calendar.MONTH) + 1;
		int day = deviceCalender.get(Calendar.DAY_OF_MONTH);
		int hour = deviceCalender.get(Calendar.HOUR_OF_DAY);
		int minute = deviceCalender.get(Calendar.MINUTE);

		// Each field after the year is zero-padded to two digits, so month 7 becomes "07". This
		// keeps the result a fixed-width yyyyMMddHHmm number whose numeric order matches time
		// order.
		long currentTime = Utils.parseLong(
				year +
						String.format("%02d", month) +
						String.format("%02d", day) +
						String.format("%02d", hour) +
						String.format("%02d", minute));
		long holidayStrat = Utils.parseLong(getHolidayStrat());
		long holidayEnd = Utils.parseLong(getHolidayEnd());
		// Both bounds are inclusive, so a current time equal to the start or end value counts as
		// holiday.
		if(currentTime >= holidayStrat && currentTime <= holidayEnd){
			return true;
		}else {
			return false;
		}
	}


	public boolean isCelsiusFormat() {
		return !"1".equals(getDeviceTempUnit());
	}
	
	public boolean isManualModeEnabled(){
		// This is a plain string comparison with Constants.IS_MANUAL_MODE_ENABLED: it is true when
		// the processor version sorts equal to or after that constant, character by character, not
		// numerically.
		return -1 < getmProcessorOldVersion().compareTo(Constants.IS_MANUAL_MODE_ENABLED);
	}

	public boolean inOTA(){
		return !TextUtils.isEmpty(energySavingMode)
				&& energySavingMode.equals("1")
				&& isDeviceOnline();
	}

	public int getBatteryLevelResId(){
		// Status 0 maps to the full icon and 1 to the low icon; null or any other number maps to
		// very low.
		if(mDeviceBatteryStatus == null){
			return R.drawable.dev_battery_very_low;
		}

		int level = Utils.parseInt(mDeviceBatteryStatus);

		if(level == 0){
			return R.drawable.dev_battery_full;
		}else if(level == 1){
			return R.drawable.dev_battery_low;
		}else{
			return R.drawable.dev_battery_very_low;
		}
	}

	public boolean higherOrEqualTheProcessorVersion(String targetVersion){

		// A null target counts as met.
		if(targetVersion == null){
			return true;
		}

		String processVersion = getmProcessorOldVersion();
		// Dots are removed and the shorter string is right-padded with zeros before both are
		// compared as integers. For example, processor "1.2.3" against target "1.3" compares 123
		// with 130 and returns false, while "2.0" against "1.9.9" compares 200 with 199 and
		// returns true.
		processVersion = processVersion.replace(".", "");
		targetVersion = targetVersion.replace(".", "");

		if(processVersion.length() > targetVersion.length()){
			int count = processVersion.length() - targetVersion.length();
			for(int i = 0 ; i < count; i++){
				targetVersion = targetVersion + "0";
			}
		}

		if(targetVersion.length() > processVersion.length()){
			int count = targetVersion.length() - processVersion.length();
			for(int i = 0 ; i < count; i++){
				processVersion = processVersion + "0";
			}
		}

		// Returns true when the padded processor number is at least the padded target number.
		return Utils.parseInt(processVersion) < Utils.parseInt(targetVersion) ? false : true;
	}

}
