/*
 * Wraps the device list and its data source, set once by the constructor, for the getDevices
 * success callback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DevicesInfo;

import java.util.ArrayList;

/**
 * Result of getDevices: the user's devices, and whether they came from the cloud or from the
 * local cache.
 */
public class GetDevicesResponse extends WellevelResponse {

	private static final long serialVersionUID = -5450440047121448595L;
	private ArrayList<DevicesInfo> devicesInfoList;
	private APIDataSource apiDataSource;

	public GetDevicesResponse(ArrayList<DevicesInfo> devicesInfoList, APIDataSource apiDataSource) {
		super();
		this.devicesInfoList = devicesInfoList;
		this.apiDataSource = apiDataSource;
	}

	/**
	 * Hands back the stored list itself; there is no null guard, so a null list passed in is
	 * returned as null.
	 */
	public ArrayList<DevicesInfo> getDevicesInfoList() {
		return devicesInfoList;
	}

	public APIDataSource getApiDataSource() {
		return apiDataSource;
	}

}
