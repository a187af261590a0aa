/*
 * Holds one row of the alerts table as a mutable object whose fields are nullable wrappers, built
 * either by the eight-argument constructor or the sixteen-argument one. Every field can be read
 * and replaced through getters and setters. The target device attributes are the exception in
 * form: they are kept as one text value and parsed into a new TargetDeviceAttribute on each read.
 * Equality compares every field with null-aware checks, and the hash code is the alert id alone,
 * which agrees with equals because the id is one of the compared fields.
 */
package com.wellevel.appengine.database;

import com.wellevel.appengine.alert.TargetDeviceAttribute;

/**
 *  This class represents an entity of alerts table in database. It contains all the
 *  parameters and methods to initialize, retrieve and manipulate values of alert's table.
 *
 */
public class AlertsInfo {

    /**
     * Alert id; hashCode returns it directly, so it must be set before an alert is hashed or put
     * into a hash-based collection.
     */
    private Integer id;
    private Integer deviceId;
    private Integer userId;
    private String action;
    private String attrName;
    private String operation;
    /**
     * Numeric condition value; the short constructor leaves it null, and equals compares it
     * alongside the text form held in stringThreshold.
     */
    private Double threshold;
    private String stringThreshold;
    private String address;
    private String msg;
    /**
     * These five Boolean flags stay null unless the full constructor or their setters assign them;
     * in equals a null flag matches only another null flag.
     */
    private Boolean autoDisarm;
    private Boolean disarmed;
    private Boolean autoDelete;
    private Boolean autoDisable;
    private Boolean enable;
    /**
     * Target device attributes kept as text in the id,key:value layout that
     * getTargetDeviceAttributes splits apart on every call.
     */
    private String targetDeviceAttributes;

    /**
     * Initializes an instance of AlertsInfo with the parameters specified
     *
     * @param id The alert ID
     * @param deviceId The device ID
     * @param userId The user ID
     * @param action The action to be performed
     * @param attrName The device attribute name
     * @param operation The operation
     * @param address The address
     * @param msg The message to be sent
     */
    public AlertsInfo(Integer id, Integer deviceId, Integer userId, String action,
                      String attrName, String operation, String address, String msg) {
        // Short form for alerts without threshold, flags or target attributes: those eight fields
        // keep their default null.
        this.id = id;
        this.deviceId = deviceId;
        this.userId = userId;
        this.action = action;
        this.attrName = attrName;
        this.operation = operation;
        this.address = address;
        this.msg = msg;
    }

