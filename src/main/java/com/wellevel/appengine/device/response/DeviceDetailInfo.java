/*
 * Holds one attribute entry of a device: its id, type name, attribute name, value and update time,
 * plus optional metadata such as display name, type, persistence, time series, global, value type
 * and enumerated alias. The full constructor sets every field. The second constructor copies only
 * the id, type name, attribute name, value and time from a DeviceAttributesInfo and leaves all
 * metadata null. No setters exist, so fields are fixed once constructed, and getKey combines the
 * type and attribute name into one string.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.database.DeviceAttributesInfo;

public class DeviceDetailInfo {

	private Integer deviceId;
	private String typeName;
	private String attrName;
	private String displayName;
	private Integer attrtype;
	private Integer persistent;
	private Integer timeSeries;
	private Integer global;
	private Integer tsValuetype;
	private Integer enumAlias;
	private String attrValue;
	private Long updTime;

	public DeviceDetailInfo(Integer deviceId, String typeName, String attrName, String displayName,
			Integer attrtype, Integer persistent, Integer timeSeries,
			Integer global, Integer tsValuetype, Integer enumAlias,
			String attrValue, Long updTime) {
		super();
		this.deviceId = deviceId;
		this.typeName = typeName;
		this.attrName = attrName;
		this.displayName = displayName;
		this.attrtype = attrtype;
		this.persistent = persistent;
		this.timeSeries = timeSeries;
		this.global = global;
		this.tsValuetype = tsValuetype;
		this.enumAlias = enumAlias;
		this.attrValue = attrValue;
		this.updTime = updTime;
	}

	/**
	 * Objects built here return null from every metadata getter, getDisplayName through
	 * getEnumAlias, so code reading them must handle null.
	 */
	public DeviceDetailInfo(DeviceAttributesInfo deviceAttributesInfo) {
		deviceId = deviceAttributesInfo.getDeviceId();
		typeName = deviceAttributesInfo.getTypeName();
		attrName = deviceAttributesInfo.getAttrName();
		displayName = null;
		attrtype = null;
		persistent = null;
		timeSeries = null;
		global = null;
		tsValuetype = null;
		enumAlias = null;
		attrValue = deviceAttributesInfo.getAttrValue();
		updTime = deviceAttributesInfo.getUpdTime();
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getAttrName() {
		return attrName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Integer getAttrtype() {
		return attrtype;
	}

	public Integer getPersistent() {
		return persistent;
	}

	public Integer getTimeSeries() {
		return timeSeries;
	}

	public Integer getGlobal() {
		return global;
	}

	public Integer getTsValuetype() {
		return tsValuetype;
	}

	public Integer getEnumAlias() {
		return enumAlias;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public Long getUpdTime() {
		return updTime;
	}

	/**
	 * Joins with a comma and no spaces, e.g. type "thermostat" and attribute "temp" give
	 * "thermostat,temp"; a null part becomes the text "null".
	 */
	public String getKey() {
		return typeName +","+ attrName;
	}

	/**
	 * Lists every field, metadata included, so null metadata shows as "null" in the output.
	 */
	@Override
	public String toString() {
		return "DeviceDetailInfo [deviceId=" + deviceId + ", typeName="
				+ typeName + ", attrName=" + attrName + ", displayName="
				+ displayName + ", attrtype=" + attrtype + ", persistent="
				+ persistent + ", timeSeries=" + timeSeries + ", global="
				+ global + ", tsValuetype=" + tsValuetype + ", enumAlias="
				+ enumAlias + ", attrValue=" + attrValue + ", updTime="
				+ updTime + "]";
	}

}
