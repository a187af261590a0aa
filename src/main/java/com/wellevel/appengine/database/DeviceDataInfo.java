package com.wellevel.appengine.database;

/**
 *  This class represents an entity of device_data table in database. It contains all the
 *  instance variables and methods to initialize, retrieve and manipulate values of device_data
 *  table.
 *
 */
public class DeviceDataInfo {

    /**
     * There are no setters: every field is fixed by the constructor, and any of them may be null.
     */
    private Integer deviceId;
    private String typeName;
    private String attrName;
    private Long time;
    private String attrValue;

    /**
     * Initializes an instance of DeviceDataInfo with the parameters specified
     *
     * @param deviceId The device ID
     * @param typeName The device type name
     * @param attrName The device attribute name
     * @param time The attribute update timestamp
     * @param attrValue The device attribute value
     */
    public DeviceDataInfo(Integer deviceId, String typeName, String attrName, Long time, String attrValue) {
        this.deviceId = deviceId;
        this.typeName = typeName;
        this.attrName = attrName;
        this.time = time;
        this.attrValue = attrValue;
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
     * Boxed, so a missing timestamp comes back as null; unboxing it without a check throws
     * NullPointerException.
     */
    public Long getTime() {
        return time;
    }

    public String getAttrValue() {
        return attrValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceDataInfo)) {
            return false;
        }

        DeviceDataInfo info = (DeviceDataInfo) obj;
        // Time is included, so two samples of the same attribute taken at different times are
        // different entries. Fields are compared null-safely, with two nulls matching, and
        // checking stops at the first mismatch.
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
            if (this.time != null && info.time != null) {
                isEquals = this.time.equals(info.time);
            } else if ((this.time != null && info.time == null)
                    || (this.time == null && info.time != null)) {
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

        return isEquals;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(deviceId, typeName, attrName, time, attrValue);
    }
}
