/*
 * Holds one device type attribute definition: type and attribute name, display name, several
 * Integer settings, a value and an update time. The two-argument constructor sets only the two
 * names and leaves the other nine fields null, while the eleven-argument one sets them all.
 * Attribute name and attrtype have no setters, so they keep their constructor values; every other
 * field can be replaced. getKey identifies the definition by type and attribute name alone, while
 * equals and hashCode cover all eleven fields.
 */
package com.wellevel.appengine.database;

/**
 *  This class represents an entity of device_type_attributes table in database. It contains
 *  all the instance variables and methods to initialize, retrieve and manipulate values of
 *  device_type_attributes table.
 *
 */
public class DeviceTypeAttributesInfo {

    /**
     * Type name and attribute name together form getKey; they are the only fields the two-argument
     * constructor fills.
     */
    private String typeName;
	private String attrName;
	private String displayName;
	/**
	 * The Integer settings are stored and compared as given; no range or meaning is checked here,
	 * and in equals a null differs from any number.
	 */
	private Integer attrtype;
	private Integer persistent;
	private Integer timeSeries;
	private Integer global;
	private Integer tsValuetype;
	private Integer enumAlias;
	private String attrValue;
	/**
	 * Update time as a Long; it is the last field equals compares.
	 */
	private Long updTime;

    /**
     * Builds a definition from the two key fields alone; it equals another instance only if that
     * one has the same names and also has all nine other fields null.
     */
    public DeviceTypeAttributesInfo(String type_name, String attr_name) {
        this.typeName = type_name;
        this.attrName = attr_name;
    }

    /**
     * Initializes an instance of DeviceTypeAttributesInfo with the parameters specified
     *
     * @param type_name The device type name
     * @param attr_name The device attribute name
     * @param display_name The display name of the device attribute
     * @param attrtype The type of attribute
     * @param persistent Is device attribute persistent
     * @param time_series Is device attribute a time series attribute
     * @param global Is the attributes applicable to all devices belonging to the device type
     * @param ts_valuetype Type of value stored for time series attribute
     * @param enum_alias A flag for enum alias
     * @param attr_value The value of device attribute
     * @param upd_time The attribute update timestamp
     */
    public DeviceTypeAttributesInfo(String type_name, String attr_name, String display_name,
                                    Integer attrtype, Integer persistent, Integer time_series,
                                    Integer global, Integer ts_valuetype, Integer enum_alias,
                                    String attr_value, Long upd_time) {
        // Copies each snake_case parameter into its camelCase field, e.g. time_series into
        // timeSeries, with no checks, so any argument may be null.
        this.typeName = type_name;
        this.attrName = attr_name;
        this.displayName = display_name;
        this.attrtype = attrtype;
        this.persistent = persistent;
        this.timeSeries = time_series;
        this.global = global;
        this.tsValuetype = ts_valuetype;
        this.enumAlias = enum_alias;
        this.attrValue = attr_value;
        this.updTime = upd_time;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Changing the type name changes getKey and the hash code, so an instance already used as a
     * hash key or set member would no longer be found there.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getPersistent() {
        return persistent;
    }

    public void setPersistent(Integer persistent) {
        this.persistent = persistent;
    }

    public Integer getTimeSeries() {
        return timeSeries;
    }

    public void setTimeSeries(Integer timeSeries) {
        this.timeSeries = timeSeries;
    }

    public Integer getGlobal() {
        return global;
    }

    public void setGlobal(Integer global) {
        this.global = global;
    }

    public Integer getTsValuetype() {
        return tsValuetype;
    }

    public void setTsValuetype(Integer tsValuetype) {
        this.tsValuetype = tsValuetype;
    }

    public Integer getEnumAlias() {
        return enumAlias;
    }

    public void setEnumAlias(Integer enumAlias) {
        this.enumAlias = enumAlias;
    }

    public String getAttrValue() {
        return attrValue;
    }

    /**
     * The value and update time are part of equality, so two definitions with the same key but
     * different stored values are not equal.
     */
    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public Long getUpdTime() {
        return updTime;
    }

    public void setUpdTime(Long updTime) {
        this.updTime = updTime;
    }

    public String getAttrName() {
        return attrName;
    }

    public Integer getAttrtype() {
        return attrtype;
    }

    /**
     * Joins type and attribute name with a comma, e.g. "thermostat" and "temp" give
     * "thermostat,temp"; a null name is written as "null".
     */
    public String getKey() {
        return typeName + "," + attrName;
    }

    /**
     * Compares all eleven fields in declaration order with one null-aware pattern: both set uses
     * equals, exactly one null is a mismatch, both null match; once a field differs the rest are
     * skipped.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceTypeAttributesInfo)) {
            return false;
        }

        // A null argument fails the instanceof test above and returns false before this cast.
        DeviceTypeAttributesInfo info = (DeviceTypeAttributesInfo) obj;
        boolean isEquals = true;
        if (this.typeName != null && info.typeName != null) {
            isEquals = this.typeName.equals(info.typeName);
        } else if ((this.typeName != null && info.typeName == null)
                || (this.typeName == null && info.typeName != null)) {
            isEquals = false;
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
            if (this.displayName != null && info.displayName != null) {
                isEquals = this.displayName.equals(info.displayName);
            } else if ((this.displayName != null && info.displayName == null)
                    || (this.displayName == null && info.displayName != null)) {
                isEquals = false;
            }
        }

        // Integer.equals compares values, so two distinct Integer objects both holding 500 still
        // match, which a == comparison would not guarantee.
        if (isEquals) {
            if (this.attrtype != null && info.attrtype != null) {
                isEquals = this.attrtype.equals(info.attrtype);
            } else if ((this.attrtype != null && info.attrtype == null)
                    || (this.attrtype == null && info.attrtype != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.persistent != null && info.persistent != null) {
                isEquals = this.persistent.equals(info.persistent);
            } else if ((this.persistent != null && info.persistent == null)
                    || (this.persistent == null && info.persistent != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.timeSeries != null && info.timeSeries != null) {
                isEquals = this.timeSeries.equals(info.timeSeries);
            } else if ((this.timeSeries != null && info.timeSeries == null)
                    || (this.timeSeries == null && info.timeSeries != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.global != null && info.global != null) {
                isEquals = this.global.equals(info.global);
            } else if ((this.global != null && info.global == null)
                    || (this.global == null && info.global != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.tsValuetype != null && info.tsValuetype != null) {
                isEquals = this.tsValuetype.equals(info.tsValuetype);
            } else if ((this.tsValuetype != null && info.tsValuetype == null)
                    || (this.tsValuetype == null && info.tsValuetype != null)) {
                isEquals = false;
            }
        }

        if (isEquals) {
            if (this.enumAlias != null && info.enumAlias != null) {
                isEquals = this.enumAlias.equals(info.enumAlias);
            } else if ((this.enumAlias != null && info.enumAlias == null)
                    || (this.enumAlias == null && info.enumAlias != null)) {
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

        // True only if every field matched or was null on both sides.
        return isEquals;
    }

    /**
     * Objects.hash over the same eleven fields that equals compares, so equal instances get equal
     * hash codes; null fields contribute 0.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(typeName, attrName, displayName, attrtype, persistent,
                timeSeries, global, tsValuetype, enumAlias, attrValue, updTime);
    }
}
