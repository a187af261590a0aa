package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML binds this class to the addTriggerResponse root element.
 */
@Root(name = "addTriggerResponse")
public class AddTriggerXMLResponse extends WellevelResponse {

    private static final long serialVersionUID = 7938574127096527937L;

    /**
     * Required, so parsing fails when the triggerId element is missing instead of leaving 0.
     */
    @Element(required = true)
    protected int triggerId;

    /**
     * Gets the value of the triggerId property.
     */
    public int getTriggerId() {
        return this.triggerId;
    }

    /**
     * Sets the value of the triggerId property.
     * 
     */
    public void setTriggerId(int value) {
        this.triggerId = value;
    }
    
}
