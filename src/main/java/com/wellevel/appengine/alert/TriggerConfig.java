/*
 * Holds the settings of one alert trigger: the device and attribute to watch, an operation with a
 * numeric or a string threshold, an address and message, flags for automatic disarm, delete and
 * disable, the enabled state, and an optional TargetDeviceAttribute. The constructor fills every
 * field except triggerId. Fields are boxed so each can be null, but the numeric and flag setters
 * take primitives, so once a value is set through them it cannot be cleared back to null.
 */
package com.wellevel.appengine.alert;

public class TriggerConfig {

    /**
     * The constructor never sets this, so it stays null until setTriggerId is called.
     */
    private Integer triggerId;

    private Integer deviceId;

    private String action;

    private String attrName;

    private String operation;

    /**
     * Both threshold forms are stored side by side exactly as passed; nothing in this class
     * requires that only one of them is set.
     */
    private Double threshold;

    private String stringThreshold;

    private String address;

    private String msg;

    private Boolean autoDisarm;

    private Boolean autoDelete;

    private Boolean autoDisable;

    private Boolean enable;

    /**
     * One TargetDeviceAttribute, or null when the constructor received none.
     */
    private TargetDeviceAttribute targetDeviceAttributes;

    public TriggerConfig(Integer deviceId, String action, String attrName, String operation,
                         Double threshold, String stringThreshold, String address, String msg,
                         Boolean autoDisarm, Boolean autoDelete, Boolean autoDisable, Boolean enable,
                         TargetDeviceAttribute targetAttribute) {
        this.deviceId = deviceId;
        this.action = action;
        this.attrName = attrName;
        this.operation = operation;
        this.threshold = threshold;
        this.stringThreshold = stringThreshold;
        this.address = address;
        this.msg = msg;
        this.autoDisarm = autoDisarm;
        this.autoDelete = autoDelete;
        this.autoDisable = autoDisable;
        this.enable = enable;
        this.targetDeviceAttributes = targetAttribute;
    }

    public Integer getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Integer triggerId) {
        this.triggerId = triggerId;
    }

    /**
     * Returns the boxed value; unboxing it into an int throws NullPointerException when the
     * constructor received null.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * The int argument is autoboxed, so this setter cannot store null, whereas the constructor
     * can.
     */
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * May be null when only stringThreshold was given; unboxing a null result into a double throws
     * NullPointerException.
     */
    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public String getStringThreshold() {
        return stringThreshold;
    }

    public void setStringThreshold(String stringThreshold) {
        this.stringThreshold = stringThreshold;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Like the other Boolean getters here, this returns null when the constructor got null, so
     * compare against Boolean.TRUE instead of unboxing.
     */
    public Boolean getAutoDisarm() {
        return autoDisarm;
    }

    public void setAutoDisarm(boolean autoDisarm) {
        this.autoDisarm = autoDisarm;
    }

    public Boolean getAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public Boolean getAutoDisable() {
        return autoDisable;
    }

    public void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public TargetDeviceAttribute getTargetDeviceAttributes() {
        return targetDeviceAttributes;
    }

    public void setTargetDeviceAttributes(TargetDeviceAttribute targetDeviceAttributes) {
        this.targetDeviceAttributes = targetDeviceAttributes;
    }
}
