/*
 * Holds one device's id, presence state, attribute list and data source, all set once by the
 * constructor with no setters.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;

import java.util.ArrayList;

/**
 * Result of getDevice and getDeviceUpdatesSince: the attributes of one device with their values,
 * its presence state (null when unknown), and whether they came from the cloud or from the local
 * cache.
 */
public class GetDeviceResponse extends WellevelResponse {

	private static final long serialVersionUID = 4931786514480667635L;
	private int deviceId;
	/**
	 * Null marks an unknown state, so compare against null before unboxing.
	 */
	private Integer state;
	private ArrayList<DeviceDetailInfo> deviceDetailInfoList;
	private APIDataSource apiDataSource;

	public GetDeviceResponse(int deviceId, Integer state, ArrayList<DeviceDetailInfo> deviceDetailInfoList, APIDataSource apiDataSource) {
		super();
		this.deviceId = deviceId;
		this.state = state;
		this.deviceDetailInfoList = deviceDetailInfoList;
		this.apiDataSource = apiDataSource;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public Integer getState() {
		return state;
	}

	/**
	 * Returned as stored: it may be null if built with null, and changes by the caller show in
	 * this response.
	 */
	public ArrayList<DeviceDetailInfo> getDeviceDetailInfoList() {
		return deviceDetailInfoList;
	}

	public APIDataSource getApiDataSource() {
		return apiDataSource;
	}

}
