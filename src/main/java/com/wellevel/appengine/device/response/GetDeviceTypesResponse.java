/*
 * Carries the device type list and its data source from the device type call to its success
 * callback, both fixed at construction.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceTypesInfo;

import java.util.ArrayList;

/**
 * Result of getDeviceTypes: the device types, and whether they came from the cloud or from the
 * local cache.
 */
public class GetDeviceTypesResponse extends WellevelResponse {

	private static final long serialVersionUID = 1454447316612240808L;
	private ArrayList<DeviceTypesInfo> deviceTypesInfoList;
	private APIDataSource apiDataSource;

	public GetDeviceTypesResponse(ArrayList<DeviceTypesInfo> deviceTypesInfoList, APIDataSource apiDataSource) {
		super();
		this.deviceTypesInfoList = deviceTypesInfoList;
		this.apiDataSource = apiDataSource;
	}

	/**
	 * Returned as stored, not copied, and not replaced by an empty list when null was passed in.
	 */
	public ArrayList<DeviceTypesInfo> getDeviceTypesInfoList() {
		return deviceTypesInfoList;
	}

	public APIDataSource getApiDataSource() {
		return apiDataSource;
	}

}
