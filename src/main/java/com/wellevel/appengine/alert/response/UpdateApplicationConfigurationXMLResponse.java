package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds to the updateMobilePhoneResponse root element, the same root UpdateMobilePhoneResponse
 * reads.
 */
@Root(name = "updateMobilePhoneResponse")
public class UpdateApplicationConfigurationXMLResponse extends WellevelResponse {
    
	private static final long serialVersionUID = 546047132422810702L;
	
	/**
	 * Required, so a reply without retCode fails to parse.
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
