/*
 * Simple XML model of the trigger detail list replies. Every trigList entry under the root is
 * collected into one list of XMLTriggerInfo, which getTrigList hands out for conversion by the
 * SDK.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply of getTriggerDetailListByUser and getTriggerDetailListByDevice. The root name is not
 * checked, so both replies bind here.
 */
@Root(name = "getTriggerDetailListResponse")
public class GetTriggersListXMLResponse extends WellevelResponse {

    private static final long serialVersionUID = 1640127253418470192L;

    /**
     * Inline, so each trigList element sits directly under the root. Not required: a user or
     * device without triggers gives an empty list.
     */
    @ElementList(inline = true, required = false)
    protected List<XMLTriggerInfo> trigList;

    /**
     * Never returns null. A missing list becomes an empty one that is kept.
     */
    public List<XMLTriggerInfo> getTrigList() {
        // A reply with no trigList entries leaves the optional field null; the empty list made
        // here is stored, so callers can add to it and see the same list later.
        if (trigList == null) {
            trigList = new ArrayList<XMLTriggerInfo>();
        }
        return this.trigList;
    }
}
