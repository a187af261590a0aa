/*
 * Simple XML model of one target attribute of a trigger, flattened into a string by
 * getTargetAttrString.
 */
package com.wellevel.appengine.alert.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The targetAttributesList element of a trigList entry: the device attribute a trigger sets.
 */
@Root(name = "targetAttributesList")
public class XMLTargetAttribute {

    /**
     * All three elements are required, so a target missing any one of them makes the whole trigger
     * list reply fail to parse.
     */
    @Element(required = true)
    protected int devId;

    @Element(required = true)
    protected String attrName;

    @Element(required = true)
    protected String attrValue;

    /**
     * Packs the values as "id,name:value", the form AlertsInfo and TargetDeviceAttribute use.
     * For example device 12, name temp and value 30 gives "12,temp:30".
     */
    public String getTargetAttrString() {
        // Nothing is escaped, so a name or value that contains ',' or ':' appears in the packed
        // string as it is.
        return devId + "," + attrName + ":" + attrValue;
    }
}
