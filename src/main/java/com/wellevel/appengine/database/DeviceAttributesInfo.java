/*
 * Holds one device attribute reading as device id, type name, attribute name, value and update
 * time. Device id and type name are fixed after construction, while name, value and time have
 * setters. getKey builds a text key from the first three fields only, whereas equals and hashCode
 * use all five.
 */
package com.wellevel.appengine.database;

/**
 *  This class represents an entity of device_attributes table in database. It contains all the
 *  instance variables and methods to initialize, retrieve and manipulate values of
 *  device_attributes table.
 *
 */
public class DeviceAttributesInfo {

    private Integer deviceId;
    private String typeName;
    private String attrName;
    private String attrValue;
    private Long updTime;

    /**
     * Initializes an instance of DeviceAttributesInfo with the parameters specified
     *
     * @param deviceId The device ID
     * @param typeName The device type name
     * @param attrName The device attribute name
     * @param attrValue The device attribute value
     * @param updTime The attribute update timestamp
     */
    public DeviceAttributesInfo(Integer deviceId, String typeName, String attrName,
                                String attrValue, Long updTime) {
        this.deviceId = deviceId;
        this.typeName = typeName;
        this.attrName = attrName;
        this.attrValue = attrValue;
        this.updTime = updTime;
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

    /**
     * Changing the name also changes getKey and the hash code, so an instance already held in a
     * HashSet or used as a HashMap key would no longer be found under its new hash.
     */
    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public Long getUpdTime() {
        return updTime;
    }

    public void setUpdTime(Long updTime) {
        this.updTime = updTime;
    }

    /**
     * Joins device id, type and attribute name with commas, e.g. 7, "thermostat" and "temp" give
     * "7,thermostat,temp"; a null part appears as the text "null".
     */
    public String getKey() {
        return deviceId + "," + typeName + "," + attrName;
    }

    /**
     * Null-aware comparison of all five fields that stops at the first mismatch; both null counts
     * as equal, which agrees with Objects.hash in hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceAttributesInfo)) {
            return false;
        }

        DeviceAttributesInfo info = (DeviceAttributesInfo) obj;
        boolean isEquals = true;
        if (this.deviceId != null && info.deviceId != null) {
            isEquals = this.deviceId.equals(info.deviceId);
        } else if ((this.deviceId != null && info.deviceId == null)
                || (this.deviceId == null && info.deviceId != null)) {
            isEquals = false;
        }

        if (isEquals) {
            if (this.typeName != null && info.typeName != null) {
                isEquals = this.typeName.equals(info.typeName);
            } else if ((this.typeName != null && info.typeName == null)
                    || (this.typeName == null && info.typeName != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.attrName != null && info.attrName != null) {
                isEquals = this.attrName.equals(info.attrName);
            } else if ((this.attrName != null && info.attrName == null)
                    || (this.attrName == null && info.attrName != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.attrValue != null && info.attrValue != null) {
                isEquals = this.attrValue.equals(info.attrValue);
            } else if ((this.attrValue != null && info.attrValue == null)
                    || (this.attrValue == null && info.attrValue != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.updTime != null && info.updTime != null) {
                isEquals = this.updTime.equals(info.updTime);
            } else if ((this.updTime != null && info.updTime == null)
                    || (this.updTime == null && info.updTime != null)) {
                isEquals = false;
            }
        }

        return isEquals;
    }

    /**
     * Hashes the same five fields that equals compares, so two instances sharing a key but
     * differing in value or time usually hash differently.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(deviceId, typeName, attrName, attrValue, updTime);
    }
}