    /**
     * Initializes an instance of AlertsInfo with the parameters specified
     *
     * @param id The alert ID
     * @param deviceId The device ID
     * @param userId The user ID
     * @param action The action to be performed
     * @param attrName The device attribute name
     * @param operation The operation
     * @param threshold The alert condition value
     * @param stringThreshold The alert condition string value
     * @param address The address
     * @param msg The message to be sent
     * @param autoDisarm A flag to specify alert should be disarmed automatically
     * @param disarmed A flag to specify alert is disarmed
     * @param autoDelete A flag to specify alert should be deleted automatically
     * @param autoDisable A flag to specify alert should be disabled automatically
     * @param enable A flag to specify alert is enabled
     * @param targetDeviceAttributes String representation of the target device attributes
     */
    public AlertsInfo(Integer id, Integer deviceId, Integer userId, String action, String attrName,
                      String operation, Double threshold, String stringThreshold, String address,
                      String msg, Boolean autoDisarm, Boolean disarmed, Boolean autoDelete,
                      Boolean autoDisable, Boolean enable, String targetDeviceAttributes) {
        // Full form: assigns every field in parameter order with no validation, so any argument
        // may be null.
        this.id = id;
        this.deviceId = deviceId;
        this.userId = userId;
        this.action = action;
        this.attrName = attrName;
        this.operation = operation;
        this.threshold = threshold;
        this.stringThreshold = stringThreshold;
        this.address = address;
        this.msg = msg;
        this.autoDisarm = autoDisarm;
        this.disarmed = disarmed;
        this.autoDelete = autoDelete;
        this.autoDisable = autoDisable;
        this.enable = enable;
        this.targetDeviceAttributes = targetDeviceAttributes;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Setters for ids, threshold and flags take primitives and box them, so they cannot put null
     * back into those fields; only a constructor can leave one of them null.
     */
    public void setId(int id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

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

    public Double getThreshold() {
        return threshold;
    }

    /**
     * Boxes the primitive into the Double field; equals then uses Double.equals, which treats 0.0
     * and -0.0 as different and NaN as equal to NaN.
     */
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

    public Boolean getAutoDisarm() {
        return autoDisarm;
    }

    /**
     * Setting a flag to false is not the same as leaving it null: equals treats null and false as
     * different values.
     */
    public void setAutoDisarm(boolean autoDisarm) {
        this.autoDisarm = autoDisarm;
    }

    public Boolean getAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public Boolean getDisarmed() {
        return disarmed;
    }

    public void setDisarmed(boolean disarmed) {
        this.disarmed = disarmed;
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

    /**
     * Returns the stored text without parsing; getTargetDeviceAttributes gives the parsed form.
     */
    public String getTargetDeviceAttributesStr() {
        return targetDeviceAttributes;
    }

    /**
     * Parses the stored text on each call and returns a new TargetDeviceAttribute, or null when no
     * text is stored.
     */
    public TargetDeviceAttribute getTargetDeviceAttributes() {
        TargetDeviceAttribute targetDeviceAttribute = null;

        if (targetDeviceAttributes != null) {
            // Splits on commas: the first part is the target id and the second holds key and
            // value; any further comma-separated parts are ignored.
            String[] arr = targetDeviceAttributes.split(",");
            // Splits the second part on colons and uses only the first two pieces, e.g.
            // "12,temp:30" gives key "temp" and value "30"; a value containing a colon is cut off
            // at it.
            String[] keyValuePair = arr[1].split(":");
            // Integer.parseInt turns the first part into the id, e.g. 12 for "12,temp:30"; a
            // non-numeric id throws NumberFormatException, and text lacking a comma or a colon
            // throws ArrayIndexOutOfBoundsException.
            targetDeviceAttribute = new TargetDeviceAttribute(Integer.parseInt(arr[0]),
                    keyValuePair[0], keyValuePair[1]);
        }

        return targetDeviceAttribute;
    }

    /**
     * Stores the attribute's own string form, which getTargetDeviceAttributes later splits on
     * comma and colon; the argument must not be null because its method is called here.
     */
    public void setTargetDeviceAttributes(TargetDeviceAttribute targetDeviceAttribute) {
        this.targetDeviceAttributes = targetDeviceAttribute.getTargetDeviceAttrString();
    }

    /**
     * Stores the text as given without checking its layout; malformed text only fails later, when
     * getTargetDeviceAttributes parses it.
     */
    public void setTargetDeviceAttributes(String targetDeviceAttrStr) {
        this.targetDeviceAttributes = targetDeviceAttrStr;
    }

    /**
     * The alert id is the hash, consistent with equals because equal alerts have equal ids; the id
     * must be non-null here, since unboxing null throws.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Compares all sixteen fields one after another; a null argument fails instanceof and returns
     * false straight away.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlertsInfo)) {
            return false;
        }

        AlertsInfo info = (AlertsInfo) obj;
        // Starts as true, so a field that is null on both sides leaves the result unchanged.
        boolean isEquals = true;
        // Each block has the same three cases: both set compares with equals, exactly one set is a
        // mismatch, both null keeps the current result.
        if (this.id != null && info.id != null) {
            isEquals = this.id.equals(info.id);
        } else if ((this.id != null && info.id == null) || (this.id == null && info.id != null)) {
            isEquals = false;
        }

        // Each later block is guarded by isEquals, so no field is compared after the first
        // mismatch.
        if (isEquals) {
            if (this.deviceId != null && info.deviceId != null) {
                isEquals = this.deviceId.equals(info.deviceId);
            } else if ((this.deviceId != null && info.deviceId == null)
                    || (this.deviceId == null && info.deviceId != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.userId != null && info.userId != null) {
                isEquals = this.userId.equals(info.userId);
            } else if ((this.userId != null && info.userId == null)
                    || (this.userId == null && info.userId != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.action != null && info.action != null) {
                isEquals = this.action.equals(info.action);
            } else if ((this.action != null && info.action == null)
                    || (this.action == null && info.action != null)) {
                isEquals = false;
            }
        }

        // Boolean flags come next in the order autoDelete, autoDisable, autoDisarm, disarmed,
        // enable, which differs from the field order but cannot change the result.
        if (isEquals) {
            if (this.autoDelete != null && info.autoDelete != null) {
                isEquals = this.autoDelete.equals(info.autoDelete);
            } else if ((this.autoDelete != null && info.autoDelete == null)
                    || (this.autoDelete == null && info.autoDelete != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.autoDisable != null && info.autoDisable != null) {
                isEquals = this.autoDisable.equals(info.autoDisable);
            } else if ((this.autoDisable != null && info.autoDisable == null)
                    || (this.autoDisable == null && info.autoDisable != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.autoDisarm != null && info.autoDisarm != null) {
                isEquals = this.autoDisarm.equals(info.autoDisarm);
            } else if ((this.autoDisarm != null && info.autoDisarm == null)
                    || (this.autoDisarm == null && info.autoDisarm != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.disarmed != null && info.disarmed != null) {
                isEquals = this.disarmed.equals(info.disarmed);
            } else if ((this.disarmed != null && info.disarmed == null)
                    || (this.disarmed == null && info.disarmed != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.enable != null && info.enable != null) {
                isEquals = this.enable.equals(info.enable);
            } else if ((this.enable != null && info.enable == null)
                    || (this.enable == null && info.enable != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.address != null && info.address != null) {
                isEquals = this.address.equals(info.address);
            } else if ((this.address != null && info.address == null)
                    || (this.address == null && info.address != null)) {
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
            if (this.msg != null && info.msg != null) {
                isEquals = this.msg.equals(info.msg);
            } else if ((this.msg != null && info.msg == null)
                    || (this.msg == null && info.msg != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.operation != null && info.operation != null) {
                isEquals = this.operation.equals(info.operation);
            } else if ((this.operation != null && info.operation == null)
                    || (this.operation == null && info.operation != null)) {
                isEquals = false;
            }
        }

        // Target attributes are compared as stored text, so "12,temp:30" and "12,temp:30:x" count
        // as different even though both parse to id 12, key "temp", value "30".
        if (isEquals) {
            if (this.targetDeviceAttributes != null && info.targetDeviceAttributes != null) {
                isEquals = this.targetDeviceAttributes.equals(info.targetDeviceAttributes);
            } else if ((this.targetDeviceAttributes != null && info.targetDeviceAttributes == null)
                    || (this.targetDeviceAttributes == null && info.targetDeviceAttributes != null)) {
                isEquals = false;
            }
        }

        // Numeric threshold uses Double.equals; e.g. 30.0 matches 30.0, but an alert from the
        // short constructor (null threshold) differs from one holding 30.0.
        if (isEquals) {
            if (this.threshold != null && info.threshold != null) {
                isEquals = this.threshold.equals(info.threshold);
            } else if ((this.threshold != null && info.threshold == null)
                    || (this.threshold == null && info.threshold != null)) {
                isEquals = false;
            }
        }

        // The text threshold is compared separately, so two alerts match only if both threshold
        // forms agree.
        if (isEquals) {
            if (this.stringThreshold != null && info.stringThreshold != null) {
                isEquals = this.stringThreshold.equals(info.stringThreshold);
            } else if ((this.stringThreshold != null && info.stringThreshold == null)
                    || (this.stringThreshold == null && info.stringThreshold != null)) {
                isEquals = false;
            }
        }

        // True only when every one of the sixteen fields matched or was null on both sides.
        return isEquals;
    }
}
