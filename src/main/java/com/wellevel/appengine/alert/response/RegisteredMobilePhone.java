package com.wellevel.appengine.alert.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Each phoneList element becomes one instance. Every element is optional, so a missing int element
 * leaves 0 and a missing text element leaves null.
 */
@Root(name = "phoneList")
public class RegisteredMobilePhone implements Serializable {

    private static final long serialVersionUID = 2385276864633348570L;

    /**
     * Simple fills the fields directly, so element names follow the field names exactly, including
     * the upper-case ID.
     */
    @Element(required = false)
    protected int ID;

    @Element(required = false)
    protected int userID;

    @Element(required = false)
    protected String nativeID;

    @Element(required = false)
    protected String nativeSecurityToken;

    @Element(required = false)
    protected String operatingSystem;

    @Element(required = false)
    protected String friendlyName;

    /**
     * Gets the value of the ID property.
     */
    public int getID() {
        return this.ID;
    }

    /**
     * Sets the value of the ID property.
     */
    private void setID(int value) {
        this.ID = value;
    }

    /**
     * Gets the value of the userID property.
     */
    public int getUserID() {
        return this.userID;
    }

    /**
     * Sets the value of the userID property.
     */
    private void setUserID(int value) {
        this.userID = value;
    }

    /**
     * Gets the value of the nativeID property.
     */
    public String getNativeID() {
        return this.nativeID;
    }

    /**
     * Sets the value of the nativeID property.
     */
    private void setNativeID(String value) {
        this.nativeID = value;
    }

    /**
     * Gets the value of the nativeSecurityToken property.
     */
    public String getNativeSecurityToken() {
        return this.nativeSecurityToken;
    }

    /**
     * Sets the value of the nativeSecurityToken property.
     */
    private void setNativeSecurityToken(String value) {
        this.nativeSecurityToken = value;
    }

    /**
     * Gets the value of the operatingSystem property.
     */
    public String getOperatingSystem() {
        return this.operatingSystem;
    }

    /**
     * Sets the value of the operatingSystem property.
     */
    private void setOperatingSystem(String value) {
        this.operatingSystem = value;
    }

    /**
     * Gets the value of the friendlyName property.
     */
    public String getFriendlyName() {
        return this.friendlyName;
    }

    /**
     * Sets the value of the friendlyName property.
     */
    private void setfriendlyName(String value) {
        this.friendlyName = value;
    }

}
