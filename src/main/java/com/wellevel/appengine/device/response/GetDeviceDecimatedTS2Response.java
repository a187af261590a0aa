/*
 * Holds the points, their source and the device id, all set once by the constructor and never
 * replaced.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceDataInfo;

import java.util.LinkedList;

/**
 * Result of the time series calls: the data points of one device in time order as received, and
 * whether they came from the cloud or from the local cache.
 */
public class GetDeviceDecimatedTS2Response extends WellevelResponse {

	private static final long serialVersionUID = 6609935248630828960L;
	private LinkedList<DeviceDataInfo> deviceDataInfoList;
	private APIDataSource apiDataSource;
	/**
	 * A primitive, so it cannot be null; the list and source are stored as passed, null included.
	 */
	private int deviceId;

	public GetDeviceDecimatedTS2Response(LinkedList<DeviceDataInfo> deviceDataInfoList, APIDataSource apiDataSource, int deviceId) {
		super();
		this.deviceDataInfoList = deviceDataInfoList;
		this.apiDataSource = apiDataSource;
		this.deviceId = deviceId;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this response too.
	 */
	public LinkedList<DeviceDataInfo> getDeviceDataInfoList() {
		return deviceDataInfoList;
	}

	public APIDataSource getApiDataSource() {
		return apiDataSource;
	}

	public int getDeviceId() {
		return deviceId;
	}

}
