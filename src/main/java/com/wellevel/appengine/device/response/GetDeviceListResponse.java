/*
 * Simple XML gathers the unwrapped device entries under the getDeviceListResponse root into
 * devList.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response to getDeviceList
 */
@Root(name = "getDeviceListResponse")
public class GetDeviceListResponse extends WellevelResponse {

	private static final long serialVersionUID = 8125371384967393791L;

	/** List of the devices of the user */
	@ElementList(inline = true, required = false)
	protected List<DeviceInfo> devList;

	/**
	 * @return List of the devices of the user
	 */
	public List<DeviceInfo> getDevList() {
		// A user without devices gets no entries, which leaves the field null.
		if(devList == null)
			devList = new ArrayList<DeviceInfo>();
		// The empty list is stored in the field, so every later call returns that same list and
		// additions to it stay in this response.
		return devList;
	}

}
