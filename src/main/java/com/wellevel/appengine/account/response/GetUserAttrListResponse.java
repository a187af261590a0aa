/*
 * Simple XML binding of the getUserAttrListResponse root to its AttrName children.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getUserAttrListResponse")
public class GetUserAttrListResponse extends WellevelResponse {

    private static final long serialVersionUID = -4137082946315522815L;

    /**
     * Inline, so each AttrName element sits directly under the root. Not required: a reply with
     * no attribute definitions gives an empty list.
     */
    @ElementList(inline = true, required = false)
    protected List<AttrName> attrList;

    /**
     * Never returns null. A missing list becomes an empty one that is kept.
     */
    public List<AttrName> getAttrList() {
        if (attrList == null) {
            // The list is created once and returned by reference, so additions by a caller stay in
            // this response.
            attrList = new ArrayList<AttrName>();
        }
        return this.attrList;
    }
}
