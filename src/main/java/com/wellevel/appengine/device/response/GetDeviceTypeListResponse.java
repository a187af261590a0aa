/*
 * Simple XML gathers the unwrapped typeNameList entries, each a DeviceType, into one list under
 * the root.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response to getDeviceTypeList
 */
@Root(name = "getDeviceTypeListResponse")
public class GetDeviceTypeListResponse extends WellevelResponse {

	private static final long serialVersionUID = -4588932507218590159L;

	/** List of the device types */
	@ElementList(inline = true, required = false)
	protected List<DeviceType> typeNameList;

	/**
	 * @return List of the device types
	 */
	public List<DeviceType> getTypeNameList() {
		// No entries leave the field null; the empty list put here is kept, so callers always get
		// a non-null and stable list.
		if(typeNameList == null)
			typeNameList = new ArrayList<DeviceType>();
		return typeNameList;
	}

}
