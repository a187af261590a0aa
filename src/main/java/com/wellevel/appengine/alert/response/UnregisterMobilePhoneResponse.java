package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "unregisterMobilePhoneResponse")
public class UnregisterMobilePhoneResponse extends WellevelResponse {
    
	private static final long serialVersionUID = -6510785992784184316L;
	
	/**
	 * Required, so a reply without retCode fails to parse rather than yielding 0.
	 */
	@Element(required = true)
    protected int retCode;

    /**
     * Gets the value of the retCode property.
     * 
     */
    public int getRetCode() {
        return this.retCode;
    }

    /**
     * Sets the value of the retCode property.
     * 
     */
    public void setRetCode(int value) {
        this.retCode = value;
    }
    
}
