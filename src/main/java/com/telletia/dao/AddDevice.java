/*
 * Holds the code, pin and name entered for a device being added. The fields may hold null, but
 * each getter returns an empty string instead.
 */
package com.telletia.dao;

public class AddDevice {
	
	/**
	 * These fields are package-visible, so code in the same package that reads them directly can
	 * see null, unlike callers going through the getters.
	 */
	String deviceCode; //设备码：deviceCode
	String devicePin; //设备上的号码：devicePin
	String deviceName; //设备名称：deviceName
	
	public AddDevice(String deviceCode,String devicePin,String deviceName){
		
		this.deviceCode = deviceCode;
		this.devicePin = devicePin;
		this.deviceName = deviceName;
	}

	public String getDeviceCode() {
		return deviceCode == null ? "" : deviceCode;
	}

	public String getDevicePin() {
		return devicePin == null ? "" : devicePin;
	}

	public String getDeviceName() {
		return deviceName == null ? "" : deviceName;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setDevicePin(String devicePin) {
		this.devicePin = devicePin;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
