/*
 * Carries one DevicesInfo, fixed at construction, to the add-device success callback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.DevicesInfo;

/**
 * Result of addDeviceToAccount: the device as added to the user's account.
 */
public class AddDeviceResponse extends WellevelResponse {

	private static final long serialVersionUID = -3656255710348151106L;
	/**
	 * Has no setter; it holds whatever the constructor got, null included.
	 */
	private DevicesInfo devicesInfo;

	public AddDeviceResponse(DevicesInfo devicesInfo) {
		super();
		this.devicesInfo = devicesInfo;
	}

	public DevicesInfo getDevicesInfo() {
		return devicesInfo;
	}

}
