/*
 * Holds a device's id, name, type name and two online flags. Getters turn null strings into empty
 * strings and a non-positive id into -1.
 */
package com.telletia.dao;

/**
 * 设备类
 * 包括ID\名字\类型等，其余详情在DeviceDetail中
 */
public class Device {
	
	private int mDeviceId;
	
	private String mDeviceName;
	
	private String mDeviceTypeName;
	
	private boolean deviceOnline;//是否在线
	
	/**
	 * This flag is separate from deviceOnline: each has its own getter and setter, and neither
	 * updates the other.
	 */
	private boolean mIsOnline;
	
	public boolean ismIsOnline() {
		return mIsOnline;
	}

	public void setmIsOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}

	/**
	 * An unset id of 0 and any negative id both come back as -1.
	 */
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

	public String getmDeviceTypeName() {
		return mDeviceTypeName == null ? "" : mDeviceTypeName;
	}

	public void setmDeviceTypeName(String mDeviceTypeName) {
		this.mDeviceTypeName = mDeviceTypeName;
	}

	public boolean isDeviceOnline() {
		return deviceOnline;
	}

	public void setDeviceOnline(boolean deviceOnline) {
		this.deviceOnline = deviceOnline;
	}

}
