/*
 * Maps one trigger element named "trigList" for the Simple XML framework, which fills the
 * annotated protected fields directly during deserialization. Elements marked required must be
 * present in the XML or reading fails, while optional ones leave their field null. Callers read
 * values through the getters, and only configurations can be changed afterwards.
 */
package com.wellevel.appengine.alert.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "trigList")
public class XMLTriggerInfo {

    @Element(required = true)
    protected Integer triggerId;

    @Element(required = true)
    protected String attrName;

    @Element(required = true)
    protected Integer devId;

    @Element(required = true)
    protected String action;

    @Element(required = true)
    protected String operation;

    /**
     * Numeric and string thresholds are both optional, so either or both may be null.
     */
    @Element(required = false)
    protected Double threshold;

    @Element(required = false)
    protected String stringThreshold;

    @Element(required = true)
    protected String address;

    @Element(required = false)
    protected String msg;

    @Element(required = true)
    protected Boolean disarmed;

    /**
     * The optional Boolean flags stay null when absent, so unboxing them to boolean can throw a
     * NullPointerException.
     */
    @Element(required = false)
    protected Boolean autoDisarm;

    @Element(required = false)
    protected Boolean autoDelete;

    @Element(required = false)
    protected Boolean autoDisable;

    @Element(required = false)
    protected Boolean enable;

    /**
     * Holds a single nested XMLTargetAttribute element and is exposed through getTargetAttributes.
     */
    @Element(required = false)
    protected XMLTargetAttribute targetAttributesList;
    
    @Element(required = false)
    protected String configurations;

    /**
     * Gets the value of the triggerId property.
     */
    public Integer getTriggerId() {
        return this.triggerId;
    }

    /**
     * Gets the value of the deviceId property.
     */
    public Integer getDeviceId() {
        // The XML element is devId, so renaming the field would break parsing even though the
        // getter says DeviceId.
        return this.devId;
    }
    
    public String getAction() {
    	return this.action;
    }
    
    public String getAttrName() {
    	return this.attrName;
    }
    
    public String getOperation() {
    	return this.operation;
    }
    
    public Double getThreshold() {
        return this.threshold;
    }
    
    public String getStringThreshold() {
    	return this.stringThreshold;
    }
    
    public String getAddress() {
        return this.address;
    }
    
    public String getMsg() {
        return this.msg;
    }
    
    public Boolean getDisarmed() {
    	return this.disarmed;
    }
    
    public Boolean getAutoDisarm() {
    	return this.autoDisarm;
    }
    
    public Boolean getAutoDelete() {
    	return this.autoDelete;
    }
    
    public Boolean getAutoDisable() {
    	return this.autoDisable;
    }
    
    public Boolean getEnable() {
    	return this.enable;
    }
    
    public XMLTargetAttribute getTargetAttributes() {
    	return this.targetAttributesList;
    }

    /**
     * Gets the value of the configurations property.
     */
    public String getConfigurations() {
        return this.configurations;
    }

    /**
     * Sets the value of the configurations property.
     */
    public void setConfigurations(String configurations) {
        // The only setter, letting callers replace the parsed configurations string.
        this.configurations = configurations;
    }
}
