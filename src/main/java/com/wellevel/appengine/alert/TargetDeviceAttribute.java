/*
 * Immutable value naming one attribute value on one device, for use inside a TriggerConfig.
 */
package com.wellevel.appengine.alert;

public class TargetDeviceAttribute {

    private int mDeviceId;
    private String mAttributeName;
    private String mAttributeValue;

    public TargetDeviceAttribute(int deviceId, String attrName, String attrValue) {
        mDeviceId = deviceId;
        mAttributeName = attrName;
        mAttributeValue = attrValue;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getAttributeName() {
        return mAttributeName;
    }

    public String getAttributeValue() {
        return mAttributeValue;
    }

    /**
     * Concatenates the values as given, so device 12, name "temp" and value "30" give
     * "12,temp:30", and a null name or value appears as "null".
     */
    public String getTargetDeviceAttrString() {
        return mDeviceId + "," + mAttributeName + ":" + mAttributeValue;
    }
}
