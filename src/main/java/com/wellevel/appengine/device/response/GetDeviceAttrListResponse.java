/*
 * Simple XML gathers the unwrapped attribute entries under the root into one list.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response to getDeviceAttrList
 */
@Root(name = "getDeviceAttrListResponse")
public class GetDeviceAttrListResponse extends WellevelResponse {

	private static final long serialVersionUID = -5449444902791047354L;

	/** List of the attributes of the device type */
	@ElementList(inline = true, required = false)
	protected List<DeviceAttr> attrList;

	/**
	 * @return List of the attributes of the device type
	 */
	public List<DeviceAttr> getAttrList() {
		// No entries leave the field null; an empty list is stored once here, so callers never get
		// null and always get the same list.
		if(attrList == null)
			attrList = new ArrayList<DeviceAttr>();
		return attrList;
	}

}
