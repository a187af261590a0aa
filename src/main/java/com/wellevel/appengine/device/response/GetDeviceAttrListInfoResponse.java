/*
 * Wraps a list of device type attribute records handed in by the constructor.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceAttrListInfoResponse extends WellevelResponse {

	private static final long serialVersionUID = 523972088694169336L;

	private List<DeviceTypeAttributesInfo> mAttrList;

	public GetDeviceAttrListInfoResponse(List<DeviceTypeAttributesInfo> aAttrList) {
		mAttrList = aAttrList;
	}

	public List<DeviceTypeAttributesInfo> getAttrList() {
		// A null list is replaced by an empty one on first read, so this never returns null; the
		// list itself is returned, so caller changes alter this response.
		if(mAttrList == null)
			mAttrList = new ArrayList<DeviceTypeAttributesInfo>();
		return mAttrList;
	}

}
