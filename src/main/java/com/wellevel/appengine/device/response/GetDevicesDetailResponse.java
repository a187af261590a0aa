/*
 * Carries the detail list and its data source to the success callback of getDevicesDetails; the
 * constructor sets both and nothing changes them later.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DevicesDetailInfo;

import java.util.ArrayList;

/**
 * Result of getDevicesDetails: the user's devices, each with its attributes, and whether they
 * came from the cloud or from the local cache.
 */
public class GetDevicesDetailResponse extends WellevelResponse {

	private static final long serialVersionUID = 7909124086455691398L;
	private ArrayList<DevicesDetailInfo> devicesDetailInfoList;
	private APIDataSource apiDataSource;

	public GetDevicesDetailResponse(ArrayList<DevicesDetailInfo> devicesDetailInfoList, APIDataSource apiDataSource) {
		super();
		this.devicesDetailInfoList = devicesDetailInfoList;
		this.apiDataSource = apiDataSource;
	}

	/**
	 * The list itself is returned, so callers share it; a null passed to the constructor comes
	 * back as null.
	 */
	public ArrayList<DevicesDetailInfo> getDevicesDetailInfoList() {
		return devicesDetailInfoList;
	}

	public APIDataSource getApiDataSource() {
		return apiDataSource;
	}

}
