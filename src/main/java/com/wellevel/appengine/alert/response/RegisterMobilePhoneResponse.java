package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds to the registerMobilePhoneResponse root element.
 */
@Root(name = "registerMobilePhoneResponse")
public class RegisterMobilePhoneResponse extends WellevelResponse {

    private static final long serialVersionUID = 4428396809946826647L;

    /**
     * Both elements are required, so a reply lacking retCode or phoneId fails to parse rather than
     * yielding 0.
     */
    @Element(required = true)
    protected int retCode;

    @Element(required = true)
    protected int phoneId;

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
     * Gets the value of the phoneId property.
     */
    public int getPhoneId() {
        return this.phoneId;
    }

    /**
     * Sets the value of the phoneId property.
     */
    public void setPhoneId(int value) {
        this.phoneId = value;
    }
}
