/*
 * Simple XML binding for one attribute name/value pair, a plain Serializable holder rather than a
 * WellevelResponse.
 */
package com.wellevel.appengine.account.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Each valist element becomes one name/value pair. The name is required; an empty or missing
 * value is read as null.
 */
@Root(name = "valist")
public class AttrValue implements Serializable {

    private static final long serialVersionUID = 2385276864633348261L;

    /**
     * Required, so a single valist entry without a name makes the whole document fail to parse.
     */
    @Element(required = true)
    protected String name;

    @Element(required = false)
    protected String value;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        return this.value;
    }
}
