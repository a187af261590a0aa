package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "isMobilePhoneRegisteredResponse")
public class IsMobilePhoneRegisteredResponse extends WellevelResponse {
	
	private static final long serialVersionUID = 2303182284516448506L;

	/**
	 * Element names come from the field names, so renaming a field changes which XML element is
	 * expected. A reply missing either element fails to parse.
	 */
	@Element(required = true)
    protected int retCode;

    /**
     * The expected element is named isDeviceRegistered after the field, not after its accessors.
     */
    @Element(required = true)
    protected boolean isDeviceRegistered;

    /**
     * Gets the value of the retCode property.
     */
    public int getRetCode() {
        return this.retCode;
    }

    /**
     * Sets the value of the retCode property.
     */
    public void setRetCode(int value) {
        this.retCode = value;
    }

    /**
     * Gets the value of the isDeviceRegistered property.
     */
    public boolean isDeviceRegistered() {
        return this.isDeviceRegistered;
    }

    /**
     * Sets the value of the isDeviceRegistered property.
     */
    public void setDeviceRegistered(boolean value) {
        this.isDeviceRegistered = value;
    }
}
