/*
 * Simple XML model of the getMobilePhonesByUserId reply. Every phoneList entry under the root is
 * collected into one list of RegisteredMobilePhone, which getPhoneList hands out.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getMobilePhonesByUserIdResponse")
public class GetMobilePhonesByUserIdResponse extends WellevelResponse {

    private static final long serialVersionUID = -5032957184062147118L;

    /**
     * Inline, so each phoneList element sits directly under the root. Not required: a user with
     * no registered phone gives an empty list.
     */
    @ElementList(inline = true, required = false)
    protected List<RegisteredMobilePhone> phoneList;

    /**
     * Never returns null. A missing list becomes an empty one that is kept.
     */
    public List<RegisteredMobilePhone> getPhoneList() {
        // Covers a parsed reply with no phoneList entries, where the optional field is left null;
        // the new list is stored, so later calls return the same one.
        if (phoneList == null) {
            phoneList = new ArrayList<RegisteredMobilePhone>();
        }
        return this.phoneList;
    }
}
