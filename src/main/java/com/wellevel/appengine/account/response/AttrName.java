/*
 * Simple XML binding for one attribute definition, Serializable but not a WellevelResponse;
 * GetUserAttrListResponse holds a list of them.
 */
package com.wellevel.appengine.account.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Each attrList element of getUserAttrList becomes one user attribute definition. The name is
 * required, the display name optional.
 */
@Root(name = "attrList")
public class AttrName implements Serializable {

    private static final long serialVersionUID = 2385276864633348262L;

    @Element(required = true)
    protected String name;

    /**
     * Optional, so definitions without a display name still parse, and getDisplayName returns null
     * for them.
     */
    @Element(required = false)
    protected String displayName;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of the displayName property.
     */
    public String getDisplayName() {
        return this.displayName;
    }
}
