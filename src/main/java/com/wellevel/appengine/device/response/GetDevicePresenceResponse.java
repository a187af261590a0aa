/*
 * Pairs one presence state with its data source, both fixed by the constructor.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;

/**
 * Result of getDevicePresenceInfo: the presence state of one device, and whether it came from the
 * cloud or from the local cache.
 */
public class GetDevicePresenceResponse extends WellevelResponse {

	private static final long serialVersionUID = -7475085731404733694L;
	/**
	 * Boxed and stored as passed, so it can be null; unboxing a null state to int throws
	 * NullPointerException.
	 */
	private Integer state;
	private APIDataSource apiDataSource;

	public GetDevicePresenceResponse(Integer state, APIDataSource apiDataSource) {
		super();
		this.state = state;
		this.apiDataSource = apiDataSource;
	}

	public Integer getState() {
		return state;
	}

	public APIDataSource getApiDataSource() {
		return apiDataSource;
	}

}
